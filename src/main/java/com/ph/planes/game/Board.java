/*
 * Holds one player's square grid of cells together with the set of planes placed on it, and
 * resolves shots against it. Pieces are placed through canPutPiece and putPiece, which color the
 * covered cells and record the plane. Touch input goes through touchDown, which highlights a
 * cross, and then touchUp. touchUp, aiMove and destroyCell all turn a cell into an event with
 * getHitEvent and then change cell and plane state with applyEvent. Drawing happens in two passes,
 * cells first and then effects and overlays, and the cell contexts can be written to and read from
 * a binary stream.
 */
package com.ph.planes.game;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;
import com.google.common.base.Objects;
import com.ph.planes.Klooni;
import com.ph.planes.game.cell.CellDiscoveredByRadarAction;
import com.ph.planes.game.cell.CellUserSelectedAction;
import com.ph.planes.game.cell.CellVisibleAction;
import com.ph.planes.interfaces.IEffect;
import com.ph.planes.layout.GameLayout;
import com.ph.planes.model.http.pojo.Move;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;
import com.ph.planes.screens2.proto.WarResultGen;
import com.ph.planes.serializer.BinSerializable;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;

public class Board implements BinSerializable {

    private static final int BOARD_SIZE = 10;

    /**
     * Indexed as cells[line][column], where line is the vertical (y) row and column the horizontal
     * (x) position.
     */
    private Cell[][] cells;
    private final int boardSize = BOARD_SIZE;
    private final Array<IEffect> effects = new Array<>();
    public final Vector2 pos = new Vector2();
    private final Vector2 lastPutPiecePos = new Vector2();

    /**
     * The cell pressed by the last touchDown, or outside() when there is none; touchUp resets it.
     */
    private CellSelected selected = CellSelected.outside();
    /**
     * Each plane is matched to its cells through its color index, so getHitEvent and getCockpit
     * rely on one plane per color.
     */
    private Set<PlanePiece> planes = new HashSet<>();
    private final int planeSize;
    public final int cellCount;
    private Owner owner;
    public float cellSize;
    private final FightMode fightMode;


    /**
     * Used by cloneWithNewBoardSize: the given plane set instance is kept as it is, so a clone and
     * its source share the same planes.
     */
    public Board(Owner owner, int planeSize, int boardSize, Set<PlanePiece> planes, float cellSize, FightMode fightMode) {
        this.planeSize = planeSize;
        this.cellCount = boardSize;
        this.owner = owner;
        this.planes = planes;
        this.cellSize = cellSize;
        this.fightMode = fightMode;
        createCells();
    }

	/**
	 * layout.update runs before createCells because createCells reads cellSize; on the null-layout
	 * path cellSize stays 0 and every cell is built at the origin with size 0.
	 */
	public Board(GameLayout layout, Owner owner, int planeSize, int cellCount, FightMode fightMode) {
        this.planeSize = planeSize;
        this.cellCount = cellCount;
        this.owner = owner;
        this.fightMode = fightMode;
        if (layout != null) {
            layout.update(this);
        }
        createCells();
	}

    public Board(GameLayout layout, int planeSize, FightMode fightMode) {
        this(layout, Owner.MINE, planeSize, fightMode);
    }

    public Board(GameLayout layout, Owner owner, int planeSize, FightMode fightMode) {
        this(layout, owner, planeSize, BOARD_SIZE, fightMode);
    }

    public Board(Owner owner, int planeSize, FightMode fightMode) {
        this(null, owner, planeSize, BOARD_SIZE, fightMode);
    }

    /**
     * Builds a board with the same owner, planes and mode, whose cell size is the pixel size
     * divided by BOARD_SIZE. For example, 500 gives 50 per cell. It then copies every cell's
     * context into the new cells.
     */
    public Board cloneWithNewBoardSize(float boardSize) {
        Board board = new Board(owner, planeSize, cellCount, planes, boardSize / BOARD_SIZE, fightMode);
        for (int line = 0; line < board.getCellCount(); line++) {
            for (int column = 0; column < board.getCellCount(); column++) {
                board.setCell(line, column, cells[line][column].getContext());
            }
        }
        return board;
    }

