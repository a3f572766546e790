/*
 * Sets a cell's base colour, its own colour when visible and otherwise the theme empty colour,
 * with no time bound and the lowest layer among these actions.
 */
package com.ph.planes.game.cell;

import com.badlogic.gdx.graphics.Color;
import com.ph.planes.Klooni;
import com.ph.planes.game.CellContext;

public class CellVisibleAction extends CellAction {

    private final CellContext.Visibility visibility;

    public CellVisibleAction(CellContext.Visibility visibility) {
        super(20);
        this.visibility = visibility;
    }

    @Override
    public Color blendColor(Color color) {
        // The incoming colour is not used, and any value other than VISIBLE gives the empty
        // colour.
        switch (visibility) {
            case VISIBLE:
                return cell.getCellColor();
            default:
                return Klooni.theme.getEmptyCell();
        }
    }

    public CellContext.Visibility getVisibility() {
        return visibility;
    }
}
