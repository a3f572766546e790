/*
 * Keeps the active bonus particles, adds one per addBonus call, and on each run call advances and
 * draws them all, dropping those that have finished.
 */
package com.ph.planes.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Array;

import java.util.Iterator;

public class BonusParticleHandler {

    private final Skin skin;
    private final Array<BonusParticle> particles;

    public BonusParticleHandler(Skin skin) {
        this.skin = skin;
        particles = new Array<>();
    }

    public void addBonus(Vector2 pos, int bonus) {
        particles.add(new BonusParticle(pos, bonus, skin));
    }

    /**
     * Meant to be called once per frame; removing through the iterator drops finished particles
     * without skipping the next one.
     */
    public void run(Batch batch) {
        for (Iterator<BonusParticle> iter = particles.iterator(); iter.hasNext(); ) {
            BonusParticle part = iter.next();
            part.run(batch);
            if (part.done()) {
                iter.remove();
            }
        }
    }
}
