package com.ph.planes.extra.screens;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Graphics;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.pay.PurchaseManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.AuthToken;
import com.ph.planes.extra.ui.Toast;
import com.ph.planes.game.BaseScorer;
import com.ph.planes.game.Board;
import com.ph.planes.game.PieceBase;
import com.ph.planes.game.PieceHolder;
import com.ph.planes.game.PlanePiece;
import com.ph.planes.model.http.pojo.Turn;
import com.ph.planes.PogApplication;
import com.ph.planes.model.http.pojo.Lang;
import com.ph.planes.screens.TransitionScreen;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCharCallback;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWKeyCallback;
import org.lwjgl.glfw.GLFWMouseButtonCallback;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the real game in the desktop backend and acts on it as a user: finds a control by its text
 * on the current screen and taps it through the game's input, on the render thread.
 */
public class GameDriver {

    private static final long WAIT_MS = 40000;

    private final PogApplication application;
    private final Thread thread;
    public final String prefsDir;

    private GameDriver(String prefsDir, PurchaseManager purchaseManager) {
        this.prefsDir = prefsDir;
        application = new PogApplication("http://localhost/review", Lang.english(), "desktop", purchaseManager);
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(Klooni.GAME_WIDTH, Klooni.GAME_HEIGHT);
        config.setPreferencesConfig(prefsDir, com.badlogic.gdx.Files.FileType.Absolute);
        thread = new Thread(() -> new Lwjgl3Application(application, config), "game");
        thread.start();
    }

    /**
     * A fresh game with its own, empty preferences.
     */
    public static GameDriver start() throws Exception {
        return start(Files.createTempDirectory("planes-prefs").toString());
    }

    /**
     * A game on the preferences a previous run left, as after a restart.
     */
    public static GameDriver start(String prefsDir) throws Exception {
        return start(prefsDir, null);
    }

    public static GameDriver start(String prefsDir, PurchaseManager purchaseManager) throws Exception {
        GameDriver driver = new GameDriver(prefsDir, purchaseManager);
        driver.waitFor(() -> driver.game() != null && driver.screen() != null);
        return driver;
    }

    public void exit() throws InterruptedException {
        // The game's process would end with it; here the next game shares the process, so the
        // online connection it left open is closed as that end would close it.
        if (ChallengeScreenFactory.gameManager != null) {
            ChallengeScreenFactory.gameManager.disconnect();
        }
        Gdx.app.exit();
        thread.join(WAIT_MS);
    }

