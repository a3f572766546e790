/*
 * End-to-end checks of the home screen, profile, wars history and top-bar icons, each played
 * through `GameDriver` as a user would. Every test starts its own game, and `@After` exits it.
 * Results are checked in the screen's texts and toasts, in the game's preferences read on the
 * render thread, or on the server through `ServerCalls`. `restartedGuestWithWins` chains the setup
 * steps in order: name a guest, read its token, exit, report won AI wars to the server, then
 * restart on the same preferences and continue as that guest.
 */
package com.ph.planes.extra.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ph.planes.Klooni;
import com.ph.planes.extra.actors.BaseActor;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.model.http.pojo.PilotWar;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

import java.util.Date;
import java.util.List;

/**
 * Home, profile and top-bar jobs of a named guest.
 */
public class HomeJobsTest {

    /**
     * JUnit sets this resource up once before the first test and tears it down after the last.
     */
    @ClassRule
    public static final ExternalResource SERVER = ServerCalls.standIn();
    private GameDriver game;


    @After
    public void exitGame() throws Exception {
        // Disconnects the online connection and waits for the game thread to end, since the next
        // test's game runs in this same process.
        game.exit();
    }

    /**
     * A named guest with won AI wars reported, back in the game after a restart, on the screen
     * that continuing as guest opens.
     */
    private void restartedGuestWithWins(String name, int wins) throws Exception {
        game = GameDriver.startAsGuest(name);
        // The token must be read before the exit, because `token()` reads it from the running
        // screen's preferences.
        String token = game.token();
        game.exit();
        for (int i = 0; i < wins; i++) {
            ServerCalls.winAiWar(token);
        }
        // Reusing the same preferences directory keeps the saved guest, which is why the restarted
        // game offers "Continue as guest".
        game = GameDriver.start(game.prefsDir);
        game.tap("Continue as guest");
        game.waitForScreen(BattleTypeSelectionScreen.class);
    }

    @Test
    public void homeShowsMyPilot() throws Exception {
        game = GameDriver.startAsGuest("Ace Pilot");
        // `texts()` returns label texts with their color markup, so the expected strings include
        // it.
        assertTrue(game.texts().contains("[DARK_BLUE]Cadet"));
        assertTrue(game.texts().contains("100"));
        assertTrue(game.texts().contains("[DARK_GREEN]0 (0.0%)"));
    }

    @Test
    public void renamingRefusesAShortNameThenTakesAGoodOne() throws Exception {
        game = GameDriver.startAsGuest("First Name");
        game.tapContaining("First Name");
        game.waitForText("Change your pilot name");
        // Ten backspaces erase the 10 characters of "First Name", leaving "Abc". That is 3
        // characters against the minimum of 5, which the error message below reports.
        game.type("\b\b\b\b\b\b\b\b\b\bAbc");
        game.tap("Change");
        game.waitForText("The name needs at least 5 characters, it has 3.");
        game.tap("Close");
        game.tapContaining("First Name");
        // "Second Name" has 11 characters, enough to pass. The server is then asked for the stored
        // name.
        game.type("\b\b\b\b\b\b\b\b\b\bSecond Name");
        game.tap("Change");
        game.waitForText("Second Name");
        assertEquals("Second Name", ServerCalls.pilot(game.token()).getName());
    }

    @Test
    public void titleTellsTheHonorNeededForTheNextRank() throws Exception {
        game = GameDriver.startAsGuest("Rank Asker");
        game.tap("[DARK_BLUE]Cadet");
        game.waitForToast("You need 50 more honor for the next rank.");
    }

    @Test
    public void promotionIsCelebratedAtHome() throws Exception {
        // Three reported wins are expected to lead to promotion to Lieutenant.
        restartedGuestWithWins("Rising Star", 3);
        game.tapImage("home_texture");
        game.waitForScreen(MyPilotScreen.class);
        game.waitForText("You have been promoted to Lieutenant!");
        // After the promotion message, the `last-pilot-title` preference must hold 2. The fallback
        // is 1, so a missing key fails the check.
        assertEquals(2, game.onRender(() -> ((BaseScreen) game.screen()).prefs.getInteger("last-pilot-title", 1)).intValue());
    }

