/*
 * A WebView with a teardown routine and a placeholder video loader. destroyView hides the view,
 * stops loading, turns off JavaScript, and detaches it from its parent before destroy. It also
 * clears a static browser callback field on older platform levels through reflection.
 * loadPlaceholderVideo turns on JavaScript and installs VideoAutoPlayClient, which starts the
 * first video element when the page finishes. It then loads inline HTML holding one video tag.
 * Both public methods swallow every exception, so failures are silent.
 */
package com.my.sdk.stpush.common.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import java.lang.reflect.Field;

public class StPushWebView extends WebView {
    public StPushWebView(Context context) {
        super(context);
    }

    public StPushWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StPushWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public StPushWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    private void detachFromParent() {
        ViewParent parent = this.getParent();
        // Removes only this view from the parent layout.
        if(parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup)parent;
            if(viewGroup != null) {
                viewGroup.removeView(this);
            }
        }
    }

    /**
     * Below API 16 the field is reached through the declared types of nested private fields. For
     * API 16 to 18 it is reached through a class lookup by name. On API 19 and above nothing is
     * done, and any reflection failure is ignored.
     */
    private void clearBrowserCallback() {
        Field fld;
        if(Build.VERSION.SDK_INT < 16) {
            try {
                fld = WebView.class.getDeclaredField("mWebViewCore").getType().getDeclaredField("mBrowserFrame").getType().getDeclaredField("sConfigCallback");
                fld.setAccessible(true);
                fld.set(null, null);
            }
            catch(Exception exp) {
            }
        }
        else if(Build.VERSION.SDK_INT < 19) {
            try {
                fld = Class.forName("android.webkit.BrowserFrame").getDeclaredField("sConfigCallback");
                if(fld != null) {
                    fld.setAccessible(true);
                    fld.set(null, null);
                }
            }
            catch(Exception exp) {
            }
        }
    }

    public void destroyView() {
        try {
            // 8 is View.GONE.
            this.setVisibility(8);
            this.stopLoading();
            this.getSettings().setJavaScriptEnabled(false);
            // The view is taken out of the hierarchy before destroy, as WebView requires a
            // detached view when it is destroyed.
            this.detachFromParent();
            this.clearView();
            this.removeAllViews();
            this.removeAllViewsInLayout();
            this.clearBrowserCallback();
            this.destroy();
        }
        catch(Exception exp) {
        }
    }

    public void loadPlaceholderVideo() {
        try {
            this.getSettings().setJavaScriptEnabled(true);
            // The client is set before loadData so that its onPageFinished runs for this load.
            this.setWebViewClient(new VideoAutoPlayClient(this));
            this.loadData("<video width=\"320\" height=\"240\" preload=\"none\" controls><source src=\"http://www.w3schools.com/html/WSSDKADS_SDK_PLACE_NOT_A_MOVIE.mp4\" type=\"video/mp4\"></video>", "text/html", null);
        }
        catch(Exception exp) {
        }
    }
}