    public int getCellColor(int line, int column) {
        return getCell(line, column).getColorIndex();
    }

    /**
     * Returns null rather than throwing when either index falls outside 0 to BOARD_SIZE - 1.
     */
    public Cell getCell(int line, int column) {
        if (line < 0 || column < 0 || line >= BOARD_SIZE || column >= BOARD_SIZE) {
            return null;
        }
        return cells[line][column];
    }

    public void addPiece(PlanePiece piece) {
        planes.add(piece);
        // The cell under the plane's cockpit line and column is flagged as the cockpit.
        cells[piece.getCockpitLine()][piece.getCockpitColumn()].setCockpit(true);
    }

    public void removePiece(PieceBase pieceBase) {
        planes.remove(pieceBase);
        // Also resets to -1 (empty) every cell carrying the removed piece's color.
        clearColor(pieceBase.colorIndex);
    }

    public Set<PlanePiece> getPlanes() {
        return planes;
    }

    public Owner getOwner() {
        return owner;
    }

    /**
     * True for an empty plane set as well.
     */
    public boolean allPlanesDestroyed() {
        for (PieceBase piece : planes) {
            if (!piece.isDestroyed()) {
                return false;
            }
        }
        return true;
    }

    public int getCellCount() {
        return cellCount;
    }

    /**
     * Makes every cell visible and starts one reveal effect per cell, all using the last placed
     * piece's gravity center.
     */
    public void revealAllPieces() {
        for (int line = 0; line < cellCount; line++) {
            for (int column = 0; column < cellCount; column++) {
                Cell cell = getCell(line, column);
                cell.addAction(new CellVisibleAction(CellContext.Visibility.VISIBLE));
                effects.add(Klooni.getRevealPieceEffect().create(cell, lastPutPiecePos));
            }
        }
    }

    public Cell getCellAtMousePosition(Vector2 screenPoint) {
        CellSelected selectedCell = getSelectedCell(screenPoint);
        if (selectedCell.isInside()) {
            return cells[selectedCell.line][selectedCell.column];
        }
        return null;
    }

	/**
	 * Cell positions are column * cellSize on x and line * cellSize on y. The opponent's cells
	 * start hidden and our own start visible.
	 */
	private void createCells() {
		cells = new Cell[cellCount][cellCount];
		for (int line = 0; line < cellCount; line++) {
			for (int column = 0; column < cellCount; column++) {
                cells[line][column] = new Cell(column * cellSize, line * cellSize, cellSize);
                cells[line][column].setVisibility(owner == Board.Owner.OPPONENT ? CellContext.Visibility.INVISIBLE : CellContext.Visibility.VISIBLE);
			}
		}
	}

    private boolean inBounds(int line, int column) {
        return line >= 0 && line < cellCount && column >= 0 && column < cellCount;
    }

    /**
     * Checks the piece's top-left and bottom-right cells. For example, a piece 3 columns wide at
     * column 7 reaches column 9 and fits on 10 cells, while at column 8 it does not.
     */
    private boolean inBounds(TexturePiece piece, int column, int line) {
        return inBounds(column, line) && inBounds(column + piece.cellCols - 1, line + piece.cellRows - 1);
    }

    /**
     * The first plane with that color decides the result; outside() means no plane has it.
     */
    public CellSelected getCockpit(int colorIndex) {
        for (PieceBase piece : planes) {
            if (piece.colorIndex == colorIndex) {
                return CellSelected.of(piece.getCockpitLine(), piece.getCockpitColumn());
            }
        }
        return CellSelected.outside();
    }

    public boolean canPutPiece(TexturePiece piece, CellSelected cellSelected) {
        return canPutPiece(piece, cellSelected.column, cellSelected.line);
    }

    public boolean putPiece(TexturePiece piece, CellSelected cellSelected) {
        return putPiece(piece, cellSelected.column, cellSelected.line);
    }

