// Stand-in for the game server, which cannot be had here: a small in-memory HTTP server on this
// machine that answers what the game asks of its server. Start: PlanesServer [port [min client version]].
package com.ph.planes.server;

import com.badlogic.gdx.utils.Json;
import com.google.common.io.ByteStreams;
import com.ph.planes.Klooni;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.model.http.pojo.AiDifficulty;
import com.ph.planes.model.http.pojo.Lang;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.PilotWarResultWrapper;
import com.ph.planes.model.http.pojo.PilotWars;
import com.ph.planes.model.http.pojo.PilotWarsWrapper;
import com.ph.planes.model.http.pojo.PilotWrapper;
import com.ph.planes.model.http.pojo.ServerError;
import com.ph.planes.model.http.pojo.SquadronWrapper;
import com.ph.planes.model.http.pojo.Version;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemType;
import com.ph.planes.model.http.pojo.challenge.Challenge;
import com.ph.planes.model.http.pojo.challenge.PilotSearchResult;
import com.ph.planes.model.http.pojo.challenge.SendChallengeResult;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;
import com.ph.planes.model.http.pojo.multiplayer.client.ClientGameEvent;
import com.ph.planes.model.http.pojo.multiplayer.client.ClientGameEvents;
import com.ph.planes.model.http.pojo.purchase.CreditPurchaseRequest;
import com.ph.planes.model.http.pojo.purchase.PlanesOffer;
import com.ph.planes.model.http.pojo.purchase.PlanesTransaction;
import com.ph.planes.model.http.pojo.purchase.PurchaseResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Routes the game's calls; every answer is 200 with errors in the body, as the game expects.
 */
public class PlanesServer {

    public static final int DEFAULT_PORT = 8080;

    private final HttpServer http;
    private final ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
    private final Accounts accounts = new Accounts();
    private final Challenges challenges = new Challenges(accounts);
    private final Set<String> purchases = new HashSet<>();
    private final List<String> featureRequests = new ArrayList<>();
    private final Random random = new Random();
    private final int minClientVersion;

