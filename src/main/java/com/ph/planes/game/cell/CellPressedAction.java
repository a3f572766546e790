/*
 * Blends any cell 55% toward the theme pressed colour, with no time bound, one layer above the
 * highlight action.
 */
package com.ph.planes.game.cell;

import com.badlogic.gdx.graphics.Color;
import com.ph.planes.Klooni;
import com.ph.planes.Theme;

public class CellPressedAction extends CellAction {

    public CellPressedAction() {
        super(100);
    }

    @Override
    public Color blendColor(Color color) {
        return Theme.blend(
                color,
                Klooni.theme.getEmptyCellPressed(),
                0.55f);
    }
}
