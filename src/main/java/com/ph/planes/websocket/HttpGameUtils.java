/*
 * Builds libGDX HTTP request objects for the challenge endpoints without sending them. GET
 * builders put their parameters in the request content, while PUT builders append them to the URL
 * after "?". Every builder asks for a JSON response, and all but the event-polling GET use a fixed
 * 5000 ms timeout. Some take the base URL from Retrievers, others from the caller.
 */
package com.ph.planes.websocket;

import com.badlogic.gdx.Net;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.extra.service.http.HttpUtils;
import com.ph.planes.model.http.pojo.ChallengeListTrigger;
import com.ph.planes.model.http.pojo.PilotFindStrategy;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;

public class HttpGameUtils {

    /**
     * The base URL comes from Retrievers here, while both get overloads take it from the caller;
     * war type and trigger are sent as their indices.
     */
    public static Net.HttpRequest getListChallengesRequest(String token, long clientRequestId, PilotWar.Type warType,
                                                           ChallengeListTrigger challengeListTrigger) {
        Net.HttpRequest request = new Net.HttpRequest("GET");
        request.setTimeOut(5000);
        request.setHeader("Accept", "application/json");
        String url = Retrievers.urlBase() + "/challenge/list";
        request.setUrl(url);
        // For GET the parameters go in the content.
        request.setContent(HttpUtils.paramsToString(
                "type", warType.getIndex(),
                "userToken", token,
                "clientRequestId", clientRequestId,
                "trigger", challengeListTrigger.getIndex()));
        return request;
    }

    /**
     * The minimal GET carries only the token and the client request id, without the war-type or
     * last-event parameters of the longer overload.
     */
    public static Net.HttpRequest get(String urlBase, String urlSegment, String token,
                                             long clientRequestId) {
        String params = HttpUtils.paramsToString(
                "userToken", token,
                "clientRequestId", clientRequestId);
        Net.HttpRequest request = new Net.HttpRequest("GET");
        request.setTimeOut(5000);
        request.setHeader("Accept", "application/json");
        request.setUrl(urlBase + urlSegment);
        request.setContent(params);
        return request;
    }

    /**
     * The only builder whose timeout is chosen by the caller; it also sends the war-type index and
     * the id of the last event already received.
     */
    public static Net.HttpRequest get(String urlBase, String urlSegment, String token,
                                      long clientRequestId, long lastReceivedEventId,
                                      PilotWar.Type warType, int httpTimeoutMs) {
        String params = HttpUtils.paramsToString(
                "type", warType.getIndex(),
                "userToken", token,
                "clientRequestId", clientRequestId,
                "lastReceivedEventId", lastReceivedEventId);
        Net.HttpRequest request = new Net.HttpRequest("GET");
        request.setTimeOut(httpTimeoutMs);
        request.setHeader("Accept", "application/json");
        request.setUrl(urlBase + urlSegment);
        request.setContent(params);
        return request;
    }

    public static Net.HttpRequest rejectChallengeRequest(long challengeId, String token) {
        String params = HttpUtils.paramsToString("userToken", token);
        // The token is the only parameter, so the challenge id travels in the path only.
        return put("/challenge/" + challengeId + "/reject", params);
    }

    public static Net.HttpRequest createChallengeRequest(long opponentId, String token, FightMode fightMode, PilotFindStrategy findStrategy) {
        // Fight mode is sent by enum name while the find strategy is sent by index, so renaming a
        // FightMode constant changes what is sent.
        String params = HttpUtils.paramsToString("userToken", token,
                "pilotFindStrategy", findStrategy.getIndex(),
                "fightMode", fightMode.name());
        return put("/challenge/pilot/" + opponentId, params);
    }

    public static Net.HttpRequest put(String urlSegment, String queryString) {
        Net.HttpRequest request = new Net.HttpRequest("PUT");
        request.setTimeOut(5000);
        request.setHeader("Accept", "application/json");
        // The query string is appended as given, so callers must pass already-formatted
        // parameters, as the two builders above do via paramsToString.
        String url = Retrievers.urlBase() + urlSegment + "?" + queryString;
        request.setUrl(url);
        request.setContent("xyz");
        return request;
    }

    /**
     * The entity is serialized to a JSON body with a matching Content-Type header, and only the
     * token goes into the query string.
     */
    public static Net.HttpRequest put(String urlBase, String urlSegment, String token, Object entity) {
        Net.HttpRequest request = new Net.HttpRequest("PUT");
        request.setTimeOut(5000);
        request.setHeader("Accept", "application/json");
        request.setHeader("Content-Type", "application/json");
        String url = urlBase + urlSegment + "?" +
                HttpUtils.paramsToString("userToken", token);
        request.setUrl(url);
        request.setContent(Retrievers.json().toJson(entity));
        return request;
    }
}
