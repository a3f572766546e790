/*
 * Server event for a started battle, carrying the Battle and the receiving pilot's Pilot.
 */
package com.ph.planes.model.http.pojo.multiplayer.server;

import com.ph.planes.model.http.pojo.Battle;
import com.ph.planes.model.http.pojo.Pilot;

public class BattleStarted extends ServerGameEvent {
    public Battle battle;
    public Pilot myPilot;

    public BattleStarted() {

    }

    /**
     * Sets only battle and myPilot; the challenge and receiver ids stay at their defaults.
     */
    public BattleStarted(Battle battle, Pilot pilot) {
        this.battle = battle;
        this.myPilot = pilot;
    }

    public Battle getBattle() {
        return battle;
    }

    public void setBattle(Battle battle) {
        this.battle = battle;
    }

    public Pilot getMyPilot() {
        return myPilot;
    }

    public void setMyPilot(Pilot myPilot) {
        this.myPilot = myPilot;
    }
}
