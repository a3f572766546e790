/*
 * Flashes a cell hit by a submarine torpedo in the theme cell colour at index 4 for 800 ms, on a
 * layer that isLastLayer counts as last.
 */
package com.ph.planes.game.cell;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.ph.planes.Klooni;

public class CellSubmarineTorpedoExplodedAction extends CellAction {

    /**
     * The alpha peaks at half of this, 400 ms, the same delay Submarine waits before destroying
     * the cell.
     */
    public static final int ANIMATION_MS = 800;

    public CellSubmarineTorpedoExplodedAction() {
        super(1000, ANIMATION_MS);
    }

    public void draw(Batch batch) {
        if (System.currentTimeMillis() < timestampStart) {
            return;
        }
        batch.setColor(getExplosionCellColorWithAlpha());
        batch.draw(Klooni.theme.cellEmptyTexture,
                cell.pos.x, cell.pos.y, cell.size, cell.size);
    }

    private Color getExplosionCellColorWithAlpha() {
        long millis = timestampEnd - timestampStart;
        float factor = (float) (System.currentTimeMillis() - timestampStart) / millis;
        float alpha;
        // Example: 200 ms gives factor 0.25 and alpha 0.5, and 600 ms gives factor 0.75 and alpha
        // 0.5.
        if (factor < 0.5f) {
            alpha = factor * 2;
        } else {
            alpha = 1 - (factor - 0.5f) * 2;
        }
        Color explosionColor = Klooni.theme.getCellColor(4).cpy();
        explosionColor.a = alpha;
        return explosionColor;
    }
}
