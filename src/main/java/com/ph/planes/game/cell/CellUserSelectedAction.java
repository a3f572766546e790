/*
 * Marks a cell the user selected. An empty cell shows the miss texture fading in, and an occupied
 * one shows a hit circle that grows to fill the cell, both over 250 ms. The mark then stays,
 * because the action never reports completion.
 */
package com.ph.planes.game.cell;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.ph.planes.Klooni;

public class CellUserSelectedAction extends CellAction {

    private static final int ANIMATION_TIME_MS = 250;

    public CellUserSelectedAction() {
        super(1001, ANIMATION_TIME_MS);
    }

    @Override
    public void draw(Batch batch) {

        // draw always last to overlap the highlight cell action
        if (System.currentTimeMillis() < timestampStart) {
            return;
        }

        float x = cell.pos.x;
        float y = cell.pos.y;
        float size = cell.size;

        if (cell.isEmpty()) {
            // The batch colour is saved and restored so that only the miss texture gets the rising
            // alpha.
            Color currentColor = batch.getColor().cpy();
            float alpha = factor();
            batch.setColor(currentColor.r, currentColor.g, currentColor.b, alpha);
            batch.draw(
                    Klooni.theme.cellEmptyMissTexture,
                    x, y, size, size);
            batch.setColor(currentColor);
        } else {
            batch.setColor(Color.WHITE);
            float blownCircleSize;
            Texture circleTexture;
            // Both branches grow the circle the same way; only the texture differs for cockpit
            // cells.
            if (cell.isCockpit()) {
                blownCircleSize = size / 3 + size * 2 / 3 * factor();
                circleTexture = Klooni.theme.cellHitCockpitTexture;
            } else {
                blownCircleSize = size / 3 + size * 2 / 3 * factor();
                circleTexture = Klooni.theme.cellHitTexture;
            }
            // Centres the circle: at 125 ms the factor is 0.5, the circle is two thirds of the
            // cell and the offset is one sixth.
            float offsetX = (size - blownCircleSize) / 2;
            float offsetY = offsetX;
            batch.draw(circleTexture,
                    x + offsetX, y + offsetY,
                    blownCircleSize, blownCircleSize);
        }
    }

    private float factor() {
        float elapsedTime = getElapsedTime();
        return elapsedTime < ANIMATION_TIME_MS ? // first part fade in
                (elapsedTime / ANIMATION_TIME_MS) :
                1;
    }

    @Override
    public boolean isComplete() {
        return false;
    }
}
