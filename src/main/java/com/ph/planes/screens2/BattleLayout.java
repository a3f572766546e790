/*
 * Computes positions and sizes for the battle screen as fixed fractions of the screen size, which
 * is read once when the instance is built. getBoardSize picks a square board side and updateBoard
 * places a board and records the board's height ratio. The scorer and countdown update overloads
 * use that ratio to put the center label just above the board. updateBoard must therefore run
 * before those overloads; otherwise the ratio is still zero and the center label sits at 1% of the
 * screen height.
 */
package com.ph.planes.screens2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Rectangle;
import com.ph.planes.actors.Band;
import com.ph.planes.game.Board;
import com.ph.planes.game.PieceHolder;

public class BattleLayout {

    private float screenWidth, screenHeight;
    private float marginWidth, marginHeight;
    private float availableWidth;

    private float logoHeight;
    private float arrowMaxWidth;
    private float boardHeight;
    private float scoreHeight;
    private float bandHeight;
    private float pieceHolderHeight;

    /**
     * Written only by updateBoard and zero until then.
     */
    private float boardSizeToScreenHeightRatio;

    public BattleLayout() {
        calculate();
    }

    /**
     * Only the constructor calls this, so a screen resize needs a new instance to pick up the new
     * size.
     */
    private void calculate() {
        screenWidth = Gdx.graphics.getWidth();
        screenHeight = Gdx.graphics.getHeight();
        marginWidth = screenWidth * 0.05f;
        // Used as the bottom y of the piece-holder area in updateSelectionArea, at 65% of the
        // screen height.
        marginHeight = screenHeight * 0.65f;
        availableWidth = screenWidth - (marginWidth * 2f);

        logoHeight = screenHeight * 0.10f;
        bandHeight = screenHeight * 0.15f;

        arrowMaxWidth = screenWidth * 0.131f;
        scoreHeight = screenHeight * 0.078f;

        boardHeight = screenHeight * 0.5f;
        pieceHolderHeight = screenHeight * 0.25f;
    }

    public void update(NextBattleCountdown label) {
        float labelHeight = Math.min(scoreHeight, label.getLabelHeight());
        float centerLabelY = screenHeight * (boardSizeToScreenHeightRatio + 0.01f);
        label.setCenterLabelBounds(screenWidth * 0.05f, centerLabelY, screenWidth * 0.95f, labelHeight);
    }

    /**
     * Example: on a 1000x2000 screen an arrow width of 200 is capped to 131, giving a ratio of
     * 0.131 and a board of 1000 × (1 − 0.131 − 0.005) = 864, which is under the 900 height cap. On
     * a 2000x1000 screen the 450 cap wins.
     */
    public float getBoardSize(float arrowWidth) {
        float arrowWidthScreenRatio = Math.min(arrowMaxWidth, arrowWidth) / screenWidth;
        float boardSizePercentage = 1f - arrowWidthScreenRatio - 0.005f;
        float boardSize = screenWidth * boardSizePercentage;
        if (boardSize > (screenHeight * 0.45f)) {
            boardSize = screenHeight * 0.45f;
        }
        return boardSize;
    }

    public void updateBoard(Board board, float arrowWidth, float boardSize) {
        float arrowWidthScreenRatio = Math.min(arrowMaxWidth, arrowWidth) / screenWidth;
        boardSizeToScreenHeightRatio = boardSize / screenHeight;

        float boardAreaY = screenHeight * 0.01f;

        // Centers the board in the strip to the right of the arrow column. With width 1000, ratio
        // 0.131 and board 864: 131 + 869 × 0.5 − 432 = 133.5.
        float boardX = arrowWidthScreenRatio * screenWidth
                            + (1f - arrowWidthScreenRatio) * screenWidth* 0.5f
                            - boardSize * 0.5f;

        // My board sits 1% above the bottom. The opponent's board is stacked above it, higher by
        // one board size plus 6.5% of the screen height.
        if (board.getOwner() == Board.Owner.MINE){
            board.pos.set(boardX, boardAreaY);
        } else {
            float topBoardMagin = screenHeight * 0.065f;
            board.pos.set(boardX, boardAreaY + boardSize + topBoardMagin);
        }
    }

