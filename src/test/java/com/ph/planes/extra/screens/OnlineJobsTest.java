package com.ph.planes.extra.screens;

import static org.junit.Assert.assertEquals;

import com.ph.planes.model.http.pojo.Turn;
import com.ph.planes.screens.MultiplayerPrepareBattleScreen;
import com.ph.planes.screens2.MultiplayerBattleScreen;
import com.ph.planes.server.PlanesServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;

/**
 * Two players on the server stand-in: this game here and a second one in its own JVM.
 */
public class OnlineJobsTest {

    private static PlanesServer server;
    private GameDriver local;
    private RemoteGame remote;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PlanesServer.start(18080, 18);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void twoPilots() throws Exception {
        local = GameDriver.startAsGuest("Local Ace");
        remote = RemoteGame.startAsGuest("Remote Ace");
    }

    @After
    public void exitGames() throws Exception {
        local.exit();
        remote.exit();
    }

    /**
     * Both players place their planes and lock their boards.
     */
    private void bothPrepare() throws Exception {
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
        local.tapImage("play_texture");
        remote.call("tapImage", "play_texture");
    }

    @Test
    public void ratedPilotsAreMatchedFightAndTheOneLeftIsToldTheOtherQuit() throws Exception {
        local.tap("Start battle");
        local.tap("Online");
        remote.tap("Start battle");
        remote.tap("Online");
        local.waitForToast("Match found against Remote Ace");
        bothPrepare();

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
        local.key(GLFW.GLFW_KEY_P);
        local.tapImage("home_texture");
        local.tap("Quit");
        local.waitForScreen(MyPilotScreen.class);
        remote.waitForScreen(MyPilotScreen.class);
        remote.waitForText("Local Ace (B:1) abandoned the battle.");
    }
}
