/*
 * An activated submarine that carries the cells it destroyed and marks them on a board when
 * applied, with an 8000 ms animation.
 */
package com.ph.planes.model.http.pojo.arsenal;

import com.ph.planes.model.http.pojo.Board;
import com.ph.planes.model.http.pojo.Cell;

import java.util.Collection;

public class ActivatedSubmarinePojo extends ActivatedArsenalItemPojo {

    /**
     * Public as well as settable. It stays null until a constructor or the setter supplies it, and
     * applyOn passes it to the board unchanged.
     */
    public Collection<Cell> cellsDestroyed;


    public ActivatedSubmarinePojo() {
        animationDurationMs = 8000;
    }

    public ActivatedSubmarinePojo(
            Collection<Cell> cellsDestroyed,
            ArsenalItemPojo  pojo,
            int boardPositionLine,
            int boardPositionColumn)
    {
        super(pojo, boardPositionLine, boardPositionColumn);
        this.cellsDestroyed = cellsDestroyed;
        animationDurationMs = 8000;
    }

    @Override
    public Collection<Cell> getCellsDestroyed() {
        return cellsDestroyed;
    }

    public void setCellsDestroyed(Collection<Cell> cellsDestroyed) {
        this.cellsDestroyed = cellsDestroyed;
    }

    @Override
    public void applyOn(Board board) {
        board.markDestroyed(cellsDestroyed);
    }
}
