/*
 * Runs one battle of a war against the computer. The constructor builds both boards, the piece
 * holders, the scorer, the menus and an AI mover. Each render frame swaps the active input
 * processor, lets the AI move after a delay, draws everything and checks for missed turns and
 * destroyed fleets. Player shots come through touchUp on the opponent board and AI shots through
 * getOpponentMove on the player's board; both pass through changeTurn. Activated weapons change
 * the turn only in the completion callback. At the end, a timer moves on to the next battle or to
 * home.
 */
package com.ph.planes.screens2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.google.common.base.Optional;
import com.ph.planes.Klooni;
import com.ph.planes.extra.avatar.WeaponActivationListener;
import com.ph.planes.extra.avatar.WeaponSelectionListener;
import com.ph.planes.extra.login.AuthToken;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.retriever.RemoteBattleUpdater;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.extra.screens.BaseScreen;
import com.ph.planes.game.Board;
import com.ph.planes.game.BonusParticleHandler;
import com.ph.planes.game.PieceHolder;
import com.ph.planes.game.SelectionWeaponPiece;
import com.ph.planes.game.ai.AiMove;
import com.ph.planes.game.ai.AiMover;
import com.ph.planes.game.arsenal.ActivatedArsenalStage;
import com.ph.planes.game.arsenal.ArsenalItemGenerator;
import com.ph.planes.model.http.pojo.AiMovePojo;
import com.ph.planes.model.http.pojo.Battle;
import com.ph.planes.model.http.pojo.Move;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.Turn;
import com.ph.planes.model.http.pojo.arsenal.ActivatedArsenalItemPojo;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemPojo;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemType;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;
import com.ph.planes.model.http.pojo.multiplayer.client.ActivatedArsenalItemClientEvent;
import com.ph.planes.screens.PrepareBattleScreen;
import com.ph.planes.screens2.proto.ProtoToBoard;
import com.ph.planes.screens2.proto.WarResultGen;
import com.ph.planes.sound.BattleSounds;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AiBattleScreen extends BaseScreen implements
        InputProcessor {
    /**
     * Missed turns allowed per side before that side loses. The counters are never reset within a
     * battle, so the misses need not be consecutive.
     */
    private static final int MAX_EXPIRE_TIME_COUNT = 2;
    /**
     * Length of one turn, used by getTurnTimestampEnd.
     */
    private static final int SECONDS_PER_TURN = 30;
    private static final int HOLDER_PIECE_COUNT = 3;

    private final FightMode fightMode;
    private final SpriteBatch batch;
    private final PogPreferences prefs;
    private final Skin skin;
    /**
     * Not final because it is reassigned from the return value of the victory-count setters in
     * checkGameFinished.
     */
    private PilotWar war;
    private int battleCount;
    private final long battleId;

    private final AiBattleScorer scorer;

    private final Board myBoard;
    private final Board opponentBoard;

    private final NextBattleCountdown nextBattleCountdown;
    private final PauseMenuStage pauseMenu;
    private final BonusParticleHandler bonusParticleHandler;
    private final AiMover aiMover;
    private final BattleSounds sounds;
    private final PieceHolder myPlanesHolder;
    private final PieceHolder opponentPlanesHolder;
    private final PieceHolder arsenalSelectionHolder;
    private final InBattleMenu inBattleMenu;
    private final ActivatedArsenalStage activatedArsenalStage;
    private final PickArsenalStage pickWeaponStage;
    private final Random random = new Random();
    private final int rnd = random.nextInt();
    private boolean gameFinished;
    /**
     * Guards sendWarUpdate so the result goes to the server once, even if both the timeout path
     * and the board check reach it.
     */
    private boolean sentWarUpdate;
    private int meExpiredTimeCount;
    private int aiExpiredTimeCount;
    private Timer timer;
    /**
     * The AI moves only once aiTimeElapsed exceeds this delay. render accumulates the elapsed
     * time, and changeTurn zeroes it when the turn passes to the AI.
     */
    private float aiMoveTimeSeconds = 1.5f;
    private float aiTimeElapsed;
    /**
     * Move logs for both sides, handed to WarResultGen when the war result is sent.
     */
    private List<Move> myMoves = new ArrayList<>();
    private List<AiMovePojo> aiMoves = new ArrayList<>();

    public AiBattleScreen(PogPreferences prefs, Skin skin,
            Battle battleObj, PilotWar war, int battleCount, Pilot me) {
        super(prefs, skin, null);
        this.fightMode = battleObj.getFightMode();
        this.batch = new SpriteBatch();
        this.prefs = prefs;
        this.skin = skin;
        this.war = war;
        this.battleCount = battleCount;
        this.battleId = battleObj.getId();
        BattleLayout layout = new BattleLayout();

        // The scorer is created before the boards because its arrow height is needed to size and
        // place them.
        scorer = new AiBattleScorer(prefs, skin, whoStarts(),
                getTurnTimestampEnd());

        float scorerHeight = scorer.getArrowHeight();

        float boardSize = layout.getBoardSize(scorerHeight);
        // Each board is rebuilt from the battle's board pojo, cloned at the computed layout size,
        // and then positioned.
        myBoard = ProtoToBoard.pojoToBoard(Board.Owner.MINE, battleObj
                .getMyBoard())
                .cloneWithNewBoardSize(boardSize);
        layout.updateBoard(myBoard, scorerHeight, boardSize);

        opponentBoard = ProtoToBoard.pojoToBoard(Board.Owner.OPPONENT,
                battleObj.getOpponentBoard())
                .cloneWithNewBoardSize(boardSize);
        layout.updateBoard(opponentBoard, scorerHeight, boardSize);

        layout.update(this.scorer);

        this.nextBattleCountdown = new NextBattleCountdown(prefs, skin,
                layout);
        this.pauseMenu = new PauseMenuStage(skin, layout);

        bonusParticleHandler = new BonusParticleHandler(skin);

        // The AI is given myBoard because its shots land on the player's planes.
        aiMover = new AiMover(myBoard, war.getAiDifficulty(),
                me.getIsBeginner());
        sounds = skin.get("battle_sounds", BattleSounds.class);
        this.myPlanesHolder = PieceHolder
                .piecesFromExistingBoard(myBoard);
        this.opponentPlanesHolder = PieceHolder
                .piecesFromExistingBoard(opponentBoard);
        // Holds a selected weapon piece over the opponent board; it stays hidden until a weapon is
        // chosen.
        this.arsenalSelectionHolder = new PieceHolder(opponentBoard,
                opponentBoard.cellSize, true);
        layout.updateSelectionArea(arsenalSelectionHolder);
        arsenalSelectionHolder.hide();
        // In adventure mode the menu button opens the weapon picker with the current turn
        // deadline, or 0 once the battle has finished; otherwise it opens the pause menu. The
        // callback runs only on a click, after pickWeaponStage has been assigned.
        this.inBattleMenu = new InBattleMenu(skin, this.scorer
                .getArrowHeight(), fightMode, new Runnable() {
            @Override public void run() {
                if (AiBattleScreen.this.fightMode == FightMode.ADVENTURE) {
                    pickWeaponStage.show();
                    pickWeaponStage.setMoveTimestampEnd(gameFinished ? 0 :
                            AiBattleScreen.this.scorer.getTimestampEnd());
                } else {
                    onMenuButtonClicked.run();
                }
            }
        });
        activatedArsenalStage = new ActivatedArsenalStage(skin,
                onActivatedWeaponComplete);
        pickWeaponStage = new PickArsenalStage(skin, prefs, me,
                onMenuButtonClicked, onWeaponSelectedListener,
                getInputProcessors(), null,
                PilotWar.Type.COMPUTER, null, 0);
    }

    /**
     * Deadline in epoch milliseconds, for example now + 30 * 1000 = now + 30000 ms.
     */
    private long getTurnTimestampEnd() {
        return System.currentTimeMillis() + (SECONDS_PER_TURN * 1000L);
    }

    private Turn whoStarts() {
        // random.nextInt() can be negative, so the remainder is -1, 0 or 1, and only 0 gives MINE.
        return (random.nextInt() % 2 == 0) ? Turn.MINE : Turn.OPPONENT;
    }

    /**
     * Closes the weapon picker first so it and the pause menu are not open together.
     */
    private void showPauseMenu() {
        pickWeaponStage.hide();
        pauseMenu.show();
    }

    /**
     * A side wins the war with a majority of maxBattleCount, for example 5 battles need 5 / 2 + 1
     * = 3 victories. The opponent's count is checked first.
     */
    private WarStatus getWarStatus() {
        int maxBattleCount = war.getMaxBattleCount();
        int battlesNeeded = (maxBattleCount / 2) + 1;

        if (war.getOtherVictoryCount() >= battlesNeeded) {
            return WarStatus.OPPONENT_WINS;
        } else if (war.getYourVictoryCount() >= battlesNeeded) {
            return WarStatus.YOU_WIN;
        }
        return WarStatus.UNDECIDED;
    }

    @Override public void initialize() {
        // Each time the screen starts, the pause menu is shown over the battle.
        Gdx.input.setInputProcessor(getInputProcessors());
        showPauseMenu();
    }

    /**
     * Order matters: the in-battle menu and the activated arsenal stage see each event before this
     * screen's own handlers.
     */
    private InputMultiplexer getInputProcessors() {
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(inBattleMenu.getInputProcessor());
        inputMultiplexer.addProcessor(activatedArsenalStage.getInputProcessor());
        inputMultiplexer.addProcessor(this);
        return inputMultiplexer;
    }

    @Override public void render(float delta) {
        // The weapon picker takes input alone while it is shown. The multiplexer is restored once
        // the picker hides, and a pause menu that is open while the multiplexer is active is shown
        // again through showPauseMenu.
        InputProcessor processor = Gdx.input.getInputProcessor();
        if (processor instanceof PickArsenalStage &&
                !pickWeaponStage.isShown()) {
            Gdx.input.setInputProcessor(getInputProcessors());
        } else if (processor instanceof InputMultiplexer &&
                pickWeaponStage.isShown()) {
            Gdx.input.setInputProcessor(pickWeaponStage);
        } else if (processor instanceof InputMultiplexer &&
                pauseMenu.isShown()) {
            showPauseMenu();
        }

        // The AI delay grows every frame, but getOpponentMove acts on it only during the
        // opponent's turn.
        aiTimeElapsed += delta;
        getOpponentMove();
        Klooni.theme.glClearBackground();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Boards are drawn in two passes, so the second layer of both boards lands above the piece
        // holders.
        batch.begin();

        scorer.draw(batch, delta);
        nextBattleCountdown.draw(batch, delta);
        myBoard.draw(batch, delta);
        opponentBoard.draw(batch, delta);
        myPlanesHolder.draw(batch);
        opponentPlanesHolder.draw(batch);
        arsenalSelectionHolder.update();
        arsenalSelectionHolder.draw(batch);
        myBoard.drawLayerTwo(batch, delta);
        opponentBoard.drawLayerTwo(batch, delta);
        bonusParticleHandler.run(batch);
        batch.end();

        // The in-battle menu is hidden whenever the pause menu is open.
        inBattleMenu.setShown(!pauseMenu.isShown());
        inBattleMenu.draw(delta);

        activatedArsenalStage.draw(delta);

        // The pause menu is also drawn while hiding, so its hide animation can still play.
        if (pauseMenu.isShown() || pauseMenu.isHiding()) {
            pauseMenu.act(delta);
            pauseMenu.draw();
        }

        pickWeaponStage.act(delta);
        pickWeaponStage.draw();

        // On a timeout, a missed-turn move is logged for the side on turn. A second miss by either
        // side ends the battle; otherwise the turn passes with a TIME_EXPIRED move.
        if (scorer.isTimeOver() && !gameFinished) {
            Move move = new Move()
                    .setTurn(scorer.getTurn())
                    .setEvent(Move.Event.TIME_EXPIRED);

            if (scorer.getTurn() == Turn.MINE) {
                // I missed my time
                myMoves.add(WarResultGen.youMissedTurn());
                ++meExpiredTimeCount;
            } else {
                // AI missed their turn
                aiMoves.add(WarResultGen.opponentMissedTurn());
                ++aiExpiredTimeCount;
            }

            // The player's misses are checked first. The early return skips checkGameFinished,
            // since the battle is already marked finished.
            if (meExpiredTimeCount >= MAX_EXPIRE_TIME_COUNT) {
                timeExpired(false);
                return;
            } else if (aiExpiredTimeCount >= MAX_EXPIRE_TIME_COUNT) {
                timeExpired(true);
                return;
            } else {
                changeTurn(move);
            }
        }
        checkGameFinished();
    }

    /**
     * Closes the weapon picker and the weapon holder. gameFinished also blocks touches, AI moves
     * and further timeout handling.
     */
    private void markGameFinished() {
        gameFinished = true;
        pickWeaponStage.hide();
        arsenalSelectionHolder.hide();
    }

    /**
     * Ends the whole war on timeouts: it shows the missed-turn message, schedules the move home
     * and sends the result with expiredTime set.
     */
    private void timeExpired(boolean youWon) {
        markGameFinished();
        scorer.hide();
        String message = youWon ?
                Klooni.language("YouWonHeMissedHisTurnXTimes",
                        MAX_EXPIRE_TIME_COUNT) :
                Klooni.language("YouLostYouMissedYourTurnXTimes",
                        MAX_EXPIRE_TIME_COUNT);
        pickWeaponStage.hide();
        pauseMenu.gameFinished(message);
        scheduleTransitionToHome();
        sendWarUpdate(youWon, true);
    }

    /**
     * A destroyed fleet adds a victory for the other side to the war tally, then the opponent
     * fleet is revealed and the countdown shown. An undecided war moves on to the next battle; a
     * decided one sends the result and goes home.
     */
    private void checkGameFinished() {
        if (gameFinished) {
            return;
        }

        boolean won = false;

        if (myBoard.allPlanesDestroyed()) {
            markGameFinished();
            war = war.setOtherVictoryCount(war.getOtherVictoryCount() + 1);
        }

        if (opponentBoard.allPlanesDestroyed()) {
            markGameFinished();
            war = war.setYourVictoryCount(war.getYourVictoryCount() + 1);
            won = true;
        }

        if (gameFinished) {
            revealOpponentPlanes();
            scorer.hide();
            WarStatus warStatus = getWarStatus();
            boolean decided = warStatus != WarStatus.UNDECIDED;
            nextBattleCountdown.battleFinished(won,
                    decided,
                    war.getYourVictoryCount(),
                    war.getOtherVictoryCount(),
                    war.getMaxBattleCount());

            switch (warStatus) {
                case UNDECIDED:
                    scheduleTransitionToNextBattle();
                    break;
                case OPPONENT_WINS:
                case YOU_WIN:
                    pauseMenu.gameFinished(getMessage(warStatus));
                    scheduleTransitionToHome();
                    sendWarUpdate(won, false);
                    break;
            }
        }
    }

    /**
     * Builds the result from the war, both boards and both move logs. Any call after the first
     * does nothing.
     */
    private void sendWarUpdate(boolean won, boolean expiredTime) {
        if (!sentWarUpdate) {
            RemoteBattleUpdater.sendUpdate(WarResultGen.generateBattleResult(
                    war,
                    myBoard, opponentBoard,
                    myMoves, aiMoves,
                    won, expiredTime),
                    war, AuthToken.getToken(prefs));
            sentWarUpdate = true;
        }
    }

    private void revealOpponentPlanes() {
        opponentBoard.revealAllPieces();
    }

    /**
     * Both messages show the tally of the two sides, for example 3 and 1.
     */
    private String getMessage(WarStatus warStatus) {
        int youWon = war.getYourVictoryCount();
        int otherWon = war.getOtherVictoryCount();
        return warStatus == WarStatus.YOU_WIN ?
                Klooni.language("YouWonTheWar", youWon, otherWon) :
                Klooni.language("YouLostTheWar", youWon, otherWon);
    }

    /**
     * Uses the 15 second delay of scheduleRunnable. The timer is kept so dispose can cancel it.
     */
    private void scheduleTransitionToHome() {
        timer = scheduleRunnable(new Runnable() {
            @Override public void run() {
                Klooni.transitionToHomeScreen();
            }
        });
    }

    /**
     * The next battle starts from a new PrepareBattleScreen with the updated war and the pilot
     * held by the weapon picker.
     */
    private void scheduleTransitionToNextBattle() {
        timer = scheduleRunnable(new Runnable() {
            @Override public void run() {
                Klooni.transitionTo(new PrepareBattleScreen(
                        prefs,
                        skin,
                        war,
                        battleCount++,
                        getMyPilot(),
                        AiBattleScreen.this.fightMode));
            }
        });
    }

    private Pilot getMyPilot() {
        return pickWeaponStage.getMyPilot();
    }

    /**
     * Default delay of 15000 ms.
     */
    private static Timer scheduleRunnable(Runnable toRun) {
        return scheduleRunnable(15000L, toRun);
    }

    /**
     * Runs toRun once after delay ms. The TimerTask cancels its own timer, which ends the timer
     * thread, and posts toRun to the libGDX render thread so it can switch screens there.
     */
    public static Timer scheduleRunnable(long delay, final Runnable toRun) {
        final Timer timer = new Timer("Timer");
        timer.schedule(new TimerTask() {
            @Override public void run() {
                timer.cancel();
                Gdx.app.postRunnable(toRun);
            }
        }, delay);
        return timer;
    }

    /**
     * Zeroing aiTimeElapsed makes the AI wait aiMoveTimeSeconds before its move. When the turn
     * goes to the AI, any weapon selection of the player is closed.
     */
    private void changeTurn(Move move) {
        scorer.changeTurn(move, getTurnTimestampEnd());
        if (scorer.getTurn() == Turn.OPPONENT) {
            aiTimeElapsed = 0;
        }

        if (scorer.getTurn() == Turn.OPPONENT) {
            arsenalSelectionHolder.hide();
            pickWeaponStage.hide();
        }
    }

    @Override public void hide() {
    }

    /**
     * Cancelling a pending timer keeps a scheduled transition from firing after the screen is
     * disposed.
     */
    @Override public void dispose() {
        if (timer != null) {
            timer.cancel();
        }

        sounds.stopAll();
        pauseMenu.dispose();
        inBattleMenu.dispose();
        activatedArsenalStage.dispose();
        pickWeaponStage.dispose();
        myPlanesHolder.dispose();
        opponentPlanesHolder.dispose();
        arsenalSelectionHolder.dispose();
        batch.dispose();
    }

    @Override public void resume() {

    }

    @Override public void resize(int width, int height) {

    }

    @Override public void update(float delta) {
    }

    @Override public boolean keyDown(int keycode) {
        return false;
    }

    @Override public boolean keyUp(int keycode) {
        // P or the back key opens the pause menu. Returning false leaves the key unhandled for
        // other processors.
        if (keycode == Input.Keys.P || keycode == Input.Keys.BACK) {
            showPauseMenu();
        }

        return false;
    }

    @Override public boolean keyTyped(char character) {
        return false;
    }

    /**
     * Touches act only while the battle runs and it is the player's turn. A piece picked from the
     * weapon holder takes the touch before the board does.
     */
    @Override public boolean touchDown(int screenX, int screenY,
            int pointer, int button) {
        if (!canSelectCell()) {
            return false;
        }

        if (arsenalSelectionHolder.pickPiece()) {
            return true;
        }

        // Reads Gdx.input rather than the arguments and flips y, because input has its origin at
        // the top left and drawing at the bottom left.
        Vector2 touchPos = new Vector2(Gdx.input.getX(),
                Gdx.graphics.getHeight() - Gdx.input.getY());
        return opponentBoard.touchDown(touchPos);
    }

    @Override public boolean touchUp(int screenX, int screenY, int pointer,
            int button) {
        if (!canSelectCell()) {
            return false;
        }

        // A dropped weapon piece is removed and the holder hidden whatever the drop result. Only a
        // drop that is not INVALID consumes the item, both in the pilot's arsenal and through the
        // purchase service, and starts its activation.
        if (arsenalSelectionHolder.isVisible()) {
            PieceHolder.DropResult result = arsenalSelectionHolder.checkDropResult();
            SelectionWeaponPiece lastPiece = (SelectionWeaponPiece)
                    result.getLastPiece();

            if (lastPiece != null) {
                arsenalSelectionHolder.removePiece(lastPiece);
                arsenalSelectionHolder.hide();

                if (result.getResult() != PieceHolder.DropResult.Result.INVALID) {
                    getMyPilot().removeArsenalItem(lastPiece.getPojo());
                    pickWeaponStage.refreshWeaponsTable(getMyPilot());
                    Retrievers.purchaseService.consumedItemAsync(AuthToken
                            .getToken(prefs), lastPiece.getPojo().getId(),
                            "aiBattle", battleId);
                    // The activation is computed from the selected cell and a pojo copy of the
                    // opponent board. An unknown item type shows a toast and returns false.
                    Optional<ActivatedArsenalItemPojo> activatedItem =
                            ArsenalItemGenerator.activatedArsenalItem(
                            lastPiece.getPojo(),
                            result.getCellSelected().line,
                            result.getCellSelected().column,
                            ProtoToBoard.boardToPojo(opponentBoard));
                    if (!activatedItem.isPresent()) {
                        Klooni.shortToast("Unknown arsenal item type: " +
                                    lastPiece.getPojo().getType());
                        return false;
                    }

                    activatedArsenalStage.addActivatedItem(
                            activatedItem.get(), opponentBoard);
                    // The turn does not change here; onActivatedWeaponComplete changes it when the
                    // activated arsenal stage reports completion.
                    scorer.setArsenalWeaponPending(true);
                }
                return true;
            }
        }


        Vector2 touchPos = new Vector2(Gdx.input.getX(),
                Gdx.graphics.getHeight() - Gdx.input.getY());
        // A plain shot. Every touch-up is logged, including invalid selections, but only a
        // selection that is not INVALID_SELECTION passes the turn.
        Move move = opponentBoard.touchUp(touchPos).setTurn(scorer.getTurn());
        myMoves.add(move);
        Move.Event moveEvent = move.getEvent();

        if (moveEvent != Move.Event.INVALID_SELECTION) {
            changeTurn(move);
        }

        playSound(moveEvent);

        return true;
    }

    /**
     * Body hits vibrate briefly. Cockpit hits vibrate long and play the all-destroyed sound once
     * either fleet is gone. Cockpit sounds use a random pitch between 0.8 and 1.2.
     */
    private void playSound(Move.Event moveEvent) {
        if (!Klooni.soundsEnabled()) {
            return;
        }

        if (moveEvent == Move.Event.HIT_BODY) {
            sounds.getHitBodySound().play();
            Klooni.shortVibrate();
        } else if (moveEvent == Move.Event.HIT_COCKPIT) {
            if (myBoard.allPlanesDestroyed() ||
                    opponentBoard.allPlanesDestroyed()) {
                sounds.getAllPlanesDestroyedSound().play(1.0f,
                        MathUtils.random(0.8f, 1.2f), 0.0f);
            } else {
                sounds.getHitCockpitSound().play(1.0f,
                        MathUtils.random(0.8f, 1.2f), 0.0f);
            }
            Klooni.longVibrate();
        } else if (moveEvent == Move.Event.MISSED) {
            sounds.getMissSound().play();
        }
    }

    /**
     * Dragging reuses the board's touchDown so the pressed cell follows the finger, except while a
     * weapon piece is shown.
     */
    @Override public boolean touchDragged(int screenX, int screenY,
            int pointer) {
        if (!canSelectCell()) {
            return false;
        }

        if (arsenalSelectionHolder.isVisible()) {
            return false;
        }

        Vector2 touchPos = new Vector2(Gdx.input.getX(),
                Gdx.graphics.getHeight() - Gdx.input.getY());
        return opponentBoard.touchDown(touchPos);
    }

    @Override public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    private boolean canSelectCell() {
        return !gameFinished && scorer.isMyTurn();
    }

    /**
     * If the generator yields an activated item for the AI's weapon event, the AI plays it instead
     * of a shot: its destroyed cells go back to the AI and the turn changes later through
     * onActivatedWeaponComplete. Otherwise the AI shoots its chosen cell on myBoard, logs and
     * reports the result, and passes the turn.
     */
    private void getOpponentMove() {
        if (gameFinished) {
            return;
        }

        if (scorer.getTurn() == Turn.OPPONENT &&
                aiTimeElapsed > aiMoveTimeSeconds) {
            AiMove aiMove = aiMover.getNextMove();

            if (aiMove.getArsenalItemEvent() != null) {
                Optional<ActivatedArsenalItemPojo> activatedItem =
                        getAiActivatedItem(aiMove.getArsenalItemEvent());
                if (activatedItem.isPresent()) {
                    aiMover.setArsenalItemResult(
                            activatedItem.get().getCellsDestroyed());
                    activatedArsenalStage.addActivatedItem(
                            activatedItem.get(), myBoard);
                    scorer.setArsenalWeaponPending(true);
                    return;
                }
            }

            Move.Event moveEvent = myBoard.aiMove(aiMove.getCellSelected());
            aiMoves.add(WarResultGen.aiMoveToProto(aiMove, moveEvent));
            aiMover.setMoveResult(aiMove.getCellSelected(), moveEvent);
            changeTurn(new Move()
                    .setTurn(scorer.getTurn())
                    .setCellSelected(ProtoToBoard.toCell(aiMove
                            .getCellSelected()))
                    .setEvent(moveEvent));
            playSound(moveEvent);
        }
    }

    private Optional<ActivatedArsenalItemPojo> getAiActivatedItem(
            ActivatedArsenalItemClientEvent arsenalItemEvent) {
        // The AI has no owned item, so the pojo is built from only the event's item type with id
        // 0, and it targets a copy of myBoard.
        return ArsenalItemGenerator.activatedArsenalItem(
                new ArsenalItemPojo(0, arsenalItemEvent.getArsenalItemType()),
                arsenalItemEvent.boardPositionLine,
                arsenalItemEvent.boardPositionColumn,
                ProtoToBoard.boardToPojo(myBoard));
    }


    /**
     * Shared by the in-battle menu and the weapon picker to open the pause menu.
     */
    private final Runnable onMenuButtonClicked = new Runnable() {
        @Override public void run() {
            AiBattleScreen.this.pauseMenu.show();
        }
    };

    /**
     * A chosen weapon replaces any piece already in the selection holder, but only on the player's
     * turn. If none is owned, the picker offers to buy one.
     */
    private final WeaponSelectionListener onWeaponSelectedListener =
            new WeaponSelectionListener() {
                @Override
                public void onSelected(ArsenalItemPojo selectedArsenalItem) {
                    AiBattleScreen.this.pickWeaponStage.hide();
                    if (scorer.getTurn() == Turn.MINE) {
                        AiBattleScreen.this.arsenalSelectionHolder.show();
                        arsenalSelectionHolder.clearPieces();
                        arsenalSelectionHolder.addPiece(
                                new SelectionWeaponPiece(selectedArsenalItem));
                    } else {
                        Klooni.shortToast(Klooni.language("ArsenalNotYourTurn"));
                    }
                }

                @Override public void onSelectedButNoneOwned(
                        ArsenalItemType type) {
                    AiBattleScreen.this.pickWeaponStage.showBuyItemTable(type);
                }
            };
    /**
     * After any activated item, for either side, passes the turn with an ARSENAL_ITEM move.
     */
    private final WeaponActivationListener onActivatedWeaponComplete =
            new WeaponActivationListener() {
                @Override public void onComplete(
                        ActivatedArsenalItemPojo activatedItem) {
                    Move move = new Move()
                            .setTurn(scorer.getTurn())
                            .setEvent(Move.Event.ARSENAL_ITEM);
                    changeTurn(move);
                }
            };


    /**
     * War outcome computed by getWarStatus from the victory tally.
     */
    public static enum WarStatus {
        UNDECIDED,
        YOU_WIN,
        OPPONENT_WINS
    }
}
