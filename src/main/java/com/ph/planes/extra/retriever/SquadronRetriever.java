/*
 * Loads squadrons by island coordinates and user token through a cache that holds up to 10000
 * entries for three minutes each, retrying on load. fetchSquadron turns load failures into
 * RetrieveException messages. getCachedSquadron and expireCachedSquadron only touch the cache.
 */
package com.ph.planes.extra.retriever;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.ph.planes.extra.service.SquadronService;
import com.ph.planes.model.http.pojo.Squadron;
import com.ph.planes.model.http.pojo.SquadronLocation;
import com.ph.planes.model.http.pojo.SquadronWrapper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class SquadronRetriever {

  /**
   * The same island requested with two different tokens is loaded and stored twice.
   */
  private final LoadingCache<CacheKey, Squadron> squadrons = CacheBuilder.newBuilder()
      .maximumSize(10000)
      .expireAfterWrite(3, TimeUnit.MINUTES)
      .build(new CacheLoader<CacheKey, Squadron>() {
        @Override
        public Squadron load(final CacheKey key) throws Exception {
          return RetrieverUtils.retryHttp(new Callable<Squadron>() {
            @Override
            public Squadron call() throws Exception {
              // A null wrapper becomes null below and then the FailedToGetData error from
              // retryHttp; a server error ends retries as ClientError.
              SquadronWrapper squadron = squadronService.getSquadron(key.islandX, key.islandY, key.userToken);
              return dataOrError(squadron);
            }
          });
        }
      });

  private final SquadronService squadronService;

  public SquadronRetriever(SquadronService squadronService) {
    this.squadronService = squadronService;
    }

  public Squadron fetchSquadron(final SquadronLocation location, final String userToken) {
    return RetrieverUtils.fetchWithException(new Callable<Squadron>() {
      @Override
      public Squadron call() throws Exception {
        // Keys are built from the coordinates, so any SquadronLocation object with the same island
        // and token hits the same entry.
        return squadrons.get(new CacheKey(location.getIslandX(), location.getIslandY(), userToken));
      }
    });
  }

  private Squadron dataOrError(SquadronWrapper wrapper){
    if (wrapper == null){
      return null;
    }

    if (wrapper.hasError()){
      throw new ClientError(wrapper.getServerError().getMessage());
    } else {
      return wrapper.getSquadron();
    }
  }

  /**
   * Returns null instead of loading when the entry is missing or older than three minutes.
   */
  public Squadron getCachedSquadron(final SquadronLocation location, final String userToken) {
    return squadrons.getIfPresent(new CacheKey(location.getIslandX(), location.getIslandY(), userToken));
  }

  public void expireCachedSquadron(final SquadronLocation location, final String userToken) {
    squadrons.invalidate(new CacheKey(location.getIslandX(), location.getIslandY(), userToken));
  }

  /**
   * Keys are equal when both coordinates and the token match; a null token is accepted by
   * Objects.equal and Objects.hashCode.
   */
  private static class CacheKey {
    private final int islandX;
    private final int islandY;
    private final String userToken;

    public CacheKey(int islandX, int islandY, String userToken) {
      this.islandX = islandX;
      this.islandY = islandY;
      this.userToken = userToken;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) {
        return true;
      }
      if (o == null || getClass() != o.getClass()) {
        return false;
      }
      CacheKey cacheKey = (CacheKey) o;
      return islandX == cacheKey.islandX &&
          islandY == cacheKey.islandY &&
          com.google.common.base.Objects.equal(userToken, cacheKey.userToken);
    }

    @Override
    public int hashCode() {
      return com.google.common.base.Objects.hashCode(islandX, islandY, userToken);
    }
  }
}
