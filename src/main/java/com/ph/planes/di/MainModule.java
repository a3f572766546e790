/*
 * Builds the server client once at startup. A single HttpClient, created from the
 * PLANES_SERVER_URL variable, is shared by every service; each service is wrapped in its retriever
 * and stored in the static fields of Retrievers. init has to run before anything reads those
 * fields, because they stay unset until it does.
 */
package com.ph.planes.di;

import com.badlogic.gdx.net.NetJavaImpl;
import com.ph.planes.extra.retriever.LangRetriever;
import com.ph.planes.extra.retriever.PilotRetriever;
import com.ph.planes.extra.retriever.PilotWarsRetriever;
import com.ph.planes.extra.retriever.Retrievers;
import com.ph.planes.extra.retriever.SquadronRetriever;
import com.ph.planes.extra.service.FeatureRequestService;
import com.ph.planes.extra.service.LangService;
import com.ph.planes.extra.service.PilotService;
import com.ph.planes.extra.service.PurchaseService;
import com.ph.planes.extra.service.SquadronService;
import com.ph.planes.extra.service.VersionService;
import com.ph.planes.extra.service.WarService;
import com.ph.planes.extra.service.http.HttpClient;
import com.ph.planes.extra.service.http.HttpRequestProcessor;

/**
 * Builds the server client and every service and retriever. The server's base URL comes from the
 * PLANES_SERVER_URL environment variable, by default the local stand-in.
 */
public class MainModule {

    public static final String DEFAULT_SERVER_URL = "http://localhost:8080";

    public static void init() {
        // An unset variable and an empty one both fall back to DEFAULT_SERVER_URL; any other value
        // is used as given, with no check of its form.
        String url = System.getenv("PLANES_SERVER_URL");
        HttpClient httpClient = new HttpClient(url == null || url.isEmpty() ? DEFAULT_SERVER_URL : url);

        Retrievers.httpClient = httpClient;
        Retrievers.langRetriever = new LangRetriever(new LangService(httpClient), Retrievers.json());
        Retrievers.pilotRetriever = new PilotRetriever(new PilotService(httpClient));
        Retrievers.squadronRetriever = new SquadronRetriever(new SquadronService(httpClient));
        Retrievers.pilotWarsRetriever = new PilotWarsRetriever(new WarService(httpClient));
        Retrievers.featureRequestService = new FeatureRequestService(httpClient);
        Retrievers.purchaseService = new PurchaseService(httpClient);
        Retrievers.versionService = new VersionService(httpClient);
        // HttpRequestProcessor gets a NetJavaImpl instance of its own, separate from the
        // HttpURLConnection calls that HttpClient makes.
        HttpRequestProcessor.customNetJava = new NetJavaImpl();
    }
}
