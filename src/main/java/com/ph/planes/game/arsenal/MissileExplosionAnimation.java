/*
 * Plays the skin's missile-explosion particle effect at a stage point, using its own SpriteBatch
 * and an orthographic camera scaled down by the skin multiplier. startExplosion must run before
 * draw has any effect. After that, draw advances and renders the effect each frame and drops it
 * once it completes.
 */
package com.ph.planes.game.arsenal;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.SkinLoader;

public class MissileExplosionAnimation {

    private SpriteBatch batch;
    private ParticleEffect particleEffect;
    private Skin skin;
    private final float multiplier;

    public MissileExplosionAnimation(Skin skin) {
        this.skin = skin;
        this.multiplier = SkinLoader.getBestMultiplier();
    }

    public void startExplosion(Vector2 missileTargetV) {
        OrthographicCamera camera = new OrthographicCamera();
        batch = new SpriteBatch();
        // The effect is the instance registered in the skin, shared with anything else that reads
        // this entry; reset clears any state from an earlier run.
        particleEffect = skin.get("missile_explosion_effect", ParticleEffect.class);
        particleEffect.reset();
        // Coordinates are divided by the multiplier because the camera viewport is the screen size
        // divided by it, which keeps the effect on the missile's screen point. Indexing emitter 1
        // requires the effect to have at least two emitters.
        particleEffect.getEmitters().first().setPosition(missileTargetV.x / multiplier, missileTargetV.y / multiplier);
        particleEffect.getEmitters().get(1).setPosition(missileTargetV.x / multiplier, missileTargetV.y / multiplier);

        int width = Gdx.graphics.getWidth();
        int height = Gdx.graphics.getHeight();
        camera.setToOrtho(false, width / multiplier, height / multiplier);
        camera.zoom = 1f;
        camera.update();
        particleEffect.setPosition(missileTargetV.x / multiplier, missileTargetV.y / multiplier);
        batch.setProjectionMatrix(camera.combined);
        particleEffect.start();
    }

    public void draw(float delta) {
        if (particleEffect != null) {
            particleEffect.update(delta);
            batch.begin();
            particleEffect.draw(batch);
            batch.end();

            // Once complete, the effect is reset and released, so later draw calls do nothing.
            if (particleEffect.isComplete()) {
                particleEffect.reset();
                particleEffect = null;
            }
        }
    }

    /**
     * Only the batch is disposed; the particle effect belongs to the skin.
     */
    public void dispose() {
        if (batch != null) {
            batch.dispose();
        }
    }
}
