/*
 * Fades a hidden coloured cell from the incoming colour to its own colour over 250 ms, then hands
 * over to a visible action.
 */
package com.ph.planes.game.cell;

import com.badlogic.gdx.graphics.Color;
import com.google.common.collect.ImmutableList;
import com.ph.planes.Theme;
import com.ph.planes.game.CellContext;

import java.util.Collection;

public class CellFadeInAction extends CellAction {

    private static final int FADE_IN_TIME_MS = 250;

    public CellFadeInAction() {
        super(50, FADE_IN_TIME_MS);
    }

    @Override
    public Color blendColor(Color color) {
        // only if it's hidden we paint something
        if (cell.getColorIndex() != -1 && !cell.isVisible()) {
            long millis = timestampEnd - timestampStart;
            // Example: 125 ms in gives a 0.5 blend.
            float factor = (float) (System.currentTimeMillis() - timestampStart) / millis;
            return Theme.blend(
                    color,
                    cell.getCellColor(),
                    factor);
        }
        return color;
    }

    @Override
    Collection<CellAction> postComplete() {
        return ImmutableList.of(new CellVisibleAction(CellContext.Visibility.VISIBLE));
    }
}
