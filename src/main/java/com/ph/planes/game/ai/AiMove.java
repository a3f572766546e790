/*
 * Carries one AI decision, which is a target cell, an activated arsenal item or a missed turn,
 * together with the logic and difficulty that produced it. The random, factor, threshold and
 * miss-count values are set through chained setters that return this. They are read back only
 * through the getters and toString, recording why a probabilistic move fired.
 */
package com.ph.planes.game.ai;

import com.ph.planes.game.Board;
import com.ph.planes.model.http.pojo.AiDifficulty;
import com.ph.planes.model.http.pojo.AiMovePojo;
import com.ph.planes.model.http.pojo.multiplayer.client.ActivatedArsenalItemClientEvent;

public final class AiMove {

  private AiMovePojo.AiMoveLogic aiMoveLogic;
  /**
   * Starts as outside, so constructors that take no cell, such as the missed-turn and arsenal
   * ones, leave a move with no board target.
   */
  private Board.CellSelected cellSelected = Board.CellSelected.outside();
  private ActivatedArsenalItemClientEvent arsenalItemEvent;
  private AiDifficulty aiDifficulty;

  private float random;
  private float factor;
  private int threshold;
  private int missesInARow;

  /**
   * Only the boolean constructor sets this; every other constructor leaves it false.
   */
  private boolean missedTurn;


  public AiMove(Board.CellSelected cellSelected) {
    this.cellSelected = cellSelected;
  }

  public AiMove(AiMovePojo.AiMoveLogic aiMoveLogic, Board.CellSelected cellSelected, AiDifficulty aiDifficulty) {
    this.aiMoveLogic = aiMoveLogic;
    this.cellSelected = cellSelected;
    this.aiDifficulty = aiDifficulty;
  }

  public AiMove(AiMovePojo.AiMoveLogic aiMoveLogic, ActivatedArsenalItemClientEvent arsenalItemEvent,
                AiDifficulty aiDifficulty) {
    this.aiMoveLogic = aiMoveLogic;
    this.arsenalItemEvent = arsenalItemEvent;
    this.aiDifficulty = aiDifficulty;
  }

  public AiMove(boolean missedTurn) {
    this.missedTurn = missedTurn;
  }

  public ActivatedArsenalItemClientEvent getArsenalItemEvent() {
    return arsenalItemEvent;
  }

  public static AiMove missedTurn() {
    return new AiMove(true);
  }

  /**
   * Marks that a strategy produced nothing; isValid returns false for it, so AiMover falls through
   * to its next strategy.
   */
  public static AiMove invalid() {
    return new AiMove(Board.CellSelected.outside());
  }

  /**
   * A move is valid when it targets a board cell or carries an arsenal item, so a missed-turn move
   * is not valid.
   */
  public boolean isValid() {
    return cellSelected.isInside() || arsenalItemEvent != null;
  }

  public boolean isMissedTurn() {
    return missedTurn;
  }

  public AiMovePojo.AiMoveLogic getAiMoveLogic() {
    return aiMoveLogic;
  }

  public Board.CellSelected getCellSelected() {
    return cellSelected;
  }

  public float getRandom() {
    return random;
  }

  public AiMove setRandom(float random) {
    this.random = random;
    return this;
  }

  public float getFactor() {
    return factor;
  }

  public AiMove setFactor(float factor) {
    this.factor = factor;
    return this;
  }

  public int getThreshold() {
    return threshold;
  }

  public AiMove setThreshold(int threshold) {
    this.threshold = threshold;
    return this;
  }

  public int getMissesInARow() {
    return missesInARow;
  }

  public AiMove setMissesInARow(int missesInARow) {
    this.missesInARow = missesInARow;
    return this;
  }

  @Override
  public String toString() {
    return "AiMove{" +
        "aiMoveLogic=" + aiMoveLogic +
        ", cellSelected=" + cellSelected +
        ", arsenalItem=" + arsenalItemEvent +
        ", aiDifficulty=" + aiDifficulty +
        ", random=" + random +
        ", factor=" + factor +
        ", threshold=" + threshold +
        ", missesInARow=" + missesInARow +
        ", missedTurn=" + missedTurn +
        '}';
  }
}
