// Part of the stand-in for the game server, which cannot be had here: pilots, squadrons, wars and
// purchases, kept in memory.
package com.ph.planes.server;

import com.ph.planes.extra.model.SquadronUtils;
import com.ph.planes.model.http.pojo.AiDifficulty;
import com.ph.planes.model.http.pojo.AiMovePojo;
import com.ph.planes.model.http.pojo.Move;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.PilotWarResult;
import com.ph.planes.model.http.pojo.Squadron;
import com.ph.planes.model.http.pojo.SquadronLocation;
import com.ph.planes.model.http.pojo.Winner;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemPojo;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemType;
import com.ph.planes.model.http.pojo.purchase.PlanesOffer;
import com.ph.planes.model.http.pojo.purchase.PlanesOffers;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Pilots are created unnamed on the first sight of a token; ten pilots share an island squadron.
 * Not thread-safe: the server calls it under its own lock.
 */
class Accounts {

    static final String[] RANKS = {"Cadet", "Lieutenant", "Captain", "Major", "Colonel", "General"};
    static final int[] RANK_HONOR = {0, 50, 150, 300, 500, 800};
    static final int START_CREDITS = 100;
    static final int PILOTS_PER_SQUADRON = 10;
    private static final ArsenalItemType[] SOLD = {ArsenalItemType.Radar, ArsenalItemType.Submarine, ArsenalItemType.AntiAircraft};

    private final Map<String, Pilot> pilotsByToken = new HashMap<>();
    private final Map<Long, Pilot> pilotsById = new HashMap<>();
    private final Map<Long, List<PilotWar>> wars = new HashMap<>();
    private final Map<Long, Long> lastSeen = new HashMap<>();
    private long nextPilotId = 1;
    private long nextItemId = 1;
    private long nextWarId = 1;

    Pilot pilot(String token) {
        Pilot pilot = pilotsByToken.get(token);
        if (pilot == null) {
            long id = nextPilotId++;
            SquadronLocation location = new SquadronLocation();
            location.islandX = 1;
            location.islandY = 1 + (int) ((id - 1) / PILOTS_PER_SQUADRON);
            pilot = new Pilot().setId(id).setSquadronLocation(location)
                    .setSquadronName("Squadron " + SquadronUtils.getSquadronLocation(location))
                    .setCredits(START_CREDITS).setArsenalItems(new ArrayList<ArsenalItemPojo>());
            PlanesOffers offers = new PlanesOffers();
            for (ArsenalItemType type : SOLD) {
                offers.addOffer(new PlanesOffer(1, type, 20));
                offers.addOffer(new PlanesOffer(3, type, 50));
            }
            pilot.setPlanesOffers(offers);
            pilotsByToken.put(token, pilot);
            pilotsById.put(id, pilot);
            wars.put(id, new ArrayList<PilotWar>());
            updateRank(pilot);
        }
        lastSeen.put(pilot.getId(), System.currentTimeMillis());
        return pilot;
    }


    Pilot byId(long id) {
        return pilotsById.get(id);
    }

    String tokenOf(Pilot pilot) {
        for (Map.Entry<String, Pilot> entry : pilotsByToken.entrySet()) {
            if (entry.getValue() == pilot) {
                return entry.getKey();
            }
        }
        return null;
    }

    /**
     * The guest's pilot becomes the Facebook token's; a Facebook pilot that existed before is
     * dropped. Null when the guest token has no pilot.
     */
    Pilot migrate(String guestToken, String userToken) {
        Pilot pilot = pilotsByToken.remove(guestToken);
        if (pilot == null) {
            return null;
        }
        Pilot replaced = pilotsByToken.put(userToken, pilot);
        if (replaced != null && replaced != pilot) {
            pilotsById.remove(replaced.getId());
        }
        return pilot;
    }

    /**
     * The game's own name rule: 5 to 20 letters, digits and spaces. Null when accepted, else why.
     */
    static String nameError(String name) {
        if (name == null || name.length() < 5 || name.length() > 20) {
            return "The name must have 5 to 20 characters.";
        }
        if (!name.matches("[0-9a-zA-Z ]+")) {
            return "Use only letters, digits and spaces.";
        }
        return null;
    }

    List<Pilot> search(String term, Pilot me) {
        List<Pilot> found = new ArrayList<>();
        for (Pilot pilot : pilotsById.values()) {
            if (pilot != me && pilot.getName() != null && pilot.getName().toLowerCase().contains(term.toLowerCase())) {
                found.add(pilot);
            }
        }
        return found;
    }

    /**
     * Named pilots other than me seen in the last ten minutes, at most seven.
     */
    List<Pilot> lastActive(Pilot me) {
        List<Pilot> active = new ArrayList<>();
        long since = System.currentTimeMillis() - 10 * 60 * 1000;
        for (Pilot pilot : pilotsById.values()) {
            if (pilot != me && pilot.getName() != null && lastSeen.get(pilot.getId()) >= since && active.size() < 7) {
                active.add(pilot);
            }
        }
        return active;
    }

    Squadron squadron(int islandX, int islandY) {
        SquadronLocation location = new SquadronLocation();
        location.islandX = islandX;
        location.islandY = islandY;
        Squadron squadron = new Squadron().setId(islandX * 100L + islandY).setLocation(location)
                .setName("Squadron " + SquadronUtils.getSquadronLocation(location));
        for (Pilot pilot : pilotsById.values()) {
            SquadronLocation at = pilot.getSquadronLocation();
            if (at.islandX == islandX && at.islandY == islandY) {
                squadron.addPilot(pilot);
            }
        }
        squadron.getPilots().sort(Comparator.comparingInt(Pilot::getHonor).reversed());
        return squadron;
    }

