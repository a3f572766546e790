/*
 * Runs the real game through GameDriver, with the class-wide server rule from ServerCalls, and
 * checks the sign-in flows. A restart is a new GameDriver started on the preferences directory the
 * previous run left, so only what was saved in preferences carries over. Each game is exited in a
 * finally block, because the next game runs in the same process.
 */
package com.ph.planes.extra.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;


import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * Sign-in jobs: guest, Facebook (the local sign-in stand-in), and what survives a restart.
 */
public class AccountJobsTest {

    @ClassRule
    public static final ExternalResource SERVER = ServerCalls.standIn();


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

    /**
     * The preferences a first guest login leaves, for a game started on them again.
     */
    private static String guestPrefs() throws Exception {
        GameDriver game = GameDriver.start();
        try {
            game.tap("Guest");
            game.waitForScreen(MyPilotScreen.class);
        } finally {
            game.exit();
        }
        // prefsDir can still be read after exit, so the caller can start a second game on the same
        // preferences.
        return game.prefsDir;
    }

    @Test
    public void guestContinuesAfterRestartAndCanBeDeleted() throws Exception {
        GameDriver game = GameDriver.start(guestPrefs());
        try {
            game.tap("Continue as guest");
            game.waitForScreen(BattleTypeSelectionScreen.class);
        } finally {
            game.exit();
        }
        // Started again on the same preferences, the game is expected to offer Logout without a
        // new sign-in.
        game = GameDriver.start(game.prefsDir);
        try {
            game.tap("Logout");
            game.tap("Delete guest");
            game.waitForText("Log in with Facebook");
            // After deletion the start screen offers a new guest login.
            assertTrue(game.texts().contains("Guest"));
        } finally {
            game.exit();
        }
    }

    @Test
    public void bindingAGuestToFacebookMovesItsPilot() throws Exception {
        GameDriver game = GameDriver.start(guestPrefs());
        try {
            String guestToken = game.token();
            // The guest's pilot id is read from the server before binding, for comparison
            // afterwards.
            long guestPilotId = ServerCalls.pilot(guestToken).getId();
            game.tap("Bind with Facebook");
            game.waitForText("Play");
            String facebookToken = game.token();
            assertTrue(facebookToken.startsWith("fb:"));
            // After binding, the Facebook token owns the guest's old pilot id, and the guest token
            // reaches a different pilot.
            assertEquals(guestPilotId, ServerCalls.pilot(facebookToken).getId());
            assertNotEquals(guestPilotId, ServerCalls.pilot(guestToken).getId());
            game.tap("Logout");
        } finally {
            game.exit();
        }
    }

    @Test
    public void facebookLoginPlaysResumesAfterRestartAndLogsOut() throws Exception {
        GameDriver game = GameDriver.start();
        try {
            game.tap("Log in with Facebook");
            game.tap("Play");
            game.waitForScreen(BattleTypeSelectionScreen.class);
        } finally {
            game.exit();
        }
        game = GameDriver.start(game.prefsDir);
        try {
            game.waitForText("Play");
            game.tap("Logout");
            game.waitForText("Log in with Facebook");
            // Logout must clear the flag, and a default of true makes a missing key fail this
            // check as well.
            assertFalse(game.pref("performedFacebookLoginInThePast", true));
        } finally {
            game.exit();
        }
    }
}
