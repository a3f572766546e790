/*
 * Maps an activated arsenal item from the server to a new ArsenalItem that animates it. The class
 * is picked by the item's runtime type, in the order of the checks below.
 */
package com.ph.planes.extra.service.http;

import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.ph.planes.game.arsenal.AntiAircraft;
import com.ph.planes.game.arsenal.ArsenalItem;
import com.ph.planes.game.arsenal.Radar;
import com.ph.planes.game.arsenal.Submarine;
import com.ph.planes.model.http.pojo.arsenal.ActivatedAntiAircraftPojo;
import com.ph.planes.model.http.pojo.arsenal.ActivatedArsenalItemPojo;
import com.ph.planes.model.http.pojo.arsenal.ActivatedRadarPojo;

/**
 * Turns an activated item from the server into the animation that plays it.
 */
public class ArsenalUtils {

    public static ArsenalItem convert(Skin skin, ActivatedArsenalItemPojo pojo) {
        if (pojo instanceof ActivatedAntiAircraftPojo) {
            return new AntiAircraft(skin, (ActivatedAntiAircraftPojo) pojo);
        }
        if (pojo instanceof ActivatedRadarPojo) {
            return new Radar(skin, pojo);
        }
        // Anything that is neither an anti-aircraft item nor a radar item, null included, becomes
        // a Submarine.
        return new Submarine(skin, pojo);
    }
}
