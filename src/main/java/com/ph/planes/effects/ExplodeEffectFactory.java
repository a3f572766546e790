package com.ph.planes.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.ph.planes.game.Cell;
import com.ph.planes.interfaces.IEffect;
import com.ph.planes.interfaces.IEffectFactory;

/**
 * A copy of the cell bursts a cell's length away from the last placed piece's centre, growing and fading.
 */
public class ExplodeEffectFactory implements IEffectFactory {

    @Override
    public String getName() {
        return "explode";
    }

    @Override
    public String getDisplay() {
        return "Explode";
    }

    @Override
    public int getPrice() {
        return 0;
    }

    @Override
    public IEffect create(Cell cell, Vector2 coordinates) {
        return CellEffect.withInfo(new CellEffect(0.5f) {
            @Override
            void draw(Batch batch, float progress) {
                Vector2 away = new Vector2(cell.pos).add(cell.size / 2, cell.size / 2).sub(coordinates).nor();
                drawCell(batch, away.x * cell.size * progress, away.y * cell.size * progress, 1 + progress, 0, 1 - progress);
            }
        }, cell, coordinates);
    }
}
