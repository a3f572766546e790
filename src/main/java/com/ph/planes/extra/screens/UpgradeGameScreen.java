package com.ph.planes.extra.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.ui.ColoredLabel;

/**
 * Blocks further play: it has no parent screen, and its only action opens Klooni.reviewUrl.
 */
public class UpgradeGameScreen extends BaseScreenWithBackground {

    private static final String UPGRADE = "upgrade";

    public UpgradeGameScreen(PogPreferences prefs, Skin skin) {
        super(prefs, skin, null, "loading_bg.png");
    }

    @Override
    public void initialize() {
        super.initialize();
        showUpgradeDialog();
    }

    private void showUpgradeDialog() {
        Dialog dialog = new Dialog("", skin, "default") {
            @Override
            public void result(Object obj) {
                // obj is the object given to dialog.button, so only the "upgrade" button opens the
                // URL. The dialog stays, so the way to upgrade is there when the user comes back.
                if (UPGRADE.equals(obj.toString())) {
                    Gdx.net.openURI(Klooni.reviewUrl);
                    cancel();
                }
            }
        };
        Label label = ColoredLabel.of(Klooni.language("UpgradeRequired"), skin);
        label.setWrap(true);
        dialog.getContentTable().add(label).prefWidth(350);
        dialog.setModal(false);
        dialog.button(Klooni.language("UpgradeGame"), UPGRADE);
        dialog.show(uiStage);
    }
}
