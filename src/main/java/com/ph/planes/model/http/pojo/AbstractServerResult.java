/*
 * Base for server result payloads, carrying an optional error and the id of the client request it
 * answers. A non-null serverError means the call failed, which hasError reports.
 */
package com.ph.planes.model.http.pojo;

import java.lang.reflect.InvocationTargetException;

public class AbstractServerResult {
    public ServerError serverError;
    public long clientRequestId;

    public boolean hasError() {
        return serverError != null;
    }

    public ServerError getServerError() {
        return serverError;
    }

    public void setServerError(ServerError serverError) {
        this.serverError = serverError;
    }

    public long getClientRequestId() {
        return clientRequestId;
    }

    public void setClientRequestId(long clientRequestId) {
        this.clientRequestId = clientRequestId;
    }

    /**
     * Builds an error result of the requested subclass through its public no-argument constructor
     * and wraps the message in a ServerError. If reflection fails, the stack trace is printed and
     * null is returned, so callers must handle a null result.
     */
    public static <T extends AbstractServerResult> T serverError(String message, Class<T> resultClazz) {
        try {
            AbstractServerResult result = resultClazz.getConstructor().newInstance();
            result.setServerError(new ServerError().setMessage(message));
            return (T)result;
        } catch (NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }
}
