/*
 * Animates a WebView load-progress bar on a 0–1000 scale. Page callbacks set the target
 * currentWebProgress, while ProgressHandler calls setViewProgress every 20 ms on the main thread
 * to move the displayed currentViewProgress toward it. setProgress alone drives the
 * IProgressProxy, and it stops the loop once the value reaches 1000. onPageStart must come first,
 * because it resets the counters and starts the loop.
 */
package com.cyvora.mnjt.web.progressbar;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class ProgressHelper {
    public static final String TAG = "ProgressHelper";
    /**
     * WebView.getProgress() gives 0–100, hence the factor of 10; 990 below is one percent short of
     * full.
     */
    private static final int PROGRESS_MAX = 1000;
    private IProgressProxy mProgressProxy;
    private ProgressHandler mProgressHandler;

    // 这些都与WebView加载相关
    private boolean mInLoad;
    /**
     * Set after a finish or an error; updateProgressBar then treats the target as full and grows
     * the steps faster.
     */
    private boolean mIsFirstPaintDone;
    //比例
    private float progressScale = 0.9f;
    //递增变量
    private int progressToAdd;
    private int currentViewProgress;
    private int currentWebProgress;

    //进度
    private int lastProgress = 0;

    public ProgressHelper(IProgressProxy proxy) {
        mProgressProxy = proxy;
        mProgressHandler = new ProgressHandler(this);
    }

    public void onPageStart(WebView view, String url, Bitmap favicon) {
        if (mProgressProxy != null) {
            mProgressProxy.show();
            currentViewProgress = 0;
            currentWebProgress = 0;
            progressToAdd = 5;
            // Clears messages left from a previous page, so only the new loop's UPDATE is pending.
            mProgressHandler.removeCallbacksAndMessages(null);
            mProgressHandler.handleUpdatingProgress(view);

            updateProgressBar(view);
        }
        mIsFirstPaintDone = false;
    }

    public void onPageFinish(WebView view, String url) {
        onPageFinish();
    }

    public void onPageFinish() {
        // With both values at 1000, setProgress takes its full branch: the bar is filled, STOP is
        // sent and the bar is hidden.
        currentWebProgress = PROGRESS_MAX;
        currentViewProgress = PROGRESS_MAX;
        mInLoad = false;
        setProgress(PROGRESS_MAX);
        mIsFirstPaintDone = true;
    }

    public void onReceivedError(WebView view,int error, String description, String failingUrl) {

        hideProgressBar();
        mIsFirstPaintDone = true;
    }

    /**
     * percent is unused; the progress is read from the WebView.
     */
    public void onProgressChange(WebView view, int percent){
        updateProgressBar(view);
    }

    /**
     * Refreshes the target and pushes the displayed value to the bar, not the target. A null view
     * counts as the end of loading.
     */
    public void updateProgressBar(WebView view) {
        if (view != null) {
            if (mIsFirstPaintDone) {
                if (currentWebProgress < PROGRESS_MAX)
                    currentWebProgress = PROGRESS_MAX;
                progressScale = 1.2f;
            } else {
                currentWebProgress = view.getProgress() * 10;
                progressScale = 0.8f;
            }

            //update Progressbar
            setProgress(currentViewProgress);
        } else {
            hideProgressBar();
            currentWebProgress = PROGRESS_MAX;
            setProgress(currentViewProgress);
            progressScale = 0.9f;
        }
    }

    /**
     * Values strictly inside 0..1000 show the bar once per load and are sent only when they
     * change. Values at either end set the bar to 0 or 1000, hide it and end the load, and 1000
     * also stops the loop.
     */
    public void setProgress(int progress) {
        if (mProgressProxy == null) return;
        if (progress > 0 && progress < PROGRESS_MAX) {
            if (!mInLoad) {
                mInLoad = true;
                mProgressProxy.show();
            }

            if (lastProgress != progress) {
                lastProgress = progress;
                mProgressProxy.setProgress(progress);
            }
        } else {
            if (progress <= 0) {
                mProgressProxy.setProgress(0);
            } else if (progress >= PROGRESS_MAX) {
                mProgressProxy.setProgress(PROGRESS_MAX);
                mProgressHandler.stopUpdatingProgress();
            }
            mProgressProxy.hide();
            mInLoad = false;
        }
    }

    private void setViewProgress(WebView view) {
        //这里用来计算进度
        float webViewProgress = (currentWebProgress - currentViewProgress) * 1.0f / PROGRESS_MAX;
        //递增数 比较当前的进度与网页进度给出不同的变化
        progressToAdd = (int) Math.max(progressToAdd * (progressScale + webViewProgress), 5f);
        // Near the end of an unfinished page, a step that would reach 990 and pass the target is
        // halved and then shrunk to 80%, or skipped if even half would reach 990. Example: display
        // 980, step 20 and target 950 give 980 + 10 = 990, so the display stays at 980.
        if (currentViewProgress + progressToAdd >= 990 && currentViewProgress + progressToAdd > currentWebProgress && currentWebProgress < PROGRESS_MAX) {
            if ((currentViewProgress + progressToAdd / 2) < 990) {
                currentViewProgress += progressToAdd / 2;
                progressToAdd = (int) (progressToAdd * 0.8);
            }
        } else {
            currentViewProgress += progressToAdd;
        }

        if (currentViewProgress > PROGRESS_MAX) {//取值范围为  0  ~  1000
            currentViewProgress = PROGRESS_MAX;
        }

        updateProgressBar(view);
        // Stops the loop and resets the counters once the display is at 990 or more and the target
        // is either at 990 or more or still 0.
        if ((currentWebProgress == PROGRESS_MAX * 2
                || currentWebProgress >= PROGRESS_MAX - (10 * 1) // 990
                || currentWebProgress == 0) // 0
                && currentViewProgress >= PROGRESS_MAX - (10 * 1)) { // 990
            mProgressHandler.stopUpdatingProgress();
            currentViewProgress = 0;
            currentWebProgress = 0;
            if (mProgressProxy != null)
                mProgressProxy.hide();
        }
    }

    public void hideProgressBar() {
        if (mProgressProxy != null) {
            mProgressProxy.hide();
            currentWebProgress = PROGRESS_MAX;
            mInLoad = false;
        }
    }

    public void onDestroy(){
        onPageFinish();
    }

    /**
     * ProgressHandler
     */
    public static class ProgressHandler extends Handler {

        /**
         * Held weakly, so queued messages do not keep the helper alive; once it is collected,
         * messages are dropped and the loop ends.
         */
        WeakReference<ProgressHelper> mWeak;

        public ProgressHandler(ProgressHelper helper){
            // The main looper keeps every step and every proxy call on the UI thread.
            super(Looper.getMainLooper());

            mWeak = new WeakReference<ProgressHelper>(helper);
        }

        public interface What {
            int UPDATE = 1;
            int STOP = 2;
        }
        private long updateProgressDelay = 20;

        public void handleUpdatingProgress(WebView webView) {
            Message message = Message.obtain();
            message.what = What.UPDATE;
            message.obj = webView;
            sendMessage(message);
        }

        public void stopUpdatingProgress() {
            Message message = Message.obtain();
            message.what = What.STOP;
            sendMessage(message);
        }

        @Override
        public void handleMessage(Message msg) {

            if (mWeak.get() == null) return;

            switch (msg.what) {
                case What.STOP:
                    // Each UPDATE schedules the next one, so removing the queued UPDATE ends the
                    // loop.
                    removeMessages(What.UPDATE);
                    break;

                case What.UPDATE:
                    WebView webView = (WebView) msg.obj;
                    mWeak.get().setViewProgress(webView);

                    Message message = Message.obtain();
                    message.what = What.UPDATE;
                    message.obj = webView;

                    // Keeps a single queued step, so an extra handleUpdatingProgress call does not
                    // double the speed.
                    removeMessages(What.UPDATE);
                    sendMessageDelayed(message, updateProgressDelay);
            }
        }
    }

}
