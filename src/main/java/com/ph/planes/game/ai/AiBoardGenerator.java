/*
 * Builds an opponent-owned board and places three randomly created plane pieces on it by random
 * trial, returning absent as soon as one piece cannot be placed.
 */
package com.ph.planes.game.ai;

import com.google.common.base.Optional;
import com.ph.planes.game.Board;
import com.ph.planes.game.PlanePiece;
import com.ph.planes.layout.GameLayout;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;

import java.util.Random;

public class AiBoardGenerator {

  public static Optional<Board> generateOpponentBoard(
      GameLayout gl, int planeSize, FightMode fightMode) {
    Board board = new Board(gl, Board.Owner.OPPONENT, planeSize, fightMode);
    for(int planeIdx = 0; planeIdx < 3; planeIdx++) {
      PlanePiece planePiece = PlanePiece.random(planeIdx);
      if(!putPlane(board, planePiece)) {
        return Optional.absent();
      }
    }
    return Optional.of(board);
  }

  /**
   * Draws line and column from 0 to getCellCount()-1 and retries up to 50000 times until putPiece
   * accepts the position; false means every try was refused.
   */
  private static boolean putPlane(Board board, PlanePiece pp) {
    Random random = new Random();
    int tries = 0;
    while (tries < 50000) {
      tries++;
      int line = random.nextInt(board.getCellCount());
      int column = random.nextInt(board.getCellCount());
      if (board.putPiece(pp, Board.CellSelected.of(line, column))) {
        return true;
      }
    }
    return false;
  }
}
