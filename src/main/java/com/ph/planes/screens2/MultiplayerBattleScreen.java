/*
 * Runs one online battle: it builds both boards from the Battle pojo at a size derived from the
 * scorer's arrow height, draws them each frame with the scorer, piece holders and overlay stages,
 * and turns touches on the opponent board into moves or weapon activations sent through
 * PlanesGameClient. The public callbacks changeTurn, activatedItem, onChatEvent, onBattleFinished
 * and onWarFinished push server events into the scorer, boards and overlays. Touches are gated by
 * battleFinished and the scorer's turn, and the scorer's pending-weapon flag delays finish
 * handling until a weapon animation ends. The pause menu, weapon picker and a freshly built
 * InputMultiplexer take turns as the Gdx input processor, and render re-routes input every frame.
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
import com.ph.planes.Klooni;
import com.ph.planes.extra.avatar.WeaponActivationListener;
import com.ph.planes.extra.avatar.WeaponSelectionListener;
import com.ph.planes.extra.chat.ChatBubbles;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.screens.BaseScreen;
import com.ph.planes.game.Board;
import com.ph.planes.game.BonusParticleHandler;
import com.ph.planes.game.PieceHolder;
import com.ph.planes.game.SelectionWeaponPiece;
import com.ph.planes.game.arsenal.ActivatedArsenalStage;
import com.ph.planes.model.http.pojo.Battle;
import com.ph.planes.model.http.pojo.Move;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.Turn;
import com.ph.planes.model.http.pojo.arsenal.ActivatedArsenalItemPojo;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemPojo;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemType;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;
import com.ph.planes.model.http.pojo.multiplayer.server.ActivatedArsenalItemServerEvent;
import com.ph.planes.model.http.pojo.multiplayer.server.ChatServerEvent;
import com.ph.planes.model.http.pojo.multiplayer.server.WarFinished;
import com.ph.planes.screens2.proto.ProtoToBoard;
import com.ph.planes.sound.BattleSounds;
import com.ph.planes.websocket.PlanesGameClient;

import java.util.Timer;

public class MultiplayerBattleScreen extends BaseScreen implements InputProcessor {

    /**
     * Used to set the local deadline right after my move: now + 30 * 1000, which is 30000 ms
     * ahead.
     */
    private static final int SECONDS_PER_TURN = 30;
    /**
     * Set only by finishBattle; once true, canSelectCell rejects every touch and the weapon picker
     * gets an end timestamp of 0.
     */
    private boolean battleFinished;
    private final MultiplayerBattleScorer scorer;
    private final Board myBoard;
    private final Board opponentBoard;
    private final BonusParticleHandler bonusParticleHandler;
    private final PieceHolder myPlanesHolder;
    private final PieceHolder opponentPlanesHolder;
    private final PieceHolder arsenalSelectionHolder;
    private final MultiplayerPauseMenuStage pauseMenu;
    private final BattleSounds sounds;
    private final InBattleMenu inBattleMenu;
    private final ActivatedArsenalStage activatedArsenalStage;
    private final PickArsenalStage pickWeaponStage;
    private final ChatBubbles chatBubbles;
    private final long challengeId;
    private final FightMode fightMode;
    private final SpriteBatch batch;
    private PlanesGameClient client;
    /**
     * Holds the auto-close timer started by onWarFinished, so that quitting from the pause menu or
     * disposing the screen can cancel it.
     */
    private Timer timer;

    /**
     * Nulls the timer after cancelling it, so running this again, for example from the pause menu
     * and then from dispose, does nothing.
     */
    private Runnable cancelAutoTimer = new Runnable() {
        @Override public void run() {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    };

    private final Runnable onMenuButtonClicked = new Runnable() {
        @Override public void run() {
            pauseMenu.show();
        }
    };

    /**
     * A weapon may only be placed on my turn; otherwise the picker still closes and a toast
     * explains why.
     */
    private final WeaponSelectionListener onWeaponSelectedListener = new WeaponSelectionListener() {
        @Override public void onSelected(ArsenalItemPojo pojo) {
            pickWeaponStage.hide();
            if (scorer.getTurn() ==  Turn.MINE) {
                arsenalSelectionHolder.show();
                // Cleared before adding, so the holder carries at most one weapon piece at a time.
                arsenalSelectionHolder.clearPieces();
                arsenalSelectionHolder.addPiece(new SelectionWeaponPiece(pojo));
            } else {
                Klooni.shortToast(Klooni.language("ArsenalNotYourTurn"));
            }
        }

        @Override public void onSelectedButNoneOwned(ArsenalItemType itemType) {
            pickWeaponStage.showBuyItemTable(itemType);
        }
    };

    /**
     * Called by ActivatedArsenalStage when an activation animation completes; render also clears
     * the same flag once the scorer reports the item finished.
     */
    private final WeaponActivationListener onActivatedWeaponComplete = new WeaponActivationListener() {
        @Override public void onComplete(ActivatedArsenalItemPojo pojo) {
            scorer.setArsenalWeaponPending(false);
        }
    };

    /**
     * Construction order matters: the board size comes from the scorer's arrow height, the
     * selection holder uses the opponent board's cell size, and getInputProcessors reads
     * inBattleMenu and activatedArsenalStage, so both must be assigned before pickWeaponStage is
     * built.
     */
    public MultiplayerBattleScreen(
            final PogPreferences prefs,
            final Skin skin,
            final Battle battle,
            final PlanesGameClient client,
            long challengeId,
            final Pilot myPilot) {
        super(prefs, skin, null);
        this.client = client;
        this.fightMode = battle.getFightMode();
        batch = new SpriteBatch();
        final BattleLayout layout = new BattleLayout();
        scorer = new MultiplayerBattleScorer(prefs, skin);
        final float arrowHeight = scorer.getArrowHeight();
        final float boardSize = layout.getBoardSize(arrowHeight);
        // Boards arrive as pojos and are cloned at the computed size before the layout positions
        // them.
        myBoard = ProtoToBoard.pojoToBoard(Board.Owner.MINE, battle.getMyBoard()).cloneWithNewBoardSize(boardSize);
        layout.updateBoard(myBoard, arrowHeight, boardSize);
        opponentBoard = ProtoToBoard.pojoToBoard(Board.Owner.OPPONENT, battle.getOpponentBoard()).cloneWithNewBoardSize(boardSize);
        layout.updateBoard(opponentBoard, arrowHeight, boardSize);
        layout.update(scorer);
        pauseMenu = new MultiplayerPauseMenuStage(prefs, skin, layout, client, challengeId, cancelAutoTimer);
        this.bonusParticleHandler = new BonusParticleHandler(skin);
        this.challengeId = challengeId;
        sounds = skin.get("battle_sounds", BattleSounds.class);
        myPlanesHolder = PieceHolder.piecesFromExistingBoard(myBoard);
        opponentPlanesHolder = PieceHolder.piecesFromExistingBoard(opponentBoard);
        // Bound to the opponent board, because weapons are dropped there; it stays hidden until a
        // weapon is selected.
        arsenalSelectionHolder = new PieceHolder(opponentBoard, opponentBoard.cellSize, true);
        layout.updateSelectionArea(arsenalSelectionHolder);
        arsenalSelectionHolder.hide();
        // The runnable reads pickWeaponStage only when the button is pressed, by which time the
        // constructor has assigned it; in ADVENTURE mode it opens the weapon picker, in any other
        // mode the pause menu.
        inBattleMenu = new InBattleMenu(skin, scorer.getArrowHeight(), fightMode, new Runnable() {
            @Override public void run() {
                if (fightMode == FightMode.ADVENTURE) {
                    pickWeaponStage.show();
                    pickWeaponStage.setMoveTimestampEnd(battleFinished ? 0 : scorer.getTimestampEnd());
                } else {
                    onMenuButtonClicked.run();
                }
            }
        });
        activatedArsenalStage = new ActivatedArsenalStage(skin, onActivatedWeaponComplete);
        pickWeaponStage = new PickArsenalStage(
                skin,
                prefs,
                myPilot,
                onMenuButtonClicked,
                onWeaponSelectedListener,
                getInputProcessors(),
                null, PilotWar.Type.ONLINE, client, challengeId);
        // Attached to the in-battle menu's stage, so the bubbles are drawn with that stage.
        chatBubbles = new ChatBubbles(skin).addTo(inBattleMenu.getStage());
    }

    /**
     * Hides the weapon picker so the pause menu is the only overlay taking input.
     */
    private void showPauseMenu() {
        pickWeaponStage.hide();
        pauseMenu.show();
    }

    @Override public void update(float delta) {

    }

    @Override
    public void initialize() {
        // The multiplexer is installed first so the pause menu's show saves it as the processor to
        // restore when the menu hides.
        Gdx.input.setInputProcessor(getInputProcessors());
        showPauseMenu();
    }

    /**
     * Builds a new multiplexer on each call; processors are asked in order, so this screen gets a
     * touch only when neither the menu nor the arsenal stage handles it.
     */
    private InputMultiplexer getInputProcessors() {
        InputMultiplexer multiplexer = new InputMultiplexer();
        multiplexer.addProcessor(inBattleMenu.getInputProcessor());
        multiplexer.addProcessor(activatedArsenalStage.getInputProcessor());
        multiplexer.addProcessor(this);
        return multiplexer;
    }

    @Override
    public void render(float delta) {

        // Route input to the weapon picker while it is visible, and back to the battle otherwise
        InputProcessor focusedInput = Gdx.input.getInputProcessor();
        // While the pause menu is up the processor is its Stage, which matches neither branch, so
        // input stays with the menu.
        if (focusedInput instanceof PickArsenalStage && ! pickWeaponStage.isShown()) {
            Gdx.input.setInputProcessor(getInputProcessors());
        } else if (focusedInput instanceof InputMultiplexer && pickWeaponStage.isShown()) {
            Gdx.input.setInputProcessor(pickWeaponStage);
        }

        // Draw order sets layering: the scorer, boards and holders first, then each board's second
        // layer over them, then particles on top.
        Klooni.theme.glClearBackground();
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        batch.begin();
        scorer.draw(batch, delta);
        myBoard.draw(batch, delta);
        opponentBoard.draw(batch, delta);
        myPlanesHolder.draw(batch);
        opponentPlanesHolder.draw(batch);
        // The holder is updated before drawing so a dragged weapon piece is drawn at its current
        // position.
        arsenalSelectionHolder.update();
        arsenalSelectionHolder.draw(batch);
        myBoard.drawLayerTwo(batch, delta);
        opponentBoard.drawLayerTwo(batch, delta);
        bonusParticleHandler.run(batch);
        batch.end();

        // The pause menu is still drawn while hiding so its slide-out animation stays visible.
        inBattleMenu.setShown(! pauseMenu.isShown());
        inBattleMenu.draw(delta);
        activatedArsenalStage.draw(delta);
        if (pauseMenu.isShown() || pauseMenu.isHiding()) {
            pauseMenu.act(delta);
            pauseMenu.draw();
        }
        pickWeaponStage.act(delta);
        pickWeaponStage.draw();

        // Clears the pending flag once the scorer reports the item finished, even if the stage's
        // completion callback has not fired.
        if (scorer.isArsenalWeaponPending() && scorer.isArsenalItemFinished()) {
            scorer.setArsenalWeaponPending(false);
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {

    }

    /**
     * The turn indicator is hidden at once, while the result messages wait for any weapon
     * animation still running.
     */
    public void onBattleFinished(final String screenMessage1, final String screenMessage2, final long timestampNextBattle) {
        scorer.hideWhosTurnItIs();
        scheduleIfNeeded(new Runnable() {
            @Override public void run() {
                finishBattle();
                scorer.finishBattle(screenMessage1, screenMessage2, timestampNextBattle);
            }
        });
    }

    /**
     * After any pending weapon wait, marks the battle finished, shows the result with a 15 s close
     * time, opens the pause menu after 0 or 5000 ms, and goes home after 15000 ms unless the timer
     * is cancelled.
     */
    public void onWarFinished(final WarFinished warFinished) {
        scorer.hideWhosTurnItIs();
        scheduleIfNeeded(new Runnable() {
            @Override public void run() {
                finishBattle();
                final long AUTO_CLOSE_MS = 15000;
                scorer.finishBattle(warFinished.getScreenMessage1(), warFinished.getScreenMessage2(),
                        System.currentTimeMillis() + AUTO_CLOSE_MS);
                pauseMenu.updateLabelsOnGameFinished(warFinished);
                AiBattleScreen.scheduleRunnable(warFinished.displayOverlayImmediately() ? 0 : 5000, new Runnable() {
                    @Override
                    public void run() {
                        // The delayed runnable can fire after the screen was disposed, so it stops
                        // here in that case.
                        if (disposed) return;
                        pickWeaponStage.hide();
                        pauseMenu.show();
                    }
                });
                // Kept in timer so cancelAutoTimer can stop the automatic return home.
                timer = AiBattleScreen.scheduleRunnable(AUTO_CLOSE_MS, new Runnable() {
                    @Override
                    public void run() {
                        Klooni.transitionToHomeScreen();
                    }
                });
            }
        });
    }

    // Delays the runnable until a pending weapon animation has finished
    private void scheduleIfNeeded(Runnable runnable) {
        // Example: with 2000 ms of animation left the runnable is scheduled after 3500 ms; if
        // nothing is pending or the wait is 0 or less, it runs at once on the calling thread.
        final int ADDITIONAL_BUFFER_MS = 1500;
        int arsenalWaitMs = scorer.timeUntilArsenalWeaponFinishesMs();
        if (! scorer.isArsenalWeaponPending() || arsenalWaitMs <= 0) {
            runnable.run();
        } else {
            arsenalWaitMs += ADDITIONAL_BUFFER_MS;
            AiBattleScreen.scheduleRunnable(arsenalWaitMs, runnable);
        }
    }

    private void finishBattle() {
        battleFinished = true;
        revealOpponentPlanes();
    }

    private void revealOpponentPlanes() {
        opponentBoard.revealAllPieces();
    }

    /**
     * Only the opponent's last move is applied to my board, and TIME_EXPIRED is skipped; moves
     * from my own turns are not applied here.
     */
    public void changeTurn(Turn turn, long timestampEnd, Move lastMove) {
        scorer.changeTurn(turn, timestampEnd, lastMove);
        if (lastMove != null && lastMove.getTurn() == Turn.OPPONENT && lastMove.getEvent() != Move.Event.TIME_EXPIRED) {
            myBoard.applyEvent(lastMove.getEvent(), ProtoToBoard.toCellSelected(lastMove.getCellSelected()));
            playSound(lastMove.getEvent());
        }
    }


    @Override
    public void dispose() {
        // The auto-close timer is cancelled first so it cannot move to the home screen after
        // disposal.
        cancelAutoTimer.run();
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

    @Override
    public boolean keyDown(int keycode) {
        return false;
    }

    @Override
    public boolean keyUp(int keycode) {
        // P or BACK opens the pause menu; returning false leaves the event unconsumed.
        if (keycode == Input.Keys.P || keycode == Input.Keys.BACK) {
            showPauseMenu();
        }
        return false;
    }

    @Override
    public boolean keyTyped(char character) {
        return false;
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // A weapon piece grabbed from the holder consumes the touch; otherwise the point is
        // flipped to a bottom-left origin, since Gdx.input y grows downward, and forwarded to the
        // opponent board.
        if (! canSelectCell()) return false;
        if (arsenalSelectionHolder.pickPiece()) {
            return true;
        }
        Vector2 xy = new Vector2(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());
        return opponentBoard.touchDown(xy);
    }

    @Override
    public boolean touchDragged(int screenX, int screenY, int pointer) {
        if (! canSelectCell()) return false;
        // While a weapon piece is on screen, dragging is left to the holder, which tracks the
        // piece itself.
        if (arsenalSelectionHolder.isVisible()) return false;
        Vector2 xy = new Vector2(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());
        return opponentBoard.touchDown(xy);
    }

    @Override
    public boolean touchUp(int screenX, int screenY, int pointer, int button) {
        if (! canSelectCell()) return false;
        // A dropped weapon is removed and the holder hidden whether or not the drop was valid;
        // only a non-INVALID drop spends the item, sends it to the server and marks a weapon
        // pending.
        if (arsenalSelectionHolder.isVisible()) {
            PieceHolder.DropResult dropResult = arsenalSelectionHolder.checkDropResult();
            SelectionWeaponPiece weaponPiece = (SelectionWeaponPiece) dropResult.getLastPiece();
            if (weaponPiece != null) {
                arsenalSelectionHolder.removePiece(weaponPiece);
                arsenalSelectionHolder.hide();
                if (dropResult.getResult() != PieceHolder.DropResult.Result.INVALID) {
                    getMyPilot().removeArsenalItem(weaponPiece.getPojo());
                    pickWeaponStage.refreshWeaponsTable(getMyPilot());
                    ArsenalItemPojo pojo = weaponPiece.getPojo();
                    client.sendAsyncActivatedItem(pojo.getId(), dropResult.getCellSelected(), challengeId);
                    scorer.setArsenalWeaponPending(true);
                }
                return true;
            }
        }

        Vector2 xy = new Vector2(Gdx.input.getX(), Gdx.graphics.getHeight() - Gdx.input.getY());
        // A valid shot passes the turn locally to the opponent with a 30 s deadline before it is
        // sent; the sound plays even for an invalid selection, which playSound ignores.
        Move move = opponentBoard.touchUp(xy);
        Move.Event event = move.getEvent();
        if (event != Move.Event.INVALID_SELECTION) {
            scorer.changeTurn(Turn.OPPONENT, System.currentTimeMillis() + SECONDS_PER_TURN * 1000, move);
            client.sendAsync(move, challengeId);
        }
        playSound(event);

        return true;
    }

    private Pilot getMyPilot() {
        return pickWeaponStage.getMyPilot();
    }

    /**
     * HIT_COCKPIT plays the all-destroyed sound when either board has no planes left, with pitch
     * picked at random between 0.8 and 1.2.
     */
    private void playSound(Move.Event event) {
        if (! Klooni.soundsEnabled()) return;
        if (event == Move.Event.HIT_BODY) {
            sounds.getHitBodySound().play();
            Klooni.shortVibrate();
        } else if (event == Move.Event.HIT_COCKPIT) {
            if (myBoard.allPlanesDestroyed() || opponentBoard.allPlanesDestroyed()) {
                sounds.getAllPlanesDestroyedSound().play(1f, MathUtils.random(0.8f, 1.2f), 0f);
            } else {
                sounds.getHitCockpitSound().play(1f, MathUtils.random(0.8f, 1.2f), 0f);
            }
            Klooni.longVibrate();
        } else if (event == Move.Event.MISSED) {
            sounds.getMissSound().play();
        }
    }

    @Override
    public boolean mouseMoved(int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled(float amountX, float amountY) {
        return false;
    }

    /**
     * Cells can be picked only on my turn in a battle that has not finished.
     */
    private boolean canSelectCell() {
        return ! battleFinished && scorer.isMyTurn();
    }

    public void activatedItem(ActivatedArsenalItemServerEvent itemServerEvent) {
        // The animation duration is stored so scheduleIfNeeded can wait for it; boardAffected MINE
        // targets my board, any other value the opponent's.
        scorer.setArsenalWeaponPending(true, itemServerEvent.getPojo().getAnimationDurationMs());
        activatedArsenalStage.addActivatedItem(itemServerEvent.getPojo(),
                itemServerEvent.boardAffected == Turn.MINE ? myBoard : opponentBoard);
    }

    public void onChatEvent(ChatServerEvent chatServerEvent) {
        // The chat option id is shown in the opponent's or my bubble depending on who sent it.
        if (chatServerEvent.isFromOpponent) {
            chatBubbles.setOpponentMessage(chatServerEvent.getChatOptionId());
        } else {
            chatBubbles.setMyMessage(chatServerEvent.getChatOptionId());
        }
    }
}
