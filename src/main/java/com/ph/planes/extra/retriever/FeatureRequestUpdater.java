/*
 * Sends a feature request on a new background thread, retried through RetrieverUtils.retryHttp.
 * Every failure is dropped, so the caller never learns the outcome.
 */
package com.ph.planes.extra.retriever;

import com.ph.planes.extra.service.http.HttpException;

import java.util.concurrent.Callable;

public class FeatureRequestUpdater {

  public static void sendFeatureRequest(final String feature) {
    new Thread(new Runnable() {
      @Override
      public void run() {
        try {
          RetrieverUtils.retryHttp(new Callable<String>() {
            @Override
            public String call() {
              try {
                return Retrievers.featureRequestService.sendFeatureRequest(feature);
              } catch (HttpException e) {
                // Wrapping the error as RetrieveException, not ClientError, keeps HTTP failures
                // eligible for retry.
                throw new RetrieveException(e.getMessage());
              }
            }
          });
        } catch (Exception e) {
          //Swallow
        }
      }
    }).start();
  }
}
