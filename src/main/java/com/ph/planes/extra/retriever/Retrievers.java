/*
 * Static registry of the shared HTTP client, retrievers and services. The updaters read these
 * fields, so they must be assigned before any retrieval starts.
 */
package com.ph.planes.extra.retriever;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonWriter;
import com.ph.planes.extra.service.FeatureRequestService;
import com.ph.planes.extra.service.PurchaseService;
import com.ph.planes.extra.service.VersionService;
import com.ph.planes.extra.service.http.HttpClient;

public class Retrievers {

  public static HttpClient httpClient;

  public static LangRetriever langRetriever;

  public static PilotRetriever pilotRetriever;

  public static SquadronRetriever squadronRetriever;

  public static PilotWarsRetriever pilotWarsRetriever;

  public static FeatureRequestService featureRequestService;

  public static PurchaseService purchaseService;

  public static VersionService versionService;

  public static String urlBase(){
    return httpClient.getUrlBase();
  }

  public static Json json(){
    // Each call makes a new instance that skips fields the target class lacks and writes standard
    // JSON.
    Json json = new Json();
    json.setIgnoreUnknownFields(true);
    json.setOutputType(JsonWriter.OutputType.json);
    return json;
  }
}
