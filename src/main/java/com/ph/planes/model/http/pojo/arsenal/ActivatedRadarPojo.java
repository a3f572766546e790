/*
 * An activated radar that destroys nothing. It reports no destroyed cells, leaves the board
 * unchanged and uses a 6600 ms animation.
 */
package com.ph.planes.model.http.pojo.arsenal;

import com.ph.planes.model.http.pojo.Board;
import com.ph.planes.model.http.pojo.Cell;

import java.util.Collection;
import java.util.Collections;

public class ActivatedRadarPojo extends ActivatedArsenalItemPojo {

    public ActivatedRadarPojo() {
        animationDurationMs = 6600;
    }

    public ActivatedRadarPojo(ArsenalItemPojo pojo,
                              int boardPositionLine, int boardPositionColumn)
    {
        super(pojo, boardPositionLine, boardPositionColumn);
        animationDurationMs = 6600;
    }

    @Override
    public Collection<Cell> getCellsDestroyed() {
        // Returns the shared immutable empty list, so callers cannot add to it.
        return Collections.emptyList();
    }

    @Override
    public void applyOn(Board board) {

    }
}
