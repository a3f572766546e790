/*
 * Assembles the end-of-war result from both boards converted by ProtoToBoard, both sides' move
 * lists and an encoded data string. generateData joins a random int, the WarStatus index and both
 * victory counts with colons. It then appends a separator and a hash of that text salted with the
 * war id, and base64-encodes the whole string. The helper methods build Move and AiMovePojo
 * records for turns, including missed ones.
 */
package com.ph.planes.screens2.proto;

import com.google.common.io.BaseEncoding;
import com.ph.planes.game.Board;
import com.ph.planes.game.ai.AiMove;
import com.ph.planes.model.http.pojo.AiMovePojo;
import com.ph.planes.model.http.pojo.Cell;
import com.ph.planes.model.http.pojo.Move;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.PilotWarResult;
import com.ph.planes.model.http.pojo.PilotWarResultWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class WarResultGen {

  private static final String SEPARATOR = "ef17a6eff";
  private static final String SALT = "ahushd#*!@";

  public static PilotWarResultWrapper generateBattleResult(
      PilotWar war, Board myBoard, Board opponentBoard,
      List<Move> yourMoves,
      List<AiMovePojo> aiMoves,
      boolean userWon, boolean timeExpired) {
    // Either board may be null, in which case boardToPojo puts a null board into the result.
    PilotWarResult result = new PilotWarResult()
        .setWarId(war.getId())
        .setMyBoard(ProtoToBoard.boardToPojo(myBoard))
        .setOpponentBoard(ProtoToBoard.boardToPojo(opponentBoard))
        .setData(generateData(war, userWon, timeExpired))
        .addAllMyMoves(yourMoves)
        .addAllAiMoves(aiMoves);
    return new PilotWarResultWrapper().setWarResult(result);
  }

  public static AiMovePojo aiMoveToProto(AiMove aiMove, Move.Event event) {
    return new AiMovePojo().setMove(new Move().setEvent(event)
        .setCellSelected(cellToPojo(aiMove.getCellSelected())));
  }

  public static Move moveToPojo(Board.CellSelected cellSelected, Move.Event event) {
    return new Move().setEvent(event)
        .setCellSelected(cellToPojo(cellSelected));
  }

  public static AiMovePojo opponentMissedTurn() {
    return new AiMovePojo().setMissedTurn(true);
  }

  public static Move youMissedTurn() {
    return new Move().setEvent(Move.Event.MISSED);
  }

  private static Iterable<Cell> toProto(List<Board.CellSelected> cellsSelected) {
    List<Cell> cells = new ArrayList<>();
    for (Board.CellSelected cellSelected : cellsSelected) {
      cells.add(cellToPojo(cellSelected));
    }
    return cells;
  }

  private static Cell cellToPojo(Board.CellSelected cellSelected) {
    return new Cell()
        .setLine(cellSelected.getLine())
        .setColumn(cellSelected.getColumn());
  }

  public static String generateData(PilotWar war, boolean userWon, boolean timeExpired) {
    // Example: a random value of 42, a win without time expiry (status 2) and victory counts of 3
    // and 1 give the open text 42:2:3:1.
    String openText = new Random().nextInt() + ":" +
        getWarStatus(userWon, timeExpired).getIndex() + ":" +
        war.getYourVictoryCount() + ":" + war.getOtherVictoryCount();
    // The war id feeds into the hash along with the open text and salt. String.hashCode can be
    // negative, which adds a minus sign to the string.
    String openTextFinal = openText + SEPARATOR + (openText + SALT + war.getId()).hashCode();
    return BaseEncoding.base64().encode(openTextFinal.getBytes());
  }

  private static WarStatus getWarStatus(boolean userWon, boolean timeExpired) {
    // Example: a user win with time expired gives DEFENDER_TIME_EXPIRED, index 1. A loss without
    // time expiry gives DEFENDER_WON, index 3.
    if (userWon) {
      return timeExpired ? WarStatus.DEFENDER_TIME_EXPIRED : WarStatus.ATTACKER_WON;
    }
    return timeExpired ? WarStatus.ATTACKER_TIME_EXPIRED : WarStatus.DEFENDER_WON;
  }
}
