// Part of the stand-in for the game server, which cannot be had here: matchmaking, friendly
// challenges and the online battles, with their events queued for each player's poll.
package com.ph.planes.server;

import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.JsonWriter;
import com.ph.planes.extra.model.PilotUtils;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.model.http.pojo.Battle;
import com.ph.planes.model.http.pojo.Board;
import com.ph.planes.model.http.pojo.Cell;
import com.ph.planes.model.http.pojo.Move;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.Plane;
import com.ph.planes.model.http.pojo.PojoCell;
import com.ph.planes.model.http.pojo.ServerError;
import com.ph.planes.model.http.pojo.Turn;
import com.ph.planes.model.http.pojo.Winner;
import com.ph.planes.model.http.pojo.arsenal.ActivatedAntiAircraftPojo;
import com.ph.planes.model.http.pojo.arsenal.ActivatedArsenalItemPojo;
import com.ph.planes.model.http.pojo.arsenal.ActivatedRadarPojo;
import com.ph.planes.model.http.pojo.arsenal.ActivatedSubmarinePojo;
import com.ph.planes.model.http.pojo.arsenal.ArsenalItemPojo;
import com.ph.planes.model.http.pojo.challenge.Challenge;
import com.ph.planes.model.http.pojo.challenge.SendChallengeResult;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;
import com.ph.planes.model.http.pojo.multiplayer.client.AbandonChallengeEvent;
import com.ph.planes.model.http.pojo.multiplayer.client.AcceptChallengeEvent;
import com.ph.planes.model.http.pojo.multiplayer.client.ActivatedArsenalItemClientEvent;
import com.ph.planes.model.http.pojo.multiplayer.client.CancelChallengeEvent;
import com.ph.planes.model.http.pojo.multiplayer.client.ChatClientEvent;
import com.ph.planes.model.http.pojo.multiplayer.client.ClientGameEvent;
import com.ph.planes.model.http.pojo.multiplayer.client.MyBoardEvent;
import com.ph.planes.model.http.pojo.multiplayer.client.MyMoveEvent;
import com.ph.planes.model.http.pojo.multiplayer.server.ActivatedArsenalItemServerEvent;
import com.ph.planes.model.http.pojo.multiplayer.server.BattleFinished;
import com.ph.planes.model.http.pojo.multiplayer.server.BattlePrepareStarted;
import com.ph.planes.model.http.pojo.multiplayer.server.BattleStarted;
import com.ph.planes.model.http.pojo.multiplayer.server.ChatServerEvent;
import com.ph.planes.model.http.pojo.multiplayer.server.ErrorEvent;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * One Match per rated pairing or friendly challenge; a war is won by the first to win two
 * battles. Times are server milliseconds. Not thread-safe: the server calls it under its lock.
 */
class Challenges {

    static final long START_GAP_MS = 2000;
    static final long PREPARE_MS = 60000;
    static final long TURN_MS = 30000;
    static final long GRACE_MS = 1500;
    static final long NEXT_BATTLE_MS = 15000;
    static final long FRIENDLY_EXPIRY_MS = 90000;
    static final long WAITING_GONE_MS = 6000;
    static final long DISCONNECTED_MS = 25000;
    static final int WINS_NEEDED = 2;

    enum Status { WAITING, PENDING, ACCEPTED, PREPARING, PLAYING, BATTLE_OVER, OVER }

    static class Side {
        final String token;
        final Pilot pilot;
        final long challengeId;
        long lastPoll = System.currentTimeMillis();
        Board board;
        int wins;
        int missedTurns;

        Side(String token, Pilot pilot, long challengeId) {
            this.token = token;
            this.pilot = pilot;
            this.challengeId = challengeId;
        }
    }

    static class Match {
        final Side a;
        Side b;
        final FightMode mode;
        final PilotWar.Type type;
        final long created = System.currentTimeMillis();
        Status status;
        long nextAt;
        long battleId;
        Side turn;

        Match(Side a, FightMode mode, PilotWar.Type type, Status status) {
            this.a = a;
            this.mode = mode;
            this.type = type;
            this.status = status;
        }

        Side side(String token) {
            return a.token.equals(token) ? a : b != null && b.token.equals(token) ? b : null;
        }

