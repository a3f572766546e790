/*
 * Marks an error reported by the server; retry rethrows it at once instead of trying again.
 */
package com.ph.planes.extra.retriever;

public class ClientError extends RetrieveException {
  public ClientError(String message) {
    super(message);
  }
}
