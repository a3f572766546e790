/*
 * Converts between the game Board and the HTTP pojo Board in both directions, and between
 * Board.CellSelected and the pojo Cell. pojoToBoard builds a new Board from the plane size and
 * fight mode, copies each cell's flags and then adds each plane again. boardToPojo does the
 * reverse, producing one PojoCell per cell and one Plane per piece. Both grids are indexed as
 * [line][column] over getCellCount() squared.
 */
package com.ph.planes.screens2.proto;

import com.ph.planes.game.Board;
import com.ph.planes.game.Cell;
import com.ph.planes.game.PlanePiece;
import com.ph.planes.game.TexturePiece;
import com.ph.planes.model.http.pojo.Plane;
import com.ph.planes.model.http.pojo.PojoCell;

import java.util.HashSet;
import java.util.Set;

public class ProtoToBoard {
  /**
   * The pojo grid must be at least getCellCount() in each dimension for the Board built from this
   * plane size, or indexing throws. A null pojo or a null planes list throws NullPointerException,
   * because nothing here checks for them.
   */
  public static Board pojoToBoard(Board.Owner owner, com.ph.planes.model.http.pojo.Board pojo) {
    Board board = new Board(owner, pojo.getPlaneSize(), pojo.getFightMode());
    PojoCell[][] pojoCells = pojo.getPojoCells();
    for (int l = 0; l < board.getCellCount(); l++) {
      for (int c = 0; c < board.getCellCount(); c++) {
        PojoCell pojoCell = pojoCells[l][c];
        Cell cell = board.getCell(l, c);
        cell.setColorIndex(pojoCell.getColorIndex());
        cell.setWasSelected(pojoCell.getWasSelected());
        cell.setWasDestroyed(pojoCell.getWasDestroyed());
      }
    }
    for (Plane pojoPlane : pojo.getPlanes()) {
      // boardToPojo stores the relative cockpit line and column, and they come back here as the
      // cockpit arguments.
      PlanePiece plane = new PlanePiece(
          pojoPlane.getTexture(),
          pojoPlane.getColorIndex(),
          pojoPlane.getRotation(),
          pojoPlane.getCockpitLine(),
          pojoPlane.getCockpitColumn(),
          pojoPlane.getBoardPositionLine(),
          pojoPlane.getBoardPositionColumn(),
          pojoPlane.getCellCols(),
          pojoPlane.getCellRows(), pojoPlane.getShape());
      // Destroyed state is not a constructor argument, so it is set separately before the piece
      // joins the board.
      plane.setDestroyed(pojoPlane.isDestroyed());
      board.addPiece(plane);
    }
    return board;
  }

  /**
   * Returning null lets WarResultGen.generateBattleResult pass in a board that may be absent.
   */
  public static com.ph.planes.model.http.pojo.Board boardToPojo(Board board) {
    if (board == null) {
      return null;
    }
    com.ph.planes.model.http.pojo.Board pojo = new com.ph.planes.model.http.pojo.Board()
        .setPlaneSize(board.getPlaneSize())
        .setFightMode(board.getFightMode());
    PojoCell[][] pojoCells = new PojoCell[board.getCellCount()][board.getCellCount()];
    for (int l = 0; l < board.getCellCount(); l++) {
      for (int c = 0; c < board.getCellCount(); c++) {
        Cell cell = board.getCell(l, c);
        PojoCell pojoCell = new PojoCell(cell.getColorIndex(), cell.wasSelected(), cell.wasDestroyed());
        pojoCells[l][c] = pojoCell;
      }
    }
    pojo.setPojoCells(pojoCells);
    // The texture is saved under getTextureValidName, and pojoToBoard passes that value back as
    // the texture argument.
    for (TexturePiece plane : board.getPlanes()) {
      pojo.addPlane(new Plane()
          .setColorIndex(plane.getColorIndex())
          .setCockpitLine(plane.getRelativeCockpitLine())
          .setCockpitColumn(plane.getRelativeCockpitColumn())
          .setBoardPositionLine(plane.getBoardPositionLine())
          .setBoardPositionColumn(plane.getBoardPositionColumn())
          .setRotation(plane.getRotation())
          .setDestroyed(plane.isDestroyed())
          .setTexture(plane.getTextureValidName())
          .setCellCols(plane.getCellCols())
          .setCellRows(plane.getCellRows())
          .setShape(plane.getShape()));
    }
    return pojo;
  }

  public static Board.CellSelected toCellSelected(com.ph.planes.model.http.pojo.Cell pojo) {
    if (pojo == null) {
      return null;
    }
    return Board.CellSelected.of(pojo.line, pojo.column);
  }

  public static com.ph.planes.model.http.pojo.Cell toCell(Board.CellSelected cellSelected) {
    if (cellSelected == null) {
      return null;
    }
    return new com.ph.planes.model.http.pojo.Cell().setColumn(cellSelected.getColumn())
        .setLine(cellSelected.getLine());
  }

  /**
   * Duplicate cells merge in the HashSet only if the pojo Cell defines equals and hashCode. A null
   * element becomes a null entry through toCell.
   */
  public static Set<com.ph.planes.model.http.pojo.Cell> toCells(Iterable<Board.CellSelected> cellsSelected) {
    Set<com.ph.planes.model.http.pojo.Cell> cells = new HashSet<>();
    for (Board.CellSelected cellSelected : cellsSelected) {
      cells.add(toCell(cellSelected));
    }
    return cells;
  }
}