    public Game game() {
        try {
            Field field = PogApplication.class.getDeclaredField("klooni");
            field.setAccessible(true);
            return (Game) field.get(application);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The screen the user sees, once a transition has handed over to it.
     */
    public Screen screen() {
        Screen screen = game().getScreen();
        return screen instanceof TransitionScreen ? null : screen;
    }

    /**
     * The user token the game sends now.
     */
    public String token() throws Exception {
        waitFor(() -> screen() instanceof BaseScreen);
        return onRender(() -> AuthToken.getToken(((BaseScreen) screen()).prefs));
    }

    public boolean pref(String key, boolean defValue) throws Exception {
        return onRender(() -> ((BaseScreen) screen()).prefs.getBoolean(key, defValue));
    }

    public <T> T onRender(Callable<T> callable) throws Exception {
        return onRender(callable, WAIT_MS);
    }

    private <T> T onRender(Callable<T> callable, long timeoutMs) throws Exception {
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(callable.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        return result.get(timeoutMs, TimeUnit.MILLISECONDS);
    }

    public void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (true) {
            if (Gdx.app != null && Boolean.TRUE.equals(onRenderOrFalse(condition))) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out; " + game().getScreen() + " shows: " + texts());
            }
            Thread.sleep(100);
        }
    }

    private Boolean onRenderOrFalse(Callable<Boolean> condition) {
        try {
            return onRender(condition, 1000);
        } catch (Exception e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends Screen> T waitForScreen(Class<T> type) throws Exception {
        waitFor(() -> type.isInstance(screen()));
        return (T) screen();
    }

    public void waitForText(String text) throws Exception {
        waitFor(() -> find(text, false, false) != null);
    }

    public void waitForNoText(String text) throws Exception {
        waitFor(() -> find(text, false, false) == null);
    }

    /**
     * A new guest who names the pilot on the home screen.
     */
    public static GameDriver startAsGuest(String name) throws Exception {
        GameDriver game = start();
        game.tap("Guest");
        game.waitForText("Pick your pilot name");
        game.type(name);
        game.tap("Change");
        game.waitForText(name);
        return game;
    }

    /**
     * Taps the control showing exactly this text, in the middle, as a finger would.
     */
    public void tap(String text) throws Exception {
        waitFor(() -> find(text, true) != null);
        tapWhenLaidOut(() -> find(text, true));
    }

    /**
     * Taps the text that contains this text, such as a label with markup around it.
     */
    public void tapContaining(String text) throws Exception {
        waitFor(() -> find(text, false) != null);
        tapWhenLaidOut(() -> find(text, false));
    }

    public String fieldText(int index) throws Exception {
        waitFor(() -> fields().size() > index);
        return onRender(() -> fields().get(index).getText());
    }

    /**
     * Taps the image button or tile showing the skin drawable of this name.
     */
    public void tapImage(String drawable) throws Exception {
        waitFor(() -> findImage(drawable) != null);
        tapWhenLaidOut(() -> findImage(drawable));
    }

    /**
     * Taps the text field with this index on the screen, which takes the keyboard.
     */
    public void tapField(int index) throws Exception {
        waitFor(() -> fields().size() > index);
        tapWhenLaidOut(() -> fields().get(index));
    }

    /**
     * Taps once the screen has its data (no loading dialog) and the control has stood still for a
     * few frames, as a user waits for a panel to stop sliding.
     */
    private void tapWhenLaidOut(Callable<Actor> control) throws Exception {
        Vector2 last = null;
        int still = 0;
        long end = System.currentTimeMillis() + WAIT_MS;
        while (still < 5) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Nothing to tap that stands still (last at " + last + "); " + game().getScreen() + " shows: " + texts());
            }
            Vector2 now = onRender(() -> {
                Actor actor = control.call();
                if (actor == null) {
                    return null;
                }
                // While the loading dialog is up the screen is still filling in (NaN never stands
                // still).
                boolean loading = find(Klooni.language("CommunicatingWithServer"), false) != null;
                return loading ? new Vector2(Float.NaN, Float.NaN) : actor.localToStageCoordinates(new Vector2());
            });
            still = now != null && last != null && now.dst(last) < 0.5f ? still + 1 : 0;
            last = now;
            Thread.sleep(20);
        }
        onRender(() -> tap(control.call()));
    }

    private Object tap(Actor actor) throws ReflectiveOperationException {
        Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
        actor.getStage().stageToScreenCoordinates(point);
        pointer(point.x, point.y, GLFW.GLFW_PRESS);
        pointer(point.x, point.y, GLFW.GLFW_RELEASE);
        return null;
    }

    /**
     * The window system's own report of the mouse: it moves to (x, y) in window pixels, y down, and
     * presses or releases the left button. The game reads it on its next frame.
     */
    private static void pointer(float x, float y, int action) throws ReflectiveOperationException {
        long window = ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle();
        ((GLFWCursorPosCallback) inputCallback("cursorPosCallback")).invoke(window, x, y);
        if (action >= 0) {
            ((GLFWMouseButtonCallback) inputCallback("mouseButtonCallback")).invoke(window, GLFW.GLFW_MOUSE_BUTTON_LEFT, action, 0);
        }
    }

    private static Object inputCallback(String name) throws ReflectiveOperationException {
        Field field = Gdx.input.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(Gdx.input);
    }

    /**
     * Taps a point of the window (pixels, y down).
     */
    public void tapAt(float x, float y) throws Exception {
        onRender(() -> {
            pointer(x, y, GLFW.GLFW_PRESS);
            return null;
        });
        onRender(() -> {
            pointer(x, y, GLFW.GLFW_RELEASE);
            return null;
        });
        onRender(() -> null);
    }

    /**
     * Drags with the left button from one point to another (window pixels, y down), over frames
     * as a hand would, and lets go there.
     */
    public void drag(float fromX, float fromY, float toX, float toY) throws Exception {
        onRender(() -> { pointer(fromX, fromY, GLFW.GLFW_PRESS); return null; });
        for (int step = 1; step <= 20; step++) {
            float t = step / 20f;
            onRender(() -> { pointer(fromX + (toX - fromX) * t, fromY + (toY - fromY) * t, -1); return null; });
        }
        for (int frame = 0; frame < 10; frame++) {
            onRender(() -> null);
        }
        onRender(() -> { pointer(toX, toY, GLFW.GLFW_RELEASE); return null; });
        onRender(() -> null);
    }

    /**
     * Presses and releases a key, as its GLFW key code.
     */
    public void key(int glfwKey) throws Exception {
        onRender(() -> {
            long window = ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle();
            GLFWKeyCallback callback = (GLFWKeyCallback) inputCallback("keyCallback");
            callback.invoke(window, glfwKey, 0, GLFW.GLFW_PRESS, 0);
            callback.invoke(window, glfwKey, 0, GLFW.GLFW_RELEASE, 0);
            return null;
        });
    }

    private Actor findImage(String drawable) {
        for (Actor actor : actors()) {
            Object image = actor instanceof ImageButton ? ((ImageButton) actor).getStyle().imageUp
                    : actor instanceof Table ? ((Table) actor).getBackground() : null;
            if (image != null && image == Klooni.skin.getDrawable(drawable) && visible(actor)) {
                return actor;
            }
        }
        return null;
    }

    private List<TextField> fields() {
        List<TextField> fields = new ArrayList<>();
        for (Actor actor : actors()) {
            if (actor instanceof TextField && visible(actor)) fields.add((TextField) actor);
        }
        return fields;
    }

    /**
     * The texts of the toasts waiting or showing.
     */
    @SuppressWarnings("unchecked")
    public List<String> toasts() throws Exception {
        return onRender(() -> {
            Field field = Klooni.class.getDeclaredField("toasts");
            field.setAccessible(true);
            List<String> texts = new ArrayList<>();
            for (Toast toast : (List<Toast>) field.get(null)) texts.add(toast.getMsg());
            return texts;
        });
    }

    public void waitForToast(String text) throws Exception {
        long end = System.currentTimeMillis() + WAIT_MS;
        while (!String.join("|", toasts()).contains(text)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("No toast " + text + " among " + toasts());
            Thread.sleep(100);
        }
    }

    /**
     * Types into the focused field, key by key.
     */
    public void type(String text) throws Exception {
        onRender(() -> {
            long window = ((Lwjgl3Graphics) Gdx.graphics).getWindow().getWindowHandle();
            GLFWCharCallback callback = (GLFWCharCallback) inputCallback("charCallback");
            for (char c : text.toCharArray()) {
                callback.invoke(window, c);
            }
            return null;
        });
        onRender(() -> null);
    }

    private Actor find(String text, boolean exact) {
        return find(text, exact, true);
    }

    /**
     * A shown text, on a stage that takes taps or drawn straight by the screen.
     */
    private Actor find(String text, boolean exact, boolean onStage) {
        for (Actor actor : actors()) {
            String shown = actor instanceof TextButton ? ((TextButton) actor).getText().toString()
                    : actor instanceof Label ? ((Label) actor).getText().toString() : null;
            if (shown != null && (exact ? shown.equals(text) : shown.contains(text)) && (actor.getStage() != null || !onStage) && visible(actor)) {
                return actor instanceof Label && actor.getParent() instanceof TextButton ? actor.getParent() : actor;
            }
        }
        return null;
    }

    private static boolean visible(Actor actor) {
        for (Actor at = actor; at != null; at = at.getParent()) {
            if (!at.isVisible()) return false;
        }
        return true;
    }

    /**
     * Every text on the current screen, for checks and failure messages.
     */
    public List<String> texts() {
        List<String> texts = new ArrayList<>();
        try {
            for (Actor actor : onRender(this::actors)) {
                if (actor instanceof Label) texts.add(((Label) actor).getText().toString());
            }
        } catch (Exception e) {
            texts.add("(unreadable: " + e + ")");
        }
        return texts;
    }

    /**
     * The actors of every stage the screen holds, its own or inside its parts (menus, overlays).
     */
    private List<Actor> actors() {
        List<Actor> actors = new ArrayList<>();
        for (Object part : parts(screen(), 3)) {
            collect(part instanceof Stage ? ((Stage) part).getRoot() : (Actor) part, actors);
        }
        return actors;
    }

    /**
     * The stages of the screen and the labels it draws without one.
     */
    private static List<Object> parts(Object holder, int depth) {
        List<Object> stages = new ArrayList<>();
        for (Class<?> type = holder == null ? null : holder.getClass(); type != null && type.getName().startsWith("com.ph.planes"); type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getType().isPrimitive() || java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
                try {
                    field.setAccessible(true);
                    Object value = field.get(holder);
                    if (value instanceof Stage || value instanceof Label && ((Label) value).getStage() == null) {
                        stages.add(value);
                    }
                    if (depth > 1 && value != null && value.getClass().getName().startsWith("com.ph.planes") && !(value instanceof Screen)) {
                        stages.addAll(parts(value, depth - 1));
                    }
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // not readable: not a part of this screen
                }
            }
        }
        return stages;
    }

