/*
 * Single-method callback that receives a value of type T.
 */
package com.cyvora.mnjt.web.listener;

public interface OnReturnValue<T> {
    public void onValue(T value);
}
