/*
 * Computes screen-fraction bounds for the preparation screen: the board at the bottom, the piece
 * holder above it, the band over both and the timer label near the top. Sizes are read from the
 * screen once, at construction, and each update call reuses them.
 */
package com.ph.planes.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.ph.planes.actors.Band;
import com.ph.planes.game.Board;
import com.ph.planes.game.PieceHolder;
import com.ph.planes.game.PreparationTimer;
import com.ph.planes.layout.GameLayout;

public class PrepareBattleLayout implements GameLayout {

    /**
     * Pixel gap between the board's bottom edge and the bottom of the screen.
     */
    private static final int BOARD_PAD_BOTTOM = 20;

    private float screenWidth;
    private float screenHeight;

    private float marginWidth;
    private float marginHeight;
    private float availableWidth;
    private float pieceHolderHeight;
    private float boardHeight;
    private float bandHeight;

    public PrepareBattleLayout() {
        calculate();
    }

    private void calculate() {

        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();

        marginWidth = screenWidth * .05f;
        // This is the holder's bottom edge, 50% up the screen above the board, e.g. 960 px on a
        // 1920 px screen.
        marginHeight = screenHeight * .50f;
        availableWidth = screenWidth - (marginWidth * 2);
        bandHeight = screenHeight * .15f;
        boardHeight = screenHeight * .50f;
        pieceHolderHeight = screenHeight * .25f;
    }

    /**
     * Gives the label the height the timer asks for, 90% of the screen width, an x of 1% from the
     * left, and a top edge at 99% of the screen height, e.g. y = 1900.8 - h on a 1920 px screen.
     */
    public void updateTimeLeftLabel(PreparationTimer preparationTimer) {
        float requestedHeight = preparationTimer.getLabelHeight();
        float height = requestedHeight;
        float width = screenWidth * .90f;
        float x = screenWidth * .01f;
        float y = (screenHeight * .99f) - height;
        preparationTimer.setLabelBounds(x, y, width, height);
    }

    /**
     * The board is square. Its side is the smaller of the usable width and half the screen height,
     * e.g. min(972, 960) = 960 on 1080x1920, giving cells of 960 / cellCount, and it is centred
     * horizontally.
     */
    @Override
    public void update(Board board) {
        float availableHeight = boardHeight;
        float boardSize = Math.min(availableWidth, availableHeight);
        board.cellSize = boardSize / board.cellCount;
        board.pos.set(screenWidth * .5f - boardSize * .5f, BOARD_PAD_BOTTOM);
    }

    @Override
    public void update(PieceHolder holder) {
        holder.area.set(marginWidth, marginHeight, availableWidth, pieceHolderHeight);
    }

    /**
     * The band spans the full width, starts at the holder plus board heights (75% up the screen)
     * and is 15% tall. Score takes its upper part, from 55% to 90%, and info its lower part, from
     * 10% to 45%.
     */
    @Override
    public void update(Band band) {
        Rectangle mBounds = new Rectangle(0,
                pieceHolderHeight + boardHeight,
                screenWidth, bandHeight);
        band.setBounds(mBounds.x, mBounds.y, mBounds.width, mBounds.height);
        band.setScoreBounds(mBounds.x, mBounds.y + mBounds.height * .55f, mBounds.width, mBounds.height * .35f);
        band.setInfoBounds(mBounds.x, mBounds.y + mBounds.height * .10f, mBounds.width, mBounds.height * .35f);
    }

}
