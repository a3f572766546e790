/*
 * Layout contract notified about the board, the piece holder or the band through three update
 * overloads.
 */
package com.ph.planes.layout;

import com.ph.planes.actors.Band;
import com.ph.planes.game.Board;
import com.ph.planes.game.PieceHolder;

public interface GameLayout {
    void update(Board board);
    void update(PieceHolder piecesHolder);
    void update(Band band);
}
