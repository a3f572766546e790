/*
 * Server event for a finished battle, carrying the winner, two message texts and the server time
 * at which the next battle starts.
 */
package com.ph.planes.model.http.pojo.multiplayer.server;

import com.ph.planes.model.http.pojo.Winner;

public class BattleFinished extends ServerGameEvent {
    /**
     * Local clock reading taken when this object is constructed; it anchors the conversion of
     * server times to local times.
     */
    private final long objectCreationTimestamp = System.currentTimeMillis();
    public long nextBattleStartTimestamp;
    public String message1;
    public String message2;
    public Winner winner;


    public BattleFinished() {
    }

    public BattleFinished(long challengeId, long receiverPilotId) {
        this();
        super.setChallengeId(challengeId);
        super.setReceiverPilotId(receiverPilotId);
    }

    public String getMessage1() {
        return message1;
    }

    public void setMessage1(String message1) {
        this.message1 = message1;
    }

    public String getMessage2() {
        return message2;
    }

    public void setMessage2(String message2) {
        this.message2 = message2;
    }

    public long getNextBattleStartTimestamp() {
        return nextBattleStartTimestamp;
    }

    public void setNextBattleStartTimestamp(long nextBattleStartTimestamp) {
        this.nextBattleStartTimestamp = nextBattleStartTimestamp;
    }

    /**
     * Adds the remaining server-side delay to the local creation time. Created at local 1000, with
     * server now 5000 and next start 8000, it gives 4000. The result depends on serverTimeNow
     * having been set.
     */
    public long getClientNextBattleStartTimestamp() {
        return objectCreationTimestamp + (getNextBattleStartTimestamp() - getServerTimeNow());
    }

    public Winner getWinner() {
        return winner;
    }

    public BattleFinished setWinner(Winner winner) {
        this.winner = winner;
        return this;
    }
}
