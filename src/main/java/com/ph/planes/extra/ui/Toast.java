package com.ph.planes.extra.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Align;
import com.ph.planes.Theme;

/**
 * A message drawn over the screen for a while, fading in and out. It owns its batch and draws in
 * screen coordinates after the screen itself.
 */
public class Toast {

    public enum Length {
        SHORT(2f),
        LONG(3.5f);

        private final float seconds;

        Length(float seconds) {
            this.seconds = seconds;
        }
    }

    private static final Color BACKGROUND = new Color(0.1f, 0.1f, 0.1f, 0.8f);

    private final String msg;
    private final BitmapFont font;
    private final float fadingDuration;
    private final int margin;
    private final float maxTextRelativeWidth;
    private final float showSeconds;
    private final SpriteBatch batch = new SpriteBatch();
    private final GlyphLayout layout = new GlyphLayout();
    private float elapsed;

    private Toast(String msg, Length length, BitmapFont font, float fadingDuration, int margin, float maxTextRelativeWidth) {
        this.msg = msg;
        this.font = font;
        this.fadingDuration = fadingDuration;
        this.margin = margin;
        this.maxTextRelativeWidth = maxTextRelativeWidth;
        this.showSeconds = length.seconds;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * Draws the toast and answers whether it is still showing; once its time is over it draws
     * nothing, answers false and frees its batch.
     */
    public boolean render(float delta) {
        float total = fadingDuration * 2 + showSeconds;
        if (elapsed >= total) {
            return false;
        }
        elapsed += delta;
        if (elapsed >= total) {
            batch.dispose();
            return false;
        }
        float alpha = Math.min(1f, Math.min(elapsed, total - elapsed) / fadingDuration);

        float screenWidth = Gdx.graphics.getWidth();
        float textWidth = screenWidth * maxTextRelativeWidth - 2 * margin;
        layout.setText(font, msg, Color.WHITE, textWidth, Align.center, true);
        float boxWidth = Math.min(screenWidth * maxTextRelativeWidth, layout.width + 2 * margin);
        float boxHeight = layout.height + 2 * margin;
        float boxX = (screenWidth - boxWidth) / 2;
        float boxY = Gdx.graphics.getHeight() * 0.15f;

        batch.getProjectionMatrix().setToOrtho2D(0, 0, screenWidth, Gdx.graphics.getHeight());
        batch.begin();
        batch.setColor(BACKGROUND.r, BACKGROUND.g, BACKGROUND.b, BACKGROUND.a * alpha);
        batch.draw(Theme.getBlankTexture(), boxX, boxY, boxWidth, boxHeight);
        Color fontColor = font.getColor().cpy();
        font.setColor(1f, 1f, 1f, alpha);
        font.draw(batch, msg, (screenWidth - textWidth) / 2, boxY + boxHeight - margin, textWidth, Align.center, true);
        font.setColor(fontColor);
        batch.end();
        return true;
    }

    public static class ToastFactory {

        private final BitmapFont font;
        private final float fadingDuration;
        private final int margin;
        private final float maxTextRelativeWidth;

        private ToastFactory(Builder builder) {
            this.font = builder.font;
            this.fadingDuration = builder.fadingDuration;
            this.margin = builder.margin;
            this.maxTextRelativeWidth = builder.maxTextRelativeWidth;
        }

        public Toast create(String msg, Length length) {
            return new Toast(msg, length, font, fadingDuration, margin, maxTextRelativeWidth);
        }

        public static class Builder {
            private BitmapFont font;
            private float fadingDuration;
            private int margin;
            private float maxTextRelativeWidth;

            public Builder font(BitmapFont font) {
                this.font = font;
                return this;
            }

            public Builder fadingDuration(float fadingDuration) {
                this.fadingDuration = fadingDuration;
                return this;
            }

            public Builder margin(int margin) {
                this.margin = margin;
                return this;
            }

            public Builder maxTextRelativeWidth(float maxTextRelativeWidth) {
                this.maxTextRelativeWidth = maxTextRelativeWidth;
                return this;
            }

            public ToastFactory build() {
                return new ToastFactory(this);
            }
        }
    }
}
