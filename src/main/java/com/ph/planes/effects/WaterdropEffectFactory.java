package com.ph.planes.effects;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.ph.planes.game.Cell;
import com.ph.planes.interfaces.IEffect;
import com.ph.planes.interfaces.IEffectFactory;

/**
 * A copy of the cell drops onto it from above and settles.
 */
public class WaterdropEffectFactory implements IEffectFactory {

    @Override
    public String getName() {
        return "waterdrop";
    }

    @Override
    public String getDisplay() {
        return "Waterdrop";
    }

    @Override
    public int getPrice() {
        return 0;
    }

    @Override
    public IEffect create(Cell cell, Vector2 coordinates) {
        return CellEffect.withInfo(new CellEffect(0.4f) {
            @Override
            void draw(Batch batch, float progress) {
                drawCell(batch, 0, cell.size * 2 * (1 - progress), 1f, 0, progress);
            }
        }, cell, coordinates);
    }
}
