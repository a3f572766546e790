package com.ph.planes.effects;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * A copy of the cell shrinks away to nothing.
 */
public class VanishEffectFatory extends CellEffectFactory {

    public VanishEffectFatory() {
        super("vanish", "Vanish", 0.5f);
    }

    @Override
    void draw(CellEffect effect, Batch batch, float progress) {
        effect.drawCell(batch, 0, 0, 1 - progress, 0, 1 - progress);
    }
}
