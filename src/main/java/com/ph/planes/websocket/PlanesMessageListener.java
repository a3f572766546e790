/*
 * Polls a game server over HTTP for multiplayer events and hands each one to an abstract callback
 * that a subclass implements. An EventFetcher thread, started by connect, sends one request at a
 * time. While challengeId is zero or less that request is a challenge listing; otherwise it asks
 * for that challenge's events and carries the last event id seen. Replies reach handleHttpResponse
 * on the network thread, where they are parsed and stripped of ids already handled, then posted to
 * the libGDX application thread to be checked for order, recorded and dispatched by type. Errors
 * from every path are also posted to that thread, and a fatal server error or two minutes without
 * events in a challenge disconnects and returns to the home screen.
 */
package com.ph.planes.websocket;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.utils.Json;
import com.google.common.collect.Sets;
import com.ph.planes.BaseGame;
import com.ph.planes.Klooni;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.extra.service.http.HttpRequestProcessor;
import com.ph.planes.model.http.pojo.ChallengeListTrigger;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.multiplayer.server.ActivatedArsenalItemServerEvent;
import com.ph.planes.model.http.pojo.multiplayer.server.BattleFinished;
import com.ph.planes.model.http.pojo.multiplayer.server.BattlePrepareStarted;
import com.ph.planes.model.http.pojo.multiplayer.server.BattleStarted;
import com.ph.planes.model.http.pojo.multiplayer.server.ChatServerEvent;
import com.ph.planes.model.http.pojo.multiplayer.server.ErrorEvent;
import com.ph.planes.model.http.pojo.multiplayer.server.GroupEvent;
import com.ph.planes.model.http.pojo.multiplayer.server.MatchFoundEvent;
import com.ph.planes.model.http.pojo.multiplayer.server.OpponentAbandonedChallenge;
import com.ph.planes.model.http.pojo.multiplayer.server.OpponentAcceptedChallenge;
import com.ph.planes.model.http.pojo.multiplayer.server.OpponentDisconnected;
import com.ph.planes.model.http.pojo.multiplayer.server.OpponentRejectedChallenge;
import com.ph.planes.model.http.pojo.multiplayer.server.PilotFriendlyChallenges;
import com.ph.planes.model.http.pojo.multiplayer.server.ServerGameEvent;
import com.ph.planes.model.http.pojo.multiplayer.server.ServerGameEvents;
import com.ph.planes.model.http.pojo.multiplayer.server.TurnChange;
import com.ph.planes.model.http.pojo.multiplayer.server.WarFinished;
import com.ph.planes.model.http.pojo.multiplayer.server.YouCancelledChallenge;

import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Subclasses supply the on* callbacks; those and onError are invoked on the application thread
 * through Gdx.app.postRunnable.
 */
public abstract class PlanesMessageListener implements Net.HttpResponseListener {

    /**
     * Milliseconds the fetcher sleeps after a challenge listing while no challenge is set, and the
     * minimum gap shouldWaitForChallengeListing keeps between listings.
     */
    public static final int SLEEP_BETWEEN_LIST_REQUESTS = 5000;
    private final String urlBase;
    private final String token;
    private final PilotWar.Type challengeType;
    private final Random random = new Random();
    /**
     * Ids of requests sent but not yet answered; fetchEvents sends a new request only when this is
     * empty.
     */
    private final PendingRequests pendingRequests = new PendingRequests();

    /**
     * Highest event id dispatched so far, sent with each events request and used to skip ids at or
     * below it. Zero means none yet, which disables both the out-of-order check and the two-minute
     * timeout.
     */
    private final AtomicLong lastReceivedEventId = new AtomicLong();

