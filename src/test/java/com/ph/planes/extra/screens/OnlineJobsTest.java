package com.ph.planes.extra.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ph.planes.extra.model.PilotUtils;
import com.ph.planes.game.BaseScorer;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.Turn;
import com.ph.planes.model.http.pojo.Winner;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemType;
import com.ph.planes.screens.MultiplayerPrepareBattleScreen;
import com.ph.planes.screens2.MultiplayerBattleScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Two players on the server stand-in: this game here and a second one in its own JVM.
 */
public class OnlineJobsTest {

    /**
     * This is typed as StandIn rather than ExternalResource, so tests can reach its server to lock
     * it or restart it.
     */
    @ClassRule
    public static final ServerCalls.StandIn SERVER = ServerCalls.standIn();
    /**
     * The count is static and grows once per test, so pilot names never repeat on the shared
     * server: the first test uses "Local Ace 1" and "Remote Ace 1", the next uses "Local Ace 2",
     * and so on.
     */
    private static int pair;
    private GameDriver local;
    private RemoteGame remote;
    /**
     * The pilots' names as the game shows them, with their islands.
     */
    private String localName;
    /**
     * This is the name with its island, as the other side's messages and toasts show it.
     */
    private String remoteName;


    @Before
    public void twoPilots() throws Exception {
        pair++;
        local = GameDriver.startAsGuest("Local Ace " + pair);
        remote = RemoteGame.startAsGuest("Remote Ace " + pair);
        // The remote token is fetched from the second game as a string and then looked up on the
        // server here.
        localName = PilotUtils.getPilotName(ServerCalls.pilot(local.token()));
        remoteName = PilotUtils.getPilotName(ServerCalls.pilot(remote.call("token")));
    }

    @After
    public void exitGames() throws Exception {
        // Both games are exited after every test, whether or not it passed.
        local.exit();
        remote.exit();
    }

    /**
     * The local pilot finds the remote one by name and challenges it to a classic duel.
     */
    private void challengeTheRemotePilot() throws Exception {
        challengeTheRemotePilot("Classic");
    }

    private void challengeTheRemotePilot(String mode) throws Exception {
        local.tap("Start battle");
        local.tap("Friend");
        local.waitForScreen(CreateFriendlyChallengeScreen.class);
        // Field 0 is the pilot name field. Only the raw name is typed there, while the list shows
        // the match with a [GRAY] markup prefix.
        local.tapField(0);
        local.type("Remote Ace " + pair);
        local.waitForText("[GRAY]Remote Ace " + pair);
        local.tap("Challenge");
        // The mode is tapped by its button label, such as "Classic" or "Adventure".
        local.tap(mode);
        // The waiting message uses the full shown name, island included, not the typed one.
        local.waitForText("Waiting for " + remoteName + " to accept the challenge.");
    }

    /**
     * Both players place their planes and lock their boards.
     */
    private void bothPrepare() throws Exception {
        // Every step is taken on both games before the next one starts, so neither side runs ahead
        // of the other.
        local.waitForScreen(MultiplayerPrepareBattleScreen.class);
        remote.waitForScreen(MultiplayerPrepareBattleScreen.class);
        local.tapImage("play_texture");
        remote.call("tapImage", "play_texture");
        local.placeAllPlanes();
        remote.call("placeAllPlanes");
        local.tapContaining("Board gets locked in");
        remote.call("tapContaining", "Board gets locked in");
        local.waitForScreen(MultiplayerBattleScreen.class);
        remote.waitForScreen(MultiplayerBattleScreen.class);
        // The play image is tapped a second time once both games are on the battle screen.
        local.tapImage("play_texture");
        remote.call("tapImage", "play_texture");
    }

