/*
 * Draws a tinted empty-cell square over a cell hit by a missile, fading in and out over 2 seconds
 * on a layer that isLastLayer counts as last.
 */
package com.ph.planes.game.cell;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.ph.planes.Klooni;

public class CellMissileExplodedAction extends CellAction {

    private static final int ANIMATION_MS = 2000;

    public CellMissileExplodedAction() {
        super(1000, ANIMATION_MS);
    }

    public void draw(Batch batch) {
        batch.setColor(getExplosionCellColorWithAlpha());
        batch.draw(
                Klooni.theme.cellEmptyTexture,
                cell.pos.x, cell.pos.y, cell.size, cell.size);
    }

    private Color getExplosionCellColorWithAlpha() {
        long millis = timestampEnd - timestampStart;
        float factor = (float) (System.currentTimeMillis() - timestampStart) / millis;
        float alpha;
        // Alpha rises and falls in a triangle that peaks at 1000 ms; for example, 500 ms and 1500
        // ms both give 0.5.
        if (factor < 0.5f) {
            alpha = factor * 2;
        } else {
            alpha = 1 - (factor - 0.5f) * 2;
        }
        Color explosionColor = Klooni.theme.getAntiAircraftExplodedCell().cpy();
        explosionColor.a = alpha;
        return explosionColor;
    }
}