    /**
     * Every positive event id dispatched; it is read on the network thread in getSortedEvents and
     * written on the application thread, hence a concurrent set.
     */
    private final Set<Long> processedEvents = Sets.newConcurrentHashSet();
    /**
     * Zero or less selects listing mode in the fetcher; a positive value selects polling that
     * challenge's events.
     */
    private long challengeId;
    private EventFetcher fetchEventsThread;
    /**
     * Wall-clock time of the last reply that carried at least one event; empty replies do not move
     * it, so they do not hold off the timeout.
     */
    private long lastReceivedEventTimestamp;
    private long lastRequestTime;
    private boolean disconnected;
    /**
     * Time of the last listing that asked for active pilots to be refreshed; zero forces the next
     * listing to ask.
     */
    private long lastRefreshActivePilotsTimestamp;

    public PlanesMessageListener(String urlBase, String token, PilotWar.Type challengeType) {
        this.urlBase = urlBase;
        this.token = token;
        this.challengeType = challengeType;
    }

    /**
     * A non-positive id returns the fetcher to listing mode, so the event cursor is reset to 0 and
     * the next listing refreshes active pilots; a positive id leaves the cursor as it is.
     */
    public void setChallengeId(long challengeId) {
        if (challengeId <= 0) {
            refreshLastActivePilotsOnNextAttempt();
            lastReceivedEventId.set(0);
        }

        this.challengeId = challengeId;
    }

    void refreshLastActivePilotsOnNextAttempt() {
        lastRefreshActivePilotsTimestamp = 0;
    }

    /**
     * Replaces any running fetcher: shutdown only raises a flag, so the old thread can finish its
     * current pass while the new one starts after its one-second delay.
     */
    public synchronized void connect() {
        disconnected = false;

        if (fetchEventsThread != null)
            fetchEventsThread.shutdown();

        fetchEventsThread = new EventFetcher();
        new Thread(fetchEventsThread).start();
    }

    /**
     * Called from the fetcher thread on timeout and from processServerError on the application
     * thread, hence synchronized. Replies arriving afterwards are dropped by handleHttpResponse.
     */
    public synchronized void disconnect() {
        disconnected = true;

        if (fetchEventsThread != null) {
            fetchEventsThread.shutdown();
            fetchEventsThread = null;
        }
    }

