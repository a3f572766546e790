/*
 * Sends a feature request text to the server as a GET query parameter named featureRequest and
 * returns the server's reply as a string, with no parsing.
 */
package com.ph.planes.extra.service;

import com.ph.planes.extra.service.http.HttpClient;
import com.ph.planes.extra.service.http.HttpException;
import com.ph.planes.extra.service.http.HttpUtils;
import com.ph.planes.extra.service.http.annotation.GET;
import com.ph.planes.extra.service.http.annotation.Query;

public class FeatureRequestService {

    private HttpClient httpClient;

    public FeatureRequestService(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    /**
     * The request path is the literal passed to httpClient.get, so changing the endpoint means
     * editing that string.
     */
    @GET("/feature-request")
    public String sendFeatureRequest(@Query("featureRequest") String featureRequest)
            throws HttpException {
        return httpClient.get("/feature-request", HttpUtils.params("featureRequest", featureRequest));
    }
}
