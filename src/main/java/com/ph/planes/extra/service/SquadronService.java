/*
 * Fetches the squadron at one island's coordinates for the given user token and decodes it as a
 * SquadronWrapper.
 */
package com.ph.planes.extra.service;

import com.ph.planes.extra.service.http.HttpClient;
import com.ph.planes.extra.service.http.HttpException;
import com.ph.planes.extra.service.http.HttpUtils;
import com.ph.planes.extra.service.http.annotation.GET;
import com.ph.planes.extra.service.http.annotation.Path;
import com.ph.planes.extra.service.http.annotation.Query;
import com.ph.planes.model.http.pojo.SquadronWrapper;

public class SquadronService {

    private final HttpClient httpClient;

    public SquadronService(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @GET("/squadron/{islandX}/{islandY}")
    public SquadronWrapper getSquadron(@Path("islandX") int islandX,
                                       @Path("islandY") int islandY,
                                       @Query("userToken") String userToken)
            throws HttpException {
        // Coordinates are joined as decimal text, so islandX 4 and islandY -2 give /squadron/4/-2,
        // with the sign kept in the path.
        String path = "/squadron/" + islandX + "/" + islandY;
        return httpClient.get(path, HttpUtils.params("userToken", userToken), SquadronWrapper.class);
    }
}
