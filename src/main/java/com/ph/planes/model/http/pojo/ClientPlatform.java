/*
 * Client platforms identified by lowercase names, with a lookup from a name string to its
 * constant.
 */
package com.ph.planes.model.http.pojo;

import java.util.HashMap;
import java.util.Map;

public enum ClientPlatform {
    UNKNOWN("unknown"),
    ANDROID("android"),
    IOS("ios"),
    DESKTOP("desktop"),
    ;

    private String name;
    private static Map<String, ClientPlatform> enumMap = new HashMap<String, ClientPlatform>();

    ClientPlatform(String name) {
        this.name = name;
    }

    public String getPlatformName() {
        return name;
    }

    static {
        // Fills the name map once when the class loads, so of() resolves a name with a single map
        // lookup instead of a scan.
        for (ClientPlatform item : ClientPlatform.values()) {
            enumMap.put(item.getPlatformName(), item);
        }
    }

    public static ClientPlatform of(String name) {
        // Null and unrecognized names both yield UNKNOWN. Matching is case-sensitive, so "Android"
        // maps to UNKNOWN while "android" maps to ANDROID.
        return (name == null) ? UNKNOWN : enumMap.getOrDefault(name, UNKNOWN);
    }
}
