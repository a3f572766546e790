/*
 * Turns multiplayer server events into screen changes, toasts and vibrations, and forwards
 * in-battle events to the current battle screen. The superclass is given the base URL, the token
 * read from prefs and the war type; this class only overrides its event callbacks and uses its
 * challenge-id accessors and disconnect. Two fields carry state between callbacks: the
 * friendly-challenge screen, created at most once, and the active battle screen. The expected
 * order is prepare-started (clears the battle screen), then battle-started (creates it), then
 * turn, chat, item and finish events, which are dropped while no battle screen is set.
 */
package com.ph.planes.websocket;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.BaseGame;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.AuthToken;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.model.PilotUtils;
import com.ph.planes.extra.screens.CreateFriendlyChallengeScreen;
import com.ph.planes.extra.screens.PogBaseScreen;
import com.ph.planes.extra.screens.WaitingPlayersConnectedScreen;
import com.ph.planes.model.http.pojo.Battle;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.multiplayer.server.ActivatedArsenalItemServerEvent;
import com.ph.planes.model.http.pojo.multiplayer.server.BattleFinished;
import com.ph.planes.model.http.pojo.multiplayer.server.BattlePrepareStarted;
import com.ph.planes.model.http.pojo.multiplayer.server.BattleStarted;
import com.ph.planes.model.http.pojo.multiplayer.server.ChatServerEvent;
import com.ph.planes.model.http.pojo.multiplayer.server.MatchFoundEvent;
import com.ph.planes.model.http.pojo.multiplayer.server.OpponentAbandonedChallenge;
import com.ph.planes.model.http.pojo.multiplayer.server.OpponentAcceptedChallenge;
import com.ph.planes.model.http.pojo.multiplayer.server.OpponentDisconnected;
import com.ph.planes.model.http.pojo.multiplayer.server.OpponentRejectedChallenge;
import com.ph.planes.model.http.pojo.multiplayer.server.PilotFriendlyChallenges;
import com.ph.planes.model.http.pojo.multiplayer.server.TurnChange;
import com.ph.planes.model.http.pojo.multiplayer.server.WarFinished;
import com.ph.planes.screens.MultiplayerPrepareBattleScreen;
import com.ph.planes.screens2.AiBattleScreen;
import com.ph.planes.screens2.MultiplayerBattleScreen;

public class GameManager extends PlanesMessageListener {
    private final PogPreferences prefs;
    private final Skin skin;
    /**
     * Private and assigned only in transitionToCreateFriendlyChallengeScreen, so once set it is
     * never cleared by this manager and later transition requests do nothing.
     */
    private CreateFriendlyChallengeScreen createFriendlyChallengeScreen;
    private final PlanesGameClient client;
    /**
     * Null from a prepare-started event until the next battle-started event; every handler that
     * forwards to it checks for null first and silently drops the event otherwise.
     */
    private MultiplayerBattleScreen activeBattleScreen;

    public GameManager(PogPreferences prefs, Skin skin, String urlBase, PlanesGameClient client, PilotWar.Type warType) {
        // The token is read from prefs once here, so a later change to the stored token does not
        // reach the listener.
        super(urlBase, AuthToken.getToken(prefs), warType);
        this.prefs = prefs;
        this.skin = skin;
        this.client = client;
    }

    /**
     * The method is synchronized and null-checked, so concurrent callers create at most one
     * screen; a second call returns without transitioning even if the user has since left that
     * screen.
     */
    public synchronized void transitionToCreateFriendlyChallengeScreen(long desiredOpponentPilotId) {
        if (this.createFriendlyChallengeScreen != null) return;
        this.createFriendlyChallengeScreen = new CreateFriendlyChallengeScreen(prefs, skin, null, getClient(), desiredOpponentPilotId);
        Klooni.transitionTo(createFriendlyChallengeScreen);
    }

    @Override
    public void onFriendlyChallengesUpdated(PilotFriendlyChallenges pilotFriendlyChallenges) {
        // On a server error only a toast is shown: the screen is not updated and no active-pilot
        // refresh is requested.
        if (pilotFriendlyChallenges.hasError()) {
            Klooni.longToast(pilotFriendlyChallenges.getServerError().getMessage());
        } else {
            // Updates that arrive before the screen reports itself initialized are dropped rather
            // than queued.
            if (createFriendlyChallengeScreen != null && createFriendlyChallengeScreen.isInitialized()) {
                this.createFriendlyChallengeScreen.processOpenChallenges(pilotFriendlyChallenges);
            }
            if (pilotFriendlyChallenges.containsUpdatedActivePilots && pilotFriendlyChallenges.getLastActivePilots().isEmpty()) {
                // no active pilots returned, so refresh them on the next attempt
                super.refreshLastActivePilotsOnNextAttempt();
            }
        }
    }

    @Override
    public void onOpponentAcceptedChallenge(OpponentAcceptedChallenge opponentAccepted) {
        if (this.createFriendlyChallengeScreen != null && this.createFriendlyChallengeScreen.isInitialized()) {
            // The challenge screen is locked before switching to the waiting screen, so it takes
            // no more input even though it stays referenced in the field.
            this.createFriendlyChallengeScreen.lockScreen();
        }
        Klooni.longToast(Klooni.language("OpponentAcceptedYourChallenge", PilotUtils.getPilotName(opponentAccepted.getOpponentPilot())));
        Klooni.mediumVibrate();
        Klooni.transitionTo(new WaitingPlayersConnectedScreen(prefs, skin, null, opponentAccepted.getOpponentPilot(), opponentAccepted.getIsFriendlyChallenge()));
    }

