package com.quarivel.npr.publicradioplayer.async;

/**
 * Callbacks of one asynchronous request: start first, then success or failure, complete last.
 */
public interface AsyncCallback<T, E> {
    void start();

    void success(T response);

    void failure(E error);

    void complete();
}
