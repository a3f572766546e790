/*
 * Screen whose initialize() puts one background image in the main stage, loaded from the folder
 * for the current skin multiplier and sized to cover the display.
 */
package com.ph.planes.extra.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.SkinLoader;
import com.ph.planes.extra.actors.BaseActor;
import com.ph.planes.extra.login.PogPreferences;

public class BaseScreenWithBackground extends BaseScreen {

	private final String backgroundImage;

	BaseScreenWithBackground(PogPreferences prefs, Skin skin, Screen parent, String backgroundImage) {
		super(prefs, skin, parent);
		this.backgroundImage = backgroundImage;
	}

	@Override
	public void initialize() {
		addBackgroundImage();
	}

	@Override
	public void update(float delta) {

	}

	private void addBackgroundImage() {
		BaseActor background = new BaseActor(0, 0, mainStage);
		background.loadTexture("ui/x" + SkinLoader.getBestMultiplier() + "/screen_background/" + backgroundImage);

		// The image's aspect ratio is fitted to the screen. For a 1080x1920 display, height =
		// 1.9166*1080 ≈ 2070, which already covers 1920. For 1080x2400, 2070 < 2400, so height
		// becomes 2400 and width ≈ 1252, wider than the screen.
		float width = Gdx.graphics.getWidth();
		float height = 1.9166f * width;

		if (height < Gdx.graphics.getHeight()) {
			height = Gdx.graphics.getHeight();
			width = 0.5217f * height;
		}

		background.setSize(width, height);
		BaseActor.setWorldBounds(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
	}
}
