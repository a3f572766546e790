/*
 * Fetches a pilot's war list through a three-minute cache, starts online wars and reports finished
 * AI wars, all through the war service. Each overloaded dataOrError turns a reply into data or a
 * ClientError, and a ClientError ends retrying at once.
 */
package com.ph.planes.extra.retriever;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.ph.planes.extra.service.WarService;
import com.ph.planes.model.http.pojo.PilotWarResultWrapper;
import com.ph.planes.model.http.pojo.PilotWars;
import com.ph.planes.model.http.pojo.PilotWarsWrapper;
import com.ph.planes.model.http.pojo.challenge.SendChallengeResult;
import com.ph.planes.model.http.pojo.multiplayer.FightMode;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class PilotWarsRetriever {

  /**
   * Keyed by user token alone; entries live three minutes after loading unless expireCachedWar
   * drops them first.
   */
  private final LoadingCache<String, PilotWars> wars = CacheBuilder.newBuilder()
      .maximumSize(10000)
      .expireAfterWrite(3, TimeUnit.MINUTES)
      .build(new CacheLoader<String, PilotWars>() {
        @Override
        public PilotWars load(final String userToken) throws Exception {

          return RetrieverUtils.retryHttp(new Callable<PilotWars>() {
            @Override
            public PilotWars call() throws Exception {
              return dataOrError(warService.getWars(userToken));
            }
          });
        }
      });


  private WarService warService;

  public PilotWarsRetriever(WarService warService) {
    this.warService = warService;
  }

  public PilotWars fetchWars(final String userToken) {
    return RetrieverUtils.fetchWithException(new Callable<PilotWars>() {
      @Override
      public PilotWars call() throws Exception {
        return wars.get(userToken);
      }
    });
  }

  public PilotWars getCachedWars(String userToken) {
    return wars.getIfPresent(userToken);
  }

  public void expireCachedWar(String userToken) {
    wars.invalidate(userToken);
  }

  /**
   * Neither cached nor retried: one call is made. A ClientError passes through fetchWithException
   * unchanged, because it is a RetrieveException.
   */
  public SendChallengeResult startOnlineWar(final String userToken, final FightMode fightMode) {
    return RetrieverUtils.fetchWithException(new Callable<SendChallengeResult>() {
      @Override
      public SendChallengeResult call() throws Exception {
        return dataOrError(warService.startOnlineWar(userToken, fightMode));
      }
    });
  }

  /**
   * Retried up to ten times, but any reply other than "OK" raises ClientError and ends the
   * retries.
   */
  public String finishAiWar(final String userToken, final int aiDifficulty, final PilotWarResultWrapper result) throws Exception {

    return RetrieverUtils.retryHttp(new Callable<String>() {
      @Override
      public String call() throws Exception {
        return dataOrError(warService.finishAiWar(userToken, aiDifficulty, result));
      }
    });
  }

  public PilotWars dataOrError(PilotWarsWrapper wrapper){
    if (wrapper == null){
      // Unlike the pilot and squadron retrievers, a null reply fails here directly instead of
      // returning null.
      throw new ClientError("Failed to retrieve data");
    }
    if (wrapper.hasError()){
      throw new ClientError(wrapper.getServerError().getMessage());
    } else {
      return wrapper.getPilotWars();
    }
  }

  public SendChallengeResult dataOrError(SendChallengeResult wrapper){
    if (wrapper == null){
      throw new ClientError("Failed to retrieve data");
    }
    if (wrapper.hasError()){
      throw new ClientError(wrapper.getServerError().getMessage());
    } else {
      // The result type carries its own error fields, so the same object is returned on success.
      return wrapper;
    }
  }

  public String dataOrError(String reply){
    // Any reply but the exact text "OK", including null, becomes the error message.
    if (!"OK".equals(reply)){
      throw new ClientError(reply);
    }
    return reply;
  }
}
