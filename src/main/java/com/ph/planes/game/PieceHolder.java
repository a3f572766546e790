/*
 * Manages the tray of pieces that the player drags onto a board. Pieces rest in equal slots across
 * area, with their resting rectangles at the same index in originalPositions. pickPiece chooses a
 * piece by touch, either from the tray or lifted off the board. update eases the held piece toward
 * the pointer and the others back to their slots. dropPiece then rotates the piece on a tap or
 * places it through the Board, and it acts only after a successful pick.
 */
package com.ph.planes.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.google.common.collect.Lists;
import com.ph.planes.Klooni;
import com.ph.planes.SkinLoader;
import com.ph.planes.layout.GameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the pieces that can be picked, dragged, rotated and dropped onto a board.
 */
public class PieceHolder {
    /**
     * Fraction of the remaining gap the held piece closes per update: 0.5 halves its distance to
     * the pointer each call.
     */
    private static final float DRAG_SPEED = 0.5f;

    private final List<TexturePiece> pieces = new ArrayList<>();
    /**
     * Resting rectangle for each tray piece, at the same index as in pieces. x and y are the slot
     * position, and width and height are the tray cell size.
     */
    private final List<Rectangle> originalPositions = Lists.newArrayList();
    private boolean isVisible = true;
    private final Board board;

    private final boolean snapToGrid;
    private final Sound pieceDropSound;
    private final Sound invalidPieceDropSound;
    private final Sound takePiecesSound;

    /**
     * Index into pieces of the piece being dragged, or -1 when none is held.
     */
    private int heldPiece;
    private final float pickedCellSize;
    /**
     * Flipped screen position from the last pickPiece, compared with the release point to tell a
     * tap from a drag.
     */
    private Vector2 lastTouchDownPosition;

    public final Rectangle area;

    /**
     * When set, pickPiece refuses and dropPiece leaves pieces where they are.
     */
    private boolean locked;

    /**
     * Loads three sounds that dispose must release. Without a layout, area stays an empty
     * rectangle.
     */
    public PieceHolder(GameLayout layout, Board board, float pickedCellSize, boolean snapToGrid) {
        this.board = board;
        this.snapToGrid = snapToGrid;
        this.pieceDropSound = Gdx.audio.newSound(Gdx.files.internal("sound/piece_drop.mp3"));
        this.invalidPieceDropSound = Gdx.audio.newSound(Gdx.files.internal("sound/invalid_drop.mp3"));
        this.takePiecesSound = Gdx.audio.newSound(Gdx.files.internal("sound/take_pieces.mp3"));
        this.heldPiece = -1;
        this.pickedCellSize = pickedCellSize;
        this.area = new Rectangle();

        if (layout != null) {
            layout.update(this);
        }
    }

    public PieceHolder(Board board, float pickedCellSize, boolean snapToGrid) {
        this(null, board, pickedCellSize, snapToGrid);
    }

    public static PieceHolder piecesFromExistingBoard(Board board) {
        PieceHolder pieceHolder = new PieceHolder(board, board.cellSize, true);
        pieceHolder.setLocked(true);

        for (PlanePiece texturePiece : board.getPlanes()) {
            float newBoardX = board.pos.x
                    + texturePiece.getBoardPositionColumn() * board.cellSize;
            float newBoardY = board.pos.y
                    + texturePiece.getBoardPositionLine() * board.cellSize;

            Vector2 newPosition = new Vector2(newBoardX, newBoardY);
            texturePiece.cellSize = board.cellSize;
            texturePiece.setOwner(board.getOwner());
            pieceHolder.addPiece(texturePiece, newPosition);
        }

        return pieceHolder;
    }

