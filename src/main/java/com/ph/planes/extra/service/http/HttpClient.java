/*
 * Makes one blocking request per call over HttpURLConnection and turns the answer into the
 * caller's type. Every public get and put goes through send, which builds the URL, writes any body
 * and returns the raw text of a 2xx answer. It then goes through parse, which returns that text or
 * reads it as JSON. Connection, status and parsing failures all reach the caller as the one
 * checked HttpException.
 */
package com.ph.planes.extra.service.http;

import com.badlogic.gdx.utils.Json;
import com.google.common.io.ByteStreams;
import com.ph.planes.extra.retriever.Retrievers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Blocking calls to the game server; callers run them on worker threads. Parameters travel in the
 * URL query, bodies as libGDX JSON (a String body as it is), answers are parsed with libGDX Json
 * except for String, which gives the raw body.
 */
public class HttpClient {

    private static final int TIMEOUT_MS = 10000;

    private final String urlBase;

    public HttpClient(String urlBase) {
        this.urlBase = urlBase;
    }

    public String getUrlBase() {
        return urlBase;
    }

    public String get(String path, Map<String, Object> params) throws HttpException {
        return get(path, params, String.class);
    }

    public <T> T get(String path, Map<String, Object> params, Class<T> type) throws HttpException {
        return parse(send("GET", path, params, null), type);
    }

    public <T> T put(String path, Map<String, Object> params, Class<T> type) throws HttpException {
        // The empty body still makes send write a zero-length JSON payload, unlike GET, which
        // passes null and writes nothing.
        return parse(send("PUT", path, params, ""), type);
    }

    public <T> T put(String path, Object body, Map<String, Object> params, Class<T> type) throws HttpException {
        // A String body is taken as JSON that is already serialised, so it is sent as it is and
        // not quoted a second time.
        String payload = body instanceof String ? (String) body : Retrievers.json().toJson(body);
        return parse(send("PUT", path, params, payload), type);
    }

    /**
     * The body goes as JSON text that keeps the "class" tags of polymorphic events.
     */
    public <T> T putStringPayload(String path, Object body, Map<String, Object> params, Class<T> type) throws HttpException {
        return put(path, Retrievers.json().toJson(body), params, type);
    }

    private <T> T parse(String body, Class<T> type) throws HttpException {
        // String skips parsing entirely, so an empty answer gives an empty string here but null
        // for every other type.
        if (type == String.class) {
            return type.cast(body);
        }
        if (body.isEmpty()) {
            return null;
        }
        try {
            Json json = Retrievers.json();
            return json.fromJson(type, body);
        } catch (RuntimeException e) {
            throw new HttpException("Unreadable answer: " + e.getMessage(), e);
        }
    }

    private String send(String method, String path, Map<String, Object> params, String body) throws HttpException {
        String query = HttpUtils.paramsToString(params);
        // An empty query adds no "?". For path "/pilots" and a query "id=5", the URL is the base
        // plus "/pilots?id=5".
        String url = urlBase + path + (query.isEmpty() ? "" : "?" + query);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT_MS);
            // The two limits apply separately, so a stalled call can take up to 10 seconds to
            // connect and up to 10 more on a read.
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            // Any status outside 200 to 299, such as 404 or 500, throws before the body is read.
            if (status < 200 || status >= 300) {
                throw new HttpException(method + " " + path + " answered " + status);
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(ByteStreams.toByteArray(in), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw new HttpException(method + " " + path + " failed: " + e.getMessage(), e);
        } finally {
            // This runs on success and on failure alike, so the connection is released after every
            // call.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
