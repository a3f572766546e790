/*
 * Shows the pilot's arsenal once the pilot data has loaded; picking a weapon, or a type with none
 * owned, opens the buy table for that type.
 */
package com.ph.planes.extra.screens;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.extra.avatar.WeaponSelectionListener;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemPojo;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemType;
import com.ph.planes.screens2.PickArsenalStage;

public class MyArsenalScreen extends PogBaseScreen<Pilot> {

    /**
     * Null until dataLoaded runs, so render and dispose check it first.
     */
    private PickArsenalStage arsenalStage;

    public MyArsenalScreen(PogPreferences prefs, Skin skin, Screen previousScreen) {
        super(prefs, skin, previousScreen, "all_bg.png");
    }

    @Override
    void dataLoaded(Pilot pilot) {
        WeaponSelectionListener listener = new WeaponSelectionListener() {
            @Override
            public void onSelected(ArsenalItemPojo newWeapon) {
                arsenalStage.showBuyItemTable(newWeapon.getType());
            }

            @Override
            public void onSelectedButNoneOwned(ArsenalItemType type) {
                arsenalStage.showBuyItemTable(type);
            }
        };

        // The stage gets this screen and the listener, whose callbacks refer back to the
        // arsenalStage field set here.
        this.arsenalStage = new PickArsenalStage(skin, prefs, myPilot, null,
                listener, null, this, null, null, 0L);

        arsenalStage.show();
    }

    /**
     * Draws the arsenal stage after the base screen, so it appears on top.
     */
    @Override
    public void render(float delta) {
        super.render(delta);
        if (arsenalStage != null) {
            arsenalStage.act(delta);
            arsenalStage.draw();
        }
    }

    @Override
    public void dispose() {
        // Skipped when disposed is already set, so the same screen does not dispose the stage a
        // second time.
        if (!disposed && arsenalStage != null) {
            arsenalStage.dispose();
        }
        super.dispose();
    }
}
