/*
 * Starts one local HTTP server per test and drives a PilotRetriever, built on PilotService and
 * HttpClient, against it. A counter shared by all requests decides which answers are 500 and lets
 * each test assert how many calls were made. The server is stopped after each test. A port with no
 * listener covers the unreachable case.
 */
package com.ph.planes.extra.retriever;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.I18NBundle;
import com.ph.planes.Klooni;
import com.ph.planes.extra.service.PilotService;
import com.ph.planes.extra.service.http.HttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * How the retrievers meet a failing server through the game's HTTP client: what is retried,
 * what is not, and what the user is told.
 */
public class RetrieverErrorPathsTest {

    private HttpServer server;
    private final AtomicInteger requests = new AtomicInteger();

    @BeforeClass
    public static void logAndLanguage() {
        // Every call on this Gdx.app answers null, so code under test that reaches Gdx.app finds
        // an object without a running game.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(), new Class[] {Application.class}, (proxy, method, args) -> null);
        Klooni.langBundle = I18NBundle.createBundle(new FileHandle("src/main/assets/lang/planes"));
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
    }

    /**
     * A server that answers 500 to the first failures requests, then this body.
     */
    private PilotRetriever retrieverOf(int failures, String body) throws Exception {
        // Port 0 asks the system for a free port, which is read back below for the client's base
        // URL.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // With failures 2, requests 1 and 2 get 500 and request 3 gets 200; every answer
            // carries the same body.
            boolean fail = requests.incrementAndGet() <= failures;
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fail ? 500 : 200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        return new PilotRetriever(new PilotService(new HttpClient("http://localhost:" + server.getAddress().getPort())));
    }

    @Test
    public void failedCallsAreRetriedUntilOneAnswers() throws Exception {
        PilotRetriever retriever = retrieverOf(2, "{\"pilot\":{\"id\":7,\"name\":\"Moved Pilot\"}}");
        assertEquals(7, retriever.migratePilot("guest:1", "fb:2").getId());
        // Two 500s and then a 200 make three requests in all, and the id comes from the third
        // answer's body.
        assertEquals(3, requests.get());
    }

    @Test
    public void aServerErrorIsShownAtOnceWithoutRetry() throws Exception {
        PilotRetriever retriever = retrieverOf(0, "{\"serverError\":{\"message\":\"No guest pilot to move.\"}}");
        try {
            retriever.migratePilot("guest:1", "fb:2");
            fail();
        } catch (ClientError e) {
            assertEquals("No guest pilot to move.", e.getMessage());
        }
        // A 200 that carries serverError surfaces as ClientError with the server's message after
        // one request, without a retry.
        assertEquals(1, requests.get());
    }

    @Test
    public void anUnreachableServerReadsAsConnectionFailed() {
        // Port 1 is expected to have no listener, so the connection itself fails.
        PilotRetriever retriever = new PilotRetriever(new PilotService(new HttpClient("http://localhost:1")));
        try {
            retriever.fetchPilot(5, "guest:1");
            fail();
        } catch (RetrieveException e) {
            assertEquals("Could not connect to the server.", e.getMessage());
        }
    }
}
