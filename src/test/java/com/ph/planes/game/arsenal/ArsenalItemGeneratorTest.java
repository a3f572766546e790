/*
 * Checks which board cells ArsenalItemGenerator.activatedArsenalItem reports as destroyed for the
 * submarine, the anti-aircraft item and the radar. Each test builds a fresh 10x10 board with
 * board(), optionally marking a few plane cells. It then compares the item's destroyed cells
 * against the expected cells. Both sides are turned into sets, so the order of the cells and any
 * repeated cells do not affect the result.
 */
package com.ph.planes.game.arsenal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ph.planes.model.http.pojo.Board;
import com.ph.planes.model.http.pojo.Cell;
import com.ph.planes.model.http.pojo.PojoCell;
import com.ph.planes.model.http.pojo.arsenal.ActivatedAntiAircraftPojo;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemPojo;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemType;

import org.junit.Test;

import java.util.Collection;
import java.util.HashSet;

/**
 * Which cells an activated item reaches on the target board.
 */
public class ArsenalItemGeneratorTest {

    /**
     * An empty board with plane cells (colour 0) where given.
     */
    private static Board board(int[]... planeCells) {
        // The board is always 10x10, so the edge cases below use 9 as the last line and column.
        PojoCell[][] cells = new PojoCell[10][10];
        for (PojoCell[] line : cells) {
            // Every cell starts with colour index -1, and plane cells are set to 0 below; the
            // submarine test depends on that difference to stop its torpedoes.
            for (int column = 0; column < line.length; column++) line[column] = new PojoCell(-1, false, false);
        }
        for (int[] cell : planeCells) cells[cell[0]][cell[1]].setColorIndex(0);
        return new Board().setPojoCells(cells);
    }

    private static Collection<Cell> cells(int[]... lineColumns) {
        Collection<Cell> cells = new HashSet<>();
        // The expected cells go into a HashSet, so the comparison ignores their order.
        for (int[] cell : lineColumns) cells.add(new Cell().setLine(cell[0]).setColumn(cell[1]));
        return cells;
    }

    private static Collection<Cell> reached(ArsenalItemType type, int line, int column, Board board) {
        // Only the destroyed cells of the activated item are kept, copied into a set for
        // comparison with cells().
        return new HashSet<>(ArsenalItemGenerator.activatedArsenalItem(new ArsenalItemPojo(1, type), line, column, board).get().getCellsDestroyed());
    }

    @Test
    public void submarineTorpedoesRunToTheFirstPlaneCellOrTheEdge() {
        Board board = board(new int[] {5, 2}, new int[] {1, 4});
        assertEquals(cells(new int[] {3, 2}, new int[] {4, 2}, new int[] {5, 2}, new int[] {1, 4}),
                reached(ArsenalItemType.Submarine, 2, 2, board));
        // At the board's edge the second torpedo's column lies outside and it reaches nothing.
        assertEquals(cells(new int[] {9, 8}), reached(ArsenalItemType.Submarine, 8, 8, board()));
    }

    @Test
    public void antiAircraftDestroysFourCellsOfItsAreaClippedAtTheEdge() {
        ActivatedAntiAircraftPojo inside = (ActivatedAntiAircraftPojo) ArsenalItemGenerator
                .activatedArsenalItem(new ArsenalItemPojo(1, ArsenalItemType.AntiAircraft), 2, 2, board()).get();
        // All 9 cells of the 3x3 area fit inside the board at (2,2), yet only 4 of them are
        // destroyed.
        assertEquals(9, inside.getCellsTouched().size());
        assertEquals(4, inside.getCellsDestroyed().size());
        assertTrue(inside.getCellsTouched().containsAll(inside.getCellsDestroyed()));

        ActivatedAntiAircraftPojo corner = (ActivatedAntiAircraftPojo) ArsenalItemGenerator
                .activatedArsenalItem(new ArsenalItemPojo(1, ArsenalItemType.AntiAircraft), 9, 9, board()).get();
        // Only (9,9) is touched at the corner, which shows the area runs down and right from the
        // given cell rather than around it.
        assertEquals(cells(new int[] {9, 9}), new HashSet<>(corner.getCellsTouched()));
        // With a single touched cell, the destroyed count is capped at 1 instead of 4.
        assertEquals(1, corner.getCellsDestroyed().size());
    }

    @Test
    public void radarDestroysNothing() {
        // Nothing is destroyed even though a plane cell lies under the radar's own position.
        assertTrue(reached(ArsenalItemType.Radar, 4, 4, board(new int[] {4, 4})).isEmpty());
    }
}
