// Stand-in for NohttpRxUtils' OnIsRequestListener: the answer of a request, on the main thread.
package com.liqi.nohttputils.interfa;

public interface OnIsRequestListener<T> {

    void onNext(T result);

    void onError(Throwable throwable);
}
