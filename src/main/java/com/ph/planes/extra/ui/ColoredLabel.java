package com.ph.planes.extra.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;

/**
 * Labels in the skin's markup font "rasa". The font colour stays white, so the actor colour (or,
 * with markup, the tags) gives the text its colour. A wrapped label asks for the width of its
 * text on one line and makes do with less, so a table lays it out as wide as it can and it wraps
 * there.
 */
public class ColoredLabel extends Label {

    private final GlyphLayout oneLine = new GlyphLayout();

    private ColoredLabel(CharSequence text, LabelStyle style) {
        super(text, style);
    }

    public static Label of(String text, Skin skin) {
        return of(text, skin, Color.BLACK);
    }

    public static Label of(String text, Skin skin, Color color) {
        Label label = new ColoredLabel(text, new Label.LabelStyle(skin.getFont("rasa"), Color.WHITE));
        label.setColor(color);
        return label;
    }

    /**
     * The text's colour markup gives its colours.
     */
    public static Label withMarkdown(String text, Skin skin) {
        return of(text, skin, Color.WHITE);
    }

    @Override
    public float getPrefWidth() {
        if (!getWrap()) {
            return super.getPrefWidth();
        }
        oneLine.setText(getStyle().font, getText());
        return oneLine.width * getFontScaleX();
    }

    @Override
    public float getMinWidth() {
        return getWrap() ? 0 : super.getMinWidth();
    }
}
