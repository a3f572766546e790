package com.ph.planes.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.ph.planes.Klooni;
import com.ph.planes.Theme;

/**
 * Shows the new screen at once, fading it in from the theme background, then hands the game over
 * to it. The old screen is disposed after the switch only when asked.
 */
public class TransitionScreen implements Screen {

    private static final float DURATION = 0.25f;

    private final Game game;
    private final Screen from;
    private final Screen to;
    private final boolean autoDispose;
    private SpriteBatch batch;
    private float elapsed;
    private boolean switched;

    public TransitionScreen(Game game, Screen from, Screen to, boolean autoDispose) {
        this.game = game;
        this.from = from;
        this.to = to;
        this.autoDispose = autoDispose;
    }

    @Override
    public void show() {
        batch = new SpriteBatch();
        to.show();
        to.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    @Override
    public void render(float delta) {
        to.render(delta);
        elapsed += delta;
        if (game.getScreen() != this) {
            // The new screen moved on by itself while it was shown here.
            return;
        }
        if (elapsed >= DURATION) {
            finish();
            return;
        }
        batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch.begin();
        batch.setColor(Klooni.theme.background.r, Klooni.theme.background.g, Klooni.theme.background.b, 1f - elapsed / DURATION);
        batch.draw(Theme.getBlankTexture(), 0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        batch.end();
    }

    private void finish() {
        switched = true;
        game.setScreen(to);
        if (autoDispose && from != null) {
            from.dispose();
        }
        batch.dispose();
        batch = null;
    }

    @Override
    public void resize(int width, int height) {
        to.resize(width, height);
    }

    @Override
    public void pause() {
        to.pause();
    }

    @Override
    public void resume() {
        to.resume();
    }

    @Override
    public void hide() {
    }

    /**
     * Reached only when another transition replaced this one before it finished: the screen it
     * was showing is left behind as well.
     */
    @Override
    public void dispose() {
        if (switched) {
            return;
        }
        switched = true;
        if (autoDispose && from != null) {
            from.dispose();
        }
        to.dispose();
        if (batch != null) {
            batch.dispose();
            batch = null;
        }
    }
}
