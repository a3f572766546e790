/*
 * Builds display strings for a pilot: a name that may be followed by its squadron coordinates, and
 * a translated form of address joined to the rank.
 */
package com.ph.planes.extra.model;

import com.ph.planes.Klooni;
import com.ph.planes.model.http.pojo.Gender;
import com.ph.planes.model.http.pojo.Pilot;

public class PilotUtils {

  public static String getPilotName(Pilot pilot) {
    // Ids of zero or below get the bare name; otherwise the location is appended, so island (27,
    // 5) gives "Ace (BB:5)".
    if (pilot.getId() <= 0){
      return pilot.getName();
    }
    return pilot.getName() + " " + SquadronUtils.getSquadronLocation(pilot.getSquadronLocation());
  }

  public static String getPilotTitle(Pilot pilot){
    String result = title(pilot);
    StringBuilder sb = new StringBuilder(result);
    // The space is added only when the title text is non-empty, so an empty translation yields
    // just the rank.
    if (sb.length() > 0){
      sb.append(' ');
    }
    return sb.append(pilot.getRank()).toString();
  }

  public static String title(Pilot pilot){
    // Any gender other than FEMALE, including null, gets the "Sir" text.
    return  pilot.getGenderEnum() == Gender.FEMALE ? Klooni.language("Madam"): Klooni.language("Sir");
  }
}
