/*
 * Animates an anti-aircraft strike. A launcher image slides in from the left, fires a missile that
 * climbs off screen, and the missile re-enters aimed at a target cell on the board. It then
 * explodes with a particle effect, after which the touched cells are marked and the destroyed
 * cells are removed. The launcher's action sequence calls launchMissile partway through, and the
 * missile's sequence is the one that ends with the completion mark. The explosion animation
 * created mid-flight is drawn and disposed through the draw and dispose overrides that the owning
 * stage calls.
 */
package com.ph.planes.game.arsenal;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.game.Board;
import com.ph.planes.game.cell.CellMissileExplodedAction;
import com.ph.planes.model.http.pojo.Cell;
import com.ph.planes.model.http.pojo.arsenal.ActivatedAntiAircraftPojo;
import com.ph.planes.screens2.proto.ProtoToBoard;

import static com.badlogic.gdx.math.Interpolation.pow2In;
import static com.badlogic.gdx.math.Interpolation.pow3In;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class AntiAircraft extends ArsenalItem {

    private MissileExplosionAnimation missileExplosionAnimation;
    private final String textureName = "item_antiaircraft";
    private final ActivatedAntiAircraftPojo pojo;
    private final Skin skin;

    public AntiAircraft(Skin skin, ActivatedAntiAircraftPojo pojo) {
        super(skin, pojo);
        this.skin = skin;
        this.pojo = pojo;
    }

    @Override
    void startAnimation(Stage stage, final Board board) {
        Image itemImage = new Image(skin.getDrawable(textureName));
        final float cellSize = board.cellSize;
        float itemWidth = pojo.getCellCols() * cellSize;
        float itemHeight = pojo.getCellRows() * cellSize;
        // Starting one full item width left of x = 0 keeps the launcher off screen until it slides
        // to (0, 0).
        final float startX = -itemWidth;
        final float startY = 0;
        itemImage.setPosition(startX, startY);
        itemImage.setWidth(itemWidth);
        itemImage.setHeight(itemHeight);

        Vector2 itemImageTargetPosition = new Vector2(0, 0);

        // MISSILE
        float missileHeight = 0.1614f * itemHeight;
        // Missile size and placement are fractions of the launcher size, so they scale with the
        // cell size.
        final Image missileImage = new Image(skin.getDrawable("item_antiaircraft_missile"));
        float missileImageY = 0.3854f * itemHeight;
        missileImage.setPosition(0.2f * itemWidth + missileHeight / 2f, missileImageY + startY);
        missileImage.setWidth(0.5572f * itemWidth);
        missileImage.setHeight(missileHeight);
        missileImage.setRotation(58f);

        // The missile stays hidden and fully transparent until launchMissile makes it visible and
        // fades it in.
        missileImage.setVisible(false);
        final Color c = missileImage.getColor().cpy();
        missileImage.setColor(c.r, c.g, c.b, /* fully transparent */ 0);

        // The launcher takes 1 s to slide in, triggers the launch, waits 3 s, slides back out over
        // 1 s and removes itself; it never marks completion.
        itemImage.addAction(sequence(
                moveTo(itemImageTargetPosition.x, itemImageTargetPosition.y, 1f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        launchMissile(board, missileImage, getMissileTarget(board, cellSize));
                    }
                }),
                delay(3f),
                moveTo(startX, startY, 1f),
                removeActor()));

        stage.addActor(itemImage);
        stage.addActor(missileImage);
    }

    private void launchMissile(final Board board, final Image missileImage, Vector2 targetBoardVector) {
        final Vector2 missileTarget = targetBoardVector.cpy();
        // The exit point is at the top of the screen, half a screen width past the right edge; for
        // target columns 5 and up (activation column 4 and up) it moves to half a screen width
        // past the left edge instead.
        final Vector2 missileFlyOut = new Vector2(Gdx.graphics.getWidth() * 1.5f, Gdx.graphics.getHeight());
        if (getMissileTargetColumn() >= 5) {
            missileFlyOut.x = 0 - Gdx.graphics.getWidth() * 0.5f;
        }
        missileImage.setVisible(true);
        // Timeline: fade in over 0.5 s, climb to the top-right corner in 1.5 s, go to the exit
        // point in 2 s, then turn toward the target and dive for 1.5 s. The fade-out begins 1.4 s
        // into the dive and the explosion at 1.45 s, just before arrival. The cells are revealed
        // 0.7 s later, and completion is marked 1.5 s after that.
        missileImage.addAction(sequence(
                run(new Runnable() {
                    @Override
                    public void run() {
                        sounds.getAntiAircraftLaunchSound().play();
                    }
                }),
                alpha(1f, 0.5f),
                moveTo(Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), 1.5f, pow2In),
                // GONE
                moveTo(missileFlyOut.x, missileFlyOut.y, 2f),
                // into the Board
                run(new Runnable() {
                    @Override
                    public void run() {
                        sounds.getAntiAircraftMissileDroppingSound().play();
                    }
                }),
                run(new Runnable() {
                    @Override
                    public void run() {
                        // Rotates the missile to point along the line from the exit point to the
                        // target before the dive starts.
                        Vector2 direction = missileTarget.cpy().sub(missileFlyOut);
                        missileImage.setRotation(direction.angle());
                    }
                }),
                parallel(
                        moveTo(missileTarget.x, missileTarget.y, 1.5f, pow3In),
                        sequence(delay(1.4f), alpha(0f, 0.1f)),
                        sequence(delay(1.45f), run(new Runnable() {
                            @Override
                            public void run() {
                                showExplosion(missileTarget);
                            }
                        }))
                ),
                delay(0.7f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        revealExplodedCells(board);
                    }
                }),
                delay(1.5f),
                markItemCompletionAction(),
                removeActor()
        ));
    }

    /**
     * Pitch is picked at random between 0.8 and 1.2. A new animation replaces the field each time,
     * so draw and dispose handle only the latest one.
     */
    private void showExplosion(Vector2 missileTargetV) {
        sounds.getAntiAircraftMissileExplodingSound().play(1f, MathUtils.random(0.8f, 1.2f), 0f);
        missileExplosionAnimation = new MissileExplosionAnimation(skin);
        missileExplosionAnimation.startExplosion(missileTargetV);
    }

    /**
     * Touched cells get the explosion action at once. Each destroyed cell is removed about 1000 ms
     * later on the render thread, through scheduleAfter.
     */
    private void revealExplodedCells(final Board board) {
        for (final Cell cell : pojo.getCellsTouched()) {
            board.getCell(ProtoToBoard.toCellSelected(cell)).addAction(new CellMissileExplodedAction());
        }
        for (final Cell cell : pojo.getCellsDestroyed()) {
            scheduleAfter(1000, new Runnable() {
                @Override
                public void run() {
                    board.destroyCell(ProtoToBoard.toCellSelected(cell));
                }
            });
        }
    }

    /**
     * Called each frame by the owning stage; it does nothing until showExplosion has created the
     * animation.
     */
    @Override
    public void draw(float delta) {
        if (missileExplosionAnimation != null) {
            missileExplosionAnimation.draw(delta);
        }
    }

    @Override
    public void dispose() {
        if (missileExplosionAnimation != null) {
            missileExplosionAnimation.dispose();
        }
    }

    /**
     * The +1 aims at the middle of the 3×3 block that the generator samples, which starts at the
     * activation line and column.
     */
    private int getMissileTargetLine() {
        return pojo.getBoardPositionLine() + 1;
    }

    private int getMissileTargetColumn() {
        return pojo.getBoardPositionColumn() + 1;
    }

    private Vector2 getMissileTarget(Board board, float cellSize) {
        float x = board.pos.x + getMissileTargetColumn() * cellSize;
        float yOffset = cellSize / 2f;
        float y = board.pos.y + getMissileTargetLine() * cellSize + yOffset;

        x += yOffset;
        return new Vector2(x, y);
    }
}
