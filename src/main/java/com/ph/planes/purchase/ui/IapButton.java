/*
 * A green store purchase button for one SKU whose label shows the SKU id until updateFromManager
 * fills in the price from Klooni.purchaseManager.
 */
package com.ph.planes.purchase.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.pay.Information;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.ph.planes.Klooni;
import com.ph.planes.util.UiUtils;

public class IapButton extends TextButton {

    private final String sku;

    public IapButton(Skin skin, String sku) {
        super(sku, skin);
        this.sku = sku;
        setColor(Color.GREEN);
        UiUtils.setTextColor(this, Color.WHITE);
    }

    /**
     * When the manager has usable information for the SKU, shows the local price, adds a listener
     * that starts the store purchase (one more per such call) and returns true. Otherwise the
     * button is disabled, grayed out, labelled "Not available" and false is returned.
     */
    public boolean updateFromManager() {
        Information information = Klooni.purchaseManager.getInformation(sku);
        if (information != null && !information.equals(Information.UNAVAILABLE)) {
            setText(information.getLocalPricing());
            this.addListener(new ChangeListener() {
                @Override
                public void changed(ChangeEvent event, Actor actor) {
                    Klooni.purchaseManager.purchase(sku);
                }
            });
            return true;
        } else {
            setDisabled(true);
            setText("Not available");
            setColor(Color.LIGHT_GRAY);
        }
        return false;
    }
}
