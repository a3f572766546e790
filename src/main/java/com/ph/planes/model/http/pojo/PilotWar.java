/*
 * Summary of a war between you and another pilot: both participants, the battle limit and each
 * side's victory count, honor and credits exchanged, winner, a status string, type, AI difficulty
 * and start timestamp. Setters return this so a war can be built in one chain. equals and hashCode
 * use only the id, so two instances describing the same war compare equal whatever their other
 * fields hold.
 */
package com.ph.planes.model.http.pojo;

import com.google.common.base.Objects;

public class PilotWar {
    public long id;
    public Pilot you;
    public Pilot other;
    public int honorExchanged;
    public Winner winner;
    public boolean finished;
    public int maxBattleCount;
    public int yourVictoryCount;
    public int otherVictoryCount;
    public int planeSize;
    public Type type;
    public long startTimestamp;
    public boolean friendly;
    public int creditsReceived;
    public AiDifficulty aiDifficulty;
    public String status;

    public int getCreditsReceived() {
        return creditsReceived;
    }

    public PilotWar setCreditsReceived(int creditsReceived) {
        this.creditsReceived = creditsReceived;
        return this;
    }

    public Type getType() {
        return type;
    }

    public PilotWar setType(Type type) {
        this.type = type;
        return this;
    }

    public AiDifficulty getAiDifficulty() {
        return aiDifficulty;
    }

    public PilotWar setAiDifficulty(AiDifficulty aiDifficulty) {
        this.aiDifficulty = aiDifficulty;
        return this;
    }

    public long getStartTimestamp() {
        return startTimestamp;
    }

    public PilotWar setStartTimestamp(long startTimestamp) {
        this.startTimestamp = startTimestamp;
        return this;
    }

    /**
     * Kind of war, each with an explicit integer index used for conversion to and from numbers.
     */
    public enum Type {
        UNKNOWN(0),
        COMPUTER(1),
        ONLINE(2),
        FRIEND(3),
        ONLINE_AUTO_MATCH(4),
        ;

        private int index;

        Type(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        /**
         * Scans for a constant whose index matches instead of indexing the values array, so it
         * does not depend on declaration order. Unmatched indexes, such as 9 or -1, return
         * UNKNOWN.
         */
        public static Type of(int index) {
            for (Type value : Type.values()) {
                if (value.getIndex() == index) {
                    return value;
                }
            }
            return UNKNOWN;
        }

        /**
         * Only ONLINE and ONLINE_AUTO_MATCH count as multiplayer; COMPUTER, FRIEND and UNKNOWN do
         * not.
         */
        public boolean isMultiplayer() {
            return this == ONLINE || this == ONLINE_AUTO_MATCH;
        }
    }

    public PilotWar setId(long id) {
        this.id = id;
        return this;
    }

    public PilotWar setYou(Pilot you) {
        this.you = you;
        return this;
    }

    public boolean isFriendly() {
        return friendly;
    }

    public PilotWar setFriendly(boolean friendly) {
        this.friendly = friendly;
        return this;
    }

    public PilotWar setOther(Pilot other) {
        this.other = other;
        return this;
    }

    public PilotWar setHonorExchanged(int honorExchanged) {
        this.honorExchanged = honorExchanged;
        return this;
    }

    public PilotWar setWinner(Winner winner) {
        this.winner = winner;
        return this;
    }

    public PilotWar setFinished(boolean finished) {
        this.finished = finished;
        return this;
    }

    public PilotWar setMaxBattleCount(int maxBattleCount) {
        this.maxBattleCount = maxBattleCount;
        return this;
    }

    public PilotWar setYourVictoryCount(int yourVictoryCount) {
        this.yourVictoryCount = yourVictoryCount;
        return this;
    }

    public PilotWar setOtherVictoryCount(int otherVictoryCount) {
        this.otherVictoryCount = otherVictoryCount;
        return this;
    }

    public PilotWar setPlaneSize(int planeSize) {
        this.planeSize = planeSize;
        return this;
    }

    public long getId() {
        return id;
    }

    public Pilot getYou() {
        return you;
    }

    public Pilot getOther() {
        return other;
    }

    public int getHonorExchanged() {
        return honorExchanged;
    }

    public Winner getWinner() {
        return winner;
    }

    public boolean getFinished() {
        return finished;
    }

    public int getMaxBattleCount() {
        return maxBattleCount;
    }

    public int getYourVictoryCount() {
        return yourVictoryCount;
    }

    public int getOtherVictoryCount() {
        return otherVictoryCount;
    }

    public int getPlaneSize() {
        return planeSize;
    }

    /**
     * Two wars are equal when their ids match; the exact-class check means a subclass instance
     * never equals a PilotWar.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PilotWar warHonor = (PilotWar) o;
        return id == warHonor.id;
    }

    public String getStatus() {
        return status;
    }

    public PilotWar setStatus(String status) {
        this.status = status;
        return this;
    }

    /**
     * Returns the same flag as getFinished; both accessors read the finished field.
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * Hashes only the id through Guava's Objects.hashCode, which agrees with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
