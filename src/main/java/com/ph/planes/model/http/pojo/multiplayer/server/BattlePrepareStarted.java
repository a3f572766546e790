/*
 * Server event opening a battle's preparation phase: when the phase ends, the plane size, the
 * receiver's own pilot, the battle id and the fight mode.
 */
package com.ph.planes.model.http.pojo.multiplayer.server;

import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;

public class BattlePrepareStarted extends ServerGameEvent {
    /**
     * Local clock reading taken at construction, used to turn prepareEndTimestamp into client
     * time.
     */
    private final long objectCreationTimestamp = System.currentTimeMillis();
    public long prepareEndTimestamp;
    public int planeSize;
    public Pilot myPilot;
    public long battleId;
    /**
     * Stays CLASSIC unless a mode is set.
     */
    public FightMode fightMode = FightMode.CLASSIC;

    public Pilot getMyPilot() {
        return myPilot;
    }

    public void setMyPilot(Pilot myPilot) {
        this.myPilot = myPilot;
    }

    public long getPrepareEndTimestamp() {
        return prepareEndTimestamp;
    }

    public void setPrepareEndTimestamp(long prepareEndTimestamp) {
        this.prepareEndTimestamp = prepareEndTimestamp;
    }

    public int getPlaneSize() {
        return planeSize;
    }

    public void setPlaneSize(int planeSize) {
        this.planeSize = planeSize;
    }

    public void setBattleId(long battleId) {
        this.battleId = battleId;
    }

    public long getBattleId() {
        return battleId;
    }

    public long getClientPrepareEndTimestamp() {
        // Created at local 2000, with server now 10000 and prepare end 40000, this gives local
        // 32000. If serverTimeNow is left at 0, the server end time is simply added to the
        // creation time.
        return objectCreationTimestamp + (getPrepareEndTimestamp() - getServerTimeNow());
    }

    public FightMode getFightMode() {
        return fightMode;
    }

    public BattlePrepareStarted setFightMode(FightMode fightMode) {
        this.fightMode = fightMode;
        return this;
    }
}
