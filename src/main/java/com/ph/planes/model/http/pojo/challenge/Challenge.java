/*
 * Holds one challenge between the pilot and an opponent: its id, whether it was received, the
 * opponent, a status text and the fight mode. Setters return the instance, so calls can be
 * chained. Equality and hash code rest on the id alone.
 */
package com.ph.planes.model.http.pojo.challenge;

import com.google.common.base.Objects;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;

public class Challenge {
    private long id;
    public boolean received;
    public Pilot opponent;
    private String status;
    private FightMode fightMode;

    public FightMode getFightMode() {
        return fightMode;
    }

    public Challenge setFightMode(FightMode fightMode) {
        this.fightMode = fightMode;
        return this;
    }

    public Pilot getOpponent() {
        return opponent;
    }

    public Challenge setOpponent(Pilot opponent) {
        this.opponent = opponent;
        return this;
    }

    public boolean isReceived() {
        return received;
    }

    public Challenge setReceived(boolean received) {
        this.received = received;
        return this;
    }

    public long getId() {
        return id;
    }

    public Challenge setId(long id) {
        this.id = id;
        return this;
    }

    public String getStatus() {
        return status;
    }

    public Challenge setStatus(String status) {
        this.status = status;
        return this;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Challenge challenge = (Challenge) o;

        // Only id is compared, so two instances with the same id but a different status or
        // opponent are equal, matching hashCode below for sets and maps.
        return id == challenge.id;

    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