    /**
     * Only filled cells of the piece get its color. The put effect is shown once per piece,
     * tracked by displayedPlacedEffect, and the piece records its top-left line and column and
     * joins the plane set.
     */
    private boolean putPiece(TexturePiece piece, int column, int line) {
        if (!canPutPiece(piece, column, line)) {
            return false;
        }
        lastPutPiecePos.set(piece.calculateGravityCenter());
        for (int l = 0; l < piece.cellRows; l++) {
            for (int c = 0; c < piece.cellCols; c++) {
                if (piece.filled(l, c)) {
                    cells[line + l][column + c].setColorIndex(piece.getColorIndex());
                    if (!piece.displayedPlacedEffect()) {
                        Cell cell = cells[line + l][column + c];
                        effects.add(Klooni.getPutPieceEffect().create(cell, lastPutPiecePos));
                    }
                }
            }
        }
        piece.setDisplayedPlacedEffect(true);
        piece.setBoardPosition(line, column);
        planes.add((PlanePiece) piece);
        return true;
    }

    /**
     * Only cells the piece actually fills must be empty, so empty corners of its bounding box may
     * lie over occupied cells.
     */
    private boolean canPutPiece(TexturePiece piece, int column, int line) {
        if (!inBounds(piece, column, line)) {
            return false;
        }
        for (int l = 0; l < piece.cellRows; l++) {
            for (int c = 0; c < piece.cellCols; c++) {
                if (!cells[line + l][column + c].isEmpty() && piece.filled(l, c)) {
                    return false;
                }
            }
        }
        return true;
    }

    public void setCell(int line, int column, CellContext cellContext) {
        cells[line][column].setContext(cellContext);
    }

    public void draw(Batch batch, float parentAlpha) {
        // Shifts the batch by the board position so cells can draw in board-local coordinates; the
        // reverse translation afterwards restores the matrix for later drawing.
        batch.setTransformMatrix(batch.getTransformMatrix().translate(pos.x, pos.y, 0));
		for (int line = 0; line < cellCount; line++) {
			for (int column = 0; column < cellCount; column++) {
                Cell cell = cells[line][column];
                cell.draw(batch);
			}
		}
        batch.setTransformMatrix(batch.getTransformMatrix().translate(-pos.x, -pos.y, 0));
    }

    public void drawLayerTwo(Batch batch, float parentAlpha) {
        batch.setTransformMatrix(batch.getTransformMatrix().translate(pos.x, pos.y, 0));
        // Walks the effects backwards so removing a finished one does not skip the next; overlays
        // are drawn after the effects, on top of them.
        for (int i = effects.size; i --> 0; ) {
            effects.get(i).draw(batch);
            if (effects.get(i).isDone()) {
                effects.removeIndex(i);
            }
        }
        for (int line = 0; line < cellCount; line++) {
			for (int column = 0; column < cellCount; column++) {
                Cell cell = cells[line][column];
                cell.drawOverlay(batch, parentAlpha);
			}
		}
        batch.setTransformMatrix(batch.getTransformMatrix().translate(-pos.x, -pos.y, 0));
	}

    /**
     * Any previous selection loses its highlight first, then the touched cell is highlighted along
     * its whole row and column and marked pressed. Returns false when the point misses the grid.
     */
    public boolean touchDown(Vector2 screenPoint) {
        removeHighlight(selected);
        selected = getSelectedCell(screenPoint);
        if (selected.isOutSide()) {
            return false;
        }
        highlight(selected);
        cells[selected.line][selected.column].setPressed(true);
        return true;
    }

    /**
     * A line and column pair; (-1, -1) stands for a point outside the board. isInside and the edge
     * tests compare against BOARD_SIZE, not a board's cellCount.
     */
    public static class CellSelected {

        public final int line;
        public final int column;

        public CellSelected(int line, int column) {
            this.line = line;
            this.column = column;
        }

        public boolean isOutSide() {
            return !isInside();
        }

        public boolean isInside() {
            return line >= 0 && column >= 0 && line < BOARD_SIZE && column < BOARD_SIZE;
        }

        public static CellSelected outside() {
            return CellSelected.of(-1, -1);
        }

        public static CellSelected of(int line, int column) {
            return new CellSelected(line, column);
        }

        /**
         * Both values lie in 0 to bounds - 1, since nextInt excludes its bound.
         */
        public static CellSelected random(Random random, int bounds) {
            int line = random.nextInt(bounds);
            int column = random.nextInt(bounds);
            return new CellSelected(line, column);
        }

