/*
 * Detects the soft keyboard opening and closing by watching layout passes on an activity's decor
 * view and comparing the window's visible frame height with the last recorded height. The
 * constructor captures the decor view, setOnSoftKeyBoardChangeListener stores the callback and
 * registers the layout listener, and release removes it again. The static setListener does both
 * setup steps on an instance that it does not return. The first layout pass only records a
 * starting height; later passes report a show or a hide when the height changes by more than 200
 * pixels.
 */
package com.cyvora.mnjt.biztool.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.cyvora.mnjt.UnionApplication;
import com.cyvora.mnjt.biztool.ui.StatusBarUtils;
import com.cyvora.mnjt.utils.LG;

/**
 * 监听软键盘隐藏和显示状态
 */
public class SoftKeyBoardListener {
    /**
     * 软键盘监听回调
     */
    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }

    private View rootView;//activity的根视图
    /**
     * Height from the last accepted layout pass; zero means none has been recorded yet.
     */
    int rootViewVisibleHeight;//纪录根视图的显示高度
    private OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener;

    public SoftKeyBoardListener(Activity activity) {
        //获取activity的根视图
        rootView = activity.getWindow().getDecorView();
    }

    /**
     * Each call adds the same layoutListener once more; release removes it.
     */
    public void setOnSoftKeyBoardChangeListener(OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        try {
            this.onSoftKeyBoardChangeListener = onSoftKeyBoardChangeListener;
            //ViewTreeObserver.OnGlobalLayoutListener 在GlobalLayout被触发时调用
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        } catch (Exception e) {
            LG.d(e.getMessage());
        }
    }

    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            //获取当前根视图在屏幕上显示的大小
            Rect r = new Rect();
            // r receives the part of the window left visible by the system bars and the keyboard,
            // in screen coordinates.
            rootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            //竖排的哈 上下
            int top = r.top;
            LG.d("caonima", "top:"+r.top+"  bottom:"+r.bottom);
            LG.d("caonima", visibleHeight+"");
            // The first pass only sets the starting height and reports nothing.
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            //根视图显示高度没有变化，可以理解为软键盘没有变化
            if (rootViewVisibleHeight == visibleHeight) {
                return;
            }
            //根视图显示高度变小超过200，可以看做软键盘显示了
            if (rootViewVisibleHeight - visibleHeight > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    LG.d("caonima", "nav"+ StatusBarUtils.getNavBarHeight(UnionApplication.getContext())+"  not:"+StatusBarUtils.getNotchHeight(UnionApplication.getContext()) + " statusbar "+StatusBarUtils.getStatusBarHeight(UnionApplication.getContext()) + " real"+StatusBarUtils.getScreenRealHeight(UnionApplication.getContext()));
                    //根视图的高度计算出键盘高度
                    onSoftKeyBoardChangeListener.keyBoardShow(StatusBarUtils.getScreenRealHeight(UnionApplication.getContext()) - top - visibleHeight);
                }
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            //根视图显示高度变大超过200，可以看做软键盘隐藏了
            if (visibleHeight - rootViewVisibleHeight > 200) {
                if (onSoftKeyBoardChangeListener != null) {
                    // The hide callback gets the gain in visible height, e.g. 1400 rising to 2320
                    // gives 920.
                    onSoftKeyBoardChangeListener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                }
                rootViewVisibleHeight = visibleHeight;
                return;
            }
        }
    };

    /**
     * 对外释放的接口
     *
     */
    public void release() {
        try {
            //移除监听
            if (rootView != null) {
                rootView.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        } catch (Exception e) {
            LG.d(e.getMessage());
        }
    }


    /**
     * 软键盘隐藏和显示状态监听
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener onSoftKeyBoardChangeListener) {
        new SoftKeyBoardListener(activity).setOnSoftKeyBoardChangeListener(onSoftKeyBoardChangeListener);
    }
}
