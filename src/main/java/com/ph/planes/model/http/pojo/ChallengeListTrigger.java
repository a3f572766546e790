/*
 * Identifies what caused the challenge list to be requested, each trigger carrying a fixed integer
 * index.
 */
package com.ph.planes.model.http.pojo;

public enum ChallengeListTrigger {
    UNKNOWN(0),
    FROM_MAIN_PAGE(1),
    FROM_ATTACK_PAGE_REFRESH_LAST_ACTIVE_PILOTS(2),
    FROM_ATTACK_PAGE(3),
    FROM_GET_EVENTS(4),
    ;

    private final int index;

    ChallengeListTrigger(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public static ChallengeListTrigger of(Integer index) {
        ChallengeListTrigger[] values = ChallengeListTrigger.values();
        // Null or out-of-range indexes give UNKNOWN, as with of(9) or of(null). Lookup by array
        // position relies on each index equalling its declaration position.
        return index == null || index < 0 || index >= values.length ? UNKNOWN : values[index];
    }
}
