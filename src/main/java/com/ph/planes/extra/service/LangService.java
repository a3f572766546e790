/*
 * Fetches the server's Lang object from /lang with an empty parameter set, passing on any
 * HttpException.
 */
package com.ph.planes.extra.service;

import com.ph.planes.extra.service.http.HttpClient;
import com.ph.planes.extra.service.http.HttpException;
import com.ph.planes.extra.service.http.HttpUtils;
import com.ph.planes.extra.service.http.annotation.GET;
import com.ph.planes.model.http.pojo.Lang;

public class LangService {

    private final HttpClient httpClient;

    public LangService(HttpClient httpClient) {
        this.httpClient = httpClient;
    }

    @GET("lang")
    public Lang getLang() throws HttpException {
        return httpClient.get("/lang", HttpUtils.params(), Lang.class);
    }

}