    public boolean allPiecesPlacedOnBoard() {
        for (TexturePiece piece : pieces) {
            if (!piece.placedOnBoard()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Replaces the tray with planesCount random planes, each built from its index, then plays the
     * take sound at a random pitch between 0.8 and 1.2.
     */
    public void generateRandomPlanes(int planesCount) {
        pieces.clear();
        for (int i = 0; i < planesCount; i++) {
            addPiece(PlanePiece.random(i));
        }
        if (Klooni.soundsEnabled()) {
            takePiecesSound.play(1f, MathUtils.random(0.8f, 1.2f), 0f);
        }
    }

    private void updatePiecesStartLocation() {
        for (int i = 0; i < pieces.size(); i++) {
            updatePieceStartLocation(i);
        }
    }

    /**
     * Splits area into equal slots. The cell size is the smallest of slot width over columns, area
     * height over rows, and pickedCellSize. For example, a 300-wide, 90-high area with three
     * pieces gives a 100-wide slot, so a 4-column, 3-row piece with pickedCellSize 40 gets min(25,
     * 30, 40) = 25. The piece is then centered in its slot.
     */
    private void updatePieceStartLocation(int pieceIndex) {
        float pieceSlots = area.width / pieces.size();
        TexturePiece texturePiece = pieces.get(pieceIndex);
        if (texturePiece == null) {
            return;
        }

        texturePiece.pos.set(area.x + pieceIndex * pieceSlots, area.y);
        texturePiece.cellSize = Math.min(
                Math.min(pieceSlots / texturePiece.cellCols, area.height / texturePiece.cellRows),
                pickedCellSize);

        // add padding
        Rectangle rectangle = texturePiece.getRectangle();
        texturePiece.pos.y = texturePiece.pos.y
                + (area.height - rectangle.height) * 0.5f;
        texturePiece.pos.x = texturePiece.pos.x
                + (pieceSlots - rectangle.width) * 0.5f;
        originalPositions.set(pieceIndex, new Rectangle(
                texturePiece.pos.x,
                texturePiece.pos.y,
                texturePiece.cellSize,
                texturePiece.cellSize));

        // Drops the size to zero so update grows it from there toward the stored rectangle width.
        texturePiece.cellSize = 0;
    }

    /**
     * Returns true when a piece becomes held. Input y is flipped because libGDX reports it from
     * the top while drawing measures from the bottom.
     */
    public boolean pickPiece() {
        if (locked || !isVisible) {
            return false;
        }
        Vector2 mouseVector = new Vector2(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());
        lastTouchDownPosition = mouseVector;

        float pieceSlots = area.width / pieces.size();
        for (int i = 0; i < pieces.size(); i++) {
            TexturePiece texturePiece = pieces.get(i);

            Rectangle bounds = new Rectangle(
                    area.x + i * pieceSlots, area.y, pieceSlots, area.height);
            if (bounds.contains(mouseVector) && !texturePiece.placedOnBoard()) {
                heldPiece = i;
                return true;
            }
        }

        // try to hold on touched piece that is already on the board
        if (heldPiece == -1) {
            // Reached only when no slot matched and no earlier hold remains. A touch outside the
            // board or on an empty cell holds nothing.
            Cell cell = board.getCellAtMousePosition(mouseVector);
            if (cell == null || cell.getColorIndex() < 0) {
                heldPiece = -1;
                return false;
            }

            // try to find touched piece
            for (int i = 0; i < pieces.size(); i++) {
                TexturePiece texturePiece = pieces.get(i);
                // Pieces are matched to the touched cell by color index alone, and the first match
                // is taken off the board and held.
                if (texturePiece.colorIndex == cell.getColorIndex()) {
                    texturePiece.setRemovedFromBoard();
                    board.removePiece(texturePiece);
                    heldPiece = i;
                    return true;
                }
            }
        }

        heldPiece = -1;

        return false;
    }

    /**
     * Places the held piece unless locked, then clears the hold. FINISHED means every piece is now
     * on the board, PARTIAL that only this one landed, and INVALID that it did not. A locked drop
     * carries an outside selection, and a rotating tap carries null.
     */
    public DropResult dropPiece() {
        if (heldPiece <= -1) {
            return DropResult.invalid();
        }

        Board.CellSelected cellSelected = Board.CellSelected.outside();
        TexturePiece droppedTexturePiece = pieces.get(heldPiece);

        if (!locked) {
            movePieceToGrid(droppedTexturePiece);
            cellSelected = doDropPiece(droppedTexturePiece);
        }

        heldPiece = -1;

        if (allPiecesPlacedOnBoard()) {
            return new DropResult(DropResult.Result.FINISHED, droppedTexturePiece, cellSelected);
        } else if (droppedTexturePiece.placedOnBoard) {
            return new DropResult(DropResult.Result.PARTIAL, droppedTexturePiece, cellSelected);
        } else {
            return new DropResult(DropResult.Result.INVALID, droppedTexturePiece, cellSelected);
        }
    }

    /**
     * Previews a drop without moving anything or clearing the hold: FINISHED when the board would
     * take the piece at the offset pointer, INVALID otherwise.
     */
    public DropResult checkDropResult() {
        if (heldPiece <= -1) {
            return DropResult.invalid();
        }

        TexturePiece droppedTexturePiece = pieces.get(heldPiece);
        Vector2 mouseVector = getMouse(droppedTexturePiece);
        Board.CellSelected cellSelected = board.getSelectedCell(droppedTexturePiece, mouseVector);
        if (cellSelected.isInside()) {
            return new DropResult(DropResult.Result.FINISHED, droppedTexturePiece, cellSelected);
        } else {
            return new DropResult(DropResult.Result.INVALID, droppedTexturePiece, cellSelected);
        }
    }

    /**
     * A tap rotates the piece instead of placing it. The rotated piece is read back from the list
     * because rotation stores a new instance there. If it was showing as placed, it goes back onto
     * the board at or near its old spot.
     */
    private Board.CellSelected doDropPiece(TexturePiece droppedTexturePiece) {
        if (rotatePiece()) {
            TexturePiece lastRotatedPiece = pieces.get(heldPiece);
            if (lastRotatedPiece.displayedPlacedEffect()) {
                lastRotatedPiece.setPlacedOnBoard(repositionOnBoard(lastRotatedPiece));
            }
            return null;
        }

        if (droppedTexturePiece.placedOnBoard()) {
            return Board.CellSelected.outside();
        }

        Board.CellSelected cellSelected = board.putScreenPiece(droppedTexturePiece);
        droppedTexturePiece.setPlacedOnBoard(cellSelected);

        if (cellSelected.isInside()) {
            if (Klooni.soundsEnabled()) {
                // Larger pieces sound lower: an area of 5 gives 1.104 - 0.2 = 0.904.
                float pitch = 1.104f - droppedTexturePiece.calculateArea() * 0.04f;
                pieceDropSound.play(1.f, pitch, 0f);
            }
        } else if (Klooni.soundsEnabled()) {
            invalidPieceDropSound.play();
        }
        return cellSelected;
    }

    /**
     * Returns where the piece ends up. A piece with no previous position gets outside, and one
     * that still fits its old cell stays there. Otherwise the nearest fitting cell wins, the first
     * found on ties, and outside is returned if placing there fails.
     */
    private Board.CellSelected repositionOnBoard(TexturePiece droppedTexturePiece) {
        Board.CellSelected prevSelected = Board.CellSelected.of(
                droppedTexturePiece.boardPositionLine,
                droppedTexturePiece.boardPositionColumn);
        // putPiece runs inside this test, so a successful placement at the old cell has already
        // happened when the else branch returns.
        if (!prevSelected.isOutSide() && !board.putPiece(droppedTexturePiece, prevSelected)) {
            Board.CellSelected newSelected = Board.CellSelected.outside();
            for (int i = 0; i < board.cellCount; i++) {
                for (int j = 0; j < board.cellCount; j++) {
                    Board.CellSelected goodSelected = Board.CellSelected.of(i, j);
                    if (board.canPutPiece(droppedTexturePiece, goodSelected)) {
                        if (newSelected.isOutSide() ||
                                prevSelected.distanceTo(goodSelected) < prevSelected.distanceTo(newSelected)) {
                            newSelected = goodSelected;
                        }
                    }
                }
            }

            if (board.putPiece(droppedTexturePiece, newSelected)) {
                return newSelected;
            }
            return Board.CellSelected.outside();
        } else {
            return prevSelected;
        }
    }

    private void movePieceToGrid(TexturePiece droppedTexturePiece) {
        Vector2 mouseVector = getMouse(droppedTexturePiece);
        Vector2 mousePositionInsideGrid = this.board.snapToGrid(droppedTexturePiece, mouseVector);
        droppedTexturePiece.pos.set(mousePositionInsideGrid);
    }

    /**
     * Treats a release closer than the smaller of 15 times the skin multiplier and 40% of the
     * picked cell size as a tap. A multiplier of 2 and a cell size of 40 give min(30, 16) = 16
     * pixels.
     */
    private boolean rotatePiece() {
        if (lastTouchDownPosition == null) {
            return false;
        }

        Vector2 releasePos = new Vector2(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());
        // a release close to the touch down point counts as a tap, which rotates the piece
        if (releasePos.dst(lastTouchDownPosition) < Math.min(SkinLoader.getBestMultiplier() * 15.f, 0.4f * pickedCellSize)) {
            return rotatePiece(heldPiece);
        } else {
            return false;
        }
    }

    /**
     * Only planes rotate, and the slot receives the next rotation as a new piece. A piece not
     * shown as placed has its slot layout redone, because its resting size depends on its columns
     * and rows.
     */
    private boolean rotatePiece(int pieceIndex) {
        TexturePiece texturePiece = pieces.get(pieceIndex);
        if (texturePiece instanceof PlanePiece) {
            pieces.set(pieceIndex, PlanePiece.nextRotation((PlanePiece) texturePiece));

            if (!texturePiece.displayedPlacedEffect()) {
                updatePieceStartLocation(pieceIndex);
            }
            return true;
        }
        return false;
    }

    public void update() {
        if (!isVisible) {
            return;
        }

        if (heldPiece > -1) {
            TexturePiece droppedTexturePiece = pieces.get(heldPiece);

            Vector2 mouseVector = getMouse(droppedTexturePiece);
            if (snapToGrid) {
                mouseVector.set(this.board.snapToGrid(droppedTexturePiece, mouseVector));
            }

            // Records on the piece whether the board would accept it at this position, which may
            // be snapped.
            boolean canDrop = this.board.canPutPiece(droppedTexturePiece, mouseVector);
            droppedTexturePiece.setHasValidPosition(canDrop);

            droppedTexturePiece.pos.lerp(mouseVector, DRAG_SPEED);
            droppedTexturePiece.cellSize = Interpolation.linear.apply(droppedTexturePiece.cellSize, pickedCellSize, DRAG_SPEED);
        }

        for (int i = 0; i < pieces.size(); i++) {
            if (i == heldPiece) {
                continue;
            }

            TexturePiece texturePiece = pieces.get(i);
            if (texturePiece == null || texturePiece.placedOnBoard()) {
                continue;
            }

            // Tray pieces close 30% of the gap to their resting rectangle per call, so a cell size
            // of 0 heading to 25 goes to 7.5, then 12.75.
            final float speed = 0.3f;
            final Rectangle rect = originalPositions.get(i);
            texturePiece.pos.lerp(new Vector2(rect.x, rect.y), speed);
            texturePiece.cellSize = Interpolation.linear.apply(texturePiece.cellSize, rect.width, speed);
        }
    }

    /**
     * Converts the pointer to a bottom-left origin and offsets it from the piece's size. On
     * desktop the piece is centered on the pointer. On touch it is shifted half its width left and
     * two picked cells down, so a 120-wide piece with cells of 40 moves by 60 and 80.
     */
    private Vector2 getMouse(TexturePiece droppedTexturePiece) {
        Vector2 mouseVector = new Vector2(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());

        // if the user is touching they want some offset, add the offset so he can actually see the piece
        if (Klooni.onDesktop) {
            mouseVector.sub(droppedTexturePiece.getRectangle().width * 0.5f, droppedTexturePiece.getRectangle().height * 0.5f);
        } else {
            mouseVector.sub(droppedTexturePiece.getRectangle().width * 0.5f, pickedCellSize * 2f);
        }
        return mouseVector;
    }

    public void draw(SpriteBatch spriteBatch) {
        if (!isVisible) {
            return;
        }

        for (TexturePiece texturePiece : pieces) {
            if (texturePiece.placedOnBoard()) {
                continue;
            }

            texturePiece.draw(spriteBatch);
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Places a piece at a fixed position without adding a resting rectangle, as the locked holder
     * built from a board does.
     */
    public void addPiece(TexturePiece texturePiece, Vector2 newPosition) {
        texturePiece.pos.x = newPosition.x;
        texturePiece.pos.y = newPosition.y;
        pieces.add(texturePiece);
    }

    /**
     * Adds a matching resting rectangle and lays out every slot again, because the slot width
     * depends on the piece count.
     */
    public void addPiece(TexturePiece texturePiece) {
        pieces.add(texturePiece);
        originalPositions.add(new Rectangle());

        updatePiecesStartLocation();
    }

    public void hide() {
        isVisible = false;
    }

    public void show() {
        isVisible = true;
    }

    public boolean isVisible() {
        return isVisible;
    }

    /**
     * Drops the first piece that equals this one, with its resting place. The hold is cleared when
     * it was that piece, and follows its piece when a lower index goes.
     */
    public void removePiece(TexturePiece piece) {
        for (int i = 0; i < pieces.size(); i++) {
            TexturePiece texturePiece = pieces.get(i);
            if (texturePiece.equals(piece)) {
                if (heldPiece == i) {
                    heldPiece = -1;
                } else if (heldPiece > i) {
                    heldPiece--;
                }
                pieces.remove(i);
                originalPositions.remove(i);
                return;
            }
        }
    }

    public void dispose() {
        pieceDropSound.dispose();
        invalidPieceDropSound.dispose();
        takePiecesSound.dispose();
    }

    public void clearPieces() {
        pieces.clear();
        originalPositions.clear();
    }

    /**
     * Outcome of a drop or drop preview: the result kind, the piece involved and the board cell
     * chosen.
     */
    public static class DropResult {
        public enum Result {FINISHED, PARTIAL, INVALID}

        private Result result;
        private final TexturePiece lastPiece;
        private final Board.CellSelected cellSelected;

        public DropResult(Result result, TexturePiece lastPiece, Board.CellSelected cellSelected) {
            this.result = result;
            this.lastPiece = lastPiece;
            this.cellSelected = cellSelected;
        }

        public static DropResult invalid() {
            return new DropResult(Result.INVALID, null, Board.CellSelected.outside());
        }

        public Result getResult() {
            return result;
        }

        public TexturePiece getLastPiece() {
            return lastPiece;
        }

        public Board.CellSelected getCellSelected() {
            return cellSelected;
        }

        @Override
        public String toString() {
            return "DropResult{" +
                    "result=" + result +
                    ", lastPiece=" + lastPiece +
                    ", cellSelected=" + cellSelected +
                    '}';
        }
    }
}
