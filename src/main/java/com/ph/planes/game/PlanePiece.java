/*
 * Models one plane as a ten-cell piece in one of four rotations. It is built either from explicit
 * data (shape, cockpit, board position and a texture name) or from a rotation index through random
 * and nextRotation. The rotation fixes the grid size, the filled cells and the cockpit cell, which
 * TexturePiece then draws as a rotated texture or as single cells. nextRotation builds a new piece
 * and copies the placement state across, so callers must swap in the returned object. The owner
 * sets visibility, and together with the destroyed flag it picks the tint.
 */
package com.ph.planes.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.ph.planes.Klooni;

import java.util.Random;

public class PlanePiece extends TexturePiece {

    /**
     * Together with owner this picks the tint in getTintColor; nextRotation doesn't copy it, so a
     * rotated piece starts not destroyed.
     */
    private boolean isDestroyed;
    /**
     * Null until setOwner is called; a null owner gives the normal tint.
     */
    private Board.Owner owner;

    public PlanePiece(
            String textureValidName,
            int colorIndex,
            int rotation,
            int relativeCockpitLine,
            int relativeCockpitColumn,
            int boardPositionLine,
            int boardPositionColumn,
            int cellCols,
            int cellRows,
            boolean[][] shape) {
        // The six-argument parent constructor loads no textures, so this constructor resolves them
        // itself below.
        super(
                colorIndex,
                rotation,
                relativeCockpitLine,
                relativeCockpitColumn,
                boardPositionLine,
                boardPositionColumn
        );
        this.cellCols = cellCols;
        this.cellRows = cellRows;
        this.shape = new boolean[cellRows][cellCols];
        Texture texture;
        try {
            // If the named texture can't be found, the fallback keeps the piece drawable, but
            // textureValidName still holds the requested name, and shouldDrawTexture checks that
            // name for the plane prefix.
            texture = Klooni.skin.get(textureValidName, Texture.class);
        } catch (Exception ex) {
            // Fall back to the default plane texture when the requested one is missing
            texture = Klooni.skin.get("plane1", Texture.class);
        }
        // The caller's array replaces the one allocated above, so it must be cellRows by cellCols
        // for drawing and filled() to stay in bounds.
        this.shape = shape;
        this.textureValidName = textureValidName;
        this.textureInvalidName = textureValidName;
        // Valid and invalid textures are the same object, so a plane looks the same whether or not
        // its position is valid.
        this.textureValid = texture;
        this.textureInvalid = texture;
    }