    /**
     * The arrow is square with its side capped by arrowMaxWidth, and the label height is capped by
     * scoreHeight. My arrow sits at 70% of the height and the opponent's at 20%. Each label is
     * lowered from its arrow by the arrow height minus half the label height.
     */
    public void update(MultiplayerBattleScorer scorer) {
        float arrowHeight = Math.min(arrowMaxWidth, scorer.getArrowHeight());
        float labelHeight = Math.min(scoreHeight, scorer.getLabelHeight());

        // my arrow
        scorer.setMyArrowBounds(screenWidth * 0.01f, screenHeight * 0.70f, arrowHeight, arrowHeight);
        // my label
        scorer.setMyTimeLabelBounds(screenWidth * 0.01f, screenHeight * 0.70f - arrowHeight + labelHeight / 2f, screenWidth * 0.9f, labelHeight);
        // oppo arrow
        scorer.setOpponentArrowBounds(screenWidth * 0.01f, screenHeight * 0.20f, arrowHeight, arrowHeight);
        // oppo label
        scorer.setOpponentLabelBounds(screenWidth * 0.01f, screenHeight * 0.20f - arrowHeight + labelHeight / 2f, screenWidth * 0.9f, labelHeight);

        float centerLabelY = screenHeight * (boardSizeToScreenHeightRatio + 0.01f);
        scorer.setCenterLabelBounds(screenWidth * 0.05f, centerLabelY, screenWidth * 0.95f, labelHeight);
    }

    /**
     * Same placement as the MultiplayerBattleScorer overload.
     */
    public void update(AiBattleScorer scorer) {
        float arrowHeight = Math.min(arrowMaxWidth, scorer.getArrowHeight());
        float labelHeight = Math.min(scoreHeight, scorer.getLabelHeight());

        // my arrow
        scorer.setMyArrowBounds(screenWidth * 0.01f, screenHeight * 0.70f, arrowHeight, arrowHeight);
        // my label
        scorer.setMyTimeLabelBounds(screenWidth * 0.01f, screenHeight * 0.70f - arrowHeight + labelHeight / 2f, screenWidth * 0.9f, labelHeight);
        // oppo arrow
        scorer.setOpponentArrowBounds(screenWidth * 0.01f, screenHeight * 0.20f, arrowHeight, arrowHeight);
        // oppo label
        scorer.setOpponentLabelBounds(screenWidth * 0.01f, screenHeight * 0.20f - arrowHeight + labelHeight / 2f, screenWidth * 0.9f, labelHeight);

        float centerLabelY = screenHeight * (boardSizeToScreenHeightRatio + 0.01f);
        scorer.setCenterLabelBounds(screenWidth * 0.05f, centerLabelY, screenWidth * 0.95f, labelHeight);
    }

    public void update(Band band) {
        // The band sits above piece-holder plus board height, at 75% to 90% of the screen. Its
        // score area covers 55%–90% of the band and its info area covers 10%–45%.
        Rectangle bandArea = new Rectangle(0, pieceHolderHeight + boardHeight, screenWidth, bandHeight);
        band.setBounds(bandArea.x, bandArea.y, bandArea.width, bandArea.height);
        band.setScoreBounds(bandArea.x, bandArea.y + bandArea.height * 0.55f, bandArea.width, bandArea.height * 0.35f);
        band.setInfoBounds(bandArea.x, bandArea.y + bandArea.height * 0.1f, bandArea.width, bandArea.height * 0.35f);
    }

    public void updateSelectionArea(PieceHolder pieceHolder) {
        pieceHolder.area.set(marginWidth, marginHeight, availableWidth, pieceHolderHeight);
    }

}
