/*
 * Sends the player's game actions to the server as a batch of events PUT to the challenge's events
 * path. Each public method builds one event, the private overloads wrap it in a ClientGameEvents
 * batch, and every send runs on its own new thread. A send is retried up to five times on
 * HttpException and then only logged, so callers get no result or failure signal. Because each
 * send has its own thread, two sends made in quick succession may reach the server in either
 * order.
 */
package com.ph.planes.websocket;

import com.badlogic.gdx.Gdx;
import com.ph.planes.Klooni;
import com.ph.planes.extra.screens.ChallengeScreenFactory;
import com.ph.planes.extra.service.http.HttpClient;
import com.ph.planes.extra.service.http.HttpException;
import com.ph.planes.extra.service.http.HttpUtils;
import com.ph.planes.game.Board;
import com.ph.planes.model.http.pojo.Move;
import com.ph.planes.model.http.pojo.multiplayer.client.AbandonChallengeEvent;
import com.ph.planes.model.http.pojo.multiplayer.client.AcceptChallengeEvent;
import com.ph.planes.model.http.pojo.multiplayer.client.ActivatedArsenalItemClientEvent;
import com.ph.planes.model.http.pojo.multiplayer.client.CancelChallengeEvent;
import com.ph.planes.model.http.pojo.multiplayer.client.ChatClientEvent;
import com.ph.planes.model.http.pojo.multiplayer.client.ClientGameEvent;
import com.ph.planes.model.http.pojo.multiplayer.client.ClientGameEvents;
import com.ph.planes.model.http.pojo.multiplayer.client.MyBoardEvent;
import com.ph.planes.model.http.pojo.multiplayer.client.MyMoveEvent;
import com.ph.planes.screens2.proto.ProtoToBoard;

public class PlanesGameClient {

    /**
     * Sent as the userToken query parameter on every events request.
     */
    private String token;
    private HttpClient httpClient;

    public PlanesGameClient(String token, HttpClient httpClient) {
        this.token = token;
        this.httpClient = httpClient;
    }

    public void acceptChallengeAsync(long challengeId) {
        sendHttpAsync(new AcceptChallengeEvent(), challengeId);
    }

    public void cancelChallengeAsync(long challengeId) {
        sendHttpAsync(new CancelChallengeEvent(), challengeId);
    }

    public void abandonChallengeAsync(long challengeId) {
        sendHttpAsync(new AbandonChallengeEvent(), challengeId);
        // The abandon request is only started on its thread when the shared game manager is
        // disconnected and cleared, so the disconnect can happen before the PUT completes.
        if (ChallengeScreenFactory.gameManager != null) {
            ChallengeScreenFactory.gameManager.disconnect();
            ChallengeScreenFactory.gameManager = null;
        }
    }

    public void sendAsync(Board board, long challengeId) {
        MyBoardEvent myBoardEvent = new MyBoardEvent();
        // The board is converted on the caller's thread, before the send thread starts, so later
        // changes to the board do not affect what is sent.
        myBoardEvent.setBoard(ProtoToBoard.boardToPojo(board));
        sendHttpAsync(myBoardEvent, challengeId);
    }

    public void sendChatAsync(int chatOptionId, long challengeId) {
        ChatClientEvent chatClientEvent = new ChatClientEvent();
        chatClientEvent.setChatOptionId(chatOptionId);
        sendHttpAsync(chatClientEvent, challengeId);
    }

    public void sendAsyncActivatedItem(long arsenalItemId, Board.CellSelected selected, long challengeId) {
        ActivatedArsenalItemClientEvent itemClientEvent = new ActivatedArsenalItemClientEvent();
        itemClientEvent.setItemId(arsenalItemId);
        itemClientEvent.setBoardPositionLine(selected.line);
        itemClientEvent.setBoardPositionColumn(selected.column);
        sendHttpAsync(itemClientEvent, challengeId);
    }

    public void sendAsync(Move move, long challengeId) {
        MyMoveEvent moveEvent = new MyMoveEvent();
        moveEvent.setMove(move);
        sendHttpAsync(moveEvent, challengeId);
    }

    private void sendHttpAsync(ClientGameEvent event, long challengeId) {
        // A single event is wrapped in a one-element batch so both paths share the same sending
        // code.
        sendHttpAsync(new ClientGameEvents().addEvent(event), challengeId);
    }

    private void sendHttpAsync(final ClientGameEvents events, final long challengeId) {
        // A new thread is created per send with no pool or queue; nothing limits how many sends
        // run at once.
        new Thread() {
            @Override
            public void run() {
                for (ClientGameEvent event : events.getEvents()) {
                    // Every event is stamped with the client version before sending.
                    event.setClientVersion(Klooni.CLIENT_VERSION);
                }
                // try up to 5 times before giving up
                int retries = 0;
                boolean success = false;
                // The post-increment allows attempts while retries is 0 through 4, so at most five
                // attempts, with no delay between them; only HttpException is caught, so any other
                // exception ends the thread without retrying.
                while (retries++ < 5 && !success) {
                    try {
                        // The response is read as a String and discarded; success means only that
                        // no HttpException was thrown.
                        httpClient.putStringPayload("/challenge/" + challengeId + "/events", events, HttpUtils.params("userToken", token), String.class);
                        success = true;
                    } catch (HttpException e) {
                        Gdx.app.log("Planes", "Failed to sendAsync http message. Will retry. " + e.getMessage());
                    }
                }
                // After the fifth failure the events are dropped, with only a log line to show it.
                if (!success) {
                    Gdx.app.log("Planes", "Abandoning sending http message");
                }
            }
        }.start();
    }

}