        Side other(Side side) {
            return side == a ? b : a;
        }
    }

    private static class Queued {
        final long id;
        final long challengeId;
        final String json;

        Queued(long id, long challengeId, String json) {
            this.id = id;
            this.challengeId = challengeId;
            this.json = json;
        }
    }

    private final Accounts accounts;
    private final Random random = new Random();
    private final Map<Long, Match> matches = new HashMap<>();
    private final Map<String, List<Queued>> queues = new HashMap<>();
    private final Set<String> clientEventIds = new HashSet<>();
    private long nextChallengeId = 1;
    private long nextEventId = 1;
    private long nextBattleId = 1;

    Challenges(Accounts accounts) {
        this.accounts = accounts;
    }

    /**
     * Queues the player for a rated war; a waiting player of the same fight mode is paired at once.
     */
    long rated(String token, FightMode mode) {
        Side me = new Side(token, accounts.pilot(token), nextChallengeId++);
        for (Match match : new HashSet<>(matches.values())) {
            if (match.status == Status.WAITING && match.mode == mode && !match.a.token.equals(token)) {
                match.b = me;
                matches.put(me.challengeId, match);
                match.status = Status.ACCEPTED;
                match.nextAt = System.currentTimeMillis() + START_GAP_MS;
                matchFound(match.a, me.pilot);
                matchFound(me, match.a.pilot);
                return me.challengeId;
            }
        }
        matches.put(me.challengeId, new Match(me, mode, PilotWar.Type.ONLINE_AUTO_MATCH, Status.WAITING));
        return me.challengeId;
    }

    private void matchFound(Side side, Pilot opponent) {
        MatchFoundEvent event = new MatchFoundEvent();
        event.opponentPilot = opponent;
        send(side, event);
    }

    SendChallengeResult friendly(String token, long opponentId, FightMode mode) {
        Pilot me = accounts.pilot(token);
        Pilot opponent = accounts.byId(opponentId);
        String opponentToken = opponent == null ? null : accounts.tokenOf(opponent);
        SendChallengeResult result = new SendChallengeResult();
        if (opponentToken == null || opponent == me) {
            result.setServerError(new ServerError().setMessage("This pilot cannot be challenged."));
            return result;
        }
        long id = nextChallengeId++;
        Match match = new Match(new Side(token, me, id), mode, PilotWar.Type.FRIEND, Status.PENDING);
        match.b = new Side(opponentToken, opponent, id);
        matches.put(id, match);
        return result.setChallenge(challenge(match, false));
    }

    private static Challenge challenge(Match match, boolean received) {
        return new Challenge().setId(match.a.challengeId).setReceived(received)
                .setOpponent(received ? match.a.pilot : match.b.pilot)
                .setStatus("Pending").setFightMode(match.mode);
    }

    /**
     * The friendly-challenge snapshot, always under id 0; recommended pilots only when asked.
     */
    ServerGameEvents list(String token, long clientRequestId, boolean withActivePilots) {
        Pilot me = accounts.pilot(token);
        PilotFriendlyChallenges snapshot = new PilotFriendlyChallenges();
        snapshot.receivedChallenges = new ArrayList<>();
        snapshot.sentChallenges = new ArrayList<>();
        for (Match match : new HashSet<>(matches.values())) {
            if (match.status == Status.PENDING) {
                if (match.b.pilot == me) snapshot.receivedChallenges.add(challenge(match, true));
                if (match.a.pilot == me) snapshot.sentChallenges.add(challenge(match, false));
            }
        }
        snapshot.lastActivePilots = withActivePilots ? accounts.lastActive(me) : new ArrayList<Pilot>();
        snapshot.containsUpdatedActivePilots = withActivePilots;
        ServerGameEvents events = envelope(clientRequestId);
        events.events.put("0", toJson(snapshot));
        return events;
    }

