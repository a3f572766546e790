/*
 * Wraps the pilot endpoints: loading a pilot by id or by user token, loading a pilot with both a
 * guest and a user token, renaming a pilot and fetching a random pilot. Each method builds its own
 * path and query parameters, decodes the reply as a PilotWrapper and passes on HttpException from
 * the client.
 */
package com.ph.planes.extra.service;

import com.ph.planes.extra.service.http.HttpClient;
import com.ph.planes.extra.service.http.HttpException;
import com.ph.planes.extra.service.http.HttpUtils;
import com.ph.planes.extra.service.http.annotation.GET;
import com.ph.planes.extra.service.http.annotation.PUT;
import com.ph.planes.extra.service.http.annotation.Path;
import com.ph.planes.extra.service.http.annotation.Query;
import com.ph.planes.model.http.pojo.PilotWrapper;

public class PilotService {

    private final HttpClient httpClient;

    public PilotService(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @GET("pilot/{id}")
    public PilotWrapper getPilot(@Path("id") Long pilotId, @Query("userToken") String userToken) throws HttpException {
        // pilotId is joined to the path by string concatenation, so an id of 7 requests /pilot/7
        // and a null id puts the text null in the path.
        return httpClient.get("/pilot/" + pilotId, HttpUtils.params("userToken", userToken), PilotWrapper.class);
    }

    @GET("pilot")
    public PilotWrapper getPilot(@Query("userToken") String userToken) throws HttpException {
        return httpClient.get("/pilot", HttpUtils.params("userToken", userToken), PilotWrapper.class);
    }

    @GET("pilot")
    public PilotWrapper getMigratedPilot(@Query("guestToken") String guestToken, @Query("userToken") String userToken) throws HttpException {
        // Both tokens go as query parameters, and the request path is /pilot/migrate.
        return httpClient.get("/pilot/migrate", HttpUtils.params("guestToken", guestToken, "userToken", userToken), PilotWrapper.class);
    }

    @PUT("pilot/{id}/name")
    public PilotWrapper changePilotName(@Path("id") Long pilotId, @Query("userToken") String userToken, @Query("newName") String newName) throws HttpException {
        // The new name goes as a query parameter rather than a body, with the id in the path as in
        // getPilot.
        return httpClient.put("/pilot/" + pilotId + "/name", HttpUtils.params("userToken", userToken, "newName", newName), PilotWrapper.class);
    }

    @GET("random/pilot")
    public PilotWrapper findTarget(@Query("userToken") String userToken) throws HttpException {
        return httpClient.get("/random/pilot", HttpUtils.params("userToken", userToken), PilotWrapper.class);
    }

}
