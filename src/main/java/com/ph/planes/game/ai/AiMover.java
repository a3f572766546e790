/*
 * Chooses the AI's shots against a board whose hidden layout it can read, so it can aim at known
 * plane cells or a cockpit with odds set by damage and difficulty. getNextMove tries a cockpit
 * cheat, a targeted body cheat, a random body cheat, an arsenal item in adventure mode, a guess
 * near earlier hits, a cell in the freest quadrant, then a random cell, and takes the first valid
 * one. The caller must report each outcome through setMoveResult or setArsenalItemResult, which
 * update the candidates, pending hits, destroyed colors and miss streak that these strategies
 * read.
 */
package com.ph.planes.game.ai;

import com.google.common.base.Optional;
import com.ph.planes.game.Board;
import com.ph.planes.game.Cell;
import com.ph.planes.model.http.pojo.AiDifficulty;
import com.ph.planes.model.http.pojo.AiMovePojo;
import com.ph.planes.model.http.pojo.Move;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemType;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;
import com.ph.planes.model.http.pojo.multiplayer.client.ActivatedArsenalItemClientEvent;
import com.ph.planes.screens2.proto.ProtoToBoard;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class AiMover {
  
  private final Board opponentBoard;
  private final int cellCount;
  private final boolean opponentIsBeginner;
  private AiDifficulty difficulty;
  private final int quadrantSplit;
  private final int maxArsenalItemsPerBattle;
  /**
   * Cells not yet shot, shuffled once in the constructor so that taking the first acceptable entry
   * gives a random pick; shots and classic-mode cockpit kills remove entries.
   */
  private List<Board.CellSelected> allPossibleMoves;
  /**
   * Consecutive misses since the last body or cockpit hit; a longer streak raises the odds of the
   * random body cheat.
   */
  private int missesInARow = 0;
  private Random random = new Random();
  /**
   * Hits on planes not yet destroyed, newest first; a plane's entries are dropped when its cockpit
   * is hit.
   */
  private List<MyCell> lastMovesToHitBody = new LinkedList<>();

  /**
   * Counts arsenal checks since the last item; it is compared with moveCount to tell whether no
   * item has been used yet.
   */
  private int movesSinceLastArsenalItem = 0;
  private int totalArsenalItemUsed = 0;
  private int moveCount = 0;
  /**
   * Colors whose cockpit was hit; later results on those colors are ignored.
   */
  private Set<Integer> destroyedColors = new HashSet<>();

  /**
   * Submarine targets already chosen, so a repeated target is shifted by one column.
   */
  private Set<Board.CellSelected> submarineCellsSelected = new HashSet<>();

  public AiMover(Board opponentBoard, AiDifficulty difficulty, boolean opponentIsBeginner) {
    allPossibleMoves = new LinkedList<>();
    this.opponentBoard = opponentBoard;
    this.cellCount = opponentBoard.getCellCount();
    this.opponentIsBeginner = opponentIsBeginner;
    this.difficulty = difficulty;

    quadrantSplit = 2;
    // Runs after the field initializers, so random is already set when the item budget is drawn.
    maxArsenalItemsPerBattle = getMaxArsenalItemsPerBattle(difficulty);

    for(int line = 0; line < cellCount; line++) {
      for(int column = 0; column < cellCount; column++) {
        allPossibleMoves.add(Board.CellSelected.of(line, column));
      }
    }
    Collections.shuffle(allPossibleMoves);
  }

  /**
   * Only a board cell is removed from the candidates; an arsenal move keeps the default outside
   * cell and removes nothing.
   */
  public AiMove getNextMove() {
    AiMove aiMove = generateNextMove();
    Board.CellSelected cellSelected = aiMove.getCellSelected();
    if(cellSelected.isInside()) {
      allPossibleMoves.remove(cellSelected);
    }
    return aiMove;
  }

  private AiMove generateNextMove() {
    // Counts every request, even those answered by a cheat before the arsenal check, so moveCount
    // can run ahead of movesSinceLastArsenalItem.
    moveCount++;

    // Cheats are tried before honest strategies; each one returns an invalid move when its roll
    // fails or it finds no target, which hands control to the next one.
    AiMove cheatingHitCockpitMove = getHitCockpitCheatingMove();
    if(cheatingHitCockpitMove.isValid()) {
      return cheatingHitCockpitMove;
    }

    AiMove cheatingHitTargetedMove = getHitTargetedBodyCheatingMove();
    if(cheatingHitTargetedMove.isValid()) {
      return cheatingHitTargetedMove;
    }

    AiMove cheatingHitRandomBodyMove = getHitRandomBodyCheatingMove();
    if(cheatingHitRandomBodyMove.isValid()) {
      return cheatingHitRandomBodyMove;
    }

    AiMove arsenalItemMove = getArsenalItemMove();
    if(arsenalItemMove.isValid()) {
      return arsenalItemMove;
    }

    Board.CellSelected bestGuess = getBestGuess(1);
    if(bestGuess.isInside()) {
      return new AiMove(AiMovePojo.AiMoveLogic.BEST_GUESS, bestGuess, difficulty);
    }

    Board.CellSelected bestQuadrantMove = getBestQuadrantMove();
    if(bestQuadrantMove.isInside()) {
      return new AiMove(AiMovePojo.AiMoveLogic.BEST_QUADRAND, bestQuadrantMove, difficulty);
    }

    return new AiMove(AiMovePojo.AiMoveLogic.RANDOM_MOVE, getRandomMove(), difficulty);
  }

  private AiMove getArsenalItemMove() {
    if(opponentBoard.getFightMode() != FightMode.ADVENTURE) {
      return AiMove.invalid();
    }
    // Incremented before the budget check, so the count keeps growing after the budget is spent.
    movesSinceLastArsenalItem++;
    if(totalArsenalItemUsed >= maxArsenalItemsPerBattle) {
      return AiMove.invalid();
    }
    // The first three tiers apply only while both counters are equal, which means no item has been
    // used and every move so far reached this check. After more than 11 moves since the last item
    // the threshold stays 0, and nothing fires.
    int threshold = 0;
    if(moveCount <= 2 && movesSinceLastArsenalItem == moveCount) {
      threshold = 20;
    } else if(moveCount <= 3 && movesSinceLastArsenalItem == moveCount) {
      threshold = 40;
    } else if(moveCount <= 6 && movesSinceLastArsenalItem == moveCount) {
      threshold = 75;
    } else if(movesSinceLastArsenalItem <= 3) {
      threshold = 25;
    } else if(movesSinceLastArsenalItem <= 6) {
      threshold = 45;
    } else if(movesSinceLastArsenalItem <= 8) {
      threshold = 70;
    } else if(movesSinceLastArsenalItem <= 11) {
      threshold = 80;
    }

    int randomPercent = random.nextInt(100);
    // A larger factor scales the roll up and makes firing less likely: with threshold 20 and
    // factor 1.4, rolls 0 to 14 give at most 19.6 and fire, while a roll of 15 gives 21 and does
    // not.
    if(randomPercent*factor() < threshold) {
      movesSinceLastArsenalItem = 0;
      totalArsenalItemUsed++;
      ActivatedArsenalItemClientEvent arsenalItemEvent = selectArsenalItem();
      AiMove aiMove = new AiMove(AiMovePojo.AiMoveLogic.ARSENAL_ITEM, arsenalItemEvent, difficulty);
      aiMove.setFactor(factor());
      aiMove.setRandom(randomPercent);
      aiMove.setThreshold(threshold);
      return  aiMove;
    }

    return AiMove.invalid();
  }

  private ActivatedArsenalItemClientEvent selectArsenalItem() {
    int randomPercent = random.nextInt(100);
    // The target reuses the guess near recent hits and falls back to the quadrant choice.
    Board.CellSelected bestGuess = getBestGuess(1);
    if(bestGuess.isOutSide()) {
      bestGuess = getBestQuadrantMove();
    }

    ArsenalItemType arsenalItemType;
    // Rolls 0 to 50, which are 51 of the 100 values, pick the anti-aircraft item; the rest pick
    // the submarine.
    if(randomPercent <= 50) {
      arsenalItemType = ArsenalItemType.AntiAircraft;
      // Both coordinates are clamped to at most 7 for this item.
      if(bestGuess.line >= 8) {
        bestGuess = new Board.CellSelected(7, bestGuess.column);
      }
      if(bestGuess.column >= 8) {
        bestGuess = new Board.CellSelected(bestGuess.line, 7);
      }
    } else {
      arsenalItemType = ArsenalItemType.Submarine;
      // The submarine clamps only the column; a target already used moves one column left, or
      // right when it is in column 0.
      if(bestGuess.column >= 8) {
        bestGuess = new Board.CellSelected(bestGuess.line, 7);
      }
      if(submarineCellsSelected.contains(bestGuess)) {
        int column = bestGuess.column == 0 ? bestGuess.column + 1 : bestGuess.column -1;
        bestGuess = new Board.CellSelected(bestGuess.line, column);
      }
      submarineCellsSelected.add(bestGuess);
    }

    return new ActivatedArsenalItemClientEvent()
        .setArsenalItemType(arsenalItemType)
        .setBoardPositionLine(bestGuess.line)
        .setBoardPositionColumn(bestGuess.column);
  }

  /**
   * Item budget per battle: EASY draws 0 or 1, INSANE draws 2 or 3, and unknown difficulties get
   * 0.
   */
  private int getMaxArsenalItemsPerBattle(AiDifficulty difficulty) {
    switch (difficulty) {
      case EASY: return random.nextInt(2);
      case MEDIUM: return 1;
      case HARD: return 2;
      case INSANE: return 2 + random.nextInt(2);
      default: return 0;
    }
  }

  private AiMove getHitTargetedBodyCheatingMove() {
    Optional<MyCell> lastHitMove = getLastHitMove();
    if(!lastHitMove.isPresent()) {
      return AiMove.invalid();
    }
    // Uses the newest pending hit; the threshold rises with how much of that plane is destroyed
    // and drops to 0 above 90 percent.
    float destroyedPercentage = getPlaneDestroyedPercentage(lastHitMove.get().colorIndex);
    int randomPercent = random.nextInt(100);
    int threshold = 100;
    if(destroyedPercentage <= 10) {
      threshold = 10;
    } else if(destroyedPercentage <= 20) {
      threshold = 15;
    } else if(destroyedPercentage <= 30) {
      threshold = 32;
    } else if(destroyedPercentage <= 40) {
      threshold = 50;
    } else if(destroyedPercentage <= 50) {
      threshold = 60;
    } else if(destroyedPercentage <= 60) {
      threshold = 70;
    } else if(destroyedPercentage <= 70) {
      threshold = 80;
    } else if(destroyedPercentage <= 80) {
      threshold = 90;
    } else if(destroyedPercentage <= 90) {
      threshold = 100;
    } else {
      threshold = 0;
    }

    // Integer division against a beginner, so 32 becomes 6 and 2 becomes 0.
    if(opponentIsBeginner) {
      threshold /= 5;
    }

    // Example: 35 percent destroyed gives a threshold of 50, and at HARD (factor 0.9) a roll of 50
    // scales to 45 and fires. If no cell of that color remains, closestTo returns outside and the
    // move is invalid.
    if(randomPercent*factor() < threshold) {
      Board.CellSelected cellSelected = closestTo(lastHitMove.get());
      return new AiMove(AiMovePojo.AiMoveLogic.CHEAT_HIT_TARGETED_BODY, cellSelected, difficulty)
          .setFactor(factor())
          .setRandom(randomPercent)
          .setThreshold(threshold)
          .setMissesInARow(missesInARow);
    }

    return AiMove.invalid();
  }

  private AiMove getHitCockpitCheatingMove() {
    Optional<MyCell> lastHitMove = getLastHitMove();
    if(!lastHitMove.isPresent()) {
      return AiMove.invalid();
    }
    int colorIndex = lastHitMove.get().colorIndex;
    // Uses the same tiers as the targeted cheat, but with lower thresholds up to 80 percent, so a
    // shot straight at the cockpit is rarer than following a hit.
    float destroyedPercentage = getPlaneDestroyedPercentage(colorIndex);
    int randomPercent = random.nextInt(100);
    int threshold = 100;
    if(destroyedPercentage <= 10) {
      threshold = 2;
    } else if(destroyedPercentage <= 20) {
      threshold = 5;
    } else if(destroyedPercentage <= 30) {
      threshold = 10;
    } else if(destroyedPercentage <= 40) {
      threshold = 15;
    } else if(destroyedPercentage <= 50) {
      threshold = 25;
    } else if(destroyedPercentage <= 60) {
      threshold = 40;
    } else if(destroyedPercentage <= 70) {
      threshold = 60;
    } else if(destroyedPercentage <= 80) {
      threshold = 80;
    } else if(destroyedPercentage <= 90) {
      threshold = 100;
    } else {
      threshold = 0;
    }

    if(opponentIsBeginner) {
      threshold /= 5;
    }

    if(randomPercent*factor() < threshold) {
      // Yields outside when the cockpit was already shot, which makes the move invalid.
      Board.CellSelected cellSelected = hitCockpit(colorIndex);
      return new AiMove(AiMovePojo.AiMoveLogic.CHEAT_HIT_COCKPIT, cellSelected, difficulty)
          .setFactor(factor())
          .setRandom(randomPercent)
          .setThreshold(threshold)
          .setMissesInARow(missesInARow);
    }

    return AiMove.invalid();
  }

  /**
   * Multiplies each cheat and arsenal roll: with a threshold of 10, EASY (1.8) fires only on rolls
   * 0 to 5, while INSANE (0.5) fires on rolls 0 to 19.
   */
  private float factor() {
    switch (difficulty) {
      case EASY: return 1.8f;
      case MEDIUM: return 1.4f;
      case HARD: return 0.9f;
      case INSANE: return 0.5f;
      default:
        System.out.println("Unknown difficulty: " + difficulty);
        return 1f;
    }
  }

  /**
   * Scans the whole board for destroyed cells of the color and divides by the plane size, so 3
   * destroyed of 10 gives 30.
   */
  private float getPlaneDestroyedPercentage(int colorIndex) {
    int destroyedCount = 0;
    for(int line = 0; line < cellCount; line++) {
      for(int column = 0; column < cellCount; column++) {
        Cell cell = opponentBoard.getCell(line, column);
        if(cell.getColorIndex() == colorIndex && cell.wasDestroyed()) {
          destroyedCount++;
        }
      }
    }
    return destroyedCount * 100f / opponentBoard.getPlaneSize();
  }

  private Board.CellSelected hitCockpit(int colorIndex) {
    Board.CellSelected cockpitCell = opponentBoard.getCockpit(colorIndex);
    if(allPossibleMoves.contains(cockpitCell)) {
      return cockpitCell;
    }
    return Board.CellSelected.outside();
  }

  private AiMove getHitRandomBodyCheatingMove() {
    int randomPercent = random.nextInt(100);
    // While a hit is pending, this cheat goes on only for rolls 91 to 99.
    if(getLastHitMove().isPresent() && randomPercent <= 90) {
      return AiMove.invalid();
    }
    Board.CellSelected cellSelected = Board.CellSelected.outside();
    int threshold = -1;
    // Tiers are tried in order, and the first pair of streak and scaled roll that holds decides.
    // With 5 misses at MEDIUM, a roll of 25 scales to about 35, skips the first two tiers and
    // meets the third. When no tier matches, the cell stays outside and the returned move is
    // invalid.
    if(missesInARow >= 3 && (randomPercent*factor()) <= 20) {
      threshold = 20;
      cellSelected = closestTo(getRandomMove());
    } else if(missesInARow >= 4 && (randomPercent*factor()) <= 30) {
      threshold = 30;
      cellSelected = closestTo(getRandomMove());
    } else if(missesInARow >= 5 && (randomPercent*factor()) <= 40) {
      threshold = 40;
      cellSelected = closestTo(getRandomMove());
    } else if(missesInARow >= 6 && (randomPercent*factor()) <= 55) {
      threshold = 55;
      cellSelected = closestTo(getRandomMove());
    } else if(missesInARow >= 7 && (randomPercent*factor()) <= 80) {
      threshold = 80;
      cellSelected = closestTo(getRandomMove());
    }

    return new AiMove(AiMovePojo.AiMoveLogic.CHEAT_HIT_TARGETED_BODY, cellSelected, difficulty)
        .setFactor(factor())
        .setRandom(randomPercent)
        .setThreshold(threshold)
        .setMissesInARow(missesInARow);
  }

  /**
   * Returns the remaining candidate of the same color nearest to the cell, or outside if none is
   * left.
   */
  private Board.CellSelected closestTo(MyCell myCell) {
    // The starting distance is larger than any board distance; the strict comparison keeps the
    // first of equally near cells in the shuffled candidate order.
    Board.CellSelected cellSelected = Board.CellSelected.outside();
    double distance = Integer.MAX_VALUE;
    for(Board.CellSelected cs : allPossibleMoves) {
      if(getCellColor(cs) == myCell.colorIndex &&
          getDistance(myCell.cellSelected, cs) < distance) {
        distance = getDistance(myCell.cellSelected, cs);
        cellSelected = cs;
      }
    }
    return cellSelected;
  }

  /**
   * Returns the remaining candidate with a color other than -1 nearest to the cell, or outside.
   */
  private Board.CellSelected closestTo(Board.CellSelected cellSelected) {
    Board.CellSelected closestPossible = Board.CellSelected.outside();
    double distance = Integer.MAX_VALUE;
    for(Board.CellSelected cs : allPossibleMoves) {
      if(getCellColor(cs) != -1 &&
          getDistance(cellSelected, cs) < distance) {
        distance = getDistance(cellSelected, cs);
        closestPossible = cs;
      }
    }
    return closestPossible;
  }

  /**
   * Straight-line distance, so cells (0,0) and (3,4) are 5 apart.
   */
  private double getDistance(Board.CellSelected cellSelectedA, Board.CellSelected cellSelectedB) {
    return Math.hypot((cellSelectedB.line - cellSelectedA.line), (cellSelectedB.column - cellSelectedA.column));
  }

  private Optional<MyCell> getLastHitMove() {
    // Index 0 is the newest hit because setMoveResult inserts at the front.
    return lastMovesToHitBody.isEmpty() ? Optional.<MyCell>absent() : Optional.of(lastMovesToHitBody.get(0));
  }

  /**
   * Searches around each pending hit, newest first, in squares of radius 1 to 3 and returns a
   * random free cell from the first non-empty square; it returns outside when no square up to
   * radius 3 has one.
   */
  private Board.CellSelected getBestGuess(int radius) {
    for(MyCell lastHitMove : lastMovesToHitBody) {
      List<Board.CellSelected> possMoves = getBestMoves(lastHitMove.cellSelected, radius);
      if(possMoves.isEmpty()) {
        continue;
      }
      return possMoves.get(0);
    }
    if(radius == 3) {
      return Board.CellSelected.outside();
    } else {
      return getBestGuess(radius + 1);
    }
  }

  private List<Board.CellSelected> getBestMoves(Board.CellSelected cellSelected, int radius) {
    List<Board.CellSelected> possMoves = new LinkedList<>();
    for(int i = cellSelected.line - radius; i <= cellSelected.line + radius; i++) {
      for(int j = cellSelected.column - radius; j <= cellSelected.column + radius; j++) {
        Board.CellSelected newCellSelected = Board.CellSelected.of(i, j);
        // Keeps cells that are on the board, not reported as corners and still unshot; the shuffle
        // randomizes which one is returned first.
        if(newCellSelected.isInside() && !newCellSelected.isCorner() && allPossibleMoves.contains(newCellSelected)) {
          possMoves.add(newCellSelected);
        }
      }
    }
    Collections.shuffle(possMoves);
    return possMoves;
  }

  private Board.CellSelected getBestQuadrantMove() {
    Quadrant bestQuadrant = getBestQuadrant();
    List<Board.CellSelected> possMoves = new ArrayList<>();
    for(int i = 0; i < allPossibleMoves.size(); i++) {
      Board.CellSelected cellSelected = allPossibleMoves.get(i);
      if(!bestQuadrant.isInside(cellSelected)) {
        continue;
      }
      possMoves.add(cellSelected);
    }
    // The second argument is the size used for the side-cell limit; integer math gives (10/2*10)/2
    // = 25 for a 10-cell side.
    return getRandomMove(possMoves, cellCount / 2 * cellCount / 2);
  }

  private Board.CellSelected getRandomMove() {
    return getRandomMove(allPossibleMoves, cellCount * cellCount);
  }

  private Board.CellSelected getRandomMove(List<Board.CellSelected> allOptions, int cellCount) {
    for (int i = 0; i < allOptions.size(); i++) {
      Board.CellSelected cs = allOptions.get(i);
      // Corners are skipped unless they are the last option, and side cells are skipped while at
      // least a fifth of the given size remains, for example 20 or more of 100 candidates. The
      // first list entry is the fallback when every entry was skipped.
      if (cs.isCorner() && i + 1 < allOptions.size()) {
        continue;
      }
      if (cs.isSideCell() && allOptions.size() >= (cellCount / 5)) {
        continue;
      }
      return cs;
    }
    if (!allOptions.isEmpty()) {
      return allOptions.get(0);
    } else {
      return Board.CellSelected.outside();
    }
  }

  private Quadrant getBestQuadrant() {
    List<Quadrant> allQuadrants = generateQuadrants(cellCount, quadrantSplit);
    // Shuffling before taking the first strict maximum breaks ties between equally free quadrants
    // at random.
    Collections.shuffle(allQuadrants);
    for(Quadrant quadrant : allQuadrants) {
      quadrant.setFreeSpaces(calculateFreeSpacesInQuadrant(quadrant));
    }
    int quadrantIndex = getIndexOfMax(allQuadrants);
    return allQuadrants.get(quadrantIndex);
  }

  private static List<Quadrant> generateQuadrants(int cellCount, int split) {
    List<Quadrant> quadrants = new ArrayList<>();
    for(int i = 0; i < split; i++) {
      for(int j = 0; j < split; j++) {
        // Bounds are rounded and end-exclusive: a 10-cell side splits at 0, 5 and 10, and a 9-cell
        // side splits at 0, 5 and 9 because 4.5 rounds up.
        int lineStart = Math.round((cellCount * i) / (float)split);
        int lineEnd = Math.round((cellCount * (i+1)) / (float)split);
        int columnStart = Math.round((cellCount * j) / (float)split);
        int columnEnd = Math.round((cellCount * (j+1)) / (float)split);
        quadrants.add(new Quadrant(lineStart, lineEnd, columnStart, columnEnd));
      }
    }
    return quadrants;
  }

  private static int getIndexOfMax(List<Quadrant> allQuadrants) {
    int index = 0;
    for(int i = 0; i < allQuadrants.size(); i++) {
      if(allQuadrants.get(i).getFreeSpaces() > allQuadrants.get(index).getFreeSpaces()) {
        index = i;
      }
    }
    return index;
  }

  private int calculateFreeSpacesInQuadrant(Quadrant quadrant) {
    int freeSpaces = 0;
    for(int line = quadrant.lineStart; line < quadrant.lineEnd; line++) {
      for(int column = quadrant.columnStart; column < quadrant.columnEnd; column++) {
        Cell cell = opponentBoard.getCell(line, column);
        // Counts board cells that are not destroyed, read from the board rather than from the
        // candidate list.
        if(!cell.wasDestroyed()) {
          freeSpaces++;
        }
      }
    }
    return freeSpaces;
  }

  /**
   * Each reported cell's outcome is read from the board and fed through setMoveResult, as if that
   * cell had been shot.
   */
  public void setArsenalItemResult(Collection<com.ph.planes.model.http.pojo.Cell> clientPojoList) {
    for(com.ph.planes.model.http.pojo.Cell clientPojo : clientPojoList) {
      Board.CellSelected cellSelected = ProtoToBoard.toCellSelected(clientPojo);
      setMoveResult(cellSelected, opponentBoard.getHitEvent(cellSelected));
    }
  }

  public void setMoveResult(Board.CellSelected cellSelected, Move.Event event) {
    if(cellSelected == null) {
      return;
    }
    // Removed before the color check, so even an ignored result stops the cell from being chosen
    // again.
    allPossibleMoves.remove(cellSelected);

    int color = getCellColor(cellSelected);
    if(color >= 0 && destroyedColors.contains(color)) {
      //ignore certain moves
      return;
    }

    if(event == Move.Event.HIT_BODY) {
      missesInARow = 0;
      lastMovesToHitBody.add(0, new MyCell(getCellColor(cellSelected), cellSelected));
    } else if(event == Move.Event.HIT_COCKPIT) {
      missesInARow = 0;
      color = getCellColor(cellSelected);
      destroyedColors.add(color);
      // Only in classic mode are the plane's remaining cells dropped from the candidates; in other
      // modes they can still be shot.
      if(opponentBoard.getFightMode() == FightMode.CLASSIC) {
        removePossibleCells(color);
      }
      // Pending hits of this plane are dropped, so guesses and targeted cheats stop following it.
      for(Iterator<MyCell> iterator = lastMovesToHitBody.iterator(); iterator.hasNext(); ) {
        if(iterator.next().colorIndex == color) {
          iterator.remove();
        }
      }
    } else if(event == Move.Event.MISSED) {
      missesInARow++;
    }
  }

  private void removePossibleCells(int destroyedColor) {
    for(Iterator<Board.CellSelected> iterator = allPossibleMoves.iterator(); iterator.hasNext(); ) {
      Board.CellSelected cellSelected = iterator.next();
      if(opponentBoard.getCellColor(cellSelected.line, cellSelected.column) == destroyedColor) {
        iterator.remove();
      }
    }
  }

  private int getCellColor(Board.CellSelected cellSelected) {
    if(cellSelected.isInside()) {
      return opponentBoard.getCellColor(cellSelected.line, cellSelected.column);
    }
    return -1;
  }

  /**
   * Pairs a hit cell with the plane color it had at the time of the hit.
   */
  private static class MyCell {
    public final int colorIndex;
    public final Board.CellSelected cellSelected;

    private MyCell(int colorIndex, Board.CellSelected cellSelected) {
      this.colorIndex = colorIndex;
      this.cellSelected = cellSelected;
    }
  }

}
