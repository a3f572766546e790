package com.ph.planes.extra.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Screen;
import com.ph.planes.model.http.pojo.challenge.Challenge;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

import java.util.List;

/**
 * Squadron and other-pilot jobs; every pilot here shares the first island.
 */
public class SquadronJobsTest {

    @ClassRule
    public static final ExternalResource SERVER = ServerCalls.standIn();
    private GameDriver game;

    /**
     * This runs once for the class, before any game starts, so every test sees the same Wing Mate.
     * The fixed token lets the last test read the challenges it received.
     */
    @BeforeClass
    public static void otherPilots() throws Exception {
        ServerCalls.namedPilot("guest:567000", "Wing Mate");
    }

    @Before
    public void openMySquadron() throws Exception {
        game = GameDriver.startAsGuest("Squad Leader");
        game.tap("Squadron");
        game.waitForScreen(SquadronScreen.class);
    }

    @After
    public void exitGame() throws Exception {
        game.exit();
    }

    @Test
    public void mySquadronListsItsPilots() throws Exception {
        game.waitForText("Squad Leader (B:1)");
        assertTrue(game.texts().contains("Wing Mate (B:1)"));
    }

    @Test
    public void anotherIslandOpensItsSquadronAndAWrongOneIsRefused() throws Exception {
        Screen mine = game.screen();
        game.tapField(0);
        // Three backspaces clear the field's old value before "1" is typed. A digit in the first
        // field is then refused.
        game.type("\b\b\b1");
        game.tap("Change");
        game.waitForText("Island X must be 1 or 2 letters, not 1.");
        game.tap("Close");
        game.tapField(0);
        // Field 0 is cleared and set to "C", and field 1 is cleared and set to "3".
        game.type("\b\b\bC");
        game.tapField(1);
        game.type("\b\b\b3");
        game.tap("Change");
        // A new SquadronScreen instance shows that the island change opened a fresh screen, not
        // the same one redrawn.
        game.waitFor(() -> game.screen() instanceof SquadronScreen && game.screen() != mine);
        assertEquals("C", game.fieldText(0));
        assertEquals("3", game.fieldText(1));
        // The leader's own pilot is not listed for the other island.
        assertFalse(game.texts().contains("Squad Leader (B:1)"));
    }

    @Test
    public void aSquadronPilotCanBeViewedAndChallenged() throws Exception {
        game.tap("Wing Mate (B:1)");
        game.waitForScreen(OtherPilotScreen.class);
        game.waitForText("Allies");
        game.tap("Friendly duel");
        game.waitForScreen(CreateFriendlyChallengeScreen.class);
        game.tap("Classic");
        game.waitForText("Waiting for Wing Mate");
        // The server holds exactly one received challenge for Wing Mate, and its opponent is the
        // leader.
        List<Challenge> received = ServerCalls.challenges("guest:567000").receivedChallenges;
        assertEquals(1, received.size());
        assertEquals("Squad Leader", received.get(0).getOpponent().getName());
    }
}