    private static void collect(Actor actor, List<Actor> actors) {
        actors.add(actor);
        if (actor instanceof Group) {
            for (Actor child : ((Group) actor).getChildren()) {
                collect(child, actors);
            }
        }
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
     * A point as the game draws (y up) in window pixels (y down).
     */
    private static Vector2 window(Vector2 drawn) {
        return new Vector2(drawn.x, Gdx.graphics.getHeight() - drawn.y);
    }

    /**
     * On a preparation screen, drags plane i of the holder so that its box's lower left cell
     * lands on (line, column) of the board.
     */
    public void dragPlane(int i, int line, int column) throws Exception {
        Vector2[] fromTo = onRender(() -> {
            Board board = (Board) field(screen(), "board");
            PieceHolder holder = (PieceHolder) field(screen(), "holder");
            PlanePiece plane = (PlanePiece) ((List<?>) field(holder, "pieces")).get(i);
            float slot = holder.area.width / 3;
            Vector2 from = new Vector2(holder.area.x + slot * (i + 0.5f), holder.area.y + holder.area.height / 2);
            Vector2 to = new Vector2(board.pos).add(board.cellSize * (column + plane.getCellCols() / 2f), board.cellSize * (line + plane.getCellRows() / 2f));
            return new Vector2[] {window(from), window(to)};
        });
        drag(fromTo[0].x, fromTo[0].y, fromTo[1].x, fromTo[1].y);
    }

    /**
     * On a battle screen, drags the offered arsenal item so that its 3x3 area starts at (line,
     * column) of the opponent's board.
     */
    public void dragArsenalItem(int line, int column) throws Exception {
        Vector2[] fromTo = onRender(() -> {
            Board board = (Board) field(screen(), "opponentBoard");
            PieceHolder holder = (PieceHolder) field(screen(), "arsenalSelectionHolder");
            Vector2 from = new Vector2(holder.area.x + holder.area.width / 2, holder.area.y + holder.area.height / 2);
            Vector2 to = new Vector2(board.pos).add(board.cellSize * (column + 1.5f), board.cellSize * (line + 1.5f));
            return new Vector2[] {window(from), window(to)};
        });
        drag(fromTo[0].x, fromTo[0].y, fromTo[1].x, fromTo[1].y);
    }

    public int planesPlaced() throws Exception {
        return onRender(() -> ((Board) field(screen(), "board")).getPlanes().size());
    }

    /**
     * Puts the three planes in three corners of the board, where they never overlap.
     */
    public void placeAllPlanes() throws Exception {
        dragPlane(0, 0, 0);
        dragPlane(1, 0, 5);
        dragPlane(2, 5, 0);
        waitFor(() -> ((Board) field(screen(), "board")).getPlanes().size() == 3);
    }

    /**
     * On a battle screen, waits for my turn and taps a cell of the opponent's board.
     */
    public void fire(int line, int column) throws Exception {
        waitFor(() -> ((BaseScorer) field(screen(), "scorer")).isMyTurn());
        Vector2 at = onRender(() -> {
            Board board = (Board) field(screen(), "opponentBoard");
            return window(new Vector2(board.pos).add(board.cellSize * (column + 0.5f), board.cellSize * (line + 0.5f)));
        });
        tapAt(at.x, at.y);
    }

    /**
     * The first cell of the opponent's board that is "empty", a plane's "body", or a plane's
     * "cockpit", and not shot at yet.
     */
    public int[] cell(String kind) throws Exception {
        return onRender(() -> {
            Board board = (Board) field(screen(), "opponentBoard");
            for (int line = 0; line < 10; line++) {
                for (int column = 0; column < 10; column++) {
                    int color = board.getCell(line, column).getColorIndex();
                    boolean cockpit = false;
                    for (PieceBase plane : board.getPlanes()) {
                        cockpit |= plane.getCockpitLine() == line && plane.getCockpitColumn() == column;
                    }
                    if (!board.getCell(line, column).wasDestroyed()
                            && (kind.equals("empty") ? color < 0 : color >= 0 && cockpit == kind.equals("cockpit"))) {
                        return new int[] {line, column};
                    }
                }
            }
            return null;
        });
    }

    public Turn turn() throws Exception {
        return onRender(() -> ((BaseScorer) field(screen(), "scorer")).getTurn());
    }

    /**
     * Waits until the battle has given the turn to one side, and tells which.
     */
    public Turn decidedTurn() throws Exception {
        waitFor(() -> ((BaseScorer) field(screen(), "scorer")).getTurn() != Turn.PENDING);
        return turn();
    }
}
