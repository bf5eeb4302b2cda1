// Stand-in for the Facebook SDK's ShareDialog. The share ends as a user who closes the dialog
// without posting; it is written to the log.
package com.facebook.share.widget;

import android.app.Activity;
import android.util.Log;

import com.facebook.share.model.SharePhotoContent;

public final class ShareDialog {

    public enum Mode {
        AUTOMATIC
    }

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /** Shows the dialog for the content. */
    public void show(SharePhotoContent content, Mode mode) {
        Log.i("ShareDialog", "share from " + activity.getClass().getSimpleName() + " closed without a post");
    }
}
