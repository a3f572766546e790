package com.ph.planes.effects;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * A copy of the cell spins while it shrinks away.
 */
public class SpinEffectFactory extends CellEffectFactory {

    public SpinEffectFactory() {
        super("spin", "Spin", 0.6f);
    }

    @Override
    void draw(CellEffect effect, Batch batch, float progress) {
        effect.drawCell(batch, 0, 0, 1 - progress, 360 * progress, 1 - progress);
    }
}
