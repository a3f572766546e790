/*
 * A base piece that holds a boolean cell grid, a pixel position and a cell size. It draws itself
 * either as one rotated texture over the grid or as separate cells. The valid-position flag picks
 * the texture, and callers set position, placement and visibility through the setters before draw.
 * Area, bounds and the mean cell position are all computed from the same grid.
 */
package com.ph.planes.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.ph.planes.Klooni;

public class TexturePiece extends PieceBase {

    final Vector2 pos = new Vector2();
    /**
     * Indexed [line][column] and expected to be cellRows by cellCols.
     */
    boolean[][] shape;
    int cellRows;
    int cellCols;
    String textureValidName;
    Texture textureValid;
    /**
     * Pixel side of one cell, 10 until a subclass or copy sets it.
     */
    float cellSize = 10;
    String textureInvalidName;
    Texture textureInvalid;
    private boolean isVisible = true;
    boolean placedOnBoard;
    boolean displayedPlacedEffect;
    private boolean hasValidPosition;

    public TexturePiece(int colorIndex, int rotation, int relativeCockpitLine, int relativeCockpitColumn, int boardPositionLine, int boardPositionColumn) {
        super(colorIndex, rotation, relativeCockpitLine, relativeCockpitColumn, boardPositionLine, boardPositionColumn);
    }

    /**
     * Loads both textures from the shared skin by name; it sets no rotation, color or cockpit
     * values.
     */
    public TexturePiece(String validTexture, String invalidTexture) {
        this.textureValidName = validTexture;
        this.textureInvalidName = invalidTexture;
        this.textureValid = Klooni.skin.get(validTexture, Texture.class);
        this.textureInvalid = Klooni.skin.get(invalidTexture, Texture.class);
    }

    void draw(SpriteBatch batch) {
        if (!isVisible()) {
            return;
        }
        Texture texture;
        // The flag starts false, so the invalid texture is drawn until setHasValidPosition(true)
        // is called.
        if (hasValidPosition) {
            texture = textureValid;
        } else {
            texture = textureInvalid;
        }
        if (shouldDrawTexture()) {
            TextureRegion t = new TextureRegion(texture);
            // The quad is sized landscape and rotated afterwards; for example, a 4 by 5 grid with
            // cellSize 10 gives a 50 by 40 quad with its origin at (25, 20).
            float width = Math.max(cellCols, cellRows) * cellSize;
            float height = Math.min(cellCols, cellRows) * cellSize;
            float cx = width / 2;
            float cy = height / 2;
            float posx = pos.x;
            float posy = pos.y;
            float rotationDegrees;
            // Rotation 2 draws the texture unrotated, and each step through the rotations adds 90
            // degrees, wrapping 360 to 0.
            switch (rotation) {
                case 0:
                    rotationDegrees = 180;
                    break;
                case 1:
                    rotationDegrees = 270f;
                    break;
                case 2:
                    rotationDegrees = 0f;
                    break;
                case 3:
                    rotationDegrees = 90f;
                    break;
                default:
                    System.out.println("unexpected piece rotation: " + rotation);
                    rotationDegrees = 0f;
                    break;
            }
            // The texture is drawn landscape; shift it so vertical rotations line up with the cells
            if (rotationDegrees == 90 || rotationDegrees == 270) {
                // In the 50 by 40 example, diff is 5. Rotating about the center leaves a 40 by 50
                // footprint centered at (posx+25, posy+20), and the (-5, +5) shift moves that
                // center to (pos.x+20, pos.y+25), the center of the 4-column by 5-row grid.
                float diff = cx - cy;
                posx -= diff;
                posy += diff;
            }
            // A copy is kept so the batch tint can be put back after drawing with the piece's
            // tint, leaving later draws unaffected.
            Color backup = batch.getColor().cpy();
            batch.setColor(getTintColor());
            batch.draw(t, posx, posy, cx, cy, width, height, 1, 1, rotationDegrees);
            batch.setColor(backup);
        } else {
            Color color = getTintColor();
            // Cell fallback: each filled cell is drawn at its own offset, and the sixth argument
            // to Cell.draw is true only when colorIndex is -1.
            for (int l = 0; l < cellRows; ++l) {
                for (int c = 0; c < cellCols; ++c) {
                    if (shape[l][c]) {
                        Cell.draw(
                                color,
                                batch,
                                pos.x + c * cellSize,
                                pos.y + l * cellSize,
                                cellSize,
                                colorIndex == -1,
                                false,
                                1
                        );
                    }
                }
            }
        }
    }

    public Color getTintColor() {
        return Klooni.theme.getCellColor(getColorIndex());
    }

    public boolean shouldDrawTexture() {
        // Names starting with plane are textured only when the global setting allows it; other
        // pieces use their texture whenever it is non-null.
        return (textureValid != null) && (!textureValidName.startsWith("plane") || Klooni.shouldDrawTexturizedPlanes());
    }

    Rectangle getRectangle() {
        // The width comes from columns and the height from rows, matching the grid footprint that
        // the cell fallback draws.
        return new Rectangle(pos.x,pos.y,cellCols*cellSize,cellRows*cellSize);
    }

    boolean filled(int line, int column) {
        // Throws ArrayIndexOutOfBoundsException outside 0..cellRows-1 and 0..cellCols-1.
        return shape[line][column];
    }

    int calculateArea() {
        int area = 0;
        for (int l = 0; l < cellRows; ++l) {
            for (int c = 0; c < cellCols; ++c) if (shape[l][c]) ++area;
        }
        return area;
    }

    /**
     * Averages each filled cell's corner shifted half a cell down and left; for example, a single
     * filled cell at (0,0) with pos (100,200) and cellSize 10 gives (95,195).
     */
    Vector2 calculateGravityCenter() {
        Vector2 p = new Vector2();
        int div = 0;
        for (int l = 0; l < cellRows; ++l) {
            for (int c = 0; c < cellCols; ++c) if (shape[l][c]) {
                ++div;
                p.add(pos.x + c * cellSize - 0.5f * cellSize, pos.y + l * cellSize - 0.5f * cellSize);
            }
        }
        return p.scl(1f / div);
    }

    public boolean placedOnBoard() {
        return placedOnBoard;
    }

    public void setRemovedFromBoard() {
        placedOnBoard = false;
    }

    /**
     * The line and column are stored even when the selection lies outside the board, but
     * placedOnBoard becomes true only if it is inside.
     */
    public void setPlacedOnBoard(Board.CellSelected selectedCell) {
        this.boardPositionLine = selectedCell.line;
        boardPositionColumn = selectedCell.column;
        placedOnBoard = selectedCell.isInside();
    }

    public void setDisplayedPlacedEffect(boolean displayedPlacedEffect) {
        this.displayedPlacedEffect = displayedPlacedEffect;
    }

    public boolean displayedPlacedEffect() {
        return displayedPlacedEffect;
    }

    public boolean hasValidPosition() {
        return hasValidPosition;
    }

    public void setHasValidPosition(boolean hasValidPosition) {
        this.hasValidPosition = hasValidPosition;
    }

    public String getTextureValidName() {
        return textureValidName;
    }

    public String getTextureInvalidName() {
        return textureInvalidName;
    }

    public int getCellCols() {
        return cellCols;
    }

    public int getCellRows() {
        return cellRows;
    }

    public boolean[][] getShape() {
        return shape;
    }

    public boolean isVisible() {
        return isVisible;
    }

    public void setVisible(boolean isVisible) {
        this.isVisible = isVisible;
    }
}
