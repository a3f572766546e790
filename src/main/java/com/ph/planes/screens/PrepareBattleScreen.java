/*
 * Runs the single-player preparation phase, in which the player drags planes from a holder onto a
 * board against a 60-second deadline, with a pause menu shown at start. Each frame draws the
 * timer, board, holder and particles, then the battle-starting overlay and the pause menu, and
 * checks the deadline. When a drop finishes the placement, an opponent board is generated and a
 * battle goes to the starting overlay; picking a piece up again cancels it. Input routing is
 * rebuilt after each such change, so the menu, the overlay and this screen receive events in the
 * right order.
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
import com.google.common.base.Optional;
import com.ph.planes.BaseGame;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.screens.BaseScreen;
import com.ph.planes.game.Board;
import com.ph.planes.game.BonusParticleHandler;
import com.ph.planes.game.PieceHolder;
import com.ph.planes.game.PreparationTimer;
import com.ph.planes.game.ai.AiBoardGenerator;
import com.ph.planes.model.http.pojo.Battle;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;
import com.ph.planes.screens2.proto.ProtoToBoard;

import java.util.Random;

public class PrepareBattleScreen extends BaseScreen implements InputProcessor {

    /**
     * Number of planes generated into the holder at start.
     */
    private static final int HOLDER_PIECE_COUNT = 3;

    private final SpriteBatch batch;
    private final PieceHolder holder;
    private final Board board;

    private final PilotWar war;
    private final PrepareBattleLayout layout;
    private final PreparationTimer preparationTimer;
    private final BattleStarting battleStarting;

    private final BonusParticleHandler bonusParticleHandler;

    private int battleCount;
    private final Sound battleBeginningSound;
    private final PreparePauseMenuStage pauseMenu;

    private boolean transitioned;

    private final static long MAX_PREPARATION_SECONDS = 60;
    private final int rnd = new Random().nextInt();
    private FightMode fightMode;

    public PrepareBattleScreen(PogPreferences preferences, Skin skin, PilotWar war, int battleCount, Pilot myPilot, FightMode fightMode) {
        super(preferences, skin, null);
        this.battleCount = battleCount;
        this.fightMode = fightMode;
        batch = new SpriteBatch();
        this.war = war;
        this.layout = new PrepareBattleLayout();
        // The timer gets an absolute deadline: the current time plus 60,000 ms.
        long targetTime = System.currentTimeMillis() + (MAX_PREPARATION_SECONDS * 1000);
        preparationTimer = new PreparationTimer(skin, layout, targetTime);
        battleStarting = new BattleStarting(preferences, skin, myPilot);
        board = new Board(layout, war.getPlaneSize(), fightMode);
        // The holder takes the board's cell size as the board set it from this layout.
        holder = new PieceHolder(layout,
                board,
                board.cellSize, Klooni.shouldSnapToGrid());
        holder.generateRandomPlanes(HOLDER_PIECE_COUNT);

        pauseMenu = new PreparePauseMenuStage(skin, layout, myPilot);

        bonusParticleHandler = new BonusParticleHandler(skin);
        battleBeginningSound = Gdx.audio.newSound(Gdx.files.internal("sound/game_over.mp3"));

    }

    /**
     * Tries up to five times to get an opponent board. If all five fail, it logs, starts the
     * return to the home screen and returns null.
     */
    private Board generateAiBoard() {
        for (int boardSearchAttempts = 0; boardSearchAttempts < 5; boardSearchAttempts++) {
            Optional<Board> boardOptional = AiBoardGenerator.generateOpponentBoard(layout, board.getPlaneSize(), fightMode);
            if (boardOptional.isPresent()) {
                return boardOptional.get();
            }
        }

        Gdx.app.log("Game", "Unable to start battle due to unexpected error");
        BaseGame.transitionToHomeScreen();
        return null;
    }

    private void showPauseMenu() {
        pauseMenu.show();
    }

    @Override
    public void initialize() {
        // Input is routed before the menu opens, so the menu's show() saves this routing as the
        // processor to restore when it hides.
        updateInputProcessors();

        showPauseMenu();
    }

    /**
     * While the pause menu is shown, it alone gets input. Otherwise a new multiplexer offers
     * events first to the battle-starting stage, when that overlay is shown, and then to this
     * screen.
     */
    private void updateInputProcessors() {
        if (pauseMenu.isShown()) {
            Gdx.input.setInputProcessor(pauseMenu);
        } else {
            InputMultiplexer inputMultiplexer = new InputMultiplexer();
            if (battleStarting.isShown()) {
                inputMultiplexer.addProcessor(battleStarting.getStage());
            }
            inputMultiplexer.addProcessor(this);
            Gdx.input.setInputProcessor(inputMultiplexer);
        }
    }

    @Override
    public void render(float delta) {
        Klooni.theme.glClearBackground();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Everything here shares one batch. drawLayerTwo comes after the holder, so it is painted
        // over the pieces.
        batch.begin();
        preparationTimer.draw(batch, delta);
        board.draw(batch, delta);
        holder.update();
        holder.draw(batch);
        board.drawLayerTwo(batch, delta);

        bonusParticleHandler.run(batch);
        batch.end();

        battleStarting.draw(delta);

        // The menu keeps acting while hiding, so its slide-out action runs to the end and clears
        // the hiding flag.
        if (pauseMenu.isShown() || pauseMenu.isHiding()) {
            pauseMenu.act(delta);
            pauseMenu.draw();
        }
        checkPreparationTimeExpired();

    }

    @Override
    public void dispose() {
        pauseMenu.dispose();
        battleStarting.dispose();
        holder.dispose();
        battleBeginningSound.dispose();
        batch.dispose();
    }

    @Override
    public void update(float dt) {
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void hide() {
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public boolean keyDown(int keyCode) {
        return false;
    }

    @Override
    public boolean keyUp(int keyCode) {
        // Opens the menu but returns false, so the key is not consumed.
        if (keyCode == Input.Keys.P || keyCode == Input.Keys.BACK) {
            showPauseMenu();
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int x, int y, int pointer, int button) {
        // After the deadline no piece can be picked up. A successful pick withdraws any pending
        // battle button, because the placement is no longer final.
        if (preparationTimer.preparationTimeExpired()) {
            return false;
        }
        boolean pickedAPiece = holder.pickPiece();
        if (pickedAPiece) {
            hideBeginFightButton();
        }

        return pickedAPiece;
    }

    @Override
    public boolean touchUp(int x, int y, int pointer, int button) {
        // Every touch release is consumed. Only a drop that completes the placement offers the
        // battle.
        if (holder.dropPiece().getResult() == PieceHolder.DropResult.Result.FINISHED) {
            showBeginFightButton();
        }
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

    private void showBeginFightButton() {
        // The opponent board is generated here, each time the placement is finished, and both
        // boards are converted to their plain form for the battle.
        Battle battle = new Battle(ProtoToBoard.boardToPojo(board), ProtoToBoard.boardToPojo(generateAiBoard()), fightMode);
        preparationTimer.hide();
        battleStarting.startWithBattleButton(battle, war, battleCount);
        updateInputProcessors();
        if (Klooni.soundsEnabled()) {
            battleBeginningSound.play();
        }
    }

    private void hideBeginFightButton() {
        preparationTimer.show();
        battleStarting.cancel();
        updateInputProcessors();
    }

    /**
     * render calls this every frame, so transitioned limits the toast and home transition to one
     * run.
     */
    private void checkPreparationTimeExpired() {
        if (preparationTimer.preparationTimeExpired() && !transitioned) {
            Klooni.longToast(Klooni.language("PrepareTimeExpired"));
            BaseGame.transitionToHomeScreen();
            transitioned = true;
        }
    }


}
