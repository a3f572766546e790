/*
 * A pause overlay stage that holds a band and a column of home and play buttons. show saves
 * whichever input processor is active, takes input for itself and slides the content down from
 * above the screen. hide is reached through the play button or the P and back keys. It gives input
 * back to the saved processor and slides the content up again. While shown, the stage tints the
 * whole screen before drawing its actors, and gameFinished reuses show with new band text and both
 * buttons made visible.
 */
package com.ph.planes.screens2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ChangeListener;
import com.ph.planes.Klooni;
import com.ph.planes.actors.Band;
import com.ph.planes.actors.PrepareBand;
import com.ph.planes.actors.SoftButton;

import java.util.concurrent.atomic.AtomicBoolean;

class PauseMenuStage extends Stage {
	private final Band band;
	private final SoftButton homeButton;
	private final SoftButton playButton;
	/**
	 * True from the moment hide runs until its slide-out animation completes; show resets it to
	 * false.
	 */
	private boolean hiding;
	private boolean shown;
	private boolean finished;
	private boolean firstTime = true;
	
	private InputProcessor lastInputProcessor;
	private AtomicBoolean updateSent = new AtomicBoolean();

	private final ShapeRenderer shapeRenderer = new ShapeRenderer(20);
	
	PauseMenuStage(final Skin skin, final BattleLayout battleLayout) {

		final Table table = new Table();
		table.setFillParent(true);
		this.addActor(table);

		band = new PrepareBand(skin, battleLayout);
		band.setLongText(Klooni.language("BattleStartedInfo"));
		addActor(band);

		homeButton = new SoftButton(2, "home_texture");
		table.add(homeButton).space(16);
		homeButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				Klooni.transitionToHomeScreen();
			}
		});
		
		table.row();

		playButton = new SoftButton(3, "play_texture");
		table.add(playButton).space(16);
		playButton.addListener(new ChangeListener() {
			@Override
			public void changed(ChangeEvent event, Actor actor) {
				PauseMenuStage.this.hide();
			}
		});
	}

	private void hide() {
		shown = false;
		hiding = true;

		Gdx.input.setInputProcessor(lastInputProcessor);

		// The trailing action clears the flag only after the 0.5 s slide, so isHiding reports the
		// animation as still running until then.
		addAction(Actions.sequence(Actions.moveTo(0, Gdx.graphics.getHeight(), 0.5f, Interpolation.swingIn), new RunnableAction() {
			@Override
			public void run() {
				hiding = false;

			}
		}));
	}

	void show() {
		// On the first show the home button stays hidden; every later show reveals it.
		if (firstTime) {
			homeButton.setVisible(false);
		} else {
			homeButton.setVisible(true);
		}
		
		firstTime = false;
		

		// Calling show while already shown keeps the previous processor saved by the first show.
		if (Gdx.input.getInputProcessor() != this) {
			lastInputProcessor = Gdx.input.getInputProcessor();
		}
		Gdx.input.setInputProcessor(this);

		shown = true;
		hiding = false;

		// Jumps the stage root one screen height up at once, then swings it down to 0 over 0.75 s.
		addAction(Actions.moveTo(0, Gdx.graphics.getHeight()));
		addAction(Actions.moveTo(0, 0, 0.75f, Interpolation.swingOut));
	}

	boolean isShown() {
		return shown;
	}
	
	boolean isHiding() {
		return hiding;
	}

	@Override
	public void draw() {
		// The tint stops as soon as hide clears shown, even while the buttons are still sliding
		// away.
		if (shown) {

			// Blending must be enabled for the 0.1 alpha to let the game show through; without it
			// the rectangle would be drawn opaque.
			Gdx.gl.glEnable(GL20.GL_BLEND);
			shapeRenderer.begin(ShapeType.Filled);
			final Color cpy = new Color(Klooni.theme.bandColor);
			cpy.a = 0.1f;
			shapeRenderer.setColor(cpy);
			shapeRenderer.rect(0,0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			shapeRenderer.end();
		}
		
		super.draw();
	}
	
	@Override
	public boolean keyUp(final int keyCode) {

		if (keyCode == Keys.P) {

			hide();
		}

		if (keyCode == Keys.BACK) {

			hide();
		}

		return super.keyUp(keyCode);
	}

	public void gameFinished(final String bandText) {
		this.finished = true;
		homeButton.setVisible(true);
		playButton.setVisible(true);
		band.setLongText(bandText);
		show();
	}

	@Override
	public void dispose() {
		super.dispose();
		shapeRenderer.dispose();
	}
}
