package com.ph.planes.model.http.pojo.multiplayer.client;

import com.ph.planes.model.http.pojo.Move;

/**
 * Client event carrying one Move. The field is package-private, so outside code goes through the
 * accessors.
 */
public class MyMoveEvent extends ClientGameEvent {
    Move move;

    public Move getMove() {
        return move;
    }

    public MyMoveEvent setMove(Move move) {
        this.move = move;
        return this;
    }
}
