/*
 * Sends the client's version number to /game-version as the clientVersion query parameter and
 * returns the server's reply decoded as a Version object, passing on any HttpException.
 */
package com.ph.planes.extra.service;

import com.ph.planes.extra.service.http.HttpClient;
import com.ph.planes.extra.service.http.HttpException;
import com.ph.planes.extra.service.http.HttpUtils;
import com.ph.planes.extra.service.http.annotation.GET;
import com.ph.planes.extra.service.http.annotation.Query;
import com.ph.planes.model.http.pojo.Version;

public class VersionService {

    private final HttpClient httpClient;

    public VersionService(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @GET("game-version")
    public Version getServerVersion(@Query("clientVersion")int clientVersion) throws HttpException {
        return httpClient.get("/game-version",
                HttpUtils.params("clientVersion", clientVersion),
                Version.class);
    }

}
