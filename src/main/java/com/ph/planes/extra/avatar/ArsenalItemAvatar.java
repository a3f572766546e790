/*
 * Builds one tappable tile for an arsenal item type and sends the tap to a
 * WeaponSelectionListener. The background is a skin drawable chosen by the type, and a count label
 * sits in the top-right corner. getArsenalItemAvatar only passes its arguments to the private
 * constructor.
 */
package com.ph.planes.extra.avatar;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemPojo;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemType;

/**
 * One arsenal tile: the item's picture with the number owned. A tap selects the first owned item,
 * or reports the type when none is owned.
 */
public class ArsenalItemAvatar extends Table {

    private ArsenalItemAvatar(Skin skin, final ArsenalItemType type, final ArsenalItemPojo firstOwned,
                              final int ownedCount, final WeaponSelectionListener listener) {
        // The drawable name is "menu_" plus the lowercased enum name, so a constant named RADAR
        // would need a skin entry "menu_radar".
        setBackground(skin.getDrawable("menu_" + type.name().toLowerCase()));
        Label countLabel = ColoredLabel.of("x" + ownedCount, skin, Color.BLACK);
        add(countLabel).expand().align(Align.topRight).pad(8f);
        // A Table starts as childrenOnly, so without this only the label would catch taps and the
        // tile's background would not.
        setTouchable(Touchable.enabled);
        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Both checks must pass for onSelected; a positive count with a null item still
                // goes to onSelectedButNoneOwned.
                if (ownedCount > 0 && firstOwned != null) {
                    listener.onSelected(firstOwned);
                } else {
                    listener.onSelectedButNoneOwned(type);
                }
            }
        });
    }

    public static ArsenalItemAvatar getArsenalItemAvatar(Skin skin, ArsenalItemType type, ArsenalItemPojo firstOwnedOrNull,
                                                         int ownedCount, WeaponSelectionListener listener) {
        return new ArsenalItemAvatar(skin, type, firstOwnedOrNull, ownedCount, listener);
    }
}
