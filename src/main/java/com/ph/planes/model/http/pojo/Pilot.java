/*
 * Player profile: identity, rank progress, honor, credits, battle counts against the computer and
 * online, a gender code, owned arsenal items and plane offers. Most setters return this so a
 * profile can be built in one chain; setGender returns void. Equality and hashing use only the id,
 * so two profiles with the same id are equal even when their stats differ.
 */
package com.ph.planes.model.http.pojo;

import com.google.common.base.Objects;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemPojo;
import com.ph.planes.model.http.pojo.purchase.PlanesOffers;

import java.util.Collection;
import java.util.Collections;

public class Pilot {
    public long id;
    public String name;
    public String rank;
    public String squadronName;
    public SquadronLocation squadronLocation;
    /**
     * Defaults to the shared empty set from Collections.emptySet. setArsenalItems stores the given
     * collection reference without copying it.
     */
    public Collection<ArsenalItemPojo> arsenalItems = Collections.emptySet();
    /**
     * Each pilot gets its own PlanesOffers instance, so getPlanesOffers is non-null until a setter
     * replaces it.
     */
    public PlanesOffers planesOffers = new PlanesOffers();
    public int credits;
    public int rankIndex;
    public double rankPercent;
    public int aiBattlesWon;
    public int aiBattlesLost;
    public int onlineBattlesWon;
    public int onlineBattlesLost;
    public float onlineBattlesWonPercent;
    public int honor;
    public int honorUntilNextRank;
    /**
     * Stored as a plain int code; getGenderEnum converts it through Gender.of each time it is
     * called.
     */
    public int gender;
    public boolean isBeginner;

    public boolean getIsBeginner() {
        return isBeginner;
    }

    public Pilot setIsBeginner(boolean isBeginner) {
        this.isBeginner = isBeginner;
        return this;
    }

    public PlanesOffers getPlanesOffers() {
        return planesOffers;
    }

    public Pilot setPlanesOffers(PlanesOffers planesOffers) {
        this.planesOffers = planesOffers;
        return this;
    }

    public int getCredits() {
        return credits;
    }

    public Pilot setCredits(int credits) {
        this.credits = credits;
        return this;
    }

    public int getRankIndex() {
        return rankIndex;
    }

    public Pilot setRankIndex(int rankIndex) {
        this.rankIndex = rankIndex;
        return this;
    }

    public int getHonor() {
        return honor;
    }

    public Pilot setHonor(int honor) {
        this.honor = honor;
        return this;
    }

    public int getHonorUntilNextRank() {
        return honorUntilNextRank;
    }

    public Pilot setHonorUntilNextRank(int honorUntilNextRank) {
        this.honorUntilNextRank = honorUntilNextRank;
        return this;
    }

    public Gender getGenderEnum() {
        return Gender.of(gender);
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public float getOnlineBattlesWonPercent() {
        return onlineBattlesWonPercent;
    }

    public Pilot setOnlineBattlesWonPercent(float onlineBattlesWonPercent) {
        this.onlineBattlesWonPercent = onlineBattlesWonPercent;
        return this;
    }

    public int getOnlineBattlesWon() {
        return onlineBattlesWon;
    }

    public Pilot setOnlineBattlesWon(int onlineBattlesWon) {
        this.onlineBattlesWon = onlineBattlesWon;
        return this;
    }

    public int getOnlineBattlesLost() {
        return onlineBattlesLost;
    }

    public Pilot setOnlineBattlesLost(int onlineBattlesLost) {
        this.onlineBattlesLost = onlineBattlesLost;
        return this;
    }

    public double getRankPercent() {
        return rankPercent;
    }

    public Pilot setRankPercent(double rankPercent) {
        this.rankPercent = rankPercent;
        return this;
    }

    public int getAiBattlesWon() {
        return aiBattlesWon;
    }

    public Pilot setAiBattlesWon(int aiBattlesWon) {
        this.aiBattlesWon = aiBattlesWon;
        return this;
    }

    public int getAiBattlesLost() {
        return aiBattlesLost;
    }

    public Pilot setAiBattlesLost(int aiBattlesLost) {
        this.aiBattlesLost = aiBattlesLost;
        return this;
    }

    public Pilot setId(long id) {
        this.id = id;
        return this;
    }

    public Pilot setName(String name) {
        this.name = name;
        return this;
    }

    public Pilot setRank(String rank) {
        this.rank = rank;
        return this;
    }

    public Pilot setSquadronName(String squadronName) {
        this.squadronName = squadronName;
        return this;
    }

    public Pilot setSquadronLocation(SquadronLocation squadronLocation) {
        this.squadronLocation = squadronLocation;
        return this;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRank() {
        return rank;
    }

    public String getSquadronName() {
        return squadronName;
    }

    public SquadronLocation getSquadronLocation() {
        return squadronLocation;
    }

    public Collection<ArsenalItemPojo> getArsenalItems() {
        return arsenalItems;
    }

    public Pilot setArsenalItems(Collection<ArsenalItemPojo> arsenalItems) {
        this.arsenalItems = arsenalItems;
        return this;
    }

    /**
     * Identity rests on the id alone. The exact-class check means an instance of a subclass never
     * equals a Pilot.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Pilot pilot = (Pilot) o;
        return id == pilot.id;
    }

    /**
     * Hashes the id through Guava's Objects.hashCode, which agrees with equals because both use
     * only the id.
     */
    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }

    /**
     * Removes the item from whatever collection arsenalItems currently holds, matching it by
     * ArsenalItemPojo.equals. A collection passed to setArsenalItems is shared by reference, so
     * the caller sees the removal.
     */
    public void removeArsenalItem(ArsenalItemPojo arsenalItem) {
        arsenalItems.remove(arsenalItem);
    }
}
