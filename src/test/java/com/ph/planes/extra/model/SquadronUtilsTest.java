/*
 * Checks SquadronUtils' conversions between numbers and letter codes against fixed cases and a
 * round trip.
 */
package com.ph.planes.extra.model;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SquadronUtilsTest {

    @Test
    public void islandLettersAndNumbersRoundTrip() {
        assertEquals("(BB:3)", SquadronUtils.getSquadronLocation(27, 3));
        assertEquals("A", SquadronUtils.numToAlpha(0));
        assertEquals(27, SquadronUtils.alphaToNum("bb"));
        // Every number from 0 to 699 must come back unchanged through numToAlpha and then
        // alphaToNum.
        for (int x = 0; x < 700; x++) {
            assertEquals(x, SquadronUtils.alphaToNum(SquadronUtils.numToAlpha(x)));
        }
    }
}
