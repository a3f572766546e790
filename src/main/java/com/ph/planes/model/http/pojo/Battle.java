/*
 * Holds one battle between two boards: the player's own board, the opponent's board, the fight
 * mode, an id and the AI difficulty. Setters return this so a battle can be built in one chain.
 */
package com.ph.planes.model.http.pojo;

import com.ph.planes.model.http.pojo.multiplayer.FightMode;

public class Battle {
    public Board myBoard;
    public Board opponentBoard;
    public FightMode fightMode;
    public long id;
    public AiDifficulty aiDifficulty;

    /**
     * Leaves every field at its default (null boards and mode, id 0), for code that fills the
     * fields after creation.
     */
    public Battle() {
    }

    /**
     * Sets only the two boards and the fight mode; id and aiDifficulty keep their defaults until
     * their setters are called.
     */
    public Battle(Board myBoard, Board opponentBoard, FightMode fightMode) {
        this.myBoard = myBoard;
        this.opponentBoard = opponentBoard;
        this.fightMode = fightMode;
    }

    public AiDifficulty getAiDifficulty() {
        return aiDifficulty;
    }

    public Battle setAiDifficulty(AiDifficulty aiDifficulty) {
        this.aiDifficulty = aiDifficulty;
        return this;
    }

    public long getId() {
        return id;
    }

    public Battle setId(long id) {
        this.id = id;
        return this;
    }

    public Battle setMyBoard(Board myBoard) {
        this.myBoard = myBoard;
        return this;
    }

    public Battle setOpponentBoard(Board opponentBoard) {
        this.opponentBoard = opponentBoard;
        return this;
    }

    public Board getMyBoard() {
        return myBoard;
    }

    public Board getOpponentBoard() {
        return opponentBoard;
    }

    public FightMode getFightMode() {
        return fightMode;
    }

    public Battle setFightMode(FightMode fightMode) {
        this.fightMode = fightMode;
        return this;
    }
}
