/*
 * A squadron with an id, a name, an island location and a list of pilots. Identity in equals and
 * hashCode rests on the id alone.
 */
package com.ph.planes.model.http.pojo;

import com.google.common.base.Objects;

import java.util.ArrayList;
import java.util.List;

public class Squadron {

    public long                id;
    public String              name;
    public SquadronLocation    location;
    /**
     * Starts empty so addPilot works without a call to setPilots. setPilots replaces the list
     * reference.
     */
    public List<Pilot>         pilots = new ArrayList<>();

    public Squadron setId(long id) {
        this.id = id;
        return this;
    }

    public Squadron setName(String name) {
        this.name = name;
        return this;
    }

    public Squadron setLocation(SquadronLocation location) {
        this.location = location;
        return this;
    }

    public Squadron setPilots(List<Pilot> pilots) {
        this.pilots = pilots;
        return this;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public SquadronLocation getLocation() {
        return location;
    }

    public List<Pilot> getPilots() {
        return pilots;
    }

    public void addPilot(Pilot pilot) {
        pilots.add(pilot);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Squadron squadron = (Squadron) o;

        // Only the id is compared, so two squadrons with the same id but different names or pilots
        // are equal.
        if (id != squadron.id) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Hashes only the id, which keeps it consistent with equals.
        return Objects.hashCode(id);
    }

}
