/*
 * Base for the game's libGDX screens. It owns two stages: mainStage is drawn first, and uiStage is
 * drawn on top with uiTable filling it. show() picks background music from the concrete screen
 * type, routes input through a multiplexer, and calls initialize() on the first show only.
 * render() advances both stages, calls update(), clears to white and draws. dispose() frees the
 * stages once, and when flagged it also disposes the parent screen, so a whole chain of screens
 * can be released together.
 */
package com.ph.planes.extra.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.ph.planes.Klooni;
import com.ph.planes.SkinLoader;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.screens.MultiplayerPrepareBattleScreen;
import com.ph.planes.screens.PrepareBattleScreen;
import com.ph.planes.screens2.AiBattleScreen;
import com.ph.planes.screens2.MultiplayerBattleScreen;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class BaseScreen implements Screen, InputProcessor {

	private Dialog errorDialog;
	/**
	 * Set by the first show(), so returning to this screen later does not build its contents a
	 * second time.
	 */
	private final AtomicBoolean initialized = new AtomicBoolean();

	protected boolean disposed;
	boolean shouldDisposeParent = false;

	protected final Screen parent;
	protected final Skin skin;
	protected final float multiplier;
	protected final Stage mainStage;
	protected final Stage uiStage;
	protected final Table uiTable;
	protected final PogPreferences prefs;

	public BaseScreen(PogPreferences prefs,
					  Skin skin,
					  Screen parent) {
		this.prefs = prefs;
		this.skin = skin;
		this.parent = parent;
		this.multiplier = SkinLoader.getBestMultiplier();

		mainStage = new Stage();
		uiStage = new Stage();
		uiTable = new Table();
		uiTable.setFillParent(true);
		uiStage.addActor(uiTable);
	}

	/**
	 * Flags this screen and each BaseScreen ancestor, so one dispose() cascades up the parent
	 * chain. It stops at a null parent, which keeps dispose() from calling dispose on null.
	 */
	public void setShouldDisposeParent() {
		if (parent == null) {
			return;
		}
		shouldDisposeParent = true;
		if (parent instanceof BaseScreen) {
			((BaseScreen) parent).setShouldDisposeParent();
		}
	}

	/**
	 * Lobby screens are checked first. Both battle screens get battle music, and every other
	 * screen gets the general track.
	 */
	private void playMusic() {
		if (isLobbyMusic()) {
			Klooni.playBackgroundMusic(Klooni.BackgroundMusic.LOBBY);
		} else if (this instanceof AiBattleScreen || this instanceof MultiplayerBattleScreen) {
			Klooni.playBackgroundMusic(Klooni.BackgroundMusic.BATTLE);
		} else {
			Klooni.playBackgroundMusic(Klooni.BackgroundMusic.OVERALL);
		}
	}

	/**
	 * @return true if this screen plays the lobby music
	 */
	private boolean isLobbyMusic() {
		return this instanceof FindTargetScreen ||
			this instanceof PrepareBattleScreen ||
			this instanceof WaitingPlayersConnectedScreen ||
			this instanceof MultiplayerPrepareBattleScreen;
	}

	public abstract void initialize();

	@Override
	public void render(float delta) {
		// Both stages act before update() and everything is drawn after it, so changes made in
		// update() appear in the same frame.
		uiStage.act(delta);
		mainStage.act(delta);
		update(delta);
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		mainStage.draw();
		uiStage.draw();
	}

	/**
	 * Called every frame from render, before drawing.
	 */
	public abstract void update(float delta);

	@Override
	public void dispose() {
		// Repeated calls are no-ops, so a screen reached twice through cascading parents is
		// disposed only once.
		if (disposed) {
			return;
		}
		disposed = true;
		uiStage.dispose();
		mainStage.dispose();
		// The flag is only set when parent is non-null, so this call has a screen to dispose.
		if (shouldDisposeParent) {
			parent.dispose();
		}
	}

	@Override
	public void pause() {

	}

	@Override
	public void resume() {

	}

	@Override
	public void resize(int width, int height) {

	}

	@Override
	public void show() {
		playMusic();
		InputMultiplexer inputMultiplexer = new InputMultiplexer();
		// The screen itself sees events first, then the UI stage, then the main stage. The default
		// handlers here return false, so events pass through unless a subclass overrides one to
		// return true.
		inputMultiplexer.addProcessor(this);
		inputMultiplexer.addProcessor(uiStage);
		inputMultiplexer.addProcessor(mainStage);
		Gdx.input.setInputProcessor(inputMultiplexer);
		if (!initialized.getAndSet(true)) {
			initialize();
		}
	}

	@Override
	public void hide() {
		// Empties whatever multiplexer is currently installed, which releases this screen's
		// processors before the next screen installs its own.
		InputProcessor inputProcessor = Gdx.input.getInputProcessor();
		if (inputProcessor instanceof InputMultiplexer) {
			InputMultiplexer inputMultiplexer = (InputMultiplexer) inputProcessor;
			// copy first, removing while iterating the live array would skip processors
			InputProcessor[] processors = ((InputMultiplexer) inputProcessor).getProcessors().toArray(InputProcessor.class);
			for (InputProcessor processor : processors) {
				inputMultiplexer.removeProcessor(processor);
			}
		}
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		return false;
	}

	@Override
	public boolean keyDown(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean mouseMoved(int x, int y) {
		return false;
	}

	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		return false;
	}

	/**
	 * Null text shows nothing. Otherwise the dialog gets a Close button that does not navigate.
	 */
	void showErrorDialog(String text) {
		if (text == null) {
			return;
		}
		showErrorDialog(text, false);
	}

	synchronized void hideErrorDialog() {
		if (errorDialog != null) {
			errorDialog.hide();
			errorDialog = null;
		}
	}

	/**
	 * Any dialog already showing is hidden first, so at most one error dialog exists. The single
	 * button reports "goback", and result() only navigates when goToPreviousScreen was requested.
	 */
	synchronized void showErrorDialog(String text, boolean goToPreviousScreen) {
		hideErrorDialog();
		errorDialog = new Dialog("", skin, "default") {
			@Override
			public void result(Object obj) {
				if ("goback".equals(obj.toString())) {
					if (goToPreviousScreen) {
						goToPreviousScreen();
					}
				}
			}
		};
		Label label = ColoredLabel.withMarkdown("[BLACK]" + text, skin);
		label.setWrap(true);
		// The dialog is at least 90% of the screen width, so wrapped text has room.
		errorDialog.getBackground().setMinWidth(Gdx.graphics.getWidth() * 0.9f);
		errorDialog.getContentTable().add(label).left().fillX().expandX();
		errorDialog.setModal(false);
		// The navigating variant reads TryAgain when there is no parent and Back otherwise. The
		// plain variant reads Close.
		String button = goToPreviousScreen ? Klooni.language(parent == null ? "TryAgain" : "Back") : Klooni.language("Close");
		errorDialog.button(button, "goback");
		errorDialog.show(uiStage);
	}

	/**
	 * With no parent, or when the parent is MyPilotScreen, this goes to the home screen; otherwise
	 * it returns to the parent.
	 */
	public void goToPreviousScreen() {
		if (parent == null || parent instanceof MyPilotScreen) {
			Klooni.transitionToHomeScreen();
		} else {
			Klooni.transitionTo(parent);
		}
	}
}