    @Test
    public void ratedPilotsAreMatchedFightAndTheOneLeftIsToldTheOtherQuit() throws Exception {
        local.tap("Start battle");
        local.tap("Online");
        remote.tap("Start battle");
        remote.tap("Online");
        local.waitForToast("Match found against " + remoteName);
        bothPrepare();

        // Whichever side starts fires one shot at an empty cell. The other side must then hold the
        // turn. The remote game answers its turn as the enum's text, so it is compared with
        // "MINE".
        if (local.decidedTurn() == Turn.MINE) {
            int[] empty = local.cell("empty");
            local.fire(empty[0], empty[1]);
            remote.waitForText("He missed you.");
            assertEquals("MINE", remote.call("turn"));
        } else {
            remote.call("fire", "empty");
            local.waitForText("He missed you.");
            assertEquals(Turn.MINE, local.turn());
        }
        // The P key comes before the home image and Quit in this test's quit sequence.
        local.key(GLFW.GLFW_KEY_P);
        local.tapImage("home_texture");
        local.tap("Quit");
        local.waitForScreen(MyPilotScreen.class);
        remote.waitForScreen(MyPilotScreen.class);
        remote.waitForText(localName + " abandoned the battle.");
    }

    /**
     * Plays one battle: the local pilot downs the remote's three planes while the remote shoots
     * at empty cells on its turns.
     */
    private void localWinsABattle() throws Exception {
        // The counter advances only on the local game's own cockpit shots. The loop ends after
        // three of them, one for each of the remote's planes.
        for (int cockpits = 0; cockpits < 3; ) {
            if (local.turn() == Turn.MINE) {
                int[] cockpit = local.cell("cockpit");
                local.fire(cockpit[0], cockpit[1]);
                cockpits++;
                // This waits until the turn has left the local game, so the next pass cannot fire
                // twice in the same turn.
                local.waitFor(() -> ((BaseScorer) GameDriver.field(local.screen(), "scorer")).getTurn() != Turn.MINE);
            } else if ("MINE".equals(remote.call("turn"))) {
                remote.call("fire", "empty");
            }
            // Between checks the loop pauses, so the remote game is not asked for its turn without
            // a break.
            Thread.sleep(200);
        }
    }

    @Test
    public void anAdventureWarHasChatAnItemAndEndsWithItsResult() throws Exception {
        // The local pilot buys a radar first, so the in-battle arsenal has one to use.
        ServerCalls.buy(local.token(), ArsenalItemType.Radar);
        remote.tap("Start battle");
        remote.tap("Friend");
        // The remote game opens its Friend screen first, so it can accept once the challenge
        // arrives.
        challengeTheRemotePilot("Adventure");
        remote.tap("Accept");
        bothPrepare();

        local.tapImage("in_battle_arsenal_texture");
        local.tapImage("chat_texture");
        local.tap("Good luck!");
        remote.waitForText("Good luck!");

        // If the remote game starts, it fires a miss so the turn passes to the local game, where
        // the radar can be used.
        if (local.decidedTurn() != Turn.MINE) {
            remote.call("fire", "empty");
        }
        local.waitFor(() -> ((BaseScorer) GameDriver.field(local.screen(), "scorer")).isMyTurn());
        local.tapImage("in_battle_arsenal_texture");
        local.tapImage("menu_radar");
        // The radar is dragged onto cell (3, 3) of the opponent's board.
        local.dragArsenalItem(3, 3);
        remote.waitForText("He used an arsenal item.");

        localWinsABattle();
        // After one battle won the score is 1:0. A second win, after both sides prepare again,
        // ends the war.
        local.waitForText("You won the battle 1:0");
        bothPrepare();
        localWinsABattle();
        local.waitForText("You won the war!");
        remote.waitForText("You lost the war.");
        // The war is read from the remote pilot's list, so the winner is OTHER from that pilot's
        // point of view.
        PilotWar war = ServerCalls.wars(remote.call("token")).get(0);
        assertEquals(Winner.OTHER, war.getWinner());
        assertEquals(PilotWar.Type.FRIEND, war.getType());
        local.waitForScreen(MyPilotScreen.class);
        remote.waitForScreen(MyPilotScreen.class);
    }

    @Test
    public void aTurnNotPlayedInTimePassesToTheOther() throws Exception {
        local.tap("Start battle");
        local.tap("Online");
        remote.tap("Start battle");
        remote.tap("Online");
        bothPrepare();
        // The side whose turn it is plays nothing. That side sees its own time expire, and the
        // turn passes to the other side.
        if (local.decidedTurn() == Turn.MINE) {
            local.waitForText("Your time expired.");
            remote.waitForText("His time expired.");
            assertEquals("MINE", remote.call("turn"));
        } else {
            remote.waitForText("Your time expired.");
            local.waitForText("His time expired.");
            assertEquals(Turn.MINE, local.turn());
        }
    }

