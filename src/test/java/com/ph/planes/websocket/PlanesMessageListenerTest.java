/*
 * Starts the real game, then builds an online auto-match GameManager from the preferences held in
 * Klooni's private static prefs field. It feeds the manager a 200 answer whose only event names a
 * class that does not exist, and expects the generic client error toast while the game keeps
 * running.
 */
package com.ph.planes.websocket;

import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpStatus;
import com.ph.planes.Klooni;
import com.ph.planes.extra.login.PogPreferences;
import com.ph.planes.extra.screens.GameDriver;
import com.ph.planes.model.http.pojo.PilotWar;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/**
 * The online event poll meeting a server answer it cannot read, inside a started game.
 */
public class PlanesMessageListenerTest {

    /**
     * A 200 answer with this body, as the network hands it to the listener.
     */
    private static Net.HttpResponse answer(String body) {
        // The proxy answers only getStatus and getResultAsString; every other HttpResponse method
        // gets null.
        return (Net.HttpResponse) Proxy.newProxyInstance(Net.HttpResponse.class.getClassLoader(), new Class[] {Net.HttpResponse.class},
                (proxy, method, args) -> method.getName().equals("getStatus") ? new HttpStatus(200)
                        : method.getName().equals("getResultAsString") ? body : null);
    }

    @Test
    public void anEventThatCannotBeReadIsReportedAndTheGameGoesOn() throws Exception {
        GameDriver game = GameDriver.start();
        try {
            // The prefs field is private, so reflection opens it, and get(null) reads it as a
            // static field.
            Field prefs = Klooni.class.getDeclaredField("prefs");
            prefs.setAccessible(true);
            GameManager manager = new GameManager((PogPreferences) prefs.get(null), Klooni.skin, "http://localhost:1", null, PilotWar.Type.ONLINE_AUTO_MATCH);
            // The events map holds one event under id "1"; its value is itself a JSON string whose
            // class is NoSuchEvent, so it cannot be decoded.
            manager.handleHttpResponse(answer("{\"events\":{\"1\":\"{\\\"class\\\":\\\"NoSuchEvent\\\"}\"}}"));
            game.waitForToast(Klooni.language("GenericClientError"));
        } finally {
            // The game is exited in finally, so it also shuts down when the toast never appears.
            game.exit();
        }
    }
}
