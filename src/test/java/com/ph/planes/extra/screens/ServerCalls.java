package com.ph.planes.extra.screens;

import com.ph.planes.Klooni;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.extra.service.http.HttpClient;
import com.ph.planes.extra.service.http.HttpUtils;
import com.ph.planes.model.http.pojo.Board;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.PilotWarResult;
import com.ph.planes.model.http.pojo.PilotWarsWrapper;
import com.ph.planes.model.http.pojo.Plane;
import com.ph.planes.model.http.pojo.PilotWarResultWrapper;
import com.ph.planes.model.http.pojo.PilotWrapper;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemType;
import com.ph.planes.model.http.pojo.multiplayer.server.PilotFriendlyChallenges;
import com.ph.planes.model.http.pojo.purchase.CreditPurchaseRequest;
import com.ph.planes.model.http.pojo.purchase.PlanesOffer;
import com.ph.planes.model.http.pojo.purchase.PurchaseResponse;
import com.ph.planes.server.PlanesServer;

import org.junit.rules.ExternalResource;

import com.ph.planes.model.http.pojo.multiplayer.server.ServerGameEvents;
import java.util.List;
import java.util.UUID;

/**
 * Asks the server stand-in what it holds, or reports to it, as the game's own calls do.
 */
class ServerCalls {

    static final HttpClient HTTP = new HttpClient("http://localhost:18080");

    /**
     * The server stand-in on the port the build points the game at, for one test class.
     */
    static StandIn standIn() {
        return new StandIn();
    }

    static class StandIn extends ExternalResource {
        /**
         * Answers one call at a time, holding itself: a test that holds it keeps every call waiting.
         */
        PlanesServer server;

        @Override
        protected void before() throws Exception {
            server = PlanesServer.start(18080, Klooni.CLIENT_VERSION);
        }

        @Override
        protected void after() {
            server.stop();
        }

        /**
         * A new server in its place, which knows nothing of what the old one held.
         */
        void restart() throws Exception {
            after();
            before();
        }
    }

    static Pilot pilot(String token) throws Exception {
        return HTTP.get("/pilot", HttpUtils.params("userToken", token), PilotWrapper.class).getPilot();
    }

    static Pilot namedPilot(String token, String name) throws Exception {
        return HTTP.put("/pilot/" + pilot(token).getId() + "/name", HttpUtils.params("userToken", token, "newName", name), PilotWrapper.class).getPilot();
    }

    static List<PilotWar> wars(String token) throws Exception {
        return HTTP.get("/wars", HttpUtils.params("userToken", token), PilotWarsWrapper.class).getPilotWars().getWars();
    }

    /**
     * Buys one item of this type with credits, as the arsenal's buy button does.
     */
    static Pilot buy(String token, ArsenalItemType type) throws Exception {
        CreditPurchaseRequest request = new CreditPurchaseRequest();
        request.setOffer(new PlanesOffer(1, type, 20));
        request.setRequestId(UUID.randomUUID().toString());
        return HTTP.put("/purchase/with-credits", request, HttpUtils.params("userToken", token), PurchaseResponse.class).getMyPilot();
    }

    /**
     * A new named pilot challenges the pilot with this id to a classic duel, as the game's
     * challenge button does.
     */
    static void challengeFrom(String challengerName, long opponentId) throws Exception {
        String token = "guest:" + UUID.randomUUID().getMostSignificantBits();
        namedPilot(token, challengerName);
        HTTP.put("/challenge/pilot/" + opponentId, "xyz", HttpUtils.params("userToken", token, "pilotFindStrategy", 1, "fightMode", "CLASSIC"), String.class);
    }

    /**
     * The friendly challenges the pilot of this token has received and sent.
     */
    static PilotFriendlyChallenges challenges(String token) throws Exception {
        ServerGameEvents events = HTTP.get("/challenge/list", HttpUtils.params("type", 3, "userToken", token, "clientRequestId", 0, "trigger", 3), ServerGameEvents.class);
        return Retrievers.json().fromJson(PilotFriendlyChallenges.class, events.getEvents().get("0"));
    }

    /**
     * Reports an AI war won against the INSANE computer: its three planes down in the deciding
     * battle.
     */
    static void winAiWar(String token) throws Exception {
        Board computer = new Board();
        for (int i = 0; i < 3; i++) {
            computer.addPlane(new Plane().setColorIndex(i).setDestroyed(true));
        }
        PilotWarResult result = new PilotWarResult().setWarId(-1).setData("won").setMyBoard(new Board()).setOpponentBoard(computer);
        HTTP.put("/war/ai/3", new PilotWarResultWrapper().setWarResult(result), HttpUtils.params("userToken", token), String.class);
    }
}
