/* Absent mediation core of the "shadow" ad SDK, written from its callers: only the members they use. */
package com.dallara.shadow.base;

/** The answer of a network request: its result, or the error that ended it. */
public class Response2<T> {
    public T result;
    public Exception error;

    public interface ResponseCallback<T> {
        void onSuccess(Response2<T> response);

        void onFailure(Response2<T> response);
    }
}
