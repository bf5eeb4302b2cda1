package com.cyvora.mnjt.web.loadhintimpl;

/**
 * Maps a raw state of type T to the Callback class that should be shown for it.
 */
public interface Convertor<T> {
    /**
     * map the raw state to the Status class
     *
     * @param raw the raw state
     * @return a Status class Class
     */
    Class<? extends Callback> map(T raw);
}
