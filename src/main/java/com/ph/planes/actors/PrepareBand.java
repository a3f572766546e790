/*
 * Draws a themed background strip with two centered labels on top: a wrapping score label for the
 * long text and an info label that starts as "pause menu". Label placement comes from two
 * rectangles set through the bounds setters, and each is offset by the parent's position at draw
 * time. The layout constructors pass the finished band to a layout's update method. Colors and
 * label text are reapplied on every draw.
 */
package com.ph.planes.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;
import com.ph.planes.Klooni;
import com.ph.planes.Theme;
import com.ph.planes.extra.ui.ColoredLabel;
import com.ph.planes.layout.GameLayout;
import com.ph.planes.screens2.BattleLayout;

/**
 * Band for prepare mode
 */
public class PrepareBand extends Band {

    /**
     * Shared blank texture, tinted with the theme band color to paint the background.
     */
    private final Texture bandTexture;
    private final Label scoreLabel;
    private final Label infoLabel;
    /**
     * Stays null until setLongText is called, and is pushed into the score label on every draw.
     */
    private String longText;
    /**
     * Score label placement relative to the parent's position; it is an empty rectangle until
     * setScoreBounds fills it.
     */
    public final Rectangle scoreBounds;
    public final Rectangle infoBounds;

    public PrepareBand(Skin skin) {
        bandTexture = Theme.getBlankTexture();

        // score label
        scoreLabel = ColoredLabel.of("", skin);
        scoreLabel.setAlignment(Align.center);

        // info label
        infoLabel = ColoredLabel.of("pause menu", skin);
        infoLabel.setAlignment(Align.center);

        scoreBounds = new Rectangle();
        infoBounds = new Rectangle();
    }

    public PrepareBand(Skin skin, final GameLayout layout) {
        // Chaining first builds the labels and rectangles, so the layout receives a fully
        // constructed band.
        this(skin);
        layout.update(this);
    }

    public PrepareBand(Skin skin, final BattleLayout layout) {
        this(skin);
        layout.update(this);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {

        // find original position
        float x = getParent().getX();
        // The parent position is the origin: it is converted to stage coordinates for the
        // background, but added unconverted to the label bounds below.
        float y = getParent().getY();

        // find corresponding relative position in current coordinate system
        Vector2 v = localToStageCoordinates(new Vector2(x, y));

        // band background
        batch.setColor(Klooni.theme.bandColor);
        // The strip is twice the actor height; for example, a 40-unit-high band paints an
        // 80-unit-high strip.
        float h = getHeight() * 2;
        batch.draw(bandTexture, v.x, v.y, getWidth(), h);

        // score label
        scoreLabel.setBounds(scoreBounds.x + x, scoreBounds.y + y, scoreBounds.width, scoreBounds.height);
        // Text, wrapping and color are set each frame, so new long text or a theme change shows
        // with no extra calls.
        scoreLabel.setText(longText);
        scoreLabel.setWrap(true);
        scoreLabel.setColor(Klooni.theme.textColor);
        scoreLabel.draw(batch, parentAlpha);

        // info label
        infoLabel.setBounds(x + infoBounds.x, y + infoBounds.y, infoBounds.width, infoBounds.height);
        infoLabel.setColor(Klooni.theme.textColor);
        infoLabel.draw(batch, parentAlpha);
    }

    public void setMessage(String message) {
        // An empty message is ignored, so the previous text stays; a null message throws from
        // equals.
        if (!message.equals("")) {
            infoLabel.setText(message);
        }
    }

    @Override
    public void setLongText(String text) {
        longText = text;
    }

    @Override
    public void setScoreBounds(float x, float y, float width, float height) {
        scoreBounds.set(x, y, width, height);
    }

    @Override
    public void setInfoBounds(float x, float y, float width, float height) {
        infoBounds.set(x, y, width, height);
    }
}
