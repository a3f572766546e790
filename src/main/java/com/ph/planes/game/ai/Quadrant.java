/*
 * Describes a rectangular block of board cells by half-open line and column ranges. It also holds
 * a free-space count that is set from outside. It answers whether a selected cell falls inside the
 * block and whether another block lies entirely within it.
 */
package com.ph.planes.game.ai;

import com.google.common.base.Objects;
import com.ph.planes.game.Board;

public class Quadrant {

    public final int lineStart; //inclusive
    public final int lineEnd; //exclusive
    public final int columnStart; //inclusive
    public final int columnEnd; //exclusive
    /**
     * Nothing in this class computes the count; it holds whatever setFreeSpaces last stored, and 0
     * before that.
     */
    private int freeSpaces;

    public Quadrant(int lineStart, int lineEnd, int columnStart, int columnEnd) {
        this.lineStart = lineStart;
        this.lineEnd = lineEnd;
        this.columnStart = columnStart;
        this.columnEnd = columnEnd;
    }

    public void setFreeSpaces(int freeSpaces) {
        this.freeSpaces = freeSpaces;
    }

    public int getFreeSpaces() {
        return freeSpaces;
    }

    /**
     * Equality and the hash both include freeSpaces, so two quadrants covering the same cells but
     * holding different counts are unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Quadrant quadrant = (Quadrant) o;

        if (lineStart != quadrant.lineStart) return false;
        if (lineEnd != quadrant.lineEnd) return false;
        if (columnStart != quadrant.columnStart) return false;
        if (columnEnd != quadrant.columnEnd) return false;
        if (freeSpaces != quadrant.freeSpaces) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(lineStart, lineEnd, columnStart, columnEnd, freeSpaces);
    }

    public boolean isInside(Board.CellSelected cellSelected) {
        return cellSelected.line >= lineStart && cellSelected.line < lineEnd && cellSelected.column >= columnStart && cellSelected.column < columnEnd;
    }

    /**
     * Inclusive on both ends of each range, so a quadrant contains itself and any block that
     * shares its edges but does not extend past them.
     */
    public boolean contains(Quadrant quadrantOther) {
        return lineStart <= quadrantOther.lineStart && lineEnd >= quadrantOther.lineEnd && columnStart <= quadrantOther.columnStart && columnEnd >= quadrantOther.columnEnd;
    }
}
