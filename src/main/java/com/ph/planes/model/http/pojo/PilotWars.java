/*
 * Holds a list of pilot wars, which starts as an empty list.
 */
package com.ph.planes.model.http.pojo;

import java.util.ArrayList;
import java.util.List;

public class PilotWars {

    public List<PilotWar> wars = new ArrayList<>();

    public void setWars(List<PilotWar> wars) {
        this.wars = wars;
    }

    public List<PilotWar> getWars() {
        return wars;
    }

    /**
     * Appends to the current list. After setWars, this changes whatever list was passed in.
     */
    public PilotWars addAllWars(List<PilotWar> wars) {
        this.wars.addAll(wars);
        return this;
    }
}
