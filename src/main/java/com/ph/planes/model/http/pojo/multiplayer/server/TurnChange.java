package com.ph.planes.model.http.pojo.multiplayer.server;

import com.ph.planes.model.http.pojo.Move;
import com.ph.planes.model.http.pojo.Turn;

/**
 * Server event announcing a turn change; it also records its own local construction time so the
 * turn end can be moved onto the local clock.
 */
public class TurnChange extends ServerGameEvent {
    public boolean isBattleFinished;
    public Turn turn;
    public long moveEndTimestamp;
    public Move lastMove;

    /**
     * The timestamp when the object was initiated locally.
     */
    private final long objectCreationTimestamp = System.currentTimeMillis();
    public TurnChange() {
    }

    /**
     * Same as the no-argument form, with challenge and receiver set on the base event.
     */
    public TurnChange(long challengeId, long receiverPilotId) {
        this();
        setChallengeId(challengeId);
        setReceiverPilotId(receiverPilotId);
    }

    public boolean getIsBattleFinished() {
        return isBattleFinished;
    }

    public void setIsBattleFinished(boolean isBattleFinished) {
        this.isBattleFinished = isBattleFinished;
    }

    public Turn getTurn() {
        return turn;
    }

    public TurnChange setTurn(Turn turn) {
        this.turn = turn;
        return this;
    }

    public long getMoveEndTimestamp() {
        return moveEndTimestamp;
    }

    public TurnChange setMoveEndTimestamp(long moveEndTimestamp) {
        this.moveEndTimestamp = moveEndTimestamp;
        return this;
    }

    public Move getLastMove() {
        return lastMove;
    }

    public TurnChange setLastMove(Move lastMove) {
        this.lastMove = lastMove;
        return this;
    }

    /**
     * Correct move end timestamp for two fact in the case of a new turn.
     * moveEndTimestamp is not relative to the local clock.
     * 1 - Server/local clock differences.
     * 2 - Transfer delay.
     */
    public long getClientTurnEndTimestamp() {
        // Local creation time plus the time left on the server clock. Created at local 1000,
        // server end 5000, server now 3000: 1000 + 2000 = 3000 local.
        return objectCreationTimestamp + (getMoveEndTimestamp() - getServerTimeNow());
    }
}
