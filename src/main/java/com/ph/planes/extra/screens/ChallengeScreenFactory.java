/*
 * Starts the friendly challenge flow. A factory's first request replaces the shared GameManager
 * with a newly connected one for friend battles and asks it to open the create-challenge screen.
 */
package com.ph.planes.extra.screens;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.extra.login.AuthToken;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.websocket.GameManager;
import com.ph.planes.websocket.PlanesGameClient;

import java.util.concurrent.atomic.AtomicBoolean;

public class ChallengeScreenFactory {

	/**
	 * Shared by all factories; each new friendly challenge disconnects and replaces the previous
	 * one.
	 */
	public static GameManager gameManager;

	private final PogPreferences prefs;
	private final Skin skin;

	/**
	 * Makes each factory start at most one challenge flow; later calls on the same instance do
	 * nothing.
	 */
	private AtomicBoolean
		transitionedToFriendlyChallenge = new AtomicBoolean();

	public ChallengeScreenFactory(PogPreferences prefs, Skin skin) {
		this.prefs = prefs;
		this.skin = skin;
	}

	public void transitionToCreateChallengeScreen() {
		// Passes 0 as the desired opponent id.
		transitionToCreateChallengeScreen(0);
	}

	public void transitionToCreateChallengeScreen(long desiredOpponentPilotId) {
		if (!transitionedToFriendlyChallenge.getAndSet(true)) {
			initFriendChallengeGameManager(prefs, skin);
			gameManager.transitionToCreateFriendlyChallengeScreen(desiredOpponentPilotId);
		}
	}

	/**
	 * Static and synchronized so that replacing the shared manager happens one caller at a time.
	 * The old manager is disconnected before the new client and manager are created and connected.
	 */
	private static synchronized void initFriendChallengeGameManager(PogPreferences prefs, Skin skin) {
		if (gameManager != null) {
			gameManager.disconnect();
			gameManager = null;
		}
		PlanesGameClient planesGameClient = new PlanesGameClient(AuthToken.getToken(prefs), Retrievers.httpClient);
		gameManager = new GameManager(prefs, skin, Retrievers.urlBase(), planesGameClient, PilotWar.Type.FRIEND);
		gameManager.connect();
	}
}
