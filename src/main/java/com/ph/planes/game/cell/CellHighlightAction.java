/*
 * Blends any cell 55% toward the theme highlight colour, with no time bound, one layer below the
 * pressed action.
 */
package com.ph.planes.game.cell;

import com.badlogic.gdx.graphics.Color;
import com.ph.planes.Klooni;
import com.ph.planes.Theme;

public class CellHighlightAction extends CellAction {

    public CellHighlightAction() {
        super(99);
    }

    @Override
    public Color blendColor(Color color) {
        return Theme.blend(
                color,
                Klooni.theme.getEmptyCellHighlighted(),
                0.55f);
    }
}
