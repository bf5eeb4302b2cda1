/*
 * Static logging facade that forwards each call to a Printer supplied by init. It has a
 * format-string overload and an object overload for each level, plus json. Until init provides a
 * non-empty printer, every call returns without output. The LogConfig is only stored and handed
 * back.
 */
package com.my.sdk.core_framework.log;

import app.sdk.lib.base.util.ValueUtils;

import com.my.sdk.core_framework.log.api.LogConfig;
import com.my.sdk.core_framework.log.api.Printer;

/**
 * Feature：日志输出打印工具
 * Des：框架日志输出统一管理
 */
public final class LogUtils {

    /**
     * All methods share this field; it is set only through init, so replacing it redirects later
     * calls.
     */
    private static Printer printer;
    private static LogConfig logConfig;

    /**
     * A second call replaces both values, and passing a null printer turns logging off again
     * because every method checks the printer first.
     */
    public static void init(Printer printer, LogConfig logConfig) {
        LogUtils.printer = printer;
        LogUtils.logConfig = logConfig;
    }

    /**
     * Returns null until init has run.
     */
    public static LogConfig getLogConfig() {
        return logConfig;
    }

    public static void v(String message, Object... args) {
        // Every method repeats this guard, so logging before init does nothing instead of throwing
        // a NullPointerException.
        if (ValueUtils.isEmpty(printer)) {
            return;
        }
        printer.v(message, args);
    }

    public static void v(Object object) {
        if (ValueUtils.isEmpty(printer)) {
            return;
        }
        printer.v(object);
    }

    public static void d(String message, Object... args) {
        if (ValueUtils.isEmpty(printer)) {
            return;
        }
        printer.d(message, args);
    }

    public static void d(Object object) {
        if (ValueUtils.isEmpty(printer)) {
            return;
        }
        printer.d(object);
    }

    public static void i(String message, Object... args) {
        if (ValueUtils.isEmpty(printer)) {
            return;
        }
        printer.i(message, args);
    }

    public static void i(Object object) {
        if (ValueUtils.isEmpty(printer)) {
            return;
        }
        printer.i(object);
    }

    public static void w(String message, Object... args) {
        if (ValueUtils.isEmpty(printer)) {
            return;
        }
        printer.w(message, args);
    }

    public static void w(Object object) {
        if (ValueUtils.isEmpty(printer)) {
            return;
        }
        printer.w(object);
    }

    public static void e(String message, Object... args) {
        if (ValueUtils.isEmpty(printer)) {
            return;
        }
        printer.e(message, args);
    }

    public static void e(Object object) {
        if (ValueUtils.isEmpty(printer)) {
            return;
        }
        printer.e(object);
    }

    public static void wtf(String message, Object... args) {
        if (ValueUtils.isEmpty(printer)) {
            return;
        }
        printer.wtf(message, args);
    }

    public static void wtf(Object object) {
        if (ValueUtils.isEmpty(printer)) {
            return;
        }
        printer.wtf(object);
    }

    public static void json(String json) {
        if (ValueUtils.isEmpty(printer)) {
            return;
        }
        printer.json(json);
    }
}