    List<PilotWar> wars(Pilot pilot) {
        return wars.get(pilot.getId());
    }

    void buy(Pilot pilot, int amount, ArsenalItemType type) {
        for (int i = 0; i < amount; i++) {
            pilot.getArsenalItems().add(new ArsenalItemPojo(nextItemId++, type));
        }
    }

    boolean consume(Pilot pilot, long itemId) {
        for (Iterator<ArsenalItemPojo> it = pilot.getArsenalItems().iterator(); it.hasNext(); ) {
            if (it.next().getId() == itemId) {
                it.remove();
                return true;
            }
        }
        return false;
    }

    ArsenalItemPojo item(Pilot pilot, long itemId) {
        for (ArsenalItemPojo item : pilot.getArsenalItems()) {
            if (item.getId() == itemId) {
                return item;
            }
        }
        return null;
    }

    /**
     * An AI war as reported: the side whose three planes are down in the deciding battle lost it;
     * with planes left on both boards, the side that missed more turns lost.
     */
    void aiWarFinished(Pilot pilot, AiDifficulty difficulty, PilotWarResult result) {
        int myMissedTurns = 0;
        for (Move move : result.getMyMoves()) {
            if (move.getEvent() == Move.Event.MISSED && move.getCellSelected() == null) myMissedTurns++;
        }
        int aiMissedTurns = 0;
        for (AiMovePojo aiMove : result.getAiMoves()) {
            if (aiMove.isMissedTurn()) aiMissedTurns++;
        }
        boolean opponentDown = Challenges.allPlanesDown(result.getOpponentBoard());
        boolean timeExpired = !opponentDown && !Challenges.allPlanesDown(result.getMyBoard());
        boolean won = opponentDown || (timeExpired && aiMissedTurns > myMissedTurns);
        int honor = won ? 5 * (difficulty.getIndex() + 1) : 2;
        int credits = won ? 10 : 0;
        Pilot computer = new Pilot().setName("Computer").setArsenalItems(new ArrayList<ArsenalItemPojo>());
        PilotWar war = war(pilot, computer, PilotWar.Type.COMPUTER, won, won ? 1 : 0, won ? 0 : 1, honor, credits,
                timeExpired ? "DefenderWonTimeExpired" : "Finished", System.currentTimeMillis());
        war.setAiDifficulty(difficulty);
        if (won) {
            pilot.setAiBattlesWon(pilot.getAiBattlesWon() + 1);
        } else {
            pilot.setAiBattlesLost(pilot.getAiBattlesLost() + 1);
        }
        reward(pilot, won ? honor : -honor, credits);
    }

    /**
     * Records a finished war in the pilot's history.
     */
    PilotWar war(Pilot you, Pilot other, PilotWar.Type type, boolean won, int yourVictories, int otherVictories,
                 int honor, int credits, String status, long start) {
        PilotWar war = new PilotWar().setId(nextWarId++).setYou(you).setOther(other).setType(type)
                .setWinner(won ? Winner.YOU : Winner.OTHER).setFinished(true).setMaxBattleCount(3)
                .setYourVictoryCount(yourVictories).setOtherVictoryCount(otherVictories).setPlaneSize(10)
                .setHonorExchanged(honor).setCreditsReceived(credits).setStatus(status)
                .setFriendly(type == PilotWar.Type.FRIEND).setStartTimestamp(start);
        wars(you).add(0, war);
        return war;
    }

    void onlineWarFinished(Pilot pilot, boolean won) {
        if (won) {
            pilot.setOnlineBattlesWon(pilot.getOnlineBattlesWon() + 1);
        } else {
            pilot.setOnlineBattlesLost(pilot.getOnlineBattlesLost() + 1);
        }
        int total = pilot.getOnlineBattlesWon() + pilot.getOnlineBattlesLost();
        pilot.setOnlineBattlesWonPercent(100f * pilot.getOnlineBattlesWon() / total);
    }

    void reward(Pilot pilot, int honor, int credits) {
        pilot.setHonor(Math.max(0, pilot.getHonor() + honor));
        pilot.setCredits(pilot.getCredits() + credits);
        updateRank(pilot);
    }

    /**
     * Rank index counts from 1; the percent is the way from this rank's honor to the next one's.
     */
    static void updateRank(Pilot pilot) {
        int rank = 0;
        while (rank + 1 < RANKS.length && pilot.getHonor() >= RANK_HONOR[rank + 1]) {
            rank++;
        }
        pilot.setRank(RANKS[rank]).setRankIndex(rank + 1);
        if (rank + 1 < RANKS.length) {
            int span = RANK_HONOR[rank + 1] - RANK_HONOR[rank];
            pilot.setHonorUntilNextRank(RANK_HONOR[rank + 1] - pilot.getHonor());
            pilot.setRankPercent((double) (pilot.getHonor() - RANK_HONOR[rank]) / span);
        } else {
            pilot.setHonorUntilNextRank(0).setRankPercent(1);
        }
        pilot.setIsBeginner(pilot.getAiBattlesWon() + pilot.getAiBattlesLost() + pilot.getOnlineBattlesWon() + pilot.getOnlineBattlesLost() == 0);
    }
}