    /**
     * The events queued for this player on this challenge after the last one it has seen. A poll
     * for a challenge that is not the player's gets a fatal error.
     */
    ServerGameEvents events(String token, long challengeId, long clientRequestId, long lastReceivedEventId) {
        ServerGameEvents events = envelope(clientRequestId);
        Match match = matches.get(challengeId);
        Side side = match == null ? null : match.side(token);
        if (side == null || side.challengeId != challengeId) {
            ErrorEvent error = new ErrorEvent();
            error.isFatal = true;
            error.setMessage("Unknown challenge.");
            events.events.put(String.valueOf(nextEventId++), toJson(error));
            return events;
        }
        side.lastPoll = System.currentTimeMillis();
        List<Queued> queue = queue(token);
        for (Iterator<Queued> it = queue.iterator(); it.hasNext(); ) {
            Queued queued = it.next();
            if (queued.challengeId != challengeId) continue;
            if (queued.id <= lastReceivedEventId) {
                it.remove();
            } else {
                events.events.put(String.valueOf(queued.id), queued.json);
            }
        }
        return events;
    }

    private static ServerGameEvents envelope(long clientRequestId) {
        ServerGameEvents events = new ServerGameEvents();
        events.setClientRequestId(clientRequestId);
        events.serverTimeNow = System.currentTimeMillis();
        return events;
    }

    void reject(String token, long challengeId) {
        Match match = matches.get(challengeId);
        if (match != null && match.status == Status.PENDING && match.b.token.equals(token)) {
            match.status = Status.OVER;
            rejected(match);
        }
    }

    private void rejected(Match match) {
        OpponentRejectedChallenge event = new OpponentRejectedChallenge();
        event.opponentPilot = match.b.pilot;
        send(match.a, event);
    }

    /**
     * A client event; a retried one (same client event id) counts once.
     */
    void clientEvent(String token, long challengeId, ClientGameEvent event) {
        if (event.getClientEventId() != null && !clientEventIds.add(event.getClientEventId())) {
            return;
        }
        Match match = matches.get(challengeId);
        Side side = match == null ? null : match.side(token);
        if (side == null) {
            return;
        }
        if (event instanceof AcceptChallengeEvent && match.status == Status.PENDING && side == match.b) {
            match.status = Status.ACCEPTED;
            side.lastPoll = System.currentTimeMillis();
            match.nextAt = System.currentTimeMillis() + START_GAP_MS;
            OpponentAcceptedChallenge accepted = new OpponentAcceptedChallenge();
            accepted.opponentPilot = side.pilot;
            accepted.isFriendlyChallenge = true;
            send(match.a, accepted);
        } else if (event instanceof CancelChallengeEvent) {
            cancel(match, side);
        } else if (event instanceof AbandonChallengeEvent) {
            abandon(match, side);
        } else if (event instanceof MyBoardEvent && match.status == Status.PREPARING) {
            side.board = ((MyBoardEvent) event).getBoard();
            if (match.a.board != null && match.b.board != null) {
                startBattle(match);
            }
        } else if (event instanceof MyMoveEvent && match.status == Status.PLAYING && match.turn == side) {
            Cell cell = ((MyMoveEvent) event).getMove().getCellSelected();
            Move.Event result = shoot(match.other(side).board, cell);
            if (result != Move.Event.INVALID_SELECTION) {
                passTurn(match, side, new Move().setCellSelected(cell).setEvent(result), 0);
            }
        } else if (event instanceof ActivatedArsenalItemClientEvent) {
            activate(match, side, (ActivatedArsenalItemClientEvent) event);
        } else if (event instanceof ChatClientEvent) {
            chat(side, ((ChatClientEvent) event).chatOptionId, false);
            chat(match.other(side), ((ChatClientEvent) event).chatOptionId, true);
        }
    }

    private void cancel(Match match, Side side) {
        if (match.status == Status.WAITING || match.status == Status.PENDING) {
            match.status = Status.OVER;
            send(side, new YouCancelledChallenge());
        } else {
            abandon(match, side);
        }
    }

    /**
     * The player left: the other one is told and wins the war, if it had begun.
     */
    private void abandon(Match match, Side quitter) {
        if (match.status == Status.OVER || match.b == null) {
            match.status = Status.OVER;
            return;
        }
        Side other = match.other(quitter);
        OpponentAbandonedChallenge event = new OpponentAbandonedChallenge();
        event.opponentPilot = quitter.pilot;
        send(other, event);
        if (match.status != Status.PENDING) {
            record(match, other, "Finished");
        }
        match.status = Status.OVER;
    }

