/*
 * Runs the placement phase before a multiplayer fight: the player drags three generated planes
 * from the holder onto the board until the board locks and is sent to the server. The lock time
 * lives in performLockTimestamp and starts at the end of preparation. Placing the last piece shows
 * a countdown that moves it earlier, and picking a piece up again hides the countdown and moves it
 * back. Each render compares the clock with that time and calls lockBoard, which acts only once.
 */
package com.ph.planes.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.screens.BaseScreen;
import com.ph.planes.game.Board;
import com.ph.planes.game.BonusParticleHandler;
import com.ph.planes.game.PieceHolder;
import com.ph.planes.game.PreparationTimer;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;
import com.ph.planes.websocket.PlanesGameClient;

import java.util.concurrent.atomic.AtomicLong;

/**
 * This screen has the planes being dragged and laid down on the board before a multiplayer battle.
 */
public class MultiplayerPrepareBattleScreen extends BaseScreen implements InputProcessor {

    public static final int ADJUST_PLANES_TIME_MS = 6000;
    private static final int HOLDER_PIECE_COUNT = 3;
    private final SpriteBatch batch;
    private final PieceHolder holder;
    private final Board board;
    private final PreparationTimer preparationTimer;

    private final MultiplayerPreparePauseMenuStage pauseMenu;
    private final BattleStarting lockCountdown;
    private final BonusParticleHandler bonusParticleHandler;
    private final Sound battleBeginningSound;
    private final PlanesGameClient client;
    private final long prepareEndTimestamp;
    private final FightMode fightMode;
    private boolean boardLocked;
    private long challengeId;
    /**
     * Timestamp when to perform lock.
     */
    private AtomicLong performLockTimestamp = new AtomicLong();

    public MultiplayerPrepareBattleScreen(PogPreferences prefs, Skin skin, int hardness, long prepareEndTimestamp,
                                          PlanesGameClient planesGameClient, long challengeId, Pilot myPilot, FightMode fightMode) {
        super(prefs, skin, null);
        this.client = planesGameClient;
        this.challengeId = challengeId;
        this.fightMode = fightMode;
        batch = new SpriteBatch();

        PrepareBattleLayout layout = new PrepareBattleLayout();
        this.prepareEndTimestamp = prepareEndTimestamp;
        // Without any early lock request, the board locks when preparation ends.
        this.performLockTimestamp.set(prepareEndTimestamp);
        preparationTimer = new PreparationTimer(skin, layout, prepareEndTimestamp);
        lockCountdown = new BattleStarting(prefs, skin, myPilot);
        board = new Board(layout, hardness, fightMode);
        holder = new PieceHolder(layout, board, board.cellSize, Klooni.shouldSnapToGrid());
        holder.generateRandomPlanes(HOLDER_PIECE_COUNT);
        pauseMenu = new MultiplayerPreparePauseMenuStage(prefs, skin, layout, planesGameClient, challengeId, myPilot);
        bonusParticleHandler = new BonusParticleHandler(skin);
        battleBeginningSound = Gdx.audio.newSound(Gdx.files.internal("sound/game_over.mp3"));
    }

    private void showPauseMenu() {
        pauseMenu.show();
    }

    @Override
    public void initialize() {
        updateInputProcessors();
        showPauseMenu();
    }

    /**
     * While the pause menu is shown it alone receives input; otherwise the countdown stage, when
     * visible, is placed ahead of this screen so taps on its button reach it first. Called again
     * whenever the countdown appears or disappears.
     */
    private void updateInputProcessors() {
        if (pauseMenu.isShown()) {
            Gdx.input.setInputProcessor(pauseMenu);
        } else {
            InputMultiplexer inputMultiplexer = new InputMultiplexer();
            if (lockCountdown.isShown()) {
                inputMultiplexer.addProcessor(lockCountdown.getStage());
            }
            inputMultiplexer.addProcessor(this);
            Gdx.input.setInputProcessor(inputMultiplexer);
        }
    }

