/*
 * Reports a finished AI war on a background thread. Each thread, and the message of any failure,
 * goes into shared static lists, which are guarded by locking on the lists themselves.
 */
package com.ph.planes.extra.retriever;

import com.badlogic.gdx.Gdx;
import com.ph.planes.model.http.pojo.PilotWar;
import com.ph.planes.model.http.pojo.PilotWarResultWrapper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class RemoteBattleUpdater {

  /**
   * Code reading this list should lock on it, as sendUpdate does when adding.
   */
  public static final List<Thread> runningUpdates = new ArrayList<>();

  public static final List<String> errorMessages = new ArrayList<>();

  public static void sendUpdate(final PilotWarResultWrapper result, final PilotWar war, final String userToken) {
    Thread thread = new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          RetrieverUtils.fetchWithException(new Callable<String>() {
            @Override
            public String call() throws Exception {
              return Retrievers.pilotWarsRetriever.finishAiWar(userToken, war.getAiDifficulty().getIndex(), result);
            }
          });

          // Runs only after the report succeeded, so the next fetchWars reloads the list including
          // this war's result.
          Retrievers.pilotWarsRetriever.expireCachedWar(userToken);
        } catch (Exception e) {
          Gdx.app.log("Planes", e.getMessage());
          synchronized (errorMessages) {
            errorMessages.add(e.getMessage());
          }
        }
      }
    });
    // The thread is listed before it starts, so it appears even if it finishes immediately.
    synchronized (runningUpdates) {
      runningUpdates.add(thread);
    }
    thread.start();
  }
}
