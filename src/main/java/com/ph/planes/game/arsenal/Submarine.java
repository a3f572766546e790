/*
 * Animates a submarine item over the game board. The sprite slides in from the left to the target
 * cell and fires one torpedo toward higher lines in its own column and one toward lower lines two
 * columns to the right. It then waits, leaves past the right edge and marks the item complete.
 * Each torpedo's path is worked out at launch from the cells' current contents. Every cell on that
 * path gets an explosion action and is then destroyed, staggered 200 ms per line so the
 * destruction follows the flight.
 */
package com.ph.planes.game.arsenal;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.game.Board;
import com.ph.planes.game.cell.CellSubmarineTorpedoExplodedAction;
import com.ph.planes.model.http.pojo.arsenal.ActivatedArsenalItemPojo;

import static com.badlogic.gdx.math.Interpolation.smooth;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class Submarine extends ArsenalItem {

    private final Skin skin;
    private final String submarineTexture;
    /**
     * Supplies the target line and column and the column count that sizes the sprite.
     */
    protected final ActivatedArsenalItemPojo pojo;

    public Submarine(Skin skin, ActivatedArsenalItemPojo pojo) {
        super(skin, pojo);
        this.skin = skin;
        this.pojo = pojo;
        submarineTexture = "item_submarine";
    }

    @Override
    void startAnimation(final Stage stage, final Board board) {
        final float cellSize = board.cellSize;
        float boardSize = cellSize * pojo.getCellCols();
        // The sprite spans the whole board width, and its height is a fixed proportion of that
        // width: 10 columns of 40 px give 400 x 95.8.
        final float submarineHeight = boardSize * 0.2395f;

        // target position of the submarine over the board
        final float x = board.pos.x + pojo.getBoardPositionColumn() * cellSize;
        final float y = board.pos.y + pojo.getBoardPositionLine() * cellSize +
                submarineHeight / 4;

        final Image submarine = new Image(skin.getDrawable(submarineTexture));

        // start off-screen at the left
        submarine.setPosition(submarine.getWidth() * -1.5f, y);
        // The off-screen start above used the image's width before this resize, that is, the
        // drawable's own width.
        submarine.setWidth(boardSize);
        submarine.setHeight(submarineHeight);

        float timeToPosition = pojo.getBoardPositionColumn() * 0.25f + 2f; // grows with the distance to the target column
        // Example: column 4 gives 4 * 0.25 + 2 = 3 s to arrive, and on a board of size 10 the exit
        // takes (10 - 4) * 0.25 + 2 = 3.5 s.
        float timeToExit = (board.getBoardSize() - pojo.getBoardPositionColumn())  * 0.25f + 2f; // grows with the distance to the right side

        // The two launch steps run one after the other with no wait between them. The 2 s delay
        // holds the submarine in place before it leaves. The sound stops before completion is
        // marked, and the actor then removes itself.
        submarine.addAction(sequence(
                run(new Runnable() {
                    @Override
                    public void run() {
                        sounds.getSubmarineSound().loop();
                    }
                }),
                moveTo(x, y, timeToPosition, smooth),
                run(new Runnable() {
                    @Override
                    public void run() {
                        // Fires upward only when a line exists above, so the upward scan covers at
                        // least one cell.
                        if (pojo.getBoardPositionLine() < (board.getBoardSize() - 1)) {
                            launchTorpedo(
                                    Direction.UP,
                                    x + cellSize / 2.0f, // in the middle of the cell
                                    y,
                                    board, stage);
                        }
                    }
                }),
                run(new Runnable() {
                    @Override
                    public void run() {
                        if (pojo.getBoardPositionLine() > 0) {
                            launchTorpedo(
                                    Direction.DOWN,
                                    x + cellSize + cellSize + (cellSize / 2.0f), // in the middle of the cell two columns to the right
                                    y, // at the water level
                                    board, stage);
                        }
                    }
                }),
                delay(2.0f),
                moveTo(
                        Gdx.graphics.getWidth() + boardSize, // until past the right edge of the screen
                        y,
                        timeToExit,
                        smooth),
                run(new Runnable() {
                    @Override
                    public void run() {
                        sounds.getSubmarineSound().stop();
                    }
                }),
                markItemCompletionAction(),
                removeActor()
        ));
        stage.addActor(submarine);
    }

    private void launchTorpedo(
            Direction direction,
            float startX,
            float startY,
            final Board board,
            Stage stage) {
        final Image torpedo = getTorpedo(direction, startX, startY, board.cellSize);
        int missileTargetLine; // first line in front of the submarine
        int line;
        int hitLine; // last line reached by the torpedo
        int timeSteps = 0; // number of time steps until to reach the target line
        final float secondsPerLine = 0.2f;
        // Milliseconds per line for the destruction delays; the flight uses the seconds value, so
        // both keep the same pace.
        final float timePerLine = secondsPerLine * 1000;
        if (direction == Direction.UP) {
            missileTargetLine = pojo.getBoardPositionLine() + 1;
            line = missileTargetLine;
            hitLine = missileTargetLine;
            // calculate where the torpedo will hit.
            while (line < board.getBoardSize()) {
                final Board.CellSelected cellSelected = Board.CellSelected.of(line, pojo.getBoardPositionColumn());
                destroyCell(board, cellSelected, (int) ((line - missileTargetLine) * timePerLine));
                timeSteps++;
                hitLine = line;
                if (!board.getCell(cellSelected).isEmpty()) {
                    break;
                }
                line++;
            }

        } else {
            missileTargetLine = pojo.getBoardPositionLine() - 1;
            line = missileTargetLine;
            hitLine = 0;
            while (line >= 0) {
                final Board.CellSelected cellSelected = Board.CellSelected.of(line, pojo.getBoardPositionColumn() + 2);
                destroyCell(board, cellSelected, (int) ((missileTargetLine - line) * timePerLine));
                timeSteps++;
                hitLine = line;
                if (!board.getCell(cellSelected).isEmpty()) {
                    break;
                }
                line--;
            }
        }

        float time = timeSteps * secondsPerLine;
        // The torpedo stops a third of a cell above the bottom of the last line it reaches.
        float targetY = board.pos.y + hitLine * board.cellSize + board.cellSize / 3;

        // Destruction is scheduled from the moment of launch, while the flight starts only after
        // this 0.1 s fade-in.
        torpedo.addAction(sequence(
                alpha(1, 0.1f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        sounds.getSubmarineTorpedoLaunchSound().play();
                    }
                }),
                moveTo(
                        torpedo.getX(),
                        targetY,
                        time
                ),
                run(new Runnable() {
                    @Override
                    public void run() {
                    }
                }),
                alpha(0, 0.1f),
                removeActor()));

        stage.addActor(torpedo);
    }

    /**
     * Gives the cell the 800 ms explosion action after delay ms and destroys it 400 ms later, when
     * that action's alpha peaks at full opacity.
     */
    private void destroyCell(final Board board, final Board.CellSelected cellSelected, int delay) {
        scheduleAfter(delay, new Runnable() {
            @Override
            public void run() {
                board.getCell(cellSelected).addAction(new CellSubmarineTorpedoExplodedAction());
            }
        });
        scheduleAfter(delay + 400, new Runnable() {
            @Override
            public void run() {
                board.destroyCell(cellSelected);
            }
        });
    }

    /**
     * Rotation turns about the image's bottom-left corner, so 90 degrees places the image left of
     * its x and -90 places it right. Shifting by half the image height centres the torpedo on
     * startX either way, and a downward torpedo extends below startY. A 40 px cell gives a 40 x 15
     * px torpedo.
     */
    private Image getTorpedo(Direction direction, float startX, float startY, float cellSize) {
        final float torpedoWidth = cellSize * 1.0f;
        final float torpedoHeight = torpedoWidth * 0.375f;
        Image missile = new Image(skin.getDrawable("item_submarine_torpedo"));
        missile.setPosition(
                startX + (direction == Direction.UP ? torpedoHeight / 2 : -torpedoHeight / 2),
                startY);
        missile.setWidth(torpedoWidth);
        missile.setHeight(torpedoHeight);
        missile.setRotation(direction == Direction.UP ? 90 : -90);
        final Color color = missile.getColor().cpy();
        color.set(color.r, color.g, color.b, 0); // fully transparent
        // Starts invisible so the first action in launchTorpedo fades it in.
        missile.setColor(color);
        return missile;
    }

    /**
     * UP scans higher line indexes in the submarine's column, and DOWN scans lower ones two
     * columns to the right.
     */
    public enum Direction {
        UP,
        DOWN
    }
}
