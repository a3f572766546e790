/*
 * Draws a single texture as a scene2d actor. The constructor places the actor and adds it to the
 * given stage, loadTexture loads the image and sizes the actor to its pixels, and draw paints it
 * tinted by the actor colour. The actor owns its texture.
 */
package com.ph.planes.extra.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * An actor that draws one texture at its size; it adds itself to the stage it is given.
 */
public class BaseActor extends Actor {

    private static float worldWidth;
    private static float worldHeight;

    private Texture texture;

    public BaseActor(float x, float y, Stage stage) {
        setPosition(x, y);
        stage.addActor(this);
    }

    public void loadTexture(String internalPath) {
        texture = new Texture(Gdx.files.internal(internalPath));
        texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        setSize(texture.getWidth(), texture.getHeight());
    }

    public static void setWorldBounds(float width, float height) {
        worldWidth = width;
        worldHeight = height;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (texture == null) {
            return;
        }
        Color color = getColor();
        // Multiplying by parentAlpha lets a fade on an enclosing group reach this texture; a
        // colour alpha of 0.5 inside a group at 0.5 draws at 0.25.
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(texture, getX(), getY(), getWidth(), getHeight());
    }

    /**
     * The texture goes with the stage that holds this actor.
     */
    @Override
    protected void setStage(Stage stage) {
        // scene2d passes null here when the actor is removed, and after that the actor draws
        // nothing until loadTexture is called again.
        if (stage == null && texture != null) {
            texture.dispose();
            texture = null;
        }
        super.setStage(stage);
    }
}
