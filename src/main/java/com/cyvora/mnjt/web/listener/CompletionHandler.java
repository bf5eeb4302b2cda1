/*
 * Callback for completion, with or without a result, plus progress data of type T.
 */
package com.cyvora.mnjt.web.listener;

public interface CompletionHandler<T> {
    void complete();
    void complete(T d);
    void setProgressData(T d);
}
