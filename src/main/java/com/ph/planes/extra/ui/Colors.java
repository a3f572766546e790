package com.ph.planes.extra.ui;

import com.badlogic.gdx.graphics.Color;

/**
 * Colours the texts name in markup tags, beside libGDX's own.
 */
public enum Colors {
    DARK_GREEN(Color.valueOf("1e7a1e")),
    DARK_RED(Color.valueOf("a01010")),
    DARK_BLUE(Color.valueOf("10308a"));

    private final Color color;

    Colors(Color color) {
        this.color = color;
    }

    public Color get() {
        return color;
    }

    /**
     * Registers every constant under its name, so "[DARK_GREEN]" works in markup.
     */
    public static void init() {
        for (Colors colors : values()) {
            com.badlogic.gdx.graphics.Colors.put(colors.name(), colors.color);
        }
    }
}
