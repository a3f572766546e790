/*
 * Animates a radar sweep over a rectangle of the board and then reveals every cell under it. The
 * image is placed at the activation position and sized in cells. It pulses its alpha while a
 * looping sound plays, then fades out. After that it reveals the cells, stops the sound and marks
 * completion.
 */
package com.ph.planes.game.arsenal;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.game.Board;
import com.ph.planes.model.http.pojo.arsenal.ActivatedArsenalItemPojo;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.alpha;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

public class Radar extends ArsenalItem {

    private final Skin skin;
    private final ActivatedArsenalItemPojo pojo;
    private final String textureName;

    public Radar(Skin skin, ActivatedArsenalItemPojo pojo) {
        super(skin, pojo);
        this.skin = skin;
        this.pojo = pojo;
        this.textureName = "item_radar";
    }

    @Override
    void startAnimation(Stage stage, final Board board) {
        float cellSize = board.cellSize;

        float radarX = board.pos.x + pojo.getBoardPositionColumn() * cellSize;
        float radarY = board.pos.y + pojo.getBoardPositionLine() * cellSize;
        float radarWidth = pojo.getCellCols() * cellSize;
        float radarHeight = pojo.getCellRows() * cellSize;

        Image radarImage = new Image(skin.getDrawable(textureName));
        radarImage.setPosition(radarX, radarY);
        radarImage.setWidth(radarWidth);
        radarImage.setHeight(radarHeight);

        // Fades to 0.2 over 0.5 s, starts the loop, alternates between 1 and 0.2 once per second
        // for five steps, then fades out over 1 s; cells are revealed 6.5 s after start.
        radarImage.addAction(sequence(
                alpha(0.2f, 0.5f),
                run(new Runnable() {
                    @Override
                    public void run() {
                        sounds.getRadarSound().loop();
                    }
                }),
                alpha(1f, 1f),
                alpha(0.2f, 1f),
                alpha(1f, 1f),
                alpha(0.2f, 1f),
                alpha(1f, 1f),
                alpha(0f, 1f), // full invisible
                run(new Runnable() {
                    @Override
                    public void run() {
                        revealCells(board);
                    }
                }),
                run(new Runnable() {
                    // The loop is stopped in the same frame as the reveal, just before completion
                    // is flagged.
                    @Override
                    public void run() {
                        sounds.getRadarSound().stop();
                    }
                }),
                markItemCompletionAction(),
                removeActor()
        ));
        stage.addActor(radarImage);
    }

    private void revealCells(Board gameBoard) {
        int boardPositionLine = pojo.getBoardPositionLine();
        int boardPositionColumn = pojo.getBoardPositionColumn();

        for (int i = boardPositionLine; i < pojo.getCellRows() + boardPositionLine; i++) {
            for (int j = boardPositionColumn; j < pojo.getCellCols() + boardPositionColumn; j++) {
                gameBoard.reveal(i, j);
            }
        }
    }

    @Override
    public void dispose() {

    }
}
