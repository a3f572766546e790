/*
 * Client event carrying one Board. The field is package-private, so outside code goes through the
 * accessors.
 */
package com.ph.planes.model.http.pojo.multiplayer.client;

import com.ph.planes.model.http.pojo.Board;

public class MyBoardEvent extends ClientGameEvent {
    Board board;

    public Board getBoard() {
        return board;
    }

    public MyBoardEvent setBoard(Board board) {
        this.board = board;
        return this;
    }
}
