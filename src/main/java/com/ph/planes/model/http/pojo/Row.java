/*
 * A row of integer cell values, backed by a list that starts empty.
 */
package com.ph.planes.model.http.pojo;

import java.util.ArrayList;
import java.util.List;

public class Row {

    public List<Integer> cells = new ArrayList<>();

    public Row setCells(List<Integer> cells) {
        this.cells = cells;
        return this;
    }

    public List<Integer> getCells() {
        return cells;
    }

    /**
     * Returns 0 when setCells was given null, while getCell and addCell would throw
     * NullPointerException in that case.
     */
    public int getCellCount() {
        return cells != null ? cells.size() : 0;
    }

    /**
     * Unboxes the stored Integer. An index outside 0 to size minus one throws
     * IndexOutOfBoundsException.
     */
    public int getCell(int index) {
        return cells.get(index);
    }

    public Row addCell(int cell) {
        cells.add(cell);
        return this;
    }

    @Override
    public String toString() {
        return "Row{" +
                "cells=" + cells +
                '}';
    }
}