    private void chat(Side side, int chatOptionId, boolean fromOpponent) {
        ChatServerEvent event = new ChatServerEvent();
        event.chatOptionId = chatOptionId;
        event.isFromOpponent = fromOpponent;
        send(side, event);
    }

    /**
     * Advances everything that waits for a time: starts, deadlines, expiries and leavers.
     */
    void tick() {
        long now = System.currentTimeMillis();
        for (Match match : new HashSet<>(matches.values())) {
            switch (match.status) {
                case WAITING:
                    if (now - match.a.lastPoll > WAITING_GONE_MS) match.status = Status.OVER;
                    continue;
                case PENDING:
                    if (now - match.created > FRIENDLY_EXPIRY_MS) {
                        match.status = Status.OVER;
                        rejected(match);
                    }
                    continue;
                case OVER:
                    continue;
                case ACCEPTED:
                case BATTLE_OVER:
                    if (now >= match.nextAt) prepare(match);
                    break;
                case PREPARING:
                    if (now > match.nextAt + GRACE_MS) {
                        Side late = match.a.board == null ? match.a : match.b;
                        fatal(late, "You did not place your planes in time.");
                        abandon(match, late);
                    }
                    break;
                case PLAYING:
                    if (now > match.nextAt + GRACE_MS) timeout(match);
                    break;
            }
            for (Side side : new Side[] {match.a, match.b}) {
                if (match.status != Status.OVER && now - side.lastPoll > DISCONNECTED_MS) {
                    OpponentDisconnected event = new OpponentDisconnected();
                    event.setMessage(PilotUtils.getPilotName(side.pilot) + " disconnected.");
                    send(match.other(side), event);
                    record(match, match.other(side), "Finished");
                    match.status = Status.OVER;
                }
            }
        }
    }

    private void fatal(Side side, String message) {
        ErrorEvent error = new ErrorEvent();
        error.isFatal = true;
        error.setMessage(message);
        send(side, error);
    }

    private void prepare(Match match) {
        match.status = Status.PREPARING;
        match.battleId = nextBattleId++;
        match.nextAt = System.currentTimeMillis() + PREPARE_MS;
        for (Side side : new Side[] {match.a, match.b}) {
            side.board = null;
            side.missedTurns = 0;
            BattlePrepareStarted event = new BattlePrepareStarted();
            event.prepareEndTimestamp = match.nextAt;
            event.planeSize = 10;
            event.myPilot = side.pilot;
            event.battleId = match.battleId;
            event.fightMode = match.mode;
            send(side, event);
        }
    }

    private void startBattle(Match match) {
        match.status = Status.PLAYING;
        for (Side side : new Side[] {match.a, match.b}) {
            BattleStarted event = new BattleStarted();
            event.battle = new Battle().setMyBoard(side.board).setOpponentBoard(match.other(side).board)
                    .setFightMode(match.mode).setId(match.battleId);
            event.myPilot = side.pilot;
            send(side, event);
        }
        Side starter = random.nextBoolean() ? match.a : match.b;
        match.turn = starter;
        match.nextAt = System.currentTimeMillis() + TURN_MS;
        turnChange(starter, Turn.MINE, match.nextAt, null);
        turnChange(match.other(starter), Turn.OPPONENT, match.nextAt, null);
    }

    /**
     * The game's hit rules on the target board: a cell shot before or outside is invalid, an empty
     * one a miss, a plane's cockpit downs the plane.
     */
    static Move.Event shoot(Board board, Cell cell) {
        if (cell == null || cell.line < 0 || cell.column < 0 || cell.line >= board.getBoardSize() || cell.column >= board.getBoardSize()) {
            return Move.Event.INVALID_SELECTION;
        }
        PojoCell target = board.getCell(cell.line, cell.column);
        if (target.getWasDestroyed()) {
            return Move.Event.INVALID_SELECTION;
        }
        Move.Event result = Move.Event.MISSED;
        if (target.getColorIndex() >= 0) {
            result = Move.Event.HIT_BODY;
            for (Plane plane : board.getPlanes()) {
                if (plane.getColorIndex() == target.getColorIndex() && plane.getAbsoluteCockpitLine() == cell.line
                        && plane.getAbsoluteCockpitColumn() == cell.column) {
                    result = Move.Event.HIT_COCKPIT;
                }
            }
        }
        target.setWasSelected(true);
        board.markDestroyed(Collections.singletonList(cell));
        return result;
    }

