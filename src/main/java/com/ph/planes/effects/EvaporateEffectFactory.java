package com.ph.planes.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.ph.planes.game.Cell;
import com.ph.planes.interfaces.IEffect;
import com.ph.planes.interfaces.IEffectFactory;

/**
 * A copy of the cell rises and fades like vapour.
 */
public class EvaporateEffectFactory implements IEffectFactory {

    @Override
    public String getName() {
        return "evaporate";
    }

    @Override
    public String getDisplay() {
        return "Evaporate";
    }

    @Override
    public int getPrice() {
        return 0;
    }

    @Override
    public IEffect create(Cell cell, Vector2 coordinates) {
        return CellEffect.withInfo(new CellEffect(0.8f) {
            @Override
            void draw(Batch batch, float progress) {
                drawCell(batch, 0, cell.size * progress, 1 + progress * 0.3f, 0, 1 - progress);
            }
        }, cell, coordinates);
    }
}
