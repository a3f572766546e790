/*
 * Records one move made by the computer opponent: the move itself, the kind of logic that chose
 * it, and whether the turn was missed. Setters return this so a record can be built in one chain.
 */
package com.ph.planes.model.http.pojo;

public class AiMovePojo {
    /**
     * Names the strategy that produced the move, from the cheat variants through best guess,
     * quadrant and random choices to using an arsenal item.
     */
    public enum AiMoveLogic {
        UNKNOWN,
        CHEAT_HIT_COCKPIT,
        CHEAT_HIT_TARGETED_BODY,
        CHEAT_HIT_RANDOM_BODY,
        BEST_GUESS,
        BEST_QUADRAND,
        RANDOM_MOVE,
        ARSENAL_ITEM,
    }

    public AiMoveLogic aiMoveLogic;
    public Move move;
    public boolean missedTurn;

    public AiMovePojo setAiMoveLogic(AiMoveLogic aiMoveLogic) {
        this.aiMoveLogic = aiMoveLogic;
        return this;
    }

    public AiMovePojo setMove(Move move) {
        this.move = move;
        return this;
    }

    public AiMovePojo setMissedTurn(boolean missedTurn) {
        this.missedTurn = missedTurn;
        return this;
    }

    public AiMoveLogic getAiMoveLogic() {
        return aiMoveLogic;
    }

    public Move getMove() {
        return move;
    }

    public boolean isMissedTurn() {
        return missedTurn;
    }

    /**
     * The text form uses the label AiMove rather than the class name.
     */
    @Override
    public String toString() {
        return "AiMove{" +
                "aiMoveLogic=" + aiMoveLogic +
                ", move=" + move +
                ", missedTurn=" + missedTurn +
                '}';
    }
}