    @Override
    public void render(float delta) {
        Klooni.theme.glClearBackground();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        preparationTimer.draw(batch, delta);
        board.draw(batch, delta);
        holder.update();
        holder.draw(batch);
        board.drawLayerTwo(batch, delta);
        bonusParticleHandler.run(batch);
        batch.end();
        // The countdown overlay draws through its own Stage after the sprite batch has ended, and
        // may fire its button during this call.
        lockCountdown.draw(delta);

        if (pauseMenu.isShown() || pauseMenu.isHiding()) {
            pauseMenu.act(delta);
            pauseMenu.draw();
        }
        // The deadline is checked every frame, so an early lock set by the countdown button takes
        // effect on the next render.
        if (System.currentTimeMillis() >= performLockTimestamp.get()) {
            lockBoard();
        }
    }

    @Override
    public void dispose() {
        pauseMenu.dispose();
        lockCountdown.dispose();
        holder.dispose();
        battleBeginningSound.dispose();
        batch.dispose();
    }

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // P or the back key reopens the pause menu; the key event is still reported as unhandled.
        if (keycode == Input.Keys.P || keycode == Input.Keys.BACK) {
            showPauseMenu();
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Called when the user touches the screen. Unless the board is locked, tries to pick a piece and, if one was
     * picked, hides the begin fight button.
     */
    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        if (!boardLocked) {
            boolean pickPiece = holder.pickPiece();
            if (pickPiece) {
                hideBeginFightButton();
            }
            return pickPiece;
        }
        return false;
    }

    /**
     * Called when the user stops touching the screen. Checks if the current piece should be dropped.
     */
    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        PieceHolder.DropResult dropResult = holder.dropPiece();
        if (dropResult.getResult() == PieceHolder.DropResult.Result.FINISHED) {
            showBeginFightButton();
        }
        // Returns true whatever the drop outcome; the fight button appears only when the drop
        // result is FINISHED.
        return true;
    }

    @Override
    public boolean touchDragged(int x, int y, int pointer) {
        return false;
    }

    @Override
    public boolean mouseMoved(int x, int y) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Runs its body only on the first call; later calls return at once. It stops the countdown,
     * freezes the holder and shows the waiting state, but plays the sound and sends the board only
     * when every piece is on the board.
     */
    private synchronized void lockBoard() {
        if (boardLocked) {
            return;
        }
        boardLocked = true;
        lockCountdown.cancel();
        preparationTimer.show();
        preparationTimer.setWaitingOtherPlayer(true);
        holder.setLocked(true);
        boolean allPiecesPlacedOnBoard = holder.allPiecesPlacedOnBoard();
        if (allPiecesPlacedOnBoard) {
            if (Klooni.soundsEnabled()) {
                battleBeginningSound.play();
            }
            sendBattleToServer();
        }
    }

    private void sendBattleToServer() {
        client.sendAsync(board, challengeId);
    }

    /**
     * Shows a button with a countdown, after which the board gets locked. Clicking the button locks the board at once.
     */
    private void showBeginFightButton() {
        // Worked case: at 10,000 ms with preparation ending at 13,000 ms, the deadline becomes the
        // smaller of 16,000 and 13,000, so the countdown shows 3 seconds.
        preparationTimer.hide();
        // lock the board after ADJUST_PLANES_TIME_MS, at the latest when the preparation ends
        performLockTimestamp.set(Math.min(System.currentTimeMillis() + ADJUST_PLANES_TIME_MS, prepareEndTimestamp));
        // Moving the deadline to the current time makes the next render's check call lockBoard.
        Runnable lockBoardNow = new Runnable() {
            @Override
            public void run() {
                performLockTimestamp.set(System.currentTimeMillis());
            }
        };
        lockCountdown.startWithLockBoardButton(performLockTimestamp.get(), lockBoardNow);
        updateInputProcessors();
    }

    /**
     * Called when a piece is picked up: restoring the preparation end as deadline drops any early
     * lock, and the countdown overlay is hidden.
     */
    private void hideBeginFightButton() {
        preparationTimer.show();
        preparationTimer.setWaitingOtherPlayer(false);
        lockCountdown.cancel();
        updateInputProcessors();
        performLockTimestamp.set(prepareEndTimestamp);
    }

    @Override
    public void update(float delta) {

    }

    @Override
    public void resize(int width, int height) {
    }

    @Override
    public void hide() {
    }

    @Override
    public void resume() {
    }

}
