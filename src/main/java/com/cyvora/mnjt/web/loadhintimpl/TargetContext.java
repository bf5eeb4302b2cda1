package com.cyvora.mnjt.web.loadhintimpl;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Where a LoadLayout goes: the content it covers, that content's parent and index there, and
 * whether it is added beside the content (true) or around / inside it (false).
 */
public class TargetContext {

    private final Context context;
    private final ViewGroup parentView;
    private final View oldContent;
    private final int childIndex;
    private final boolean appendThisParent;

    public TargetContext(Context context, ViewGroup parentView, View oldContent, int childIndex, boolean appendThisParent) {
        this.context = context;
        this.parentView = parentView;
        this.oldContent = oldContent;
        this.childIndex = childIndex;
        this.appendThisParent = appendThisParent;
    }

    public Context getContext() {
        return context;
    }

    public ViewGroup getParentView() {
        return parentView;
    }

    public View getOldContent() {
        return oldContent;
    }

    public int getChildIndex() {
        return childIndex;
    }

    public boolean isAppendThisParent() {
        return appendThisParent;
    }
}
