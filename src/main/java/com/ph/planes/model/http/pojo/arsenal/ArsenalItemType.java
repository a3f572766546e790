/*
 * Kinds of arsenal items, with a name lookup that ignores case.
 */
package com.ph.planes.model.http.pojo.arsenal;

public enum ArsenalItemType {

    UNKNOWN,

    YourIdea,

    Submarine,

    AntiAircraft,

    Radar;


    /**
     * Returns UNKNOWN when no name matches, including for null. For example, "radar" gives Radar.
     */
    public static ArsenalItemType of(String name) {
        for (ArsenalItemType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
