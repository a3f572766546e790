/*
 * Drives the game through GameDriver from the battle choice to a war against the computer. It
 * reads the screen's private fields (boards, holder, scorer, pause menu) by reflection on the
 * render thread. Each test starts from the same @Before: a named guest whose first war is already
 * won on the server and who owns a radar, a submarine and an anti-aircraft item, restarted on its
 * preferences. @After exits that game. toPreparation and toBattle bring a test to plane placement
 * or to the first move.
 */
package com.ph.planes.extra.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.ph.planes.game.BaseScorer;
import com.ph.planes.game.Board;
import com.ph.planes.game.PieceBase;
import com.ph.planes.game.PieceHolder;
import com.ph.planes.game.PlanePiece;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.Turn;
import com.ph.planes.model.http.pojo.Winner;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemType;
import com.ph.planes.screens.PrepareBattleScreen;
import com.ph.planes.screens2.AiBattleScreen;

import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.lwjgl.glfw.GLFW;

import java.util.List;

/**
 * A war against the computer, from choosing it to its result on the server.
 */
public class AiBattleJobsTest {

    @ClassRule
    public static final ExternalResource SERVER = ServerCalls.standIn();
    private GameDriver game;


    /**
     * A pilot past the beginner's first war, back on the battle choice after a restart.
     */
    @Before
    public void veteranChoosingABattle() throws Exception {
        game = GameDriver.startAsGuest("Ai Fighter");
        String token = game.token();
        game.exit();
        // The won war and the three items are set up through direct server calls while no game
        // runs, not through the interface.
        ServerCalls.winAiWar(token);
        for (ArsenalItemType type : new ArsenalItemType[] {ArsenalItemType.Radar, ArsenalItemType.Submarine, ArsenalItemType.AntiAircraft}) {
            ServerCalls.buy(token, type);
        }
        game = GameDriver.start(game.prefsDir);
        game.tap("Continue as guest");
        game.waitForScreen(BattleTypeSelectionScreen.class);
    }

    @After
    public void exitGame() throws Exception {
        game.exit();
    }

    private void toPreparation(String mode) throws Exception {
        game.tap("Vs computer");
        game.tap(mode);
        game.waitForScreen(BeginAiAttackScreen.class);
        // Only the fixed leading phrase of the countdown label is matched, since the label holds
        // more text than this.
        game.tapContaining("Deployment starts in");
        game.waitForScreen(PrepareBattleScreen.class);
        game.tapImage("play_texture");
    }

    private void toBattle(String mode) throws Exception {
        toPreparation(mode);
        game.placeAllPlanes();
        game.tapContaining("Battle starting in");
        game.waitForScreen(AiBattleScreen.class);
        game.waitForText("Tap a cell of the enemy board");
        game.tapImage("play_texture");
    }

    private void downAllComputerPlanes() throws Exception {
        // Cockpit cells are collected on the render thread, then fired at one by one from the test
        // thread; fire waits for each of my turns.
        List<int[]> cockpits = game.onRender(() -> {
            java.util.List<int[]> list = new java.util.ArrayList<>();
            for (PieceBase plane : ((Board) GameDriver.field(game.screen(), "opponentBoard")).getPlanes()) {
                list.add(new int[] {plane.getCockpitLine(), plane.getCockpitColumn()});
            }
            return list;
        });
        for (int[] cockpit : cockpits) {
            game.fire(cockpit[0], cockpit[1]);
        }
    }

    @Test
    public void choosingTheComputerAsksForTheFightingMode() throws Exception {
        game.tap("Vs computer");
        game.waitForText("Choose the fighting mode");
        game.tap("Adventure");
        game.waitForScreen(BeginAiAttackScreen.class);
    }

    @Test
    public void planesTurnWhenTappedAndAreDraggedOntoTheBoardButNotOntoEachOther() throws Exception {
        toPreparation("Classic");
        // The first rotation is read before the tap; the tap must advance it by one, with modulo 4
        // wrapping 3 back to 0.
        int rotation = rotationOfPlane(2);
        Vector2 slot = game.onRender(() -> {
            PieceHolder holder = (PieceHolder) GameDriver.field(game.screen(), "holder");
            // This is the centre of the third of three equal slots: x at five sixths of the width,
            // y flipped from drawn (y up) to window pixels (y down). A holder at y 100 and height
            // 200 in a 1000-pixel window gives y = 1000 - 100 - 100 = 800.
            return new Vector2(holder.area.x + holder.area.width * 5 / 6, Gdx.graphics.getHeight() - holder.area.y - holder.area.height / 2);
        });
        game.tapAt(slot.x, slot.y);
        game.waitFor(() -> rotation(2) == (rotation + 1) % 4);
        // Plane 0 takes the lower left corner; plane 1 dropped at column 1 would overlap it and
        // must be refused, then at column 5 it is accepted.
        game.dragPlane(0, 0, 0);
        game.waitFor(() -> ((Board) GameDriver.field(game.screen(), "board")).getPlanes().size() == 1);
        game.dragPlane(1, 0, 1);
        // A refused drop changes nothing that can be waited for, so a fixed pause gives the game
        // time to act before the count is checked.
        Thread.sleep(500);
        assertEquals(1, game.planesPlaced());
        game.dragPlane(1, 0, 5);
        game.waitFor(() -> ((Board) GameDriver.field(game.screen(), "board")).getPlanes().size() == 2);
    }

    /**
     * The rotation of plane i in the holder; read on the render thread.
     */
    private int rotation(int i) throws ReflectiveOperationException {
        return ((PlanePiece) ((List<?>) GameDriver.field(GameDriver.field(game.screen(), "holder"), "pieces")).get(i)).getRotation();
    }

