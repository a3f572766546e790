/*
 * Result payload for a war: the war id, both boards, a free-form data string, and ordered lists of
 * the player's moves and the AI's moves. The move lists start empty and can be replaced through
 * setters or extended through the addAll methods, and setters return this for chaining.
 */
package com.ph.planes.model.http.pojo;

import java.util.ArrayList;
import java.util.List;

public class PilotWarResult {
    public long warId;
    public Board myBoard;
    public Board opponentBoard;
    public String data;
    /**
     * Both move lists start as fresh mutable ArrayLists, so the addAll methods work on a new
     * instance without any setup.
     */
    public List<Move> myMoves = new ArrayList<>();
    public List<AiMovePojo> aiMoves = new ArrayList<>();

    public PilotWarResult setWarId(long warId) {
        this.warId = warId;
        return this;
    }

    public PilotWarResult setMyBoard(Board myBoard) {
        this.myBoard = myBoard;
        return this;
    }

    public PilotWarResult setOpponentBoard(Board opponentBoard) {
        this.opponentBoard = opponentBoard;
        return this;
    }

    public PilotWarResult setData(String data) {
        this.data = data;
        return this;
    }

    /**
     * Stores the given list reference rather than a copy, so later addAllMyMoves calls append into
     * the caller's list.
     */
    public PilotWarResult setMyMoves(List<Move> myMoves) {
        this.myMoves = myMoves;
        return this;
    }

    public PilotWarResult setAiMoves(List<AiMovePojo> aiMoves) {
        this.aiMoves = aiMoves;
        return this;
    }

    public long getWarId() {
        return warId;
    }

    public Board getMyBoard() {
        return myBoard;
    }

    public Board getOpponentBoard() {
        return opponentBoard;
    }

    public String getData() {
        return data;
    }

    public List<Move> getMyMoves() {
        return myMoves;
    }

    public List<AiMovePojo> getAiMoves() {
        return aiMoves;
    }

    @Override
    public String toString() {
        return "PilotWarResult{" +
                "warId=" + warId +
                ", myBoard=" + myBoard +
                ", opponentBoard=" + opponentBoard +
                ", data='" + data + '\'' +
                ", myMoves=" + myMoves +
                ", aiMoves=" + aiMoves +
                '}';
    }

    /**
     * Appends the given moves after any existing ones, keeping their order; a null argument throws
     * NullPointerException from addAll.
     */
    public PilotWarResult addAllMyMoves(List<Move> clientMoves) {
        myMoves.addAll(clientMoves);
        return this;
    }

    /**
     * Works like addAllMyMoves for AI moves. The explicit this is needed because the parameter
     * shadows the field.
     */
    public PilotWarResult addAllAiMoves(List<AiMovePojo> aiMoves) {
        this.aiMoves.addAll(aiMoves);
        return this;
    }
}
