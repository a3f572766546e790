/*
 * An arsenal item identified by its id and typed by ArsenalItemType. The type decides its cell
 * footprint. Equality and hashing use only the id.
 */
package com.ph.planes.model.http.pojo.arsenal;

import com.google.common.base.Objects;

public class ArsenalItemPojo {

    private long id;
    private ArsenalItemType type;

    public ArsenalItemPojo() { }
    public ArsenalItemPojo(long id, ArsenalItemType type) {
        this.id = id;
        this.type = type;
    }

    public int getCellRows() {
        return getCellSize().rows;
    }

    public int getCellCols() {
        return getCellSize().cols;
    }

    /**
     * Anti-aircraft and radar take 3 by 3 cells, and a submarine takes 3 columns by 1 row. Any
     * other type prints a line and gives 0 by 0. A null type throws NullPointerException at the
     * switch.
     */
    private Size getCellSize() {
        switch (type) {
            case AntiAircraft: return new Size(3, 3);
            case Radar:        return new Size(3, 3);
            case Submarine:    return new Size(3, 1);
        }
        System.out.println("Unknown item: " + type);
        return new Size(0, 0);
    }

    public long getId() {
        return id;
    }

    public ArsenalItemPojo setId(long id) {
        this.id = id;
        return this;
    }

    public ArsenalItemType getType() {
        return type;
    }

    public ArsenalItemPojo setType(ArsenalItemType type) {
        this.type = type;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ArsenalItemPojo itemPojo = (ArsenalItemPojo) o;

        if (id != itemPojo.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    /**
     * Constructor arguments are columns first, then rows.
     */
    static class Size {
        int cols;
        int rows;

        public Size(int cols, int rows) {
            this.cols = cols;
            this.rows = rows;
        }
    }
}
