package com.ph.planes.extra.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Labels in the skin's markup font "rasa". The font colour stays white, so the actor colour (or,
 * with markup, the tags) gives the text its colour.
 */
public class ColoredLabel {

    public static Label of(String text, Skin skin) {
        return of(text, skin, Color.BLACK);
    }

    public static Label of(String text, Skin skin, Color color) {
        Label label = new Label(text, new Label.LabelStyle(skin.getFont("rasa"), Color.WHITE));
        label.setColor(color);
        return label;
    }

    /**
     * The text's colour markup gives its colours.
     */
    public static Label withMarkdown(String text, Skin skin) {
        return of(text, skin, Color.WHITE);
    }
}
