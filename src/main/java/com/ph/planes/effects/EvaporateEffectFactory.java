package com.ph.planes.effects;

import com.badlogic.gdx.graphics.g2d.Batch;

/**
 * A copy of the cell rises and fades like vapour.
 */
public class EvaporateEffectFactory extends CellEffectFactory {

    public EvaporateEffectFactory() {
        super("evaporate", "Evaporate", 0.8f);
    }

    @Override
    void draw(CellEffect effect, Batch batch, float progress) {
        effect.drawCell(batch, 0, effect.cell.size * progress, 1 + progress * 0.3f, 0, 1 - progress);
    }
}