    static boolean allPlanesDown(Board board) {
        if (board == null || board.getPlanes().isEmpty()) return false;
        for (Plane plane : board.getPlanes()) {
            if (!plane.isDestroyed()) return false;
        }
        return true;
    }

    /**
     * Tells both players the move (each from its own side) and gives the turn to the other one;
     * then ends the battle when the target has lost all its planes.
     */
    private void passTurn(Match match, Side mover, Move move, long extraMs) {
        Side next = match.other(mover);
        match.turn = next;
        match.nextAt = System.currentTimeMillis() + TURN_MS + extraMs;
        turnChange(mover, Turn.OPPONENT, match.nextAt, copy(move, Turn.MINE));
        turnChange(next, Turn.MINE, match.nextAt, copy(move, Turn.OPPONENT));
        if (allPlanesDown(next.board)) {
            battleWon(match, mover);
        }
    }

    private static Move copy(Move move, Turn turn) {
        return new Move().setTurn(turn).setCellSelected(move.getCellSelected()).setEvent(move.getEvent());
    }

    private void turnChange(Side side, Turn turn, long moveEnd, Move lastMove) {
        TurnChange event = new TurnChange();
        event.turn = turn;
        event.moveEndTimestamp = moveEnd;
        event.lastMove = lastMove;
        send(side, event);
    }

    /**
     * A turn not played in time passes; a second one missed in a battle loses the war.
     */
    private void timeout(Match match) {
        Side late = match.turn;
        late.missedTurns++;
        passTurn(match, late, new Move().setEvent(Move.Event.TIME_EXPIRED), 0);
        if (late.missedTurns >= 2 && match.status == Status.PLAYING) {
            Side winner = match.other(late);
            finishWar(match, winner, winner == match.a ? "AttackerWonTimeExpired" : "DefenderWonTimeExpired");
        }
    }

    private void activate(Match match, Side side, ActivatedArsenalItemClientEvent event) {
        ArsenalItemPojo item = accounts.item(side.pilot, event.getItemId());
        if (match.status != Status.PLAYING || match.turn != side || match.mode != FightMode.ADVENTURE || item == null) {
            ErrorEvent error = new ErrorEvent();
            error.setMessage("This arsenal item cannot be used now.");
            send(side, error);
            return;
        }
        accounts.consume(side.pilot, item.getId());
        Side target = match.other(side);
        ActivatedArsenalItemPojo activated = activation(item, event.getBoardPositionLine(), event.getBoardPositionColumn(), target.board);
        activated.applyOn(target.board);
        for (Side receiver : new Side[] {side, target}) {
            ActivatedArsenalItemServerEvent activatedEvent = new ActivatedArsenalItemServerEvent();
            activatedEvent.pojo = activated;
            activatedEvent.boardAffected = receiver == side ? Turn.OPPONENT : Turn.MINE;
            send(receiver, activatedEvent);
        }
        passTurn(match, side, new Move().setEvent(Move.Event.ARSENAL_ITEM), activated.getAnimationDurationMs());
    }

    /**
     * As the game draws them: anti-aircraft hits up to 4 random cells of its 3x3 block, a
     * submarine's torpedoes run down its first column and up its third to the first plane cell,
     * a radar only reveals.
     */
    ActivatedArsenalItemPojo activation(ArsenalItemPojo item, int line, int column, Board target) {
        switch (item.getType()) {
            case AntiAircraft: {
                List<Cell> touched = new ArrayList<>();
                for (int l = line; l <= line + 2; l++) {
                    for (int c = column; c <= column + 2; c++) {
                        if (l >= 0 && c >= 0 && l < target.getBoardSize() && c < target.getBoardSize()) {
                            touched.add(new Cell().setLine(l).setColumn(c));
                        }
                    }
                }
                Collections.shuffle(touched, random);
                List<Cell> destroyed = new ArrayList<>(touched.subList(0, Math.min(4, touched.size())));
                return new ActivatedAntiAircraftPojo(touched, destroyed, item, line, column);
            }
            case Submarine: {
                List<Cell> destroyed = new ArrayList<>();
                torpedo(target, line + 1, column, 1, destroyed);
                torpedo(target, line - 1, column + 2, -1, destroyed);
                return new ActivatedSubmarinePojo(destroyed, item, line, column);
            }
            default: {
                ActivatedRadarPojo radar = new ActivatedRadarPojo(item, line, column);
                radar.setAnimationDurationMs(6600);
                return radar;
            }
        }
    }

