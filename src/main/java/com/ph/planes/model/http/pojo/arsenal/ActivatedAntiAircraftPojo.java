/*
 * An activated anti-aircraft item that records the cells it touched and the cells it destroyed.
 * Applying it to a board marks only the destroyed cells. Both constructors set an 8700 ms
 * animation, replacing the base default of 10000.
 */
package com.ph.planes.model.http.pojo.arsenal;

import com.ph.planes.model.http.pojo.Board;
import com.ph.planes.model.http.pojo.Cell;

import java.util.Collection;

public class ActivatedAntiAircraftPojo extends ActivatedArsenalItemPojo {

    private Collection<Cell> cellsTouched;
    private Collection<Cell> cellsDestroyed;

    public ActivatedAntiAircraftPojo() {
        animationDurationMs = 8700;
    }

    public ActivatedAntiAircraftPojo(
            Collection<Cell> cellsTouched,
            Collection<Cell> cellsDestroyed,
            ArsenalItemPojo pojo,
            int boardPositionLine,
            int boardPositionColumn)
    {
        super(pojo, boardPositionLine, boardPositionColumn);
        this.cellsTouched   = cellsTouched;
        this.cellsDestroyed = cellsDestroyed;
        // Set after super, because the base field initializer assigns 10000 when the base
        // constructor runs.
        animationDurationMs = 8700;
    }

    public void setCellsTouched(Collection<Cell> cellsTouched) {
        this.cellsTouched = cellsTouched;
    }

    public void setCellsDestroyed(Collection<Cell> cellsDestroyed) {
        this.cellsDestroyed = cellsDestroyed;
    }

    public Collection<Cell> getCellsTouched() {
        return cellsTouched;
    }

    @Override
    public Collection<Cell> getCellsDestroyed() {
        return cellsDestroyed;
    }

    @Override
    public void applyOn(Board board) {
        // Touched cells are not applied. Only destroyed cells reach the board.
        board.markDestroyed(cellsDestroyed);
    }
}
