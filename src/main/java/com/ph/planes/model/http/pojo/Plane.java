/*
 * Describes one plane on a board: a boolean shape grid, its placement offset on the board, and a
 * cockpit cell given relative to that placement. It also has display fields such as color,
 * rotation, texture and size. All setters except setPlaneSize return this for chaining.
 */
package com.ph.planes.model.http.pojo;

public class Plane {

    /**
     * Cockpit position relative to the plane's own placement, not the board.
     * getAbsoluteCockpitLine and getAbsoluteCockpitColumn add the board offset.
     */
    public int cockpitLine;
    public int cockpitColumn;

    public boolean[][] shape;
    public int         colorIndex;
    public int         boardPositionLine;
    public int         boardPositionColumn;

    public int rotation;
    /**
     * Defaults are size 10 and texture plane1 unless a setter changes them.
     */
    public int planeSize = 10;
    public int cellCols;
    public int cellRows;
    public String texture = "plane1";
    public boolean isDestroyed;

    public boolean isDestroyed() {
        return isDestroyed;
    }

    public Plane setDestroyed(boolean destroyed) {
        isDestroyed = destroyed;
        return this;
    }

    public Plane setColorIndex(int colorIndex) {
        this.colorIndex = colorIndex;
        return this;
    }
    public Plane setCockpitLine(int cockpitLine) {
        this.cockpitLine = cockpitLine;
        return this;
    }

    public Plane setCockpitColumn(int cockpitColumn) {
        this.cockpitColumn = cockpitColumn;
        return this;
    }

    public Plane setBoardPositionLine(int boardPositionLine) {
        this.boardPositionLine = boardPositionLine;
        return this;
    }

    public Plane setBoardPositionColumn(int boardPositionColumn) {
        this.boardPositionColumn = boardPositionColumn;
        return this;
    }

    public Plane setRotation(int rotation) {
        this.rotation = rotation;
        return this;
    }

    public int getColorIndex() {
        return colorIndex;
    }

    public int getCockpitLine() {
        return cockpitLine;
    }

    public int getCockpitColumn() {
        return cockpitColumn;
    }

    public int getBoardPositionLine() {
        return boardPositionLine;
    }

    public int getBoardPositionColumn() {
        return boardPositionColumn;
    }

    public int getRotation() {
        return rotation;
    }

    public String getTexture() {
        return texture;
    }

    public Plane setTexture(String texture) {
        this.texture = texture;
        return this;
    }

    public int getPlaneSize() {
        return planeSize;
    }

    public void setPlaneSize(int planeSize) {
        this.planeSize = planeSize;
    }

    public int getCellCols() {
        return cellCols;
    }

    public Plane setCellCols(int cellCols) {
        this.cellCols = cellCols;
        return this;
    }

    public int getCellRows() {
        return cellRows;
    }

    public Plane setCellRows(int cellRows) {
        this.cellRows = cellRows;
        return this;
    }

    public boolean[][] getShape() {
        return shape;
    }

    /**
     * Stores the array reference itself, so later changes to the caller's array show through here.
     */
    public Plane setShape(boolean[][] shape) {
        this.shape = shape;
        return this;
    }

    public int getAbsoluteCockpitLine() {
        return boardPositionLine + cockpitLine;
    }

    /**
     * Same sum for columns: placement column plus the relative cockpit column.
     */
    public int getAbsoluteCockpitColumn() {
        return boardPositionColumn + cockpitColumn;
    }

}