    @Test
    public void anOnlineSearchCanBeCancelled() throws Exception {
        local.tap("Start battle");
        local.waitForText("Online");
        FindTargetScreen search;
        // Cancelled before the server has answered the search.
        synchronized (SERVER.server) {
            local.tap("Online");
            search = local.waitForScreen(FindTargetScreen.class);
            local.waitForText("Finding an online target");
            local.tap("Cancel");
            local.waitForScreen(BattleTypeSelectionScreen.class);
        }
        // The late answer's challenge is cancelled too, and nothing is left listening for it.
        local.waitFor(() -> ((AtomicLong) GameDriver.field(search, "challengeId")).get() > 0);
        // This leaves time for the late challenge to be cancelled before checking that no manager
        // is left.
        Thread.sleep(1000);
        assertNull(ChallengeScreenFactory.gameManager);
    }

    @Test
    public void aPlayerWhoVanishesLeavesTheOtherAtHomeWithWord() throws Exception {
        local.tap("Start battle");
        local.tap("Online");
        remote.tap("Start battle");
        remote.tap("Online");
        bothPrepare();
        // The process is killed without an exit command, so the server sees the player simply
        // vanish.
        remote.kill();
        local.waitForScreen(MyPilotScreen.class);
        local.waitForText(remoteName + " disconnected.");
    }

    @Test
    public void aServerThatLostTheBattleSendsBothHomeWithItsError() throws Exception {
        local.tap("Start battle");
        local.tap("Online");
        remote.tap("Start battle");
        remote.tap("Online");
        bothPrepare();
        // The new server knows nothing of the running battle, so the game's next call about it is
        // answered "Unknown challenge."
        SERVER.restart();
        local.waitForScreen(MyPilotScreen.class);
        local.waitForText("Unknown challenge.");
        remote.waitForScreen(MyPilotScreen.class);
    }

    @Test
    public void anAcceptedFriendlyChallengeLeadsBothToPreparation() throws Exception {
        remote.tap("Start battle");
        remote.tap("Friend");
        challengeTheRemotePilot();
        remote.waitForText("You have been challenged:");
        Thread.sleep(27000); // accepted later than the server's 25 s disconnect window
        remote.tap("Accept");
        remote.waitForScreen(WaitingPlayersConnectedScreen.class);
        local.waitForToast(remoteName + " accepted your challenge!");
        local.waitForScreen(MultiplayerPrepareBattleScreen.class);
        remote.waitForScreen(MultiplayerPrepareBattleScreen.class);
        remote.call("tapImage", "play_texture");
        // The remote "key" command always sends P, as the local quit sequence does.
        remote.call("key");
        remote.call("tapImage", "home_texture");
        remote.tap("Quit");
        remote.waitForScreen(MyPilotScreen.class);
        local.waitForScreen(MyPilotScreen.class);
        local.waitForText(remoteName + " abandoned the battle.");
    }

    @Test
    public void aChallengeNoticedAtHomeIsViewedAndRejected() throws Exception {
        challengeTheRemotePilot();
        remote.tap("Squadron");
        remote.waitForText(localName + " challenged you!");
        remote.tap("View");
        remote.waitForScreen(CreateFriendlyChallengeScreen.class);
        remote.tap("Reject");
        local.waitForToast(remoteName + " rejected your challenge.");
        // After the rejection the local game is back on the search screen with its "Pilot name"
        // field.
        local.waitForText("Pilot name");
    }

    @Test
    public void aSentChallengeCanBeCancelled() throws Exception {
        // The remote token is read before the challenge, so the wait below asks the server
        // directly and not the second game.
        String remoteToken = remote.call("token");
        challengeTheRemotePilot();
        local.tap("Cancel");
        local.waitForToast("The challenge was cancelled.");
        // This polls the server until the remote pilot's received challenges list is empty.
        local.waitFor(() -> ServerCalls.challenges(remoteToken).receivedChallenges.isEmpty());
    }
}
