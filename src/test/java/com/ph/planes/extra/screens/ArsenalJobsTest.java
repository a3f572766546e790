/*
 * Drives the real game through the arsenal as a user would, then checks the pilot's record as the
 * server returns it. Each test starts its own game, and `@After` exits it. The class rule's
 * resource is set up once around all the tests of the class. One test buys with credits until a
 * purchase is refused; the other buys through the purchase manager it hands to the game.
 */
package com.ph.planes.extra.screens;

import static org.junit.Assert.assertEquals;

import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemType;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;

/**
 * The arsenal: its tiles, buying with credits, and buying in the store.
 */
public class ArsenalJobsTest {

    /**
     * JUnit runs this resource once before the first test of the class and once after the last.
     */
    @ClassRule
    public static final ExternalResource SERVER = ServerCalls.standIn();
    private GameDriver game;


    @After
    public void exitGame() throws Exception {
        game.exit();
    }

    /**
     * Counts the pilot's arsenal items of this type by filtering the list. It returns 0 when the
     * pilot has none.
     */
    private static long owned(Pilot pilot, ArsenalItemType type) {
        return pilot.getArsenalItems().stream().filter(item -> item.getType() == type).count();
    }

    @Test
    public void creditsBuyItemsUntilTheyRunShort() throws Exception {
        game = GameDriver.startAsGuest("Arms Buyer");
        game.tapImage("arsenal_texture");
        game.waitForScreen(MyArsenalScreen.class);
        game.tapImage("menu_radar");
        game.tap("50 credits");
        game.waitForToast("You bought 3 Radar.");
        // The next item is tapped only once the weapon picker shows again.
        game.waitForText("Pick a weapon");
        game.tapImage("menu_submarine");
        game.tap("50 credits");
        game.waitForToast("You bought 3 Submarine.");
        game.waitForText("Pick a weapon");
        game.tapImage("menu_radar");
        game.tap("20 credits");
        game.waitForToast("Not enough credits.");
        // Reads the pilot from the server with the game's own token, so the checks see the
        // server's state and not the screen.
        Pilot pilot = ServerCalls.pilot(game.token());
        assertEquals(0, pilot.getCredits());
        assertEquals(3, owned(pilot, ArsenalItemType.Radar));
        assertEquals(3, owned(pilot, ArsenalItemType.Submarine));
    }

    @Test
    public void aPaidStorePurchaseReachesTheServerAndTheArsenal() throws Exception {
        // `startAsGuest` cannot pass a purchase manager, so the guest is entered by hand. Cancel
        // then closes the name prompt instead of naming the pilot.
        game = GameDriver.start(java.nio.file.Files.createTempDirectory("planes-prefs").toString(), new PaidPurchaseManager());
        game.tap("Guest");
        game.waitForScreen(MyPilotScreen.class);
        game.tap("Cancel");
        game.tapImage("arsenal_texture");
        game.waitForScreen(MyArsenalScreen.class);
        game.tapImage("menu_submarine");
        game.tap("Buy 2_submarine");
        game.waitForToast("You bought 2 Submarine.");
        assertEquals(2, owned(ServerCalls.pilot(game.token()), ArsenalItemType.Submarine));
    }
}
