/*
 * An island coordinate pair compared by value. Two locations are equal when both islandX and
 * islandY match.
 */
package com.ph.planes.model.http.pojo;

import com.google.common.base.Objects;

public class SquadronLocation {

    public int islandX;
    public int islandY;

    public SquadronLocation setIslandX(int islandX) {
        this.islandX = islandX;
        return this;
    }

    public SquadronLocation setIslandY(int islandY) {
        this.islandY = islandY;
        return this;
    }

    public int getIslandX() {
        return islandX;
    }

    public int getIslandY() {
        return islandY;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // An exact class match is required, so a subclass instance never equals an instance of
        // this class.
        if (o == null || getClass() != o.getClass()) return false;

        SquadronLocation location = (SquadronLocation) o;

        if (islandX != location.islandX) return false;
        if (islandY != location.islandY) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Guava's hashCode over both coordinates gives equal locations the same hash.
        return Objects.hashCode(islandX, islandY);
    }

}