    @Override
    public void onOpponentRejectedChallenge(OpponentRejectedChallenge opponentRejectedChallenge) {
        Klooni.longToast(Klooni.language("OpponentRejectedChallenge", PilotUtils.getPilotName(opponentRejectedChallenge.getOpponentPilot())));
        // Resetting the challenge id to 0 also changes what a pending war-finished timer compares
        // against, so that timer will no longer disconnect for the old challenge.
        super.setChallengeId(0L);
        if (this.createFriendlyChallengeScreen != null && this.createFriendlyChallengeScreen.isInitialized()) {
            this.createFriendlyChallengeScreen.showSearchTable();
        }
    }

    @Override
    public void onOpponentDisconnected(OpponentDisconnected opponentDisconnected) {
        // The connection is closed before leaving for the home screen, whose message comes from
        // the server event.
        disconnect();
        BaseGame.transitionToHomeScreen(opponentDisconnected.getMessage());
    }

    @Override
    public void onBattlePrepareStarted(BattlePrepareStarted battlePrepareStarted) {
        // Cleared so chat, turn and item events arriving during preparation are not sent to the
        // previous battle's screen.
        activeBattleScreen = null;
        Klooni.transitionTo(new MultiplayerPrepareBattleScreen(prefs, skin, battlePrepareStarted.getPlaneSize(), battlePrepareStarted.getClientPrepareEndTimestamp(), this.client, getChallengeId(),
                battlePrepareStarted.getMyPilot(), battlePrepareStarted.getFightMode()));
    }

    @Override
    protected void onChatEvent(ChatServerEvent chatServerEvent) {
        if (activeBattleScreen != null) {
            activeBattleScreen.onChatEvent(chatServerEvent);
        }
    }

    @Override
    public void onBattleStarted(BattleStarted battleStarted) {
        final Battle battle = battleStarted.getBattle();

        // Each battle-started event builds a fresh screen and replaces the previous reference;
        // this is the screen that later turn, chat, item and finish events go to.
        activeBattleScreen = new MultiplayerBattleScreen(prefs, skin, battle, this.client, getChallengeId(), battleStarted.getMyPilot());
        Klooni.transitionTo(activeBattleScreen);
    }

    @Override
    public void onBattleFinished(BattleFinished battleFinished) {
        if (activeBattleScreen != null) {
            // Unlike onWarFinished, there is no fallback here: with no battle screen the finish is
            // ignored and no transition happens.
            activeBattleScreen.onBattleFinished(battleFinished.getMessage1(), battleFinished.getMessage2(), battleFinished.getClientNextBattleStartTimestamp());
        }
    }

    @Override
    public void onOpponentAbandonedChallenge(OpponentAbandonedChallenge opponentAbandonedChallenge) {
        // The message is built before disconnecting, from the opponent pilot carried in the event.
        final String msg = Klooni.language("OpponentAbandonedChallenge", PilotUtils.getPilotName(opponentAbandonedChallenge.getOpponentPilot()));
        disconnect();
        BaseGame.transitionToHomeScreen(msg);
    }

    @Override
    public void onWarFinished(WarFinished warFinished) {
        // after 25 seconds, make sure the connection is closed
        final long challengeId = getChallengeId();
        AiBattleScreen.scheduleRunnable(25000L, new Runnable() {
            @Override
            public void run() {
                // if after 25 seconds, we are still on the same challenge, disconnect
                if (GameManager.this.getChallengeId() == challengeId) {
                    GameManager.this.disconnect();
                }
            }
        });

        if (activeBattleScreen != null) {
            activeBattleScreen.onWarFinished(warFinished);
        } else {
            // no active battle screen, just transition back home
            BaseGame.transitionToHomeScreen(warFinished.getOverlayMessage());
        }
        // Caches are expired on both branches, after either the battle screen or the home screen
        // has been told about the war's end.
        PogBaseScreen.expireCaches(prefs);
    }

    @Override
    public void onActivatedArsenalItem(ActivatedArsenalItemServerEvent activatedArsenalItemServerEvent) {
        if (activeBattleScreen != null) {
            activeBattleScreen.activatedItem(activatedArsenalItemServerEvent);
        }
    }

    @Override
    public void onTurnChange(TurnChange turnChange) {
        if (activeBattleScreen != null) {
            activeBattleScreen.changeTurn(turnChange.getTurn(), turnChange.getClientTurnEndTimestamp(), turnChange.getLastMove());
        }
    }

    @Override
    public void onError(String error) {
        // Errors only produce a toast; no state is reset and no screen changes.
        Klooni.longToast(error);
    }

    @Override
    protected void onMatchFound(MatchFoundEvent matchFoundEvent) {
        Klooni.longToast(Klooni.language("MatchFoundAgainst", PilotUtils.getPilotName(matchFoundEvent.getOpponentPilot())));
        Klooni.mediumVibrate();
        // Matchmaking matches are always passed to the waiting screen as non-friendly, unlike
        // accepted challenges, which carry the flag from the event.
        Klooni.transitionTo(new WaitingPlayersConnectedScreen(prefs, skin, null, matchFoundEvent.getOpponentPilot(), false));
    }

    public PlanesGameClient getClient() {
        return client;
    }

}
