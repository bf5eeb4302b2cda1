/*
 * Finds where a hint layer should be inserted. For an Activity that is its content frame and the
 * frame's first child; for a View it is the parent and the view's index within it. Also offers a
 * main-thread check that compares loopers.
 */
package com.cyvora.mnjt.web.loadhintimpl;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

public class LoadHintUtil {
    /**
     * 根据传入的视图获取对应的父视图ViewGroup，以及需要覆盖的视图在父视图中的位置
     *
     * @param target views需要显示的view
     * @return TargetContext
     */
    public static TargetContext getTargetContext(Object target) {
        // needWrap defaults to true.
        return getTargetContext(target, true);

    }

    public static TargetContext getTargetContext(Object target, boolean needWrap) {
        ViewGroup parentView;
        Context context;

        if (target instanceof Activity) {
            parentView = (ViewGroup) ((Activity) target).findViewById(android.R.id.content);
            context = (Activity) target;
        } else if (target instanceof View) {
            ViewGroup contentParent = (ViewGroup) ((View) target).getParent();
            parentView = contentParent;
            context = ((View) target).getContext();
        } else {
            // Any target other than an Activity or a View is rejected here.
            throw new IllegalArgumentException("The target must be within Activity, Fragment, View.");
        }

        // A view with no parent gives a count of 0, so oldContent is the view itself and
        // childIndex stays 0.
        int childCount = parentView == null ? 0 : parentView.getChildCount();
        int childIndex = 0;
        View oldContent = null;

        if (target instanceof View) {
            oldContent = (View) target;
            for (int index = 0; index < childCount; index++) {
                View itemView = parentView.getChildAt(index);
                // Compares by identity; for example, a target that is its parent's third child
                // gives childIndex 2.
                if (itemView == oldContent) {
                    childIndex = index;
                    break;
                }
            }
        } else {
            if (parentView != null) {
                // For an Activity, childIndex stays 0 and the frame's first child is taken as the
                // content to cover; an empty frame leads to the exception below.
                oldContent = parentView.getChildAt(0);
            }
        }

        if (oldContent == null) {
            throw new IllegalArgumentException(
                    String.format("enexpected error when register LoadSir in %s",
                            target.getClass().getSimpleName()));
        }

        return new TargetContext(context, parentView, oldContent, childIndex, needWrap);
    }

    /**
     * check if the thread is the main thread
     *
     * @return true: the main thread
     */
    public static boolean isMainThread() {
        // True only when the calling thread's looper is the main looper; a thread without a looper
        // gets null and returns false.
        return Looper.myLooper() == Looper.getMainLooper();
    }

}
