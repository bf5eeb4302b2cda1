/*
 * Shows or removes a VIP label on an activity's content view, based on a switch cached in shared
 * preferences, and checks activity class names against a fixed list of reward-video screens.
 * addVipLabel reads the cached switch, reports a show event, and schedules either the add or the
 * removal 500 ms later on the calling thread's looper. It then asks ADManager for the current
 * switch and stores it, so a change only takes effect on the next call. The single instance holds
 * the one label reference that the add, remove and detach paths share.
 */
package com.cyvora.mnjt.biztool;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.biztool.http.RequestDataListener;
import com.cyvora.mnjt.pay.bean.VipSupEntranceStatusBean;
import com.cyvora.mnjt.widget.VipLabel;
import com.cyvora.zydnt.ADManager;
import com.cyvora.zydnt.updateApk.utils.Utils;
import com.cyvora.zydnt.util.SharedPreferencesUtils;
import com.xm.xmlog.XMLogManager;
import com.xm.xmlog.bean.XMActivityBean;

import java.util.ArrayList;
import java.util.List;

public class AdVideo {

    /**
     * The label most recently added by showAdSubscribe, or null. It is cleared when that label is
     * detached from its window, so a later removal then does nothing.
     */
    private  VipLabel vipLabel;

    private AdVideo() {}

    private static volatile AdVideo INSTANCE;

    /**
     * Double-checked lazy creation; the volatile field makes the fully built instance visible to
     * other threads.
     */
    public static AdVideo getINSTANCE() {
        if (INSTANCE == null) {
            synchronized (AdVideo.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AdVideo();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Matches exact, case-sensitive simple names only; for example "AdActivity" gives true, while
     * "com.x.AdActivity" or null gives false.
     */
    public static boolean hit(String clazzName) {
        if (REWARD_VIDEO_LIST.contains(clazzName)) {
            return true;
        }
        return false;
    }

    /**
     * Filled once by the static block below; nothing else in this class adds to it.
     */
    private static List<String> REWARD_VIDEO_LIST = new ArrayList<>();

    static {
        REWARD_VIDEO_LIST.add("PortraitADActivity");
        REWARD_VIDEO_LIST.add("RewardvideoPortraitADActivity");
        REWARD_VIDEO_LIST.add("RewardvideoLandscapeADActivity");
        REWARD_VIDEO_LIST.add("TTRdEpVdActivity");
        REWARD_VIDEO_LIST.add("TTRdVkActivity");
        REWARD_VIDEO_LIST.add("XMRewardVideoActivity");
        REWARD_VIDEO_LIST.add("KsRewardVideoActivity");
        REWARD_VIDEO_LIST.add("KSRewardLandScapeVideoActivity");
        REWARD_VIDEO_LIST.add("AdActivity");
        REWARD_VIDEO_LIST.add("AudienceNetworkActivity");
    }
    private void cancelAdSubscribe(Activity activity) {
        // Looper.myLooper() requires the calling thread to have a looper. The add uses the same
        // 500 ms delay, so an add and a removal posted on one looper run in the order they were
        // called.
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The label may already have been cleared by the detach listener, and then nothing
                // is left to remove.
                if (activity == null || vipLabel == null) return;
                FrameLayout decorView = (FrameLayout) activity.findViewById(android.R.id.content);
                decorView.removeView(vipLabel);
            }
        },500);
    }

    /**
     * Each call creates a new label and adds it, and vipLabel then points only at the newest one.
     */
    private void showAdSubscribe(Activity activity) {
        if (activity == null) return;
        new Handler(Looper.myLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null) return;
                FrameLayout decorView = (FrameLayout) activity.findViewById(android.R.id.content);
                vipLabel = new VipLabel(activity);
                vipLabel.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                        // Clears the field only if the detached view is still the current label,
                        // so detaching an older label keeps a newer one tracked.
                        if (vipLabel == v) vipLabel = null;
                    }
                });
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER_HORIZONTAL;
                // Top margin is 70 dp, converted to pixels by Utils.dp2px for this activity, and
                // the label is centred horizontally.
                params.topMargin = Utils.dp2px(activity,70.0F);
                decorView.addView(vipLabel, params);
            }
        }, 500);
    }

    public void addVipLabel(Activity activity) {
        // 根据缓存的开关显示或移除VIP标签，并刷新开关状态
        if ("1".equals(SharedPreferencesUtils.getParam(UnionApplication.getContext(), "vipSupEntranceOn", "1"))) {
            // The switch defaults to "1" when nothing is cached, so the label is shown until a
            // stored value says otherwise.
            showAdSubscribe(activity);
            XMActivityBean bean = new XMActivityBean.Builder()
                    .setActentryid("260001")
                    .setType("show")
                    .setSubactid("")
                    .build();
            XMLogManager.getInstance().reportActivityLog(bean);
        } else {
            XMActivityBean bean = new XMActivityBean.Builder()
                    .setActentryid("260016")
                    .setType("show")
                    .setSubactid("")
                    .build();
            XMLogManager.getInstance().reportActivityLog(bean);
            cancelAdSubscribe(activity);
        }
        // The fetched value is only stored here; the label follows it on the next addVipLabel
        // call. On failure the old cached value stays.
        ADManager.needShowAdSubscribe(new RequestDataListener<VipSupEntranceStatusBean>() {
            @Override
            public void onSuccess(VipSupEntranceStatusBean vipSupEntranceStatusBean) {
                SharedPreferencesUtils.setParam(UnionApplication.getContext(), "vipSupEntranceOn", vipSupEntranceStatusBean.vipSupEntranceOn);
            }

            @Override
            public void onFailure(String code, String msg) {
            }
        });
    }

}
