/*
 * Wraps the notification service object behind a java.lang.reflect.Proxy that forwards every call.
 * After an enqueueToast call with three arguments, it patches the second argument, the toast's TN
 * object. Exceptions thrown while TN's handler processes a message, or while its mShow runnable
 * runs, are then printed instead of propagated.
 */
package com.cyvora.mnjt.utils.toast;

import android.os.Handler;
import android.os.Message;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ToastProxy implements InvocationHandler {
    /**
     * Real service that receives every forwarded call; set once in the constructor.
     */
    private Object mObjService;

    public ToastProxy(Object object) {
        this.mObjService = object;
    }

    public Object newProxyInstance() {
        // The proxy implements every interface of the service's runtime class and uses that
        // class's loader, so code holding the service through any of those interfaces can use it.
        return Proxy.newProxyInstance(mObjService.getClass().getClassLoader(),
                mObjService.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        Object ret = null;
        try {
            // The call is forwarded first, so TN is patched only after enqueueToast returns. An
            // exception from the service call is caught and printed, and the proxy then returns
            // null.
            ret = method.invoke(mObjService, args);
            if ("enqueueToast".equals(method.getName())
                    && args != null && args.length == 3) {
                hookTN(args[1]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * The TN's mHandler callback is replaced, then its mShow runnable is wrapped: a runnable posted
     * to the handler runs without passing the callback.
     */
    private static void hookTN(Object o) {
        if (o == null) {
            return;
        }

        // Each lookup has its own try block, so a missing mHandler field does not stop mShow from
        // being wrapped.
        try {
            Field field = o.getClass().getDeclaredField("mHandler");
            field.setAccessible(true);
            Object handler = field.get(o);

            if (handler != null && handler instanceof Handler) {
                // Handler consults mCallback before its own handleMessage, so CaughtCallback can
                // run that method inside a try block.
                field = Handler.class.getDeclaredField("mCallback");
                if (field != null) {
                    field.setAccessible(true);
                    field.set(handler, new CaughtCallback((Handler) handler));
                }
            }
        } catch (Exception e) {
        }

        // hook runnable
        try {
            Field field = o.getClass().getDeclaredField("mShow");
            field.setAccessible(true);
            Object runnable = field.get(o);
            if (runnable != null && runnable instanceof Runnable) {
                field.set(o, new CaughtRunnable((Runnable) runnable));
            }
        } catch (Exception e) {
        }
    }

    private static class CaughtCallback implements Handler.Callback {
        private Handler mHandler;

        CaughtCallback(Handler handler) {
            mHandler = handler;
        }

        @Override
        public boolean handleMessage(Message msg) {
            try {
                mHandler.handleMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Returning true marks the message as handled, so Handler does not call its own
            // handleMessage a second time.
            return true;
        }
    }

    private static class CaughtRunnable implements Runnable {
        private final Runnable mRunnable;

        CaughtRunnable(Runnable runnable) {
            mRunnable = runnable;
        }

        @Override
        public void run() {
            try {
                mRunnable.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
