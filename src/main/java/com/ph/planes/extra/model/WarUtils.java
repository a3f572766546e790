/*
 * Splits a pilot's wars into finished and active lists and turns one war into a translated summary
 * line starting with "- ". getWarText picks the wording first by war type and then by status and
 * winner. It passes in the opponent's display name built by PilotUtils.
 */
package com.ph.planes.extra.model;

import com.ph.planes.Klooni;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.PilotWars;
import com.ph.planes.model.http.pojo.Winner;

import java.util.ArrayList;
import java.util.List;

public class WarUtils {

  public static boolean isFinished(PilotWar war) {
    return war.getFinished();
  }

  /**
   * Keeps wars in their original order; getFinishedBattles below returns exactly the other wars.
   */
  public static List<PilotWar> getActiveWars(PilotWars wars) {
    List<PilotWar> warList = new ArrayList<>();
    for (PilotWar war : wars.getWars()) {
      if (!isFinished(war)) {
        warList.add(war);
      }
    }
    return warList;
  }


  public static List<PilotWar> getFinishedBattles(PilotWars wars) {
    List<PilotWar> warList = new ArrayList<>();
    for (PilotWar war : wars.getWars()) {
      if (isFinished(war)) {
        warList.add(war);
      }
    }
    return warList;
  }

  public static String getWarText(PilotWar war) {

    String other = PilotUtils.getPilotName(war.getOther());

    // Unfinished wars of any type get the in-progress text; finished wars of a type not listed
    // give "N/A".
    if (isFinished(war)) {
      switch (war.getType()) {
        case ONLINE:
        case ONLINE_AUTO_MATCH:
          return getOnlineResult(war, other);
        case COMPUTER:
          return getComputerResult(war, other);
        case FRIEND:
          return getFriendlyResult(war, other);
        default:
          return "N/A";
      }
    } else {
      return "- " + Klooni.language("InProgressBattle", other);
    }
  }

  private static String getFriendlyResult(PilotWar war, String other) {
    // The status check comes first and ignores case, so an undecided war is never reported as won
    // or lost.
    if ("Undecided".equalsIgnoreCase(war.getStatus())) {
      return "- " + Klooni.language("UndecidedFriendlyWar", other);
    } else if (war.getWinner() == Winner.OTHER) {
      return "- " + Klooni.language("YouLostFriendlyWarAgainst", other);
    } else {
      return "- " + Klooni.language("YouWonFriendlyWarAgainst", other);
    }
  }

  /**
   * Texts for losses and wins against the computer leave out the opponent name; only the undecided
   * case passes it.
   */
  private static String getComputerResult(PilotWar war, String other) {
    if ("Undecided".equalsIgnoreCase(war.getStatus())) {
      return "- " + Klooni.language("UndecidedFriendlyWar", other);
    } else if (war.getWinner() == Winner.OTHER) {
      return "- " + Klooni.language("YouLostAiWarAgainst");
    } else {
      return "- " + Klooni.language("YouWonAiWarAgainst");
    }
  }

  private static String getOnlineResult(PilotWar war, String other) {
    // Online texts pass the honor amount before the opponent name, so the translation's arguments
    // follow that order.
    int honor = war.getHonorExchanged();
    if ("Undecided".equalsIgnoreCase(war.getStatus())) {
      return "- " + Klooni.language("UndecidedBattleAgainst", other);
    } else if (war.getWinner() == Winner.OTHER) {
      return "- " + Klooni.language("YouLostHonorAgainst", honor, other);
    } else {
      return "- " + Klooni.language("YouWonHonorAgainst", honor, other);
    }
  }
}
