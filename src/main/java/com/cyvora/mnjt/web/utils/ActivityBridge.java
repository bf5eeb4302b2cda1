/*
 * Builds Intents and starts screens from static helpers. It can bring the main activity forward
 * with string extras, open a URL in an outside app, launch non-web scheme links, open the in-app
 * web page, or open phone login. Each web-page overload fills in defaults and passes down to the
 * eight-argument version, which alone builds and starts the Intent. Phone login hands its callback
 * to LoginPresenter before starting the screen.
 */
package com.cyvora.mnjt.web.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.cyvora.mnjt.MainActivity;
import com.cyvora.mnjt.biztool.ui.ContextUtils;
import com.cyvora.mnjt.login.LoginModel;
import com.cyvora.mnjt.login.bean.LoginInfo;
import com.cyvora.mnjt.login.phone.LoginActivity;
import com.cyvora.mnjt.login.phone.LoginPresenter;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.StringUtils;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.web.Constants;
import com.cyvora.mnjt.web.ui.WebNewsSimpleActivity;

import java.util.Map;

/**
 * @describe 页面跳转工具类
 */
public class ActivityBridge {
    public static void bringMainToFront(Activity activity, Map<String, String> extr) {
        // Any exception, including a failed start, is only logged with its message, so the caller
        // gets no sign that nothing opened.
        try {
            //Activity未被销毁才执行
            if (ContextUtils.isDestroyed(activity)) {
                return;
            }

            Intent intent;
            intent = new Intent(activity, MainActivity.class);
            if (!Utils.isEmpty(extr)) {
                for (Map.Entry<String, String> entry : extr.entrySet()) {
                    // Entries that Utils.isEmpty rejects are skipped; each remaining entry becomes
                    // a string extra under its own key.
                    if (Utils.isEmpty(entry))
                        continue;
                    intent.putExtra(entry.getKey(), entry.getValue());
                }
            }

            // With these flags an existing MainActivity instance is reused and moved to the front
            // rather than a second copy being stacked on top.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            activity.startActivity(intent);
        } catch (Exception e) {
            LG.e(e.getMessage());
        }
    }

    /**
     * 跳转系统浏览器
     *
     * @param mContext
     * @param url      地址
     */
    public static void toBrowser(Context mContext, String url) {
        try {
            Intent intent = new Intent();
            // NEW_TASK lets this start from a non-Activity context such as an application context;
            // a failure, for example no app able to view the URI, is caught and printed.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(url);
            intent.setData(uri);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void toSchemeActionView(Context context, String url) {
        // Returns without doing anything when Utils.isEmpty reports the context empty or
        // Utils.trimToEmpty reports true for the URL.
        if (Utils.isEmpty(context) || Utils.trimToEmpty(url))
            return;

        // URLs starting with Constants.HTTP or Constants.HTTPS in any letter case are ignored, so
        // only other schemes are handed to ACTION_VIEW.
        if (StringUtils.startsWithIgnoreCase(url, Constants.HTTP) ||
                StringUtils.startsWithIgnoreCase(url, Constants.HTTPS))
            return;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            // A URL that no installed app can handle ends here and is logged together with the
            // URL.
            LG.i("url>>" + url + "\ne>>" + e);
        }
    }

    public static void toWebNewsSimpleActivity(Context context, String Url) {
        // The shorter overloads pass these defaults down the chain: empty title, title bar off and
        // no new-page request, then fitsSystemWindows and dark status-bar font on, and flags -1.
        toWebNewsSimpleActivity(context, "", Url, false, false);
    }

    public static void toWebNewsSimpleActivity(Context context, String title, String Url) {
        toWebNewsSimpleActivity(context, title, Url, false, false);
    }

    public static void toWebNewsSimpleActivity(Context context, String Url,
                                               boolean showTitleLayout) {
        toWebNewsSimpleActivity(context, "", Url, showTitleLayout, false);
    }

    public static void toWebNewsSimpleActivity(Context context, String title, String Url,
                                               boolean showTitleLayout) {
        toWebNewsSimpleActivity(context, title, Url, showTitleLayout, false);
    }


    public static void toWebNewsSimpleActivity(Context context, String title,
                                               String Url, boolean showTitleLayout, boolean needOpenNewPage
    ) {
        toWebNewsSimpleActivity(context, title, Url, showTitleLayout, needOpenNewPage, true, true);
    }

    public static void toWebNewsSimpleActivity(Context context, String title,
                                               String Url, boolean showTitleLayout, boolean needOpenNewPage,
                                               boolean fitsSystemWindows, boolean statusBarDarkFont
    ) {
        // -1 tells the final overload to keep the flags it sets itself.
        toWebNewsSimpleActivity(context, title, Url, showTitleLayout, needOpenNewPage, fitsSystemWindows, statusBarDarkFont, -1);
    }

    public static void toWebNewsSimpleActivity(Context context, String title,
                                               String Url, boolean showTitleLayout, boolean needOpenNewPage,
                                               boolean fitsSystemWindows, boolean statusBarDarkFont, int flags
    ) {
        // Main builder; returns silently when Utils.isEmpty reports the context empty.
        if (Utils.isEmpty(context))
            return;

        Intent intent = new Intent(context, WebNewsSimpleActivity.class);
        // Starting an activity from a non-Activity context needs NEW_TASK; an Activity context
        // starts it in its own task.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        // The title extra is added only when Utils.trimToEmptyNull reports false for it; otherwise
        // the receiver gets no TITLE key at all.
        if (!Utils.trimToEmptyNull(title))
            intent.putExtra("TITLE", title);
        // The URL and the four boolean options are always put, whatever their values.
        intent.putExtra("URL", Url);
        intent.putExtra("SHOW_TITLE_LAYOUT",
                showTitleLayout);
        intent.putExtra("NEED_OPEN_NEW_PAGE",
                needOpenNewPage);
        intent.putExtra("isStatusBarDarkFont",
                statusBarDarkFont);
        intent.putExtra("IS_FITS_SYSTEM_WINDOWS",
                fitsSystemWindows);
        // A flags value other than -1 replaces every flag set above, including NEW_TASK, so a
        // caller passing flags from a non-Activity context has to include FLAG_ACTIVITY_NEW_TASK
        // itself.
        if (flags != -1) {
            intent.setFlags(flags);
        }
        context.startActivity(intent);
    }

    public static void toPhoneLogin(Context context, boolean isBind, LoginModel.CallBack<LoginInfo> callBack) {
        Intent i = new Intent(context, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("isBind", isBind);
        // The callback is stored statically in LoginPresenter before the start, so it is in place
        // when the login screen runs.
        LoginPresenter.setCallBack(callBack);
        context.startActivity(i);
    }
}