    @Override
    public void handleHttpResponse(Net.HttpResponse httpResponse) {
        if (disconnected) {
            return;
        }

        final int statusCode = httpResponse.getStatus().getStatusCode();

        try {
            if (statusCode == 200) {
                final ServerGameEvents serverGameEvents = Retrievers.json().fromJson(ServerGameEvents.class, httpResponse.getResultAsString());
                if (serverGameEvents == null) {
                    return;
                }
                // Only a non-empty reply counts as contact for the two-minute timeout.
                if (serverGameEvents.getEvents().size() > 0) {
                    lastReceivedEventTimestamp = System.currentTimeMillis();
                }

                final long requestId = serverGameEvents.getClientRequestId();
                // The matching pending entry is cleared before events are read, so the fetcher may
                // send its next request even if reading fails below.
                lastRequestTime = pendingRequests.getRequestTime(requestId);
                pendingRequests.remove(requestId);
                // Read here, so an event that can't be read ends in the catch below.
                final SortedSet<ServerGameEvent> sortedEvents = getSortedEvents(serverGameEvents);

                // Dispatch runs on the application thread so subclass callbacks can touch game
                // state; the order check and tracking happen there, one event at a time.
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        for (ServerGameEvent event : sortedEvents) {
                            long lastEventId = lastReceivedEventId.get();
                            long eventId = event.getId();
                            // With lastEventId 42, event 40 is skipped and event 43 is processed
                            // and raises the cursor to 43. Ids of 0 or less, or a cursor still at
                            // 0, always pass.
                            if (lastEventId > 0 && eventId > 0 && eventId <= lastEventId) {
                                Gdx.app.log("Planes", "Ignoring out of order message. lastEventId=" + lastEventId + ", eventId=" + eventId);
                                continue;
                            }

                            trackEventId(eventId);

                            if (event.hasError()) {
                                onErrorSafe(event.getMessage());
                            } else {
                                process(event);
                            }
                        }
                    }
                });
            } else {
                // A status of zero or below is dropped with no error callback; any other non-200
                // status reports a generic server error.
                if (statusCode > 0) {
                    onErrorSafe(Klooni.language("ServerError"));
                }
            }
        } catch (Exception e) {
            Gdx.app.log("Planes", e.getMessage());
            // Any parse failure, including a non-numeric event key, lands here and is reported as
            // a client error.
            onErrorSafe(Klooni.language("GenericClientError"));
        }
    }

    /**
     * Builds the batch from the reply's map of id string to event JSON, skipping ids already
     * dispatched. Each event gets its map key as id and the reply's server time, and the TreeSet
     * orders them by ServerGameEvent's own comparison.
     */
    private SortedSet<ServerGameEvent> getSortedEvents(ServerGameEvents serverGameEvents) {
        final SortedSet<ServerGameEvent> sortedEvents = new TreeSet<ServerGameEvent>();
        long timestamp = serverGameEvents.getServerTimeNow();
        Json json = Retrievers.json();

        for (Map.Entry<String, String> entry : serverGameEvents.getEvents().entrySet()) {
            // Long.parseLong throws on a key that is not a number, which abandons the whole reply
            // into handleHttpResponse's catch.
            long eventId = Long.parseLong(entry.getKey());
            if (wasProcessed(eventId)) {
                Gdx.app.log("Planes", "Ignoring duplicated message, eventId=" + eventId);
                continue;
            }
            ServerGameEvent event = json.fromJson(ServerGameEvent.class, entry.getValue());
            event.setId(eventId);
            event.setServerTimeNow(timestamp);
            sortedEvents.add(event);
        }

        return sortedEvents;
    }

    /**
     * Routes an event to its callback by runtime type; the first matching instanceof wins.
     */
    private void process(ServerGameEvent event) {
        if (event instanceof OpponentAcceptedChallenge) {
            onOpponentAcceptedChallenge((OpponentAcceptedChallenge) event);
        } else if (event instanceof OpponentRejectedChallenge) {
            onOpponentRejectedChallenge((OpponentRejectedChallenge) event);
        } else if (event instanceof OpponentAbandonedChallenge) {
            onOpponentAbandonedChallenge((OpponentAbandonedChallenge) event);
        } else if (event instanceof OpponentDisconnected) {
            onOpponentDisconnected((OpponentDisconnected) event);
        } else if (event instanceof BattlePrepareStarted) {
            onBattlePrepareStarted((BattlePrepareStarted) event);
        } else if (event instanceof BattleStarted) {
            onBattleStarted((BattleStarted) event);
        } else if (event instanceof ActivatedArsenalItemServerEvent) {
            onActivatedArsenalItem((ActivatedArsenalItemServerEvent) event);
        } else if (event instanceof TurnChange) {
            onTurnChange((TurnChange) event);
        } else if (event instanceof ChatServerEvent) {
            onChatEvent((ChatServerEvent) event);
        } else if (event instanceof BattleFinished) {
            onBattleFinished((BattleFinished) event);
        } else if (event instanceof WarFinished) {
            onWarFinished((WarFinished) event);
        } else if (event instanceof PilotFriendlyChallenges) {
            onFriendlyChallengesUpdated((PilotFriendlyChallenges) event);
        } else if (event instanceof ErrorEvent) {
            processServerError(((ErrorEvent) event));
        } else if (event instanceof YouCancelledChallenge) {
            //In principle, we don't care about this event.
        } else if (event instanceof MatchFoundEvent) {
            onMatchFound((MatchFoundEvent) event);
        } else if (event instanceof GroupEvent) {
            //Process all events
            for (ServerGameEvent serverEvent : ((GroupEvent) event).getEvents()) {
                // Nested events are dispatched directly, without the duplicate and order checks
                // applied to top-level events.
                process(serverEvent);
            }
        } else {
            // Unrecognised types are only logged, so a new event class needs its own branch here
            // to reach a callback.
            Gdx.app.log("Planes", "Ignoring unknown server event: " + event.getClass());
        }
    }

    /**
     * A fatal error stops polling before leaving for the home screen with the server's message; a
     * non-fatal one only shows a short toast and polling continues.
     */
    private void processServerError(ErrorEvent event) {
        if (event.isFatal) {
            disconnect();
            BaseGame.transitionToHomeScreen(event.getMessage());
        } else {
            Klooni.shortToast(event.getMessage());
        }
    }

    @Override
    public void failed(Throwable throwable) {
        // Transport failures are logged and reported to the subclass as a generic server error.
        Gdx.app.log("Planes", throwable.getMessage());
        onErrorSafe(Klooni.language("ServerError"));
    }

    @Override
    public void cancelled() {
        onErrorSafe("Cancelled HTTPS request");
    }

    public abstract void onOpponentAcceptedChallenge(OpponentAcceptedChallenge event);

    public abstract void onOpponentRejectedChallenge(OpponentRejectedChallenge event);

    public abstract void onOpponentAbandonedChallenge(OpponentAbandonedChallenge event);

    public abstract void onOpponentDisconnected(OpponentDisconnected event);

    public abstract void onBattlePrepareStarted(BattlePrepareStarted event);

    public abstract void onBattleStarted(BattleStarted event);

    public abstract void onActivatedArsenalItem(ActivatedArsenalItemServerEvent event);

    public abstract void onTurnChange(TurnChange event);

    public abstract void onWarFinished(WarFinished event);

    public abstract void onBattleFinished(BattleFinished event);

    public abstract void onFriendlyChallengesUpdated(PilotFriendlyChallenges pilotFriendlyChallenges);

    /**
     * Reflects only the flag set by connect and disconnect, not whether the server is reachable.
     */
    public synchronized boolean isConnected() {
        return !disconnected;
    }

    public long getChallengeId() {
        return challengeId;
    }

    /**
     * Locks the AtomicLong so the max update and the set insert happen together; Math.max keeps
     * the cursor from moving back, so tracking 7 after 9 leaves it at 9.
     */
    private void trackEventId(long eventId) {
        synchronized (lastReceivedEventId) {
            lastReceivedEventId.set(Math.max(lastReceivedEventId.get(), eventId));
            processedEvents.add(eventId);
        }
    }

    /**
     * Whether an event with the given id has already been handled.
     */
    public boolean wasProcessed(long eventId) {
        // Ids of 0 or less are never treated as processed, so such events are always dispatched.
        return eventId > 0 && processedEvents.contains(eventId);
    }

    public long getLastReceivedEventId() {
        return lastReceivedEventId.get();
    }

    /**
     * Posts the error to the application thread, so onError runs there whichever thread detected
     * the problem.
     */
    private void onErrorSafe(final String message) {
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                onError(message);
            }
        });
    }

    protected abstract void onMatchFound(MatchFoundEvent event);

    protected abstract void onChatEvent(ChatServerEvent event);

    public abstract void onError(String errorMessage);

    /**
     * Polling loop run on its own thread; its two timestamps are touched only by that thread.
     */
    class EventFetcher implements Runnable {

        private long lastSentTimestamp;
        private long lastListTimestamp;

        private volatile boolean shouldStop;

        @Override
        public void run() {
            try {
                // Initial one-second delay; an interrupt here ends the thread before any request.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }

            while (!shouldStop) {

                // The timeout applies only inside a challenge once an event has arrived. With the
                // last non-empty reply at t=10000 ms and now at t=130000 ms the gap is 120000,
                // which disconnects.
                if (challengeId > 0 &&
                        lastReceivedEventId.get() > 0 && lastReceivedEventTimestamp != 0 &&
                        System.currentTimeMillis() - lastReceivedEventTimestamp >= 120000) {
                    //No answer from server for more than 2 minutes
                    final String errorMesage = Klooni.language("DisconnectedFromGameServer");
                    // disconnect clears fetchEventsThread, and the loop is left with break right
                    // after posting the home-screen transition.
                    disconnect();
                    Gdx.app.postRunnable(new Runnable() {
                        @Override
                        public void run() {
                            BaseGame.transitionToHomeScreen(errorMesage);
                        }
                    });
                    break;
                }

                try {
                    // When nothing is pending and the last send was at most one second ago, wait a
                    // second first: a request sent at t=500 and answered by t=900 delays the next
                    // send until about t=1900.
                    if (pendingRequests.size() == 0 && lastSentTimestamp != 0 && System.currentTimeMillis() - lastSentTimestamp <= 1000) {
                        //Sleep to avoid flood server
                        Thread.sleep(1000);
                    }

                    fetchEvents();

                    // listChallenges stamps lastListTimestamp just before this check, so a listing
                    // pass is normally followed by a 5000 ms sleep.
                    if (shouldWaitForChallengeListing()) {
                        Thread.sleep(SLEEP_BETWEEN_LIST_REQUESTS);
                    }
                } catch (InterruptedException e) {
                    break;
                }
            }
        }

        private boolean shouldWaitForChallengeListing() {
            // Holds off only in listing mode, for the rest of the 5000 ms since the last listing;
            // a listing 1200 ms ago gives true.
            if (challengeId > 0) {
                return false;  //No need to wait. we already have a challengeId
            }

            //Wait because we sent a list recently
            return lastListTimestamp != 0 && System.currentTimeMillis() - lastListTimestamp < SLEEP_BETWEEN_LIST_REQUESTS;
        }


        private void fetchEvents() throws InterruptedException {
            // cleanOld runs before deciding, so whatever it removes no longer blocks a new
            // request.
            pendingRequests.cleanOld();

            // While a reply is outstanding, wait 300 ms and let the run loop call again rather
            // than sending a second request.
            if (pendingRequests.size() > 0) {
                //We are waiting for the server to respond a previous request. Don't do anything
                Thread.sleep(300);
                return;
            }

            if (challengeId <= 0) {
                //Fetch with listChallenges mode
                long requestId = random.nextLong();
                makeHttpCall(listChallenges(requestId), requestId);
            } else {
                //Fetch using challengeId
                long requestId = random.nextLong();
                makeHttpCall(getChallengeEvents(challengeId, requestId), requestId);
            }

        }

        private Net.HttpRequest getChallengeEvents(long challengeId, long requestId) {
            // Passes the current event cursor, so the request names the last event id already
            // seen.
            return HttpGameUtils.get(urlBase, "/challenge/" + challengeId + "/events", token, requestId, getLastReceivedEventId(), challengeType, 10000);
        }


        private Net.HttpRequest listChallenges(long requestId) {
            long currentTimeStamp = System.currentTimeMillis();
            // Active pilots are refreshed at most every 19000 ms: with the last refresh at t=0, a
            // listing at t=5000 uses the plain trigger and one at t=20000 refreshes.
            // setChallengeId resets the stamp to 0 to force it.
            boolean shouldRefreshLastActivePilots = currentTimeStamp - lastRefreshActivePilotsTimestamp >= 19000;

            ChallengeListTrigger challengeListTrigger = ChallengeListTrigger.FROM_ATTACK_PAGE;
            if (shouldRefreshLastActivePilots) {
                lastRefreshActivePilotsTimestamp = currentTimeStamp;
                challengeListTrigger = ChallengeListTrigger.FROM_ATTACK_PAGE_REFRESH_LAST_ACTIVE_PILOTS;
            }

            lastListTimestamp = System.currentTimeMillis();
            return HttpGameUtils.getListChallengesRequest(token, requestId, challengeType, challengeListTrigger);
        }

        private void makeHttpCall(Net.HttpRequest httpRequest, long requestId) {
            // The id is registered before sending, so a fast reply finds its pending entry to
            // remove.
            pendingRequests.add(requestId);
            lastSentTimestamp = System.currentTimeMillis();
            HttpRequestProcessor.customNetJava.sendHttpRequest(httpRequest, PlanesMessageListener.this);
        }

        public void shutdown() {
            // Only raises the flag; a thread in a sleep finishes it first, then exits at the next
            // loop check.
            shouldStop = true;
        }
    }
}
