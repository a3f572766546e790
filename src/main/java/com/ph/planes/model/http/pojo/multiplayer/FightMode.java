/*
 * Lists the fight modes and maps text to them without regard to case.
 */
package com.ph.planes.model.http.pojo.multiplayer;

import com.google.common.base.CaseFormat;

public enum FightMode {
    ADVENTURE, CLASSIC;

    /**
     * Unknown or null names fall back to CLASSIC instead of failing: "adventure" gives ADVENTURE,
     * "x" gives CLASSIC.
     */
    public static FightMode of(String name) {
        for (FightMode fightMode : values()) {
            if (fightMode.name().equalsIgnoreCase(name)) {
                return fightMode;
            }
        }

        return CLASSIC;
    }

    /**
     * CLASSIC becomes "Classic".
     */
    public String camel() {
        return CaseFormat.UPPER_UNDERSCORE.to(CaseFormat.UPPER_CAMEL, name());
    }
}
