/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.base;

/** The answer of a network request: its result, or the error that ended it. */
public class Response<T> {
    public T result;
    public Exception error;

    public interface ResponseCallback<T> {
        void onSuccess(Response<T> response);

        void onFailure(Response<T> response);
    }
}