    /**
     * Builds the fixed plane layout for a rotation: 0 and 2 use 4 rows by 5 columns, and 1 and 3
     * use 5 rows by 4 columns. No board position is set here.
     */
    private PlanePiece(int rotation, int colorIndex) {
        super("plane1", "plane1");

        // Reduces non-negative input to 0..3; for example, 5 becomes 1. A negative value keeps a
        // negative remainder and reaches the default case, which throws.
        this.rotation = rotation % 4;
        this.colorIndex = colorIndex;
        if (this.rotation == 0 || this.rotation == 2) {
            cellRows = 4;
            cellCols = 5;
        } else {
            cellRows = 5;
            cellCols = 4;
        }
        shape = new boolean[cellRows][cellCols];
        switch (this.rotation) {
            case 0:
                relativeCockpitLine = 0;
                relativeCockpitColumn = 2;
                shape[0][0] = false;
                shape[0][1] = false;
                shape[0][2] = true;
                shape[0][3] = false;
                shape[0][4] = false;
                shape[1][0] = true;
                shape[1][1] = true;
                shape[1][2] = true;
                shape[1][3] = true;
                shape[1][4] = true;
                shape[2][0] = false;
                shape[2][1] = false;
                shape[2][2] = true;
                shape[2][3] = false;
                shape[2][4] = false;
                shape[3][0] = false;
                shape[3][1] = true;
                shape[3][2] = true;
                shape[3][3] = true;
                shape[3][4] = false;
                break;
            case 1:
                relativeCockpitLine = 2;
                relativeCockpitColumn = 3;
                shape[0][0] = false;
                shape[0][1] = false;
                shape[0][2] = true;
                shape[0][3] = false;
                shape[1][0] = true;
                shape[1][1] = false;
                shape[1][2] = true;
                shape[1][3] = false;
                shape[2][0] = true;
                shape[2][1] = true;
                shape[2][2] = true;
                shape[2][3] = true;
                shape[3][0] = true;
                shape[3][1] = false;
                shape[3][2] = true;
                shape[3][3] = false;
                shape[4][0] = false;
                shape[4][1] = false;
                shape[4][2] = true;
                shape[4][3] = false;
                break;
            case 2:
                relativeCockpitLine = 3;
                relativeCockpitColumn = 2;
                shape[0][0] = false;
                shape[0][1] = true;
                shape[0][2] = true;
                shape[0][3] = true;
                shape[0][4] = false;
                shape[1][0] = false;
                shape[1][1] = false;
                shape[1][2] = true;
                shape[1][3] = false;
                shape[1][4] = false;
                shape[2][0] = true;
                shape[2][1] = true;
                shape[2][2] = true;
                shape[2][3] = true;
                shape[2][4] = true;
                shape[3][0] = false;
                shape[3][1] = false;
                shape[3][2] = true;
                shape[3][3] = false;
                shape[3][4] = false;
                break;
            case 3:
                relativeCockpitLine = 2;
                relativeCockpitColumn = 0;
                shape[0][0] = false;
                shape[0][1] = true;
                shape[0][2] = false;
                shape[0][3] = false;
                shape[1][0] = false;
                shape[1][1] = true;
                shape[1][2] = false;
                shape[1][3] = true;
                shape[2][0] = true;
                shape[2][1] = true;
                shape[2][2] = true;
                shape[2][3] = true;
                shape[3][0] = false;
                shape[3][1] = true;
                shape[3][2] = false;
                shape[3][3] = true;
                shape[4][0] = false;
                shape[4][1] = true;
                shape[4][2] = false;
                shape[4][3] = false;
                break;
            default:
                throw new IllegalArgumentException("Unknown plane rotation");
        }
    }

    /**
     * A new Random is made on each call, and nextInt(4) yields a rotation from 0 to 3; the piece
     * gets no board position.
     */
    public static PlanePiece random(int colorIndex) {
        return fromIndex(colorIndex, (new Random()).nextInt(4));
    }

    /**
     * Returns a new piece one quarter turn on, wrapping 3 to 0; the argument itself is left
     * unchanged.
     */
    public static PlanePiece nextRotation(PlanePiece piece) {
        return new PlanePiece(piece, (piece.getRotation() + 1) % 4);
    }

    /**
     * Copies the cell size, placement, pixel position and board position. Owner, destroyed flag,
     * visibility and valid-position flag aren't copied, so they start as null, false, true and
     * false.
     */
    private PlanePiece(PlanePiece piece, int rotation) {
        this(rotation, piece.colorIndex);
        this.cellSize = piece.cellSize;
        this.placedOnBoard = piece.placedOnBoard;
        this.pos.set(piece.pos);
        this.displayedPlacedEffect = piece.displayedPlacedEffect;
        this.boardPositionLine = piece.boardPositionLine;
        this.boardPositionColumn = piece.boardPositionColumn;
    }

    private static PlanePiece fromIndex(int colorIndex, int index) {
        return new PlanePiece(index, colorIndex);
    }

    @Override
    public boolean isDestroyed() {
        return isDestroyed;
    }

    @Override
    public void setDestroyed(boolean destroyed) {
        isDestroyed = destroyed;
    }

    @Override
    public Color getTintColor() {
        // An own plane that has been destroyed uses theme cell color 5 instead of its own color;
        // an enemy plane keeps its color either way.
        if (isDestroyed && owner == Board.Owner.MINE) {
            return Klooni.theme.getCellColor(5);
        } else {
            return Klooni.theme.getCellColor(getColorIndex());
        }
    }

    public Board.Owner getOwner() {
        return owner;
    }

    /**
     * Visibility follows ownership, so draw skips every piece whose owner isn't MINE, including
     * one whose owner is null.
     */
    public void setOwner(Board.Owner owner) {
        this.owner = owner;
        setVisible(owner == Board.Owner.MINE);
    }


}
