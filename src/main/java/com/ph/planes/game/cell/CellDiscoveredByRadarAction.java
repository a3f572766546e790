/*
 * Tints a hidden cell for 45 seconds after a radar reveal, toward one theme colour for empty cells
 * and another for occupied ones, fading in over the first second and out over the last five.
 */
package com.ph.planes.game.cell;

import com.badlogic.gdx.graphics.Color;
import com.ph.planes.Klooni;
import com.ph.planes.Theme;

public class CellDiscoveredByRadarAction extends CellAction {

    private static final int CELL_DISPLAYED_BY_RADAR_MS = 45000;
    private static final float FADE_IN_TIME_MS = 1000f;
    private static final float FADE_OUT_TIME_MS = 5000f;

    public CellDiscoveredByRadarAction() {
        super(150, CELL_DISPLAYED_BY_RADAR_MS);
    }

    @Override
    public Color blendColor(Color color) {
        // only if it's hidden we paint something
        if (cell.isVisible()) {
            return color;
        }
        // Occupied cells get four times the weight of empty ones: 0.8 against 0.2 at full factor.
        float factor = getAlpha();
        return Theme.blend(
                color,
                cell.isEmpty() ? Klooni.theme.getRadarEmptyCell() : Klooni.theme.getRadarNonEmptyCell(),
                cell.isEmpty() ? factor * 0.2f : factor * 0.8f);
    }

    /**
     * Example: 500 ms after the start gives 0.5, and 2 s before the end gives 0.4.
     */
    private float getAlpha() {
        float factor;
        long now = System.currentTimeMillis();
        float elapsedTime = (now - timestampStart);
        if (elapsedTime <= FADE_IN_TIME_MS) {
            // fade in
            factor = elapsedTime / FADE_IN_TIME_MS;
        } else {
            // fade out for 5 seconds
            float timeLeft = timestampEnd - now;
            if (timeLeft <= FADE_OUT_TIME_MS) {
                factor = timeLeft / FADE_OUT_TIME_MS;
            } else {
                factor = 1;
            }
        }
        return factor;
    }
}
