/*
 * Fetches pilots from the pilot service with retries and keeps recent results in two caches: one
 * keyed by pilot id plus user token, one keyed by user token alone. Cache loaders run retryHttp
 * and unwrap each reply through dataOrError. fetchPilot turns loader failures into
 * RetrieveException messages through fetchWithException. Migration, target search and renaming go
 * straight to the service with retries and bypass both caches.
 */
package com.ph.planes.extra.retriever;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.ph.planes.extra.service.PilotService;
import com.ph.planes.model.http.pojo.Pilot;
import com.ph.planes.model.http.pojo.PilotWrapper;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class PilotRetriever {

  /**
   * Holds at most 10000 pilots, each dropped three minutes after loading. A server error or a
   * missing pilot reaches the caller as an exception, never as a cached null.
   */
  private final LoadingCache<CacheKey, Pilot> pilotsById = CacheBuilder.newBuilder()
      .maximumSize(10000)
      .expireAfterWrite(3, TimeUnit.MINUTES)
      .build(new CacheLoader<CacheKey, Pilot>() {
        @Override
        public Pilot load(final CacheKey key) throws Exception {
          return RetrieverUtils.retryHttp(new Callable<Pilot>() {
            @Override
            public Pilot call() throws Exception {
              return dataOrError(pilotService.getPilot(key.pilotId, key.userToken));
            }
          });
        }
      });

  private final LoadingCache<String, Pilot> pilotsByUserToken = CacheBuilder.newBuilder()
      .maximumSize(10000)
      .expireAfterWrite(3, TimeUnit.MINUTES)
      .build(new CacheLoader<String, Pilot>() {
        @Override
        public Pilot load(final String userToken) throws Exception {
          return RetrieverUtils.retryHttp(new Callable<Pilot>() {
            @Override
            public Pilot call() throws Exception {
              return dataOrError(pilotService.getPilot(userToken));
            }
          });
        }
      });


  private final PilotService pilotService;

  public PilotRetriever(PilotService pilotService) {
    this.pilotService = pilotService;
  }


  /**
   * Guava wraps loader exceptions, so fetchWithException reads the cause. A ClientError keeps the
   * server message, and an HttpException left after all retries becomes the ConnectionFailed text.
   */
  public Pilot fetchPilot(final long id, final String userToken) {
    return RetrieverUtils.fetchWithException(new Callable<Pilot>() {
      @Override
      public Pilot call() throws Exception {
        return pilotsById.get(new CacheKey(id, userToken));
      }
    });
  }

  public Pilot fetchPilot(final String userToken) {
    return RetrieverUtils.fetchWithException(new Callable<Pilot>() {
      @Override
      public Pilot call() throws Exception {
        return pilotsByUserToken.get(userToken);
      }
    });

  }

  /**
   * Not cached; unlike fetchPilot, exceptions from retryHttp reach the caller unconverted.
   */
  public Pilot migratePilot(final String guestToken, final String userToken) throws Exception {
    return RetrieverUtils.retryHttp(new Callable<Pilot>() {
      @Override
      public Pilot call() throws Exception {
        return dataOrError(pilotService.getMigratedPilot(guestToken, userToken));
      }
    });
  }

  /**
   * Reads only the by-token cache and never loads. It returns null when the pilot was not fetched
   * in the last three minutes or was expired.
   */
  public Pilot getCachedPilot(String userToken) {
    return pilotsByUserToken.getIfPresent(userToken);
  }

  public Pilot findTarget(final String userToken) throws Exception {
    return RetrieverUtils.retryHttp(new Callable<Pilot>() {
      @Override
      public Pilot call() throws Exception {
        return dataOrError(pilotService.findTarget(userToken));
      }
    });
  }

  public Pilot changePilotName(final long id, final String userToken, final String newName) throws Exception {
    return RetrieverUtils.retryHttp(new Callable<Pilot>() {
      @Override
      public Pilot call() throws Exception {
        return dataOrError(pilotService.changePilotName(id, userToken, newName));
      }
    });
  }

  /**
   * Clears only the by-token entry; an entry for the same pilot in pilotsById stays until its own
   * three minutes pass.
   */
  public void expireCachedPilot(String userToken) {
    pilotsByUserToken.invalidate(userToken);
  }

  private Pilot dataOrError(PilotWrapper wrapper){
    // A null reply returns null, which retryHttp then reports as the FailedToGetData error.
    if (wrapper == null){
      return null;
    }
    if (wrapper.hasError()){
      // ClientError stops retryHttp from trying again.
      throw new ClientError(wrapper.getServerError().getMessage());
    } else {
      return wrapper.getPilot();
    }
  }

  /**
   * Two keys match when both the id and the token are equal; the token may be null, since
   * Objects.equal and Objects.hashCode accept null.
   */
  private static class CacheKey {
    private final long pilotId;
    private final String userToken;

    public CacheKey(long pilotId, String userToken) {
      this.pilotId = pilotId;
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
      CacheKey key = (CacheKey) o;
      return pilotId == key.pilotId &&
          com.google.common.base.Objects.equal(userToken, key.userToken);
    }

    @Override
    public int hashCode() {
      return com.google.common.base.Objects.hashCode(pilotId, userToken);
    }
  }
}
