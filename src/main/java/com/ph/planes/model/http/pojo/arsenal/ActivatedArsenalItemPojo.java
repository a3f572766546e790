/*
 * Base for an arsenal item placed at a board line and column. It holds the item, its placement and
 * an animation duration that subclasses override in their constructors. Subclasses report which
 * cells they destroyed and apply their effect to a board.
 */
package com.ph.planes.model.http.pojo.arsenal;

import com.ph.planes.model.http.pojo.Board;
import com.ph.planes.model.http.pojo.Cell;

import java.util.Collection;

public abstract class ActivatedArsenalItemPojo {

    private ArsenalItemPojo pojo;

    private int boardPositionLine;
    private int boardPositionColumn;

    /**
     * Default of 10000 ms. Each subclass shown here replaces it in both of its constructors.
     */
    protected int        animationDurationMs = 10_000;

    public ActivatedArsenalItemPojo() { }
    public ActivatedArsenalItemPojo(ArsenalItemPojo pojo,
                                    int boardPositionLine, int boardPositionColumn)
    {
        this.pojo                 = pojo;
        this.boardPositionLine    = boardPositionLine;
        this.boardPositionColumn  = boardPositionColumn;
    }

    public ArsenalItemPojo getPojo() {
        return pojo;
    }

    public void setPojo(ArsenalItemPojo pojo) {
        this.pojo = pojo;
    }

    public int getBoardPositionLine() {
        return boardPositionLine;
    }

    public void setBoardPositionLine(int boardPositionLine) {
        this.boardPositionLine = boardPositionLine;
    }

    public int getBoardPositionColumn() {
        return boardPositionColumn;
    }

    public void setBoardPositionColumn(int boardPositionColumn) {
        this.boardPositionColumn = boardPositionColumn;
    }

    /**
     * The footprint size comes from the item type through the wrapped item. The no-argument
     * constructor leaves pojo null, so pojo must be set before this is called, or it throws
     * NullPointerException.
     */
    public int getCellRows() {
        return pojo.getCellRows();
    }

    public int getCellCols() {
        return pojo.getCellCols();
    }

    public int getAnimationDurationMs() {
        return animationDurationMs;
    }

    public void setAnimationDurationMs(int animationDurationMs) {
        this.animationDurationMs = animationDurationMs;
    }

    /**
     * Subclasses return the destroyed cells here and, in applyOn, decide what to mark on the
     * board.
     */
    public abstract Collection<Cell> getCellsDestroyed();
    public abstract void applyOn(Board board);
}
