/*
 * A player's board: the planes placed on it, a grid of PojoCell values, a plane size and a fight
 * mode defaulting to CLASSIC. markDestroyed marks each hit cell in the grid. It then calls
 * markIfPlaneDestroyed, which flags any plane whose cockpit is on that cell with a matching color
 * index.
 */
package com.ph.planes.model.http.pojo;

import com.ph.planes.model.http.pojo.multiplayer.FightMode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class Board {
    public int planeSize;
    public List<Plane> planes = new ArrayList<>();
    /**
     * The grid is always allocated 10 by 10 and its slots start null. The constructor sets
     * boardSize to 10 to match, but setBoardSize changes only that number and never resizes the
     * grid.
     */
    public PojoCell[][] pojoCells = new PojoCell[10][10];
    public FightMode fightMode = FightMode.CLASSIC;
    public int boardSize;

    public Board() {
        this.boardSize = 10;
    }

    public Board setPlaneSize(int planeSize) {
        this.planeSize = planeSize;
        return this;
    }

    public Board setPlanes(List<Plane> planes) {
        this.planes = planes;
        return this;
    }

    public int getPlaneSize() {
        return planeSize;
    }

    public List<Plane> getPlanes() {
        return planes;
    }

    public PojoCell[][] getPojoCells() {
        return pojoCells;
    }

    public Board setPojoCells(PojoCell[][] pojoCells) {
        this.pojoCells = pojoCells;
        return this;
    }

    public FightMode getFightMode() {
        return fightMode;
    }

    public Board setFightMode(FightMode fightMode) {
        this.fightMode = fightMode;
        return this;
    }

    /**
     * Reads the grid directly: indexes outside 0..9 throw ArrayIndexOutOfBoundsException, and
     * slots never filled return null.
     */
    public PojoCell getCell(int line, int column) {
        return pojoCells[line][column];
    }

    /**
     * Each given cell must already have a PojoCell in the grid, because setWasDestroyed is called
     * on it without a null check.
     */
    public void markDestroyed(Collection<Cell> cells) {
        for (Cell cell : cells) {
            PojoCell pojoCell = getCell(cell.line, cell.column);
            pojoCell.setWasDestroyed(true);
            markIfPlaneDestroyed(pojoCell.getColorIndex(), cell);
        }
    }

    private void markIfPlaneDestroyed(int colorIndex, Cell cell) {
        for (Plane plane : planes) {
            if (plane.getColorIndex() == colorIndex &&
                    plane.getAbsoluteCockpitLine() == cell.line &&
                    plane.getAbsoluteCockpitColumn() == cell.column) {
                plane.setDestroyed(true);
            }
        }
    }

    public int getBoardSize() {
        return boardSize;
    }

    public void setBoardSize(int boardSize) {
        this.boardSize = boardSize;
    }

    @Override
    public String toString() {
        return "Board{" +
                "planeSize=" + planeSize +
                ", planes=" + planes +
                ", fightMode=" + fightMode +
                '}';
    }

    public void addPlane(Plane plane) {
        planes.add(plane);
    }
}