        public int getLine() {
            return line;
        }

        public int getColumn() {
            return column;
        }

        public boolean isCorner() {
            return line == 0 && column == 0 ||
                    line == 0 && column == BOARD_SIZE - 1 ||
                    column == 0 && line == BOARD_SIZE - 1 ||
                    line == BOARD_SIZE - 1 && column == BOARD_SIZE - 1;
        }

        /**
         * Corner cells count as side cells too.
         */
        public boolean isSideCell() {
            return line == 0 || column == 0 ||
                    column == BOARD_SIZE - 1 || line == BOARD_SIZE -1;
        }

        /**
         * Equality and hashCode both use only line and column, so instances work as keys in hash
         * sets and maps.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            CellSelected that = (CellSelected) o;

            if (line != that.line) return false;
            return column == that.column;

        }

        @Override
        public int hashCode() {
            return Objects.hashCode(line, column);
        }

        @Override
        public String toString() {
            return "CellSelected{" +
                    "line=" + line +
                    ", column=" + column +
                    '}';
        }

        /**
         * Straight-line distance in cells; from (0,0) to (3,4) it is 5.
         */
        public double distanceTo(CellSelected neighbour) {
            double d1 = line - neighbour.line;
            double d2 = column - neighbour.column;
            return Math.sqrt(d1 * d1 + d2 * d2);
        }
    }

    /**
     * Highlight removal uses the cell from touchDown, while the shot uses the cell under the
     * release point, which may differ. The pressed selection is cleared before the event is
     * applied, and the result is turned into a Move with the same cell and event.
     */
    public Move touchUp(Vector2 screenPoint) {
        removeHighlight(selected);
        CellSelected selected = getSelectedCell(screenPoint);
        this.selected = CellSelected.outside();
        Move.Event evt = getHitEvent(selected);
        applyEvent(evt, selected);
        return WarResultGen.moveToPojo(selected, evt);
    }

    /**
     * Applies the hit on the given cell and returns the resulting event.
     * @param selectedCell the cell that is hit
     * @return the event caused by the hit
     */
    public Move.Event aiMove(CellSelected selectedCell) {
        Move.Event evt = getHitEvent(selectedCell);
        applyEvent(evt, selectedCell);
        return evt;
    }

    /**
     * A MISSED shot still marks the cell as selected and then matches no case in the switch. The
     * selected-cell action is skipped on cells already destroyed.
     */
    public void applyEvent(Move.Event event, CellSelected selected) {
        if (event == Move.Event.INVALID_SELECTION ||
                event == Move.Event.TIME_EXPIRED ||
                event == Move.Event.ARSENAL_ITEM) {
            // These events do not touch any cell of the board
            return;
        }

        Cell selectedCell = cells[selected.line][selected.column];

        if (!selectedCell.wasDestroyed()) {
            selectedCell.setWasSelected(true);
            selectedCell.addAction(new CellUserSelectedAction());
        }

        // destroy piece or planes
        int color = cells[selected.line][selected.column].getColorIndex();
        // HIT_BODY reveals the plane only once all its cells are destroyed. HIT_COCKPIT marks the
        // plane destroyed: CLASSIC mode always shows it as destroyed, and other modes show it as
        // destroyed only when every cell already is, otherwise only on our own board and without
        // marking its cells.
        switch (event) {
            case HIT_BODY:
                if (owner == Owner.MINE) {
                    effects.add(Klooni.getPutPieceEffect().create(selectedCell, lastPutPiecePos));
                }
                showPlaneIfAllDestroyed(color);
                break;
            case HIT_COCKPIT:
                setPlaneDestroyed(color);
                if (fightMode == FightMode.CLASSIC) {
                    // Classic mode will always show entire planes as destroyed
                    showWholePlane(color, true);
                } else {
                    boolean showPlane = showPlaneIfAllDestroyed(color);
                    if (!showPlane && owner == Owner.MINE) {
                        // On our own board the plane is shown, without marking its cells destroyed
                        showWholePlane(color, false);
                    }
                }
                break;
        }
    }

