package com.ph.planes.extra.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.ph.planes.game.BaseScorer;
import com.ph.planes.game.Board;
import com.ph.planes.game.PieceBase;
import com.ph.planes.game.PieceHolder;
import com.ph.planes.game.PlanePiece;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.Turn;
import com.ph.planes.model.http.pojo.Winner;
import com.ph.planes.screens.PrepareBattleScreen;
import com.ph.planes.screens2.AiBattleScreen;
import com.ph.planes.server.PlanesServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.lwjgl.glfw.GLFW;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A war against the computer, from choosing it to its result on the server.
 */
public class AiBattleJobsTest {

    private static PlanesServer server;
    private GameDriver game;

    @BeforeClass
    public static void startServer() throws Exception {
        server = PlanesServer.start(18080, 18);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * A pilot past the beginner's first war, back on the battle choice after a restart.
     */
    @Before
    public void veteranChoosingABattle() throws Exception {
        game = GameDriver.startAsGuest("Ai Fighter");
        String token = game.token();
        game.exit();
        ServerCalls.winAiWar(token);
        game = GameDriver.start(game.prefsDir);
        game.tap("Continue as guest");
        game.waitForScreen(BattleTypeSelectionScreen.class);
    }

    @After
    public void exitGame() throws Exception {
        game.exit();
    }

    static Object field(Object owner, String name) throws ReflectiveOperationException {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new NoSuchFieldException(name);
    }

    /**
     * A board point (y up, as the game draws) in window pixels (y down).
     */
    static Vector2 window(Vector2 drawn) {
        return new Vector2(drawn.x, Gdx.graphics.getHeight() - drawn.y);
    }

    private void toPreparation(String mode) throws Exception {
        game.tap("Vs computer");
        game.tap(mode);
        game.waitForScreen(BeginAiAttackScreen.class);
        game.tapContaining("Deployment starts in");
        game.waitForScreen(PrepareBattleScreen.class);
        game.tapImage("play_texture");
    }

    /**
     * Drags plane i of the holder so that its box's lower left cell lands on (line, column).
     */
    private void dragPlane(int i, int line, int column) throws Exception {
        Vector2[] fromTo = game.onRender(() -> {
            PrepareBattleScreen screen = (PrepareBattleScreen) game.screen();
            Board board = (Board) field(screen, "board");
            PieceHolder holder = (PieceHolder) field(screen, "holder");
            PlanePiece plane = (PlanePiece) ((List<?>) field(holder, "pieces")).get(i);
            float slot = holder.area.width / 3;
            Vector2 from = new Vector2(holder.area.x + slot * (i + 0.5f), holder.area.y + holder.area.height / 2);
            Vector2 to = new Vector2(board.pos).add(board.cellSize * (column + plane.getCellCols() / 2f), board.cellSize * (line + plane.getCellRows() / 2f));
            return new Vector2[] {window(from), window(to)};
        });
        game.drag(fromTo[0].x, fromTo[0].y, fromTo[1].x, fromTo[1].y);
    }

    private int planesPlaced() throws Exception {
        return game.onRender(() -> ((Board) field(game.screen(), "board")).getPlanes().size());
    }

    private void placeAllPlanes() throws Exception {
        dragPlane(0, 0, 0);
        dragPlane(1, 0, 5);
        dragPlane(2, 5, 0);
        game.waitFor(() -> ((Board) field(game.screen(), "board")).getPlanes().size() == 3);
    }

    private void toBattle(String mode) throws Exception {
        toPreparation(mode);
        placeAllPlanes();
        game.tapContaining("Battle starting in");
        game.waitForScreen(AiBattleScreen.class);
        game.waitForText("Tap a cell of the enemy board");
        game.tapImage("play_texture");
    }

    /**
     * Fires at a cell of the computer's board on my next turn; gives what the game made of it.
     */
    private void fire(int line, int column) throws Exception {
        game.waitFor(() -> ((BaseScorer) field(game.screen(), "scorer")).isMyTurn());
        Vector2 at = game.onRender(() -> {
            Board board = (Board) field(game.screen(), "opponentBoard");
            return window(new Vector2(board.pos).add(board.cellSize * (column + 0.5f), board.cellSize * (line + 0.5f)));
        });
        game.tapAt(at.x, at.y);
    }

    private void downAllComputerPlanes() throws Exception {
        List<int[]> cockpits = game.onRender(() -> {
            java.util.List<int[]> list = new java.util.ArrayList<>();
            for (PieceBase plane : ((Board) field(game.screen(), "opponentBoard")).getPlanes()) {
                list.add(new int[] {plane.getCockpitLine(), plane.getCockpitColumn()});
            }
            return list;
        });
        for (int[] cockpit : cockpits) {
            fire(cockpit[0], cockpit[1]);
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
    public void planesAreDraggedOntoTheBoardButNotOntoEachOther() throws Exception {
        toPreparation("Classic");
        dragPlane(0, 0, 0);
        game.waitFor(() -> ((Board) field(game.screen(), "board")).getPlanes().size() == 1);
        dragPlane(1, 0, 1);
        Thread.sleep(500);
        assertEquals(1, planesPlaced());
        dragPlane(1, 0, 5);
        game.waitFor(() -> ((Board) field(game.screen(), "board")).getPlanes().size() == 2);
    }

    @Test
    public void allPlanesPlacedStartTheBattle() throws Exception {
        toBattle("Classic");
        game.waitFor(() -> !pauseShown());
    }

    private boolean pauseShown() throws Exception {
        Object pauseMenu = field(game.screen(), "pauseMenu");
        java.lang.reflect.Method isShown = pauseMenu.getClass().getDeclaredMethod("isShown");
        isShown.setAccessible(true);
        return (Boolean) isShown.invoke(pauseMenu);
    }

    /**
     * The first cell of the computer's board that is empty (color -1), a plane's body, or a
     * plane's cockpit.
     */
    private int[] cell(String kind) throws Exception {
        return game.onRender(() -> {
            Board board = (Board) field(game.screen(), "opponentBoard");
            for (int line = 0; line < 10; line++) {
                for (int column = 0; column < 10; column++) {
                    int color = board.getCell(line, column).getColorIndex();
                    boolean cockpit = false;
                    for (PieceBase plane : board.getPlanes()) {
                        cockpit |= plane.getCockpitLine() == line && plane.getCockpitColumn() == column;
                    }
                    if (kind.equals("empty") ? color < 0 : color >= 0 && cockpit == kind.equals("cockpit")) {
                        return new int[] {line, column};
                    }
                }
            }
            return null;
        });
    }

    private Turn turn() throws Exception {
        return game.onRender(() -> ((BaseScorer) field(game.screen(), "scorer")).getTurn());
    }

    @Test
    public void firingMissesHitsAndDownsPlanesButNotTwiceAtACell() throws Exception {
        toBattle("Classic");
        int[] empty = cell("empty");
        fire(empty[0], empty[1]);
        game.waitForText("You missed him.");
        fire(empty[0], empty[1]);
        Thread.sleep(300);
        assertEquals(Turn.MINE, turn());
        int[] body = cell("body");
        fire(body[0], body[1]);
        game.waitForText("You hit him!");
        int[] cockpit = cell("cockpit");
        fire(cockpit[0], cockpit[1]);
        game.waitForText("You got his plane down!");
        assertTrue(game.onRender(() -> ((Board) field(game.screen(), "opponentBoard")).getCell(cockpit[0], cockpit[1]).wasDestroyed()));
    }

    @Test
    public void aWonWarIsReportedToTheServer() throws Exception {
        String token = game.token();
        toBattle("Classic");
        downAllComputerPlanes();
        game.waitForText("You won the battle 1:0");
        placeAllPlanesWhenPreparing();
        downAllComputerPlanes();
        game.waitForText("You won the duel 2:0");
        game.waitFor(() -> {
            List<PilotWar> wars = ServerCalls.wars(token);
            return wars.size() == 2 && wars.get(0).getWinner() == Winner.YOU;
        });
        game.waitForScreen(MyPilotScreen.class);
    }

    private void placeAllPlanesWhenPreparing() throws Exception {
        game.waitForScreen(PrepareBattleScreen.class);
        game.tapImage("play_texture");
        placeAllPlanes();
        game.tapContaining("Battle starting in");
        game.waitForScreen(AiBattleScreen.class);
        game.tapImage("play_texture");
    }

    @Test
    public void pausingTheBattleLeavesForHome() throws Exception {
        toBattle("Classic");
        game.key(GLFW.GLFW_KEY_P);
        game.tapImage("home_texture");
        game.waitForScreen(MyPilotScreen.class);
    }
}