    private int rotationOfPlane(int i) throws Exception {
        return game.onRender(() -> rotation(i));
    }

    @Test
    public void allPlanesPlacedStartTheBattle() throws Exception {
        toBattle("Classic");
        // The test passes once the pause menu is no longer shown after the last tap in toBattle.
        game.waitFor(() -> !pauseShown());
    }

    private boolean pauseShown() throws Exception {
        Object pauseMenu = GameDriver.field(game.screen(), "pauseMenu");
        // getDeclaredMethod searches only the menu's own class, not its superclasses;
        // setAccessible lets the call work even when isShown is not public.
        java.lang.reflect.Method isShown = pauseMenu.getClass().getDeclaredMethod("isShown");
        isShown.setAccessible(true);
        return (Boolean) isShown.invoke(pauseMenu);
    }

    @Test
    public void firingMissesHitsAndDownsPlanesButNotTwiceAtACell() throws Exception {
        toBattle("Classic");
        int[] empty = game.cell("empty");
        game.fire(empty[0], empty[1]);
        game.waitForText("You missed him.");
        // A second shot at a cell already shot must not be taken: after a short pause the turn is
        // still mine.
        game.fire(empty[0], empty[1]);
        Thread.sleep(300);
        assertEquals(Turn.MINE, game.turn());
        // cell picks the first coloured cell not yet shot that is not a cockpit.
        int[] body = game.cell("body");
        game.fire(body[0], body[1]);
        game.waitForText("You hit him!");
        int[] cockpit = game.cell("cockpit");
        game.fire(cockpit[0], cockpit[1]);
        game.waitForText("You got his plane down!");
        // The downed plane's cockpit cell must be marked destroyed on the opponent's board.
        assertTrue(game.onRender(() -> ((Board) GameDriver.field(game.screen(), "opponentBoard")).getCell(cockpit[0], cockpit[1]).wasDestroyed()));
    }

    @Test
    public void aWonWarIsReportedToTheServer() throws Exception {
        String token = game.token();
        toBattle("Classic");
        downAllComputerPlanes();
        // Downing every computer plane ends the first battle at 1:0; a second battle follows on a
        // new preparation screen and ends the duel at 2:0.
        game.waitForText("You won the battle 1:0");
        placeAllPlanesWhenPreparing();
        downAllComputerPlanes();
        game.waitForText("You won the duel 2:0");
        // The server is polled until it lists two wars, the one from @Before and this one, and its
        // first entry is a win.
        game.waitFor(() -> {
            List<PilotWar> wars = ServerCalls.wars(token);
            return wars.size() == 2 && wars.get(0).getWinner() == Winner.YOU;
        });
        game.waitForScreen(MyPilotScreen.class);
    }

    private void placeAllPlanesWhenPreparing() throws Exception {
        game.waitForScreen(PrepareBattleScreen.class);
        game.tapImage("play_texture");
        game.placeAllPlanes();
        game.tapContaining("Battle starting in");
        game.waitForScreen(AiBattleScreen.class);
        game.tapImage("play_texture");
    }

    @Test
    public void eachArsenalItemIsUsedOnMyTurnInAdventure() throws Exception {
        String token = game.token();
        toBattle("Adventure");
        String[] tiles = {"menu_radar", "menu_submarine", "menu_antiaircraft"};
        for (int used = 1; used <= tiles.length; used++) {
            // Each round waits for my turn, opens the arsenal, picks the next tile, and drops its
            // 3x3 area at (3, 3). The server's count must then fall to 3 - used, for example 2
            // after the radar.
            game.waitFor(() -> ((BaseScorer) GameDriver.field(game.screen(), "scorer")).isMyTurn());
            game.tapImage("in_battle_arsenal_texture");
            game.tapImage(tiles[used - 1]);
            game.dragArsenalItem(3, 3);
            int left = tiles.length - used;
            game.waitFor(() -> ServerCalls.pilot(token).getArsenalItems().size() == left);
            game.waitForText("You used an arsenal item.");
            // Using an item ends my turn, so the next round has to wait for the computer's move
            // first.
            game.waitFor(() -> !((BaseScorer) GameDriver.field(game.screen(), "scorer")).isMyTurn());
        }
    }

    @Test
    public void pausingThePreparationLeavesForHome() throws Exception {
        toPreparation("Classic");
        // The P key opens the pause menu during preparation.
        game.key(GLFW.GLFW_KEY_P);
        game.waitForText("pause menu");
        // The holder lies between the board and the pause band, overlapping neither.
        assertTrue(game.onRender(() -> {
            Board board = (Board) GameDriver.field(game.screen(), "board");
            PieceHolder holder = (PieceHolder) GameDriver.field(game.screen(), "holder");
            Actor band = (Actor) GameDriver.field(GameDriver.field(game.screen(), "pauseMenu"), "band");
            // Drawn coordinates are y up: the board's top edge must be at or below the holder's
            // bottom, and the holder's top at most half a pixel above the band's bottom.
            return board.pos.y + board.cellSize * board.cellCount <= holder.area.y
                    && holder.area.y + holder.area.height <= band.getY() + 0.5f;
        }));
        game.tapImage("home_texture");
        game.waitForScreen(MyPilotScreen.class);
    }

    @Test
    public void pausingTheBattleLeavesForHome() throws Exception {
        toBattle("Classic");
        game.key(GLFW.GLFW_KEY_P);
        game.tapImage("home_texture");
        game.waitForScreen(MyPilotScreen.class);
    }
}
