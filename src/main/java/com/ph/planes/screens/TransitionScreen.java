package com.ph.planes.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.ph.planes.Klooni;

/**
 * Shows the theme background for a moment, then hands the game over to the new screen. The old
 * screen is disposed after the switch only when asked.
 */
public class TransitionScreen implements Screen {

    private static final float DURATION = 0.2f;

    private final Game game;
    private final Screen from;
    private final Screen to;
    private final boolean autoDispose;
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
    }

    @Override
    public void render(float delta) {
        Klooni.theme.glClearBackground();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        elapsed += delta;
        if (elapsed >= DURATION) {
            switched = true;
            game.setScreen(to);
            if (autoDispose && from != null) {
                from.dispose();
            }
        }
    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    /**
     * Reached only when another transition replaced this one before it finished: the screen it
     * was going to show is left unseen.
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
    }
}
