package com.ph.planes.effects;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * A copy of the cell drops onto it from above and settles.
 */
public class WaterdropEffectFactory extends CellEffectFactory {

    public WaterdropEffectFactory() {
        super("waterdrop", "Waterdrop", 0.4f);
    }

    @Override
    void draw(CellEffect effect, Batch batch, float progress) {
        effect.drawCell(batch, 0, effect.cell.size * 2 * (1 - progress), 1f, 0, progress);
    }
}
