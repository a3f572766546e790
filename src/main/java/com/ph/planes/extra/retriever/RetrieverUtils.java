/*
 * Retry and error-translation helpers shared by the retrievers. retry repeats a call after
 * failures, retryHttp fixes its settings, and fetchWithException turns any failure into a
 * RetrieveException.
 */
package com.ph.planes.extra.retriever;

import com.badlogic.gdx.Gdx;
import com.ph.planes.Klooni;
import com.ph.planes.extra.service.http.HttpException;

import java.net.ConnectException;
import java.util.concurrent.Callable;

public class RetrieverUtils {


  public static <T> T fetchWithException(Callable<T> callable) {

    try {
      return callable.call();
    } catch (RetrieveException e) {
      throw e;
    } catch (Exception e) {
      // A checked exception thrown by a cache loader arrives wrapped, so the cause decides the
      // message.
      Throwable cause = e.getCause();

      if ((cause instanceof ConnectException) || httpException(e)) {
        throw new RetrieveException(Klooni.language("ConnectionFailed"));
      } else {

        if (cause != null) {
          throw new RetrieveException(cause.getMessage());
        } else {
          // A failure with no cause loses its own message and becomes the generic UnknownError
          // text.
          throw new RetrieveException(Klooni.language("UnknownError"));
        }
      }
    }
  }


  private static boolean httpException(Exception e) {
    if (e == null) {
      return false;
    }

    return (e instanceof HttpException) || (e.getCause() != null && e.getCause() instanceof HttpException);
  }


  public static <T> T retryHttp(Callable<T> callable) throws Exception {
    // Ten attempts, no delay before each, and 1500 ms after each failure with multiplier 1, so up
    // to 15 seconds of waiting. retry counts a null result as success, and it is rejected here.
    T data = retry(10, 0, 1500, 1d, callable);

    if (data == null) {
      throw new RetrieveException(Klooni.language("FailedToGetData"));
    }
    return data;
  }

  /**
   * Perform action with retry logic.
   */
  public static <T> T retry(int times, int initialDelay, int delay, double multiplier, Callable<T> callable) throws Exception {
    double currentDelay = delay;
    Exception exception = null;
    T result;
    for (int currentTryNumber = 0; currentTryNumber < times; currentTryNumber++) {
      Thread.sleep(initialDelay);
      try {
        result = callable.call();
        return result;
      } catch (ClientError e) {
        Gdx.app.log("Planes", e.getMessage());
        throw e;
      } catch (Exception e) {
        exception = e;
        Gdx.app.log("Planes", exception.getMessage());
        // Also sleeps after the last failed attempt, before that attempt's exception is rethrown.
        Thread.sleep((int) currentDelay);
        // With delay 1500 and multiplier 2, the waits would be 1500, 3000 and 6000 ms.
        currentDelay *= multiplier;
      }
    }
    throw exception;
  }
}
