package com.ph.planes.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;

/**
 * A copy of the cell bursts a cell's length away from the last placed piece's centre, growing
 * and fading.
 */
public class ExplodeEffectFactory extends CellEffectFactory {

    public ExplodeEffectFactory() {
        super("explode", "Explode", 0.5f);
    }

    @Override
    void draw(CellEffect effect, Batch batch, float progress) {
        Vector2 away = new Vector2(effect.cell.pos).add(effect.cell.size / 2, effect.cell.size / 2).sub(effect.coordinates).nor();
        effect.drawCell(batch, away.x * effect.cell.size * progress, away.y * effect.cell.size * progress, 1 + progress, 0, 1 - progress);
    }
}
