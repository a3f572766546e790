package com.ph.planes.model.http.pojo;

import java.util.Objects;

/**
 * A board coordinate as it travels to and from the server.
 */
public class Cell {
    public int line;
    public int column;

    public Cell() { }

    public Cell setLine(int line) {
        this.line = line;
        return this;
    }

    public Cell setColumn(int column) {
        this.column = column;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Cell cell = (Cell) o;
        return line == cell.line && column == cell.column;
    }

    @Override
    public int hashCode() {
        return Objects.hash(line, column);
    }

    @Override
    public String toString() {
        return "Cell{line=" + line + ", column=" + column + '}';
    }
}
