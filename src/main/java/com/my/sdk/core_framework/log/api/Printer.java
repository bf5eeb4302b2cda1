package com.my.sdk.core_framework.log.api;

/**
 * The log output that LogUtils hands every message to.
 */
public interface Printer {

    void v(String message, Object... args);

    void v(Object object);

    void d(String message, Object... args);

    void d(Object object);

    void i(String message, Object... args);

    void i(Object object);

    void w(String message, Object... args);

    void w(Object object);

    void e(String message, Object... args);

    void e(Object object);

    void wtf(String message, Object... args);

    void wtf(Object object);

    void json(String json);
}
