/*
 * Checks the board's shot rules, cell distances, how pieces are drawn and the computer's aim. The
 * boards are the random ones the AI generator makes. One game is started for the whole class, and
 * any code that builds boards or pieces runs through its onRender, where the textures they need
 * are available.
 */
package com.ph.planes.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.ph.planes.extra.screens.GameDriver;
import com.ph.planes.game.ai.AiBoardGenerator;
import com.ph.planes.game.ai.AiMover;
import com.ph.planes.model.http.pojo.AiDifficulty;
import com.ph.planes.model.http.pojo.Move;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemPojo;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemType;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;
import com.ph.planes.screens.PrepareBattleLayout;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Shot rules of the board, distances between its cells, how pieces are drawn and the computer's
 * aim, on boards the game generates. They run inside a started game, whose pieces need its
 * textures.
 */
public class BoardRulesTest {

    private static GameDriver game;

    @BeforeClass
    public static void startGame() throws Exception {
        game = GameDriver.start();
    }

    @AfterClass
    public static void exitGame() throws Exception {
        game.exit();
    }

    private static Board randomBoard(FightMode mode) {
        // Boards are 10 by 10, matching the loops over lines and columns below.
        return AiBoardGenerator.generateOpponentBoard(new PrepareBattleLayout(), 10, mode).get();
    }

    /**
     * Shoots a plane's cockpit; tells whether the plane's other cells count as destroyed.
     */
    private static boolean cockpitShotDestroysWholePlane(FightMode mode) {
        Board board = randomBoard(mode);
        // The test plane is simply the first one the board's iterator returns.
        PieceBase plane = board.getPlanes().iterator().next();
        Board.CellSelected cockpit = Board.CellSelected.of(plane.getCockpitLine(), plane.getCockpitColumn());
        assertEquals(Move.Event.HIT_COCKPIT, board.aiMove(cockpit));
        assertTrue(plane.isDestroyed());
        boolean all = true;
        for (int line = 0; line < 10; line++) {
            for (int column = 0; column < 10; column++) {
                if (board.getCell(line, column).getColorIndex() == plane.getColorIndex()) {
                    // The flag stays true only if every cell of the plane's colour has gone down.
                    all &= board.getCell(line, column).wasDestroyed();
                    // Only the cell shot at counts as selected, however many went down with it.
                    assertEquals(line == cockpit.line && column == cockpit.column, board.getCell(line, column).wasSelected());
                }
            }
        }
        // Shooting a cell a second time is refused as an invalid selection.
        assertEquals(Move.Event.INVALID_SELECTION, board.getHitEvent(cockpit));
        return all;
    }

    @Test
    public void aCockpitShotDownsTheWholePlaneInClassicButOnlyItsCockpitInAdventure() throws Exception {
        assertTrue(game.onRender(() -> cockpitShotDestroysWholePlane(FightMode.CLASSIC)));
        assertFalse(game.onRender(() -> cockpitShotDestroysWholePlane(FightMode.ADVENTURE)));
    }

    @Test
    public void aCellIsAsFarFromAnotherAsTheStraightLineBetweenThem() {
        assertEquals(5.0, Board.CellSelected.of(2, 3).distanceTo(Board.CellSelected.of(5, 7)), 1e-9);
        assertEquals(5.0, Board.CellSelected.of(5, 7).distanceTo(Board.CellSelected.of(2, 3)), 1e-9);
    }

    @Test
    public void aPieceDrawnInItsTintLeavesTheBatchColourAsItWas() throws Exception {
        // A new batch's colour is white, so a tinted draw must set it back afterwards.
        assertEquals(Color.WHITE, game.onRender(() -> {
            SpriteBatch batch = new SpriteBatch();
            batch.begin();
            new SelectionWeaponPiece(new ArsenalItemPojo(1, ArsenalItemType.Radar)).draw(batch);
            Color after = batch.getColor().cpy();
            batch.end();
            batch.dispose();
            return after;
        }));
    }

    @Test
    public void theComputerNeverShootsACellTwiceAndDownsEveryPlane() throws Exception {
        assertTrue(game.onRender(() -> {
            Board board = randomBoard(FightMode.CLASSIC);
            AiMover mover = new AiMover(board, AiDifficulty.INSANE, false);
            // The cap is 100 shots, one for each cell of the board. A mover that never shoots a
            // cell twice cannot need more, and the shots skipped below still count against it.
            for (int shots = 0; shots < 100 && !board.allPlanesDestroyed(); shots++) {
                Board.CellSelected cell = mover.getNextMove().getCellSelected();
                if (!cell.isInside()) {
                    // an arsenal item of the computer's, aimed elsewhere
                    continue;
                }
                // A cell that is already destroyed must never be chosen again.
                assertFalse(board.getCell(cell.getLine(), cell.getColumn()).wasDestroyed());
                // As the battle screen does, the computer learns what its shot did.
                mover.setMoveResult(cell, board.aiMove(cell));
            }
            return board.allPlanesDestroyed();
        }));
    }
}
