/*
 * Wraps the war endpoints. It can list the user's wars, report the result of a war against an AI
 * at a given difficulty, and start a rated online challenge in a chosen fight mode. Each call
 * sends the user token as a query parameter and passes on HttpException.
 */
package com.ph.planes.extra.service;

import com.ph.planes.extra.service.http.HttpClient;
import com.ph.planes.extra.service.http.HttpException;
import com.ph.planes.extra.service.http.HttpUtils;
import com.ph.planes.extra.service.http.annotation.Body;
import com.ph.planes.extra.service.http.annotation.GET;
import com.ph.planes.extra.service.http.annotation.PUT;
import com.ph.planes.extra.service.http.annotation.Path;
import com.ph.planes.extra.service.http.annotation.Query;
import com.ph.planes.model.http.pojo.PilotWarResultWrapper;
import com.ph.planes.model.http.pojo.PilotWarsWrapper;
import com.ph.planes.model.http.pojo.challenge.SendChallengeResult;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;

public class WarService {

    private HttpClient httpClient;

    public WarService(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @GET("wars")
    public PilotWarsWrapper getWars(@Query("userToken") String userToken) throws HttpException {
        return httpClient.get("/wars", HttpUtils.params("userToken", userToken), PilotWarsWrapper.class);
    }

    @PUT("war/ai/{aiDifficulty}")
    public String finishAiWar(@Query("userToken") String userToken, @Path("aiDifficulty") int aiDifficulty, @Body PilotWarResultWrapper resultWrapper) throws HttpException {
        // The difficulty goes into the path, so difficulty 2 goes to /war/ai/2, and the result
        // wrapper is the request body.
        return httpClient.put("/war/ai/" + aiDifficulty, resultWrapper, HttpUtils.params("userToken", userToken), String.class);
    }

    @PUT("challenge/rated")
    public SendChallengeResult startOnlineWar(@Query("userToken") String userToken, FightMode fightMode) throws HttpException {
        // The fight mode is sent by its enum constant name, so a null fightMode throws
        // NullPointerException before any request is made.
        return httpClient.put("/challenge/rated", "abc", HttpUtils.params("userToken", userToken, "fightMode", fightMode.name()), SendChallengeResult.class);
    }
}