    @Test
    public void historyListsTheWarAndOpensItsOverview() throws Exception {
        restartedGuestWithWins("War Veteran", 1);
        game.tapImage("attack_texture");
        game.waitForScreen(WarsHistoryScreen.class);
        game.tap("- You won a war against the computer");
        game.waitForScreen(WarOverviewScreen.class);
        game.waitForText("[DARK_GRAY]Outcome: [BLACK]You won");
    }

    @Test
    public void historyHeadsTheWarsOfEachDay() throws Exception {
        restartedGuestWithWins("Weekly Pilot", 2);
        String token = game.token();
        long today = System.currentTimeMillis();
        // 7 × 24 × 60 × 60 × 1000 = 604,800,000 ms, so this is the same time of day one week
        // earlier.
        long weekAgo = today - 7L * 24 * 60 * 60 * 1000;
        // The two wars as if the older one had been fought on the same weekday a week before.
        game.waitFor(() -> Retrievers.pilotWarsRetriever.getCachedWars(token) != null);
        game.onRender(() -> {
            List<PilotWar> wars = Retrievers.pilotWarsRetriever.getCachedWars(token).getWars();
            wars.get(0).setStartTimestamp(today);
            // The setter's result is returned only because `onRender` needs a value.
            return wars.get(1).setStartTimestamp(weekAgo);
        });
        game.tapImage("attack_texture");
        game.waitForScreen(WarsHistoryScreen.class);
        // Each date must appear as its own `WarTime` heading.
        game.waitForText(Klooni.language("WarTime", new Date(today)));
        game.waitForText(Klooni.language("WarTime", new Date(weekAgo)));
    }

    @Test
    public void aScreenTallerThanItsBackgroundKeepsThePictureInShape() throws Exception {
        game = GameDriver.startAsGuest("Tall Pilot");
        // Narrows the window to 400 pixels while keeping the game height. The next line waits
        // until the new size takes effect before going on.
        game.onRender(() -> Gdx.graphics.setWindowedMode(400, Klooni.GAME_HEIGHT));
        game.waitFor(() -> Gdx.graphics.getWidth() == 400);
        game.tap("Squadron");
        game.waitForScreen(SquadronScreen.class);
        // Takes the first `BaseActor` on the main stage and divides its height by its width. The
        // result must stay within 0.01 of 1.9166 after the resize. A screen with no `BaseActor`
        // yields 0 and fails the check.
        float heightPerWidth = game.onRender(() -> {
            for (Actor actor : ((BaseScreen) game.screen()).mainStage.getActors()) {
                if (actor instanceof BaseActor) return actor.getHeight() / actor.getWidth();
            }
            return 0f;
        });
        assertEquals(1.9166f, heightPerWidth, 0.01f);
    }

    @Test
    public void soundIconTogglesTheSound() throws Exception {
        game = GameDriver.startAsGuest("Loud Pilot");
        // With true as the default, a false result shows the sound is stored as on.
        assertFalse(game.pref("muteSound", true));
        game.tapImage("sound_on_texture");
        // Each wait reads the preference with the opposite default, so a missing key never passes.
        game.waitFor(() -> ((BaseScreen) game.screen()).prefs.getBoolean("muteSound", false));
        game.tapImage("sound_off_texture");
        game.waitFor(() -> !((BaseScreen) game.screen()).prefs.getBoolean("muteSound", true));
    }

    @Test
    public void homeIconGoesHome() throws Exception {
        game = GameDriver.startAsGuest("Home Pilot");
        game.tap("Start battle");
        game.waitForScreen(BattleTypeSelectionScreen.class);
        game.tapImage("home_texture");
        game.waitForScreen(MyPilotScreen.class);
    }

    @Test
    public void starAsksForAReview() throws Exception {
        game = GameDriver.startAsGuest("Kind Pilot");
        game.tapImage("star_texture");
        game.waitForText("Do you like the game?");
        game.tap("Not now");
        // Passes only once the review question has left the screen.
        game.waitForNoText("Do you like the game?");
    }
}
