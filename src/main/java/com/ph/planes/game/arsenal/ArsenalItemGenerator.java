/*
 * Builds the activation pojo for an arsenal item used at a board position, computing up front
 * which cells it affects. Anti-aircraft picks cells from a 3×3 block, submarine traces two
 * vertical runs of cells, and radar carries only its position. An unrecognised type is logged and
 * yields an absent Optional.
 */
package com.ph.planes.game.arsenal;

import com.google.common.base.Optional;
import com.ph.planes.game.Board.CellSelected;
import com.ph.planes.model.http.pojo.Board;
import com.ph.planes.model.http.pojo.arsenal.ActivatedAntiAircraftPojo;
import com.ph.planes.model.http.pojo.arsenal.ActivatedArsenalItemPojo;
import com.ph.planes.model.http.pojo.arsenal.ActivatedRadarPojo;
import com.ph.planes.model.http.pojo.arsenal.ActivatedSubmarinePojo;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemPojo;
import com.ph.planes.screens2.proto.ProtoToBoard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ArsenalItemGenerator {

    /**
     * fromNullable turns the null returned for an unknown type into Optional.absent().
     */
    public static Optional<ActivatedArsenalItemPojo> activatedArsenalItem(ArsenalItemPojo item, int line, int column, Board gameBoard) {
        return Optional.fromNullable(getActivatedArsenalItem(item, line, column, gameBoard));
    }

    private static ActivatedArsenalItemPojo getActivatedArsenalItem(ArsenalItemPojo item, int line, int column, Board gameBoard) {
        switch (item.getType()) {
            case AntiAircraft: {
                // The in-board cells of the 3×3 block come back shuffled; the whole list and its
                // first four cells are passed to the pojo. If only three cells of the block are
                // inside, all three appear in both lists.
                List<CellSelected> totallyDestroyed = getAntiAircraftPotentialDestroyedCells(line, column);
                List<CellSelected> destroyedCells = getAntiAircraftDestroyedCells(totallyDestroyed, 4);
                return new ActivatedAntiAircraftPojo(ProtoToBoard.toCells(totallyDestroyed), ProtoToBoard.toCells(destroyedCells), item, line, column);
            }
            case Submarine: {
                List<CellSelected> submarineDestroyedCells = getSubmarineDestroyedCells(line, column, gameBoard);
                return new ActivatedSubmarinePojo(ProtoToBoard.toCells(submarineDestroyedCells), item, line, column);
            }
            case Radar: {
                return new ActivatedRadarPojo(item, line, column);
            }
        }
        System.out.println("Unknown arsenal item: " + item.getType());
        return null;
    }

    private static List<CellSelected> getSubmarineDestroyedCells(int line, int column, Board gameBoard) {
        List<CellSelected> submarineDestroyedCells = new ArrayList<>();
        for (int line2 = line + 1; line2 < gameBoard.getBoardSize(); line2++) {
            CellSelected cellSelected = CellSelected.of(line2, column);
            if (!cellSelected.isInside()) {
                break;
            }
            submarineDestroyedCells.add(cellSelected);
            if (!gameBoard.getCell(cellSelected.line, cellSelected.column).isEmpty()) {
                break;
            }
        }
        for (int line2 = line - 1; line2 >= 0; line2--) {
            CellSelected cellSelected = CellSelected.of(line2, column + 2);
            if (!cellSelected.isInside()) {
                break;
            }
            submarineDestroyedCells.add(cellSelected);
            if (!gameBoard.getCell(cellSelected.line, cellSelected.column).isEmpty()) {
                break;
            }
        }
        return submarineDestroyedCells;
    }

    /**
     * Takes the first num cells, or all of them when fewer exist; because the input was shuffled,
     * this is a random pick.
     */
    private static List<CellSelected> getAntiAircraftDestroyedCells(List<CellSelected> totallyDestroyed, int num) {
        List<CellSelected> result = new ArrayList<>();
        for (int i = 0, n = Math.min(num, totallyDestroyed.size()); i < n; i++) {
            result.add(totallyDestroyed.get(i));
        }
        return result;
    }

    /**
     * Covers lines line..line+2 and columns column..column+2 inclusive, keeping only cells where
     * isInside holds, then shuffles them.
     */
    private static List<CellSelected> getAntiAircraftPotentialDestroyedCells(int line, int column) {
        List<CellSelected> result = new ArrayList<>();
        for (int line2 = line; line2 <= line + 2; line2++) {
            for (int column2 = column; column2 <= column + 2; column2++) {
                CellSelected cellSelected = CellSelected.of(line2, column2);
                if (cellSelected.isInside()) {
                    result.add(cellSelected);
                }
            }
        }
        Collections.shuffle(result);
        return result;
    }
}