    private PlanesServer(int port, int minClientVersion) throws IOException {
        this.minClientVersion = minClientVersion;
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool());
        http.createContext("/", this::handle);
    }

    public static PlanesServer start(int port, int minClientVersion) throws IOException {
        PlanesServer server = new PlanesServer(port, minClientVersion);
        server.http.start();
        server.ticker.scheduleAtFixedRate(server::tick, 250, 250, TimeUnit.MILLISECONDS);
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        int minClientVersion = args.length > 1 ? Integer.parseInt(args[1]) : Klooni.CLIENT_VERSION;
        start(port, minClientVersion);
        System.out.println("Planes server stand-in on http://localhost:" + port);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        ticker.shutdownNow();
        http.stop(0);
    }

    private synchronized void tick() {
        challenges.tick();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(ByteStreams.toByteArray(exchange.getRequestBody()), StandardCharsets.UTF_8);
        List<String> path = new ArrayList<>();
        for (String segment : exchange.getRequestURI().getRawPath().split("/")) {
            if (!segment.isEmpty()) path.add(decode(segment));
        }
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
        String answer;
        int status = 200;
        try {
            synchronized (this) {
                answer = route(exchange.getRequestMethod(), path, query, body);
            }
            if (answer == null) {
                status = 404;
                answer = "Not found";
            }
        } catch (RuntimeException e) {
            status = 400;
            answer = String.valueOf(e.getMessage());
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private String route(String method, List<String> path, Map<String, String> query, String body) {
        boolean get = method.equals("GET");
        String first = path.isEmpty() ? "" : path.get(0);
        if (get && first.equals("lang")) {
            return json(Lang.english());
        }
        if (get && first.equals("game-version")) {
            int clientVersion = Integer.parseInt(query.getOrDefault("clientVersion", "0"));
            return json(new Version().setMinVersion(minClientVersion).setServerVersion(Klooni.CLIENT_VERSION)
                    .setMandatoryUpgrade(clientVersion < minClientVersion));
        }
        if (get && first.equals("feature-request")) {
            featureRequests.add(query.get("featureRequest"));
            return "OK";
        }
        String token = query.get("userToken");
        if (token == null || token.isEmpty() || token.equals("null")) {
            return json(new PilotWrapper().setServerError(new ServerError().setMessage("Not logged in.")));
        }
        switch (first) {
            case "pilot":
                return pilot(get, path, query, token);
            case "random":
                return json(new PilotWrapper().setPilot(randomPilot(accounts.pilot(token))));
            case "squadron":
                return json(new SquadronWrapper().setSquadron(accounts.squadron(Integer.parseInt(path.get(1)), Integer.parseInt(path.get(2)))));
            case "wars": {
                PilotWars wars = new PilotWars();
                wars.setWars(accounts.wars(accounts.pilot(token)));
                return json(new PilotWarsWrapper().setPilotWars(wars));
            }
            case "war": {
                PilotWarResultWrapper result = Retrievers.json().fromJson(PilotWarResultWrapper.class, body);
                accounts.aiWarFinished(accounts.pilot(token), AiDifficulty.of(Integer.parseInt(path.get(2))), result.getWarResult());
                return "OK";
            }
            case "purchase":
                return purchase(path.get(1), path, token, body);
            case "challenge":
                return challenge(get, path, query, token, body);
            default:
                return null;
        }
    }

    private String pilot(boolean get, List<String> path, Map<String, String> query, String token) {
        if (path.size() == 1) {
            return json(new PilotWrapper().setPilot(accounts.pilot(token)));
        }
        if (path.get(1).equals("migrate")) {
            Pilot pilot = accounts.migrate(query.get("guestToken"), token);
            return json(pilot == null ? new PilotWrapper().setServerError(new ServerError().setMessage("No guest pilot to move."))
                    : new PilotWrapper().setPilot(pilot));
        }
        Pilot me = accounts.pilot(token);
        if (path.get(1).equals("search")) {
            PilotSearchResult result = new PilotSearchResult()
                    .setClientRequestId(Long.parseLong(query.getOrDefault("clientRequestId", "0")))
                    .setSearchedTerm(path.size() > 2 ? path.get(2) : "");
            return json(result.setPilots(accounts.search(result.getSearchedTerm(), me)));
        }
        long id = Long.parseLong(path.get(1));
        if (!get && path.size() > 2 && path.get(2).equals("name")) {
            String name = query.get("newName");
            String error = me.getId() == id ? Accounts.nameError(name) : "This is not your pilot.";
            if (error != null) {
                return json(new PilotWrapper().setServerError(new ServerError().setMessage(error)));
            }
            return json(new PilotWrapper().setPilot(me.setName(name)));
        }
        return json(new PilotWrapper().setPilot(accounts.byId(id)));
    }

    private Pilot randomPilot(Pilot me) {
        List<Pilot> others = accounts.search("", me);
        return others.isEmpty() ? null : others.get(random.nextInt(others.size()));
    }

    private String purchase(String kind, List<String> path, String token, String body) {
        Pilot pilot = accounts.pilot(token);
        switch (kind) {
            case "with-credits": {
                CreditPurchaseRequest request = Retrievers.json().fromJson(CreditPurchaseRequest.class, body);
                PlanesOffer offer = pilot.getPlanesOffers().searchOffer(request.getOffer());
                if (offer == null) {
                    return purchaseError("This offer is not available.");
                }
                if (purchases.add(request.getRequestId())) {
                    if (pilot.getCredits() < offer.getPriceInCredits()) {
                        purchases.remove(request.getRequestId());
                        return purchaseError("Not enough credits.");
                    }
                    pilot.setCredits(pilot.getCredits() - offer.getPriceInCredits());
                    accounts.buy(pilot, offer.getAmount(), offer.getType());
                }
                return json(new PurchaseResponse().setMyPilot(pilot).setMessage("You bought " + offer.getAmount() + " " + offer.getType() + "."));
            }
            case "complete": {
                PlanesTransaction transaction = Retrievers.json().fromJson(PlanesTransaction.class, body);
                String sku = transaction.identifier == null ? "" : transaction.identifier;
                int split = sku.indexOf('_');
                ArsenalItemType type = split < 0 ? ArsenalItemType.UNKNOWN : ArsenalItemType.of(sku.substring(split + 1));
                if (type == ArsenalItemType.UNKNOWN) {
                    return purchaseError("Unknown product " + sku + ".");
                }
                int amount = Integer.parseInt(sku.substring(0, split));
                if (purchases.add("order:" + (transaction.orderId == null ? sku : transaction.orderId))) {
                    accounts.buy(pilot, amount, type);
                }
                return json(new PurchaseResponse().setMyPilot(pilot).setMessage("You bought " + amount + " " + type + "."));
            }
            case "consumed":
                accounts.consume(pilot, Long.parseLong(path.get(2)));
                return "OK";
            default:
                return "OK";
        }
    }

    private static String purchaseError(String message) {
        return json(new PurchaseResponse().setServerError(new ServerError().setMessage(message)));
    }

    private String challenge(boolean get, List<String> path, Map<String, String> query, String token, String body) {
        long clientRequestId = Long.parseLong(query.getOrDefault("clientRequestId", "0"));
        switch (path.get(1)) {
            case "list":
                return json(challenges.list(token, clientRequestId, "2".equals(query.get("trigger"))));
            case "rated": {
                long id = challenges.rated(token, FightMode.valueOf(query.get("fightMode")));
                return json(new SendChallengeResult().setChallenge(new Challenge().setId(id)));
            }
            case "pilot":
                return json(challenges.friendly(token, Long.parseLong(path.get(2)), FightMode.valueOf(query.get("fightMode"))));
            default:
                break;
        }
        long challengeId = Long.parseLong(path.get(1));
        if (path.size() > 2 && path.get(2).equals("reject")) {
            challenges.reject(token, challengeId);
            return "OK";
        }
        if (get) {
            return json(challenges.events(token, challengeId, clientRequestId,
                    Long.parseLong(query.getOrDefault("lastReceivedEventId", "0"))));
        }
        for (ClientGameEvent event : Retrievers.json().fromJson(ClientGameEvents.class, body).getEvents()) {
            challenges.clientEvent(token, challengeId, event);
        }
        return "OK";
    }

    private static String json(Object value) {
        Json json = Retrievers.json();
        return json.toJson(value);
    }
}
