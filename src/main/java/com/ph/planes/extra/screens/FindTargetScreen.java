/*
 * Looks for an online opponent once the pilot data has loaded. It shows a non-modal dialog with a
 * countdown and, on a worker thread, asks the server to start an online war in the chosen fight
 * mode. It then builds and connects the game manager shared through ChallengeScreenFactory for the
 * returned challenge id. The Cancel button and the countdown reaching zero both go through
 * cancelPendingChallenge, which marks the screen cancelled, cancels on the server once an id is
 * known and drops the shared manager. The worker and the render thread share challengeId and
 * cancelled as atomics, and the shared manager under the FindTargetScreen class lock.
 */
package com.ph.planes.extra.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.AuthToken;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.challenge.SendChallengeResult;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;
import com.ph.planes.websocket.GameManager;
import com.ph.planes.websocket.PlanesGameClient;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

public class FindTargetScreen extends PogBaseScreen<Pilot> {

    /**
     * Countdown length; update gives up the search when the remaining seconds reach zero.
     */
    private static final long MAX_MATCH_TIME_SECONDS = 55;
    private final FightMode fightMode;
    private final String loadMessage;
    /**
     * Stays zero until the server returns a challenge, so cancelPendingChallenge reads a value
     * above zero as a challenge it can cancel on the server.
     */
    private AtomicLong challengeId = new AtomicLong();
    /**
     * Set by a cancel or a timeout, which may come before the request thread has a challenge.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Non-null only while the countdown should run; update returns at once when it is null.
     */
    private Label loadLabel;
    /**
     * Sum of frame deltas since the countdown started, e.g. three frames of 0.016 s give 0.048.
     */
    private float elapsedTimeSeconds;
    private Dialog loadingChallengeDialog;

    public FindTargetScreen(PogPreferences prefs, Skin skin, Screen previousScreen, FightMode fightMode) {
        super(prefs, skin, previousScreen, "find_target_bg.png", Klooni.language("Loading"), false);
        this.fightMode = fightMode;
        this.loadMessage = Klooni.language("FindingOnlineTarget", Klooni.language("LoadMessage" + fightMode.camel()));
    }

    /**
     * Shows the dialog on the render thread, then does the blocking request on a new thread so
     * frames keep drawing. The id is stored before the manager is built and the cancel flag is
     * read last, so a cancel that ran at any earlier point is handled either here or inside
     * cancelPendingChallenge itself.
     */
    @Override
    public void afterDataLoad(Pilot pilot) {
        this.showChallengeLoadingDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    SendChallengeResult result = Retrievers.pilotWarsRetriever.startOnlineWar(AuthToken.getToken(prefs), fightMode);
                    challengeId.set(result.getChallenge().getId());
                    initGameManager(prefs, skin, challengeId.get());
                    // A cancel that came while the request ran had no challenge to cancel yet.
                    if (cancelled.get()) {
                        cancelPendingChallenge();
                    }
                } catch (Exception e) {
                    // Dialogs are touched only on the render thread, so the failure is posted
                    // there; any exception, including one from a null result or challenge, ends up
                    // here.
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            hideChallengeLoadingDialog();
                            showErrorDialog(e.getMessage(), true);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Hides the dialog but keeps its reference; clearing loadLabel is what stops update from
     * counting down.
     */
    private void hideChallengeLoadingDialog() {
        if (loadingChallengeDialog != null) {
            loadingChallengeDialog.hide();
            loadLabel = null;
        }
    }

    /**
     * Replaces any dialog still shown; the Cancel button's result object "goback" cancels the
     * search and returns to the previous screen.
     */
    private void showChallengeLoadingDialog() {
        hideChallengeLoadingDialog();
        loadingChallengeDialog = new Dialog("", skin, "default") {
            @Override
            public void result(Object obj) {
                if ("goback".equals(obj.toString())) {

                    cancelPendingChallenge();

                    goToPreviousScreen();
                }
            }
        };


        // The label starts with loadingMessage; update overwrites its text with loadMessage and
        // the seconds left on the next frame.
        loadLabel = ColoredLabel.withMarkdown(loadingMessage + "\n\n\n", skin);
        loadLabel.setWrap(true);
        // Minimum width is 90% of the screen, e.g. 972 px on a 1080 px wide display.
        loadingChallengeDialog.getBackground().setMinWidth(Gdx.graphics.getWidth() * 0.9f);
        loadingChallengeDialog.getContentTable().add(loadLabel).left().fillX().expandX();
        // Non-modal, so actors behind the dialog still get input.
        loadingChallengeDialog.setModal(false);
        loadingChallengeDialog.button(Klooni.language("Cancel"), "goback");
        loadingChallengeDialog.show(this.uiStage);
    }

    /**
     * Cancels on the server only once an id is known, then disconnects and clears the shared
     * manager so no later screen reuses it. Also called by the request thread when a cancel came
     * first, so it holds the lock that initGameManager holds.
     */
    private void cancelPendingChallenge() {
        // Set before taking the lock, so a request thread still inside initGameManager sees it
        // afterwards and calls back here with the id.
        cancelled.set(true);
        synchronized (FindTargetScreen.class) {
            if (ChallengeScreenFactory.gameManager != null) {
                if (challengeId.get() > 0) {

                    ChallengeScreenFactory.gameManager.getClient().cancelChallengeAsync(challengeId.get());
                }
                ChallengeScreenFactory.gameManager.disconnect();
                ChallengeScreenFactory.gameManager = null;
            }
        }
    }

    /**
     * Static synchronized, so it holds the same FindTargetScreen.class monitor as
     * cancelPendingChallenge and a manager is never built and torn down at once. Any earlier
     * manager is disconnected first; the new one gets the challenge id before connect is called.
     */
    public static synchronized void initGameManager(PogPreferences prefs, Skin skin, long challengeId) {
        if (ChallengeScreenFactory.gameManager != null) {
            ChallengeScreenFactory.gameManager.disconnect();
            ChallengeScreenFactory.gameManager = null;
        }
        PlanesGameClient planesGameClient = new PlanesGameClient(AuthToken.getToken(prefs), Retrievers.httpClient);
        ChallengeScreenFactory.gameManager = new GameManager(prefs, skin, Retrievers.urlBase(), planesGameClient,
                PilotWar.Type.ONLINE_AUTO_MATCH);
        ChallengeScreenFactory.gameManager.setChallengeId(challengeId);
        ChallengeScreenFactory.gameManager.connect();
    }

    @Override
    public void update(float delta) {
        // No label means no running search, or one that already timed out or failed.
        if (loadLabel == null) return;

        elapsedTimeSeconds += delta;

        long secondsLeft = CreateFriendlyChallengeScreen.getTimeRemaining(MAX_MATCH_TIME_SECONDS, elapsedTimeSeconds);
        // E.g. with 12 seconds left the text is loadMessage followed by " 12s.".
        loadLabel.setText(loadMessage + " " + secondsLeft + "s.");
        // Runs once: both loadLabel and the dialog are cleared, so later frames stop at the first
        // check.
        if (secondsLeft <= 0 && loadingChallengeDialog != null) {

            cancelPendingChallenge();

            loadLabel = null;
            loadingChallengeDialog.hide();
            loadingChallengeDialog = null;
            showErrorDialog(Klooni.language("FailedToFindMath"), true);
        }
    }
}
