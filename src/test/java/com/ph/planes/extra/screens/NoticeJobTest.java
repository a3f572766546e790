/*
 * Checks that challenge notices reach a single guest game on three screens in turn. Three new
 * pilots challenge it one after another: the first two notices are closed, and the third is muted
 * for an hour. Muting must store a timestamp in the preferences that lies in the future.
 */
package com.ph.planes.extra.screens;

import static org.junit.Assert.assertTrue;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The notice of a received challenge on the menu screens: closed for one challenger, then muted.
 */
public class NoticeJobTest {

    @ClassRule
    public static final ExternalResource SERVER = ServerCalls.standIn();

    @Test
    public void challengeNoticesAreClosedAndThenMuted() throws Exception {
        GameDriver game = GameDriver.startAsGuest("Popular Pilot");
        try {
            // This is the server id of the game's own pilot, which each challengeFrom needs as its
            // target.
            long me = ServerCalls.pilot(game.token()).getId();
            ServerCalls.challengeFrom("First Rival", me);
            game.waitForText("First Rival (B:1) challenged you!");
            game.tap("Close");

            ServerCalls.challengeFrom("Second Rival", me);
            game.tap("Squadron");
            game.waitForScreen(SquadronScreen.class);
            game.waitForText("Second Rival (B:1) challenged you!");
            game.tap("Close");

            ServerCalls.challengeFrom("Third Rival", me);
            game.tapImage("home_texture");
            game.waitForScreen(MyPilotScreen.class);
            game.waitForText("Third Rival (B:1) challenged you!");
            game.tap("Mute");
            game.tap("For 1 Hour");
            game.waitForToast("Challenge notifications muted for 1h");
            // With no stored timestamp the default of 0 is returned, which fails the comparison.
            assertTrue(game.onRender(() -> ((BaseScreen) game.screen()).prefs.getLong("muteChallengeNotificationsTimestamp", 0))
                    > System.currentTimeMillis());
        } finally {
            game.exit();
        }
    }
}