    /**
     * An outside cell or one already destroyed gives INVALID_SELECTION. Color -1 means empty
     * water, so a negative color is a miss, and any colored cell is a cockpit or body hit.
     */
    public Move.Event getHitEvent(CellSelected selectedCell) {
        if (selectedCell.isOutSide() || alreadySelected(selectedCell)) {
            return Move.Event.INVALID_SELECTION;
        }

        // check the color of the cell selected
        int color = cells[selectedCell.line][selectedCell.column].getColorIndex();

        if (color < 0) {
            // missed
            return Move.Event.MISSED;
        } else if (isCockpit(selectedCell)) {
            return Move.Event.HIT_COCKPIT;
        } else {
            return Move.Event.HIT_BODY;
        }
    }

    private boolean alreadySelected(CellSelected selectedCell) {
        return cells[selectedCell.line][selectedCell.column].wasDestroyed();
    }

    /**
     * Uses the first plane with the cell's color. It throws when a colored cell has no plane of
     * that color in the set, for example after a clone whose plane set does not match its cells.
     */
    private boolean isCockpit(CellSelected selectedCell) {
        int color = cells[selectedCell.line][selectedCell.column].getColorIndex();
        for (PieceBase piece : planes) {
            if (piece.getColorIndex() == color) {
                return selectedCell.line == piece.getCockpitLine() && selectedCell.column == piece.getCockpitColumn();
            }
        }
        throw new IllegalStateException("Could not find piece with color " + color);
    }

    /**
     * ANDs wasDestroyed over every cell of that color; when no cell has the color the result stays
     * true and nothing is shown.
     */
    private boolean showPlaneIfAllDestroyed(int color) {
        boolean allDestroyed = true;
        for (int line = 0; line < cellCount; line++) {
            for (int column = 0; column < cellCount; column++) {
                Cell cell = cells[line][column];
                if (cell.getColorIndex() == color) {
                    allDestroyed &= cell.wasDestroyed();
                }
            }
        }
        if (allDestroyed) {
            showWholePlane(color, true);
        }
        return allDestroyed;
    }

    /**
     * Each cell of the plane is made visible and gets a destroyed effect; wasDestroyed is only set
     * when asked.
     */
    private void showWholePlane(int color, boolean wasDestroyed) {
        for (int line = 0; line < cellCount; line++) {
            for (int column = 0; column < cellCount; column++) {
                Cell cell = cells[line][column];
                if (cell.getColorIndex() == color) {
                    cell.setVisibility(CellContext.Visibility.VISIBLE);
                    if (wasDestroyed) {
                        cell.setWasDestroyed(true);
                    }
                    effects.add(Klooni.getPieceDestroyedEffect().create(cell, lastPutPiecePos));
                }
            }
        }
    }

    public void clearColor(int color) {
        for (int line = 0; line < cellCount; line++) {
            for (int column = 0; column < cellCount; column++) {
                if (cells[line][column].getColorIndex() == color) {
                    cells[line][column].setColorIndex(-1);
                }
            }
        }
    }

    private void setPlaneDestroyed(int color) {
        for (PlanePiece piece : planes) {
            if (piece.getColorIndex() == color) {
                piece.setDestroyed(true);
            }
        }
    }

    private void highlight(CellSelected selected) {
        setHighlight(selected, true);
    }

    private void removeHighlight(CellSelected selected) {
        setHighlight(selected, false);
    }

    /**
     * Sets or clears the highlight along the selected row and column, so a cell at (2,5) lights
     * row 2 and column 5. Pressed is cleared only on removal; touchDown sets it separately.
     */
    private void setHighlight(CellSelected selected, boolean highlight) {
        if (selected.isOutSide()) {
            return;
        }
        int line = selected.line;
        int column = selected.column;
        if (!highlight) {
            cells[line][column].setPressed(false);
        }
        for (int i = 0; i < cellCount; i++) {
            cells[line][i].setHighlight(highlight);
        }
        for (int i = 0; i < cellCount; i++) {
            cells[i][column].setHighlight(highlight);
        }
    }

