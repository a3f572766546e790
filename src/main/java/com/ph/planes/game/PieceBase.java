/*
 * Holds a piece's color, rotation and board position, and derives the cockpit cell from that
 * position. Equality and hashing use only the exact class and the color index.
 */
package com.ph.planes.game;

import com.google.common.base.Objects;

public class PieceBase {
    int colorIndex;
    int rotation;

    /**
     * A line or column of -1 means the piece has no board position yet.
     */
    int boardPositionLine = -1;
    int boardPositionColumn = -1;

    int relativeCockpitLine;
    int relativeCockpitColumn;

    boolean isDestroyed;

    public PieceBase() {
    }

    public PieceBase(int colorIndex, int rotation, int relativeCockpitLine, int relativeCockpitColumn, int boardPositionLine, int boardPositionColumn) {
        this.colorIndex = colorIndex;
        this.rotation = rotation;
        this.relativeCockpitLine = relativeCockpitLine;
        this.relativeCockpitColumn = relativeCockpitColumn;
        this.boardPositionLine = boardPositionLine;
        this.boardPositionColumn = boardPositionColumn;
    }


    public int getCockpitLine() {
        return boardPositionLine + relativeCockpitLine;
    }

    public int getCockpitColumn() {
        return boardPositionColumn + relativeCockpitColumn;
    }

    public int getRelativeCockpitLine() {
        return relativeCockpitLine;
    }

    public int getRelativeCockpitColumn() {
        return relativeCockpitColumn;
    }

    public void setBoardPosition(int line, int column) {
        this.boardPositionLine = line;
        this.boardPositionColumn = column;
    }

    public int getColorIndex() {
        return colorIndex;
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

    public void setDestroyed(boolean destroyed) {
        isDestroyed = destroyed;
    }

    public boolean isDestroyed() {
        return isDestroyed;
    }

    /**
     * Pieces of the same class and color are equal whatever their rotation or position, and
     * hashCode hashes that same single field to match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        PieceBase texturePiece = (PieceBase) o;

        if (colorIndex != texturePiece.colorIndex) return false;

        return true;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(colorIndex);
    }

}
