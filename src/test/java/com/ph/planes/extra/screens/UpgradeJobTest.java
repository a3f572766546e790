/*
 * Starts its own server on the game's port, requiring client version 19, and checks that a guest
 * login lands on the upgrade screen with its message. The game and the server are stopped in
 * finally.
 */
package com.ph.planes.extra.screens;

import com.ph.planes.server.PlanesServer;

import org.junit.Test;

public class UpgradeJobTest {

    @Test
    public void aServerThatNeedsANewerGameBlocksIt() throws Exception {
        PlanesServer server = PlanesServer.start(18080, 19);
        GameDriver game = GameDriver.start();
        try {
            game.tap("Guest");
            game.waitForScreen(UpgradeGameScreen.class);
            game.waitForText("A new version of the game is required.");
            game.waitForText("Upgrade the game");
        } finally {
            game.exit();
            server.stop();
        }
    }
}