    /**
     * The negative check is needed because the int cast truncates toward zero. With cellSize 50, x
     * = -20 would otherwise map to column 0. With x = 120 the column is 2.
     */
    private CellSelected getSelectedCell(Vector2 screenPoint) {
        Vector2 gamePoint = screenPoint.cpy().sub(pos);
        if (gamePoint.x < 0 || gamePoint.y < 0) {
            // the point is left of or below the board
            return CellSelected.outside();
        }
        int line = (int)(gamePoint.y / cellSize);
        int column = (int)(gamePoint.x / cellSize);
        if (inBounds(line, column)) {
            return CellSelected.of(line, column);
        }
        // the point is beyond the right or top edge of the board
        return CellSelected.outside();
    }

    /**
     * Rounds the piece position relative to the board to the nearest cell, so x = 130 with cell
     * size 50 gives 2.6 and column 3. Returns that cell, or outside() when placement fails.
     */
    public CellSelected putScreenPiece(TexturePiece piece) {
        Vector2 relativePos = piece.pos.cpy().sub(pos);
        int column = MathUtils.round(relativePos.x / piece.cellSize);
        int line = MathUtils.round(relativePos.y / piece.cellSize);
        if (putPiece(piece, column, line)) {
            return CellSelected.of(line, column);
        }
        return CellSelected.outside();
    }

    public boolean canPutPiece(TexturePiece piece, Vector2 screenPoint) {
        return getSelectedCell(piece, screenPoint).isInside();
    }

    /**
     * Rounds to the nearest cell, as putScreenPiece does, and returns it only if the piece could
     * be placed there without overlap.
     */
    public CellSelected getSelectedCell(TexturePiece piece, Vector2 screenPoint) {
        Vector2 gamePoint = screenPoint.cpy().sub(pos);
        int column = MathUtils.round(gamePoint.x / piece.cellSize);
        int line = MathUtils.round(gamePoint.y / piece.cellSize);
        if (canPutPiece(piece, column, line)) {
            return CellSelected.of(line, column);
        }
        return CellSelected.outside();
    }

    /**
     * Returns the screen position of the snapped cell's corner, or the given vector itself when
     * the piece cannot go there.
     */
    Vector2 snapToGrid(TexturePiece piece, Vector2 screenPoint) {
        CellSelected selected = getSelectedCell(piece, screenPoint);
        if(selected.isInside()) {
            return new Vector2(this.pos.x + selected.column * piece.cellSize, this.pos.y + selected.line * piece.cellSize);
        }
        return screenPoint;
    }

    @Override
    public void write(DataOutputStream out) throws IOException {
        out.writeInt(cellCount);
        for (int line = 0; line < cellCount; line++) {
            for (int column = 0; column < cellCount; column++) {
                cells[line][column].write(out);
            }
        }
    }

    @Override
    public void read(DataInputStream in) throws IOException {
        if (in.readInt() != cellCount) {
            throw new IOException("Invalid cellCount saved.");
        }
        for (int line = 0; line < cellCount; line++) {
            for (int column = 0; column < cellCount; column++) {
                cells[line][column].read(in);
            }
        }
    }

    public int getPlaneSize() {
        return planeSize;
    }

    /**
     * Same as aiMove without returning the event.
     */
    public void destroyCell(CellSelected cellSelected) {
        applyEvent(getHitEvent(cellSelected), cellSelected);
    }

    /**
     * Only hidden cells get the radar discovery action; visible ones are left unchanged.
     */
    public void reveal(int line, int column) {
        Cell cell = cells[line][column];
        if (cell.isVisible()) {
            return;
        }
        cell.addAction(new CellDiscoveredByRadarAction());
    }

    /**
     * Unlike getCell(int, int) there is no bounds check, so an outside() selection throws.
     */
    public Cell getCell(CellSelected cellSelected) {
        return cells[cellSelected.line][cellSelected.column];
    }

    public FightMode getFightMode() {
        return fightMode;
    }

    public enum Owner {
        OPPONENT,
        MINE,
    }

    /**
     * Returns the fixed BOARD_SIZE constant, which can differ from cellCount.
     */
    public int getBoardSize() {
        return boardSize;
    }
}
