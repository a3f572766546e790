package com.ph.planes.extra.service.http;

import com.badlogic.gdx.net.NetJavaImpl;

/**
 * The asynchronous sender of the game's polls and one-off requests, set by MainModule.
 */
public class HttpRequestProcessor {

    public static NetJavaImpl customNetJava;
}