    private static void torpedo(Board target, int line, int column, int step, List<Cell> destroyed) {
        if (column < 0 || column >= target.getBoardSize()) return;
        for (int l = line; l >= 0 && l < target.getBoardSize(); l += step) {
            destroyed.add(new Cell().setLine(l).setColumn(column));
            if (target.getCell(l, column).getColorIndex() >= 0) return;
        }
    }

    private void battleWon(Match match, Side winner) {
        winner.wins++;
        if (winner.wins >= WINS_NEEDED) {
            finishWar(match, winner, "Finished");
            return;
        }
        match.status = Status.BATTLE_OVER;
        match.nextAt = System.currentTimeMillis() + NEXT_BATTLE_MS;
        for (Side side : new Side[] {match.a, match.b}) {
            BattleFinished event = new BattleFinished();
            boolean won = side == winner;
            event.message1 = (won ? "[DARK_GREEN]You won the battle " : "[RED]You lost the battle ") + side.wins + ":" + match.other(side).wins;
            event.message2 = "[BLACK]Next battle starts in";
            event.nextBattleStartTimestamp = match.nextAt;
            event.winner = won ? Winner.YOU : Winner.OTHER;
            send(side, event);
        }
    }

    private void finishWar(Match match, Side winner, String status) {
        int[][] rewards = record(match, winner, status);
        for (Side side : new Side[] {match.a, match.b}) {
            boolean won = side == winner;
            int[] reward = rewards[side == match.a ? 0 : 1];
            WarFinished event = new WarFinished();
            event.honorWon = Math.max(0, reward[0]);
            event.honorLost = Math.max(0, -reward[0]);
            event.creditsReceived = reward[1];
            event.overlayMessage = won ? "[DARK_GREEN]You won the war!" : "[RED]You lost the war.";
            event.screenMessage1 = (won ? "[DARK_GREEN]You won the war " : "[RED]You lost the war ") + side.wins + ":" + match.other(side).wins;
            send(side, event);
        }
    }

    /**
     * Stores the finished war for both pilots with honor and credits; gives each side's
     * {honor change, credits}.
     */
    private int[][] record(Match match, Side winner, String status) {
        match.status = Status.OVER;
        int[][] rewards = new int[2][];
        for (Side side : new Side[] {match.a, match.b}) {
            boolean won = side == winner;
            int honor = won ? 20 : -Math.min(10, side.pilot.getHonor());
            int credits = won ? 30 : 5;
            accounts.war(side.pilot, match.other(side).pilot, match.type, won, side.wins, match.other(side).wins,
                    20, credits, status, match.created);
            accounts.onlineWarFinished(side.pilot, won);
            accounts.reward(side.pilot, honor, credits);
            rewards[side == match.a ? 0 : 1] = new int[] {honor, credits};
        }
        return rewards;
    }

    private void send(Side side, ServerGameEvent event) {
        queue(side.token).add(new Queued(nextEventId++, side.challengeId, toJson(event)));
    }

    private List<Queued> queue(String token) {
        List<Queued> queue = queues.get(token);
        if (queue == null) {
            queue = new ArrayList<>();
            queues.put(token, queue);
        }
        return queue;
    }

    /**
     * One event as JSON with its class; the private creation time stays on this side, since the
     * game reads its own clock from it.
     */
    static String toJson(ServerGameEvent event) {
        JsonValue value = new JsonReader().parse(Retrievers.json().toJson(event, ServerGameEvent.class));
        value.remove("objectCreationTimestamp");
        return value.toJson(JsonWriter.OutputType.json);
    }
}
