/*
 * Unchecked error for failed retrievals; its message comes from the server, a translation or an
 * underlying cause.
 */
package com.ph.planes.extra.retriever;

public class RetrieveException extends RuntimeException {

  public RetrieveException(String message) {
    super(message);
  }
}
