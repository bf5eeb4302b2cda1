package com.meltafen;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.app.Activity;
import android.view.View;

import com.cyvora.mnjt.AppTestRunner;
import com.meltafen.model.AppConfigModel;

import java.util.List;

/**
 * The game SDK's screens are windows that its views add to the activity's WindowManager: this finds
 * their views by id name among the windows shown, newest first.
 */
public final class SdkScreens {
    private SdkScreens() {
    }

    /** The game's activity, launched as the user launches it, once the SDK's remote config has arrived. */
    public static Activity start() throws InterruptedException {
        Activity activity = AppTestRunner.launch();
        AppTestRunner.await(() -> !AppConfigModel.init().getString("Version", "").isEmpty(), 10000);
        return activity;
    }

    /** The shown view with this id name in the newest window that has one, or null. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(Activity activity, String idName) {
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        java.util.List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        for (int i = windows.size() - 1; i >= 0; i--) {
            View v = windows.get(i).getVisibility() == View.VISIBLE ? windows.get(i).findViewById(id) : null;
            if (v != null) return (T) v;
        }
        return null;
    }

    /** Waits until a shown window has this view, then returns it (null after ms). */
    public static <T extends View> T await(Activity activity, String idName, long ms) throws InterruptedException {
        AppTestRunner.await(() -> find(activity, idName) != null, ms);
        return find(activity, idName);
    }

    /** Logs in from the login screen as a guest; answers the user id. */
    public static String guestLogin(Activity activity) throws InterruptedException {
        String[] id = new String[1];
        SDKApp.Login(activity, (userId, sign, type) -> id[0] = userId);
        click(activity, "btnGuestLogin");
        AppTestRunner.await(() -> id[0] != null, 10000);
        return id[0];
    }

    /** Taps the close button of the SDK's web view (the last button of its own bar). */
    public static void closeWeb(Activity activity) throws InterruptedException {
        View web = await(activity, "webView", 5000);
        java.util.ArrayDeque<View> todo = new java.util.ArrayDeque<>(java.util.List.of(web));
        View last = null;
        while (!todo.isEmpty()) {
            View v = todo.poll();
            if (v instanceof android.widget.Button) last = v;
            if (v instanceof android.view.ViewGroup) {
                for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) todo.add(((android.view.ViewGroup) v).getChildAt(i));
            }
        }
        last.performClick();
        AppTestRunner.await(() -> false, 50);
    }

    /** Taps the view with this id name in the newest window that shows one. */
    public static void click(Activity activity, String idName) throws InterruptedException {
        View v = await(activity, idName, 5000);
        if (v == null) throw new AssertionError("no view " + idName + " on screen");
        v.performClick();
        AppTestRunner.await(() -> false, 50);
    }

    /** The servers' answer to a GET (form null) or a form POST, as a page gets it; fails unless it is 200. */
    public static String fetch(String url, String form) throws java.io.IOException {
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        if (form != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        }
        if (c.getResponseCode() != 200) throw new AssertionError(url + " answered " + c.getResponseCode());
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }

    /** A pay callback that records each answer as "paid <sn>", "<code> <msg>" or "repaired <sn>". */
    public static GMInterface.PayCallback payResults(List<String> results) {
        return new GMInterface.PayCallback() {
            @Override
            public void onSuccess(String orderSN, String gameOrderSN, String channelOrderSN) {
                results.add("paid " + orderSN);
            }

            @Override
            public void onError(int code, String msg) {
                results.add(code + " " + msg);
            }

            @Override
            public void onAbnormalOrder(String orderSN, String gameOrderSN, String channelOrderSN) {
                results.add("repaired " + orderSN);
            }
        };
    }
}
