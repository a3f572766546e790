package com.ph.planes.extra.screens;

import static org.junit.Assert.assertTrue;

import com.ph.planes.server.PlanesServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

public class AccountJobsTest {

    private static PlanesServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PlanesServer.start(18080, 18);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void guestLoginOpensHomeAndAsksForAName() throws Exception {
        GameDriver game = GameDriver.start();
        try {
            game.tap("Guest");
            game.waitForScreen(MyPilotScreen.class);
            game.waitForText("Pick your pilot name");
        } finally {
            game.exit();
        }
    }
}
