/*
 * AndroidX fragment base that forwards each lifecycle event and each activity result to a
 * ViewHelper, which holds the presenter, and that restores its own hidden state after recreation.
 * The helper is built at field initialisation. In onCreate it receives the saved state, the
 * fragment's hash code as a string, an extra id and a force-new flag, and from then on it is
 * driven in framework order. Subclasses shape presenter creation through getExtraId and
 * isForceNewPresenter and read the presenter via getPresenter.
 */
package com.gx.easttv.core.common.infrastructure.bijection._activity_fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.gx.easttv.core.common.infrastructure.bijection.base.Presenter;
import com.gx.easttv.core.common.utils.ObjectUtils;

public class PresenterFragment<PresenterType extends Presenter> extends Fragment {

    private ViewHelper<PresenterType> helper = new ViewHelper<>(this);
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, reapplies the hidden flag written in onSaveInstanceState with a hide or
        // show transaction, so the restored fragment keeps the visibility it had.
        if (savedInstanceState != null) {
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
        if (!isHelpEmpty()) {
            // savedInstanceState is null on a fresh start; the hash code identifies this instance,
            // and the last two arguments come from the overridable hooks below.
            helper.onCreate(getContext(), savedInstanceState, "" + hashCode(), getExtraId(), isForceNewPresenter());
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (!isHelpEmpty()) {
            helper.onPostCreate();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the visibility that onCreate reads back when the fragment is recreated.
        if (!ObjectUtils.isEmpty(outState)) {
            outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
        }
        super.onSaveInstanceState(outState);
        if (!isHelpEmpty()) {
            helper.onSave(outState);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!isHelpEmpty()) {
            helper.onStart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHelpEmpty()) {
            helper.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (!isHelpEmpty()) {
            helper.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (!isHelpEmpty()) {
            helper.onStop();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (!isHelpEmpty()) {
            helper.onDestroyView();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (!isHelpEmpty()) {
            helper.onDestroy();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (!isHelpEmpty()) {
            helper.onResult(requestCode, resultCode, data);
        }
    }

    private boolean isHelpEmpty() {
        return ObjectUtils.isEmpty(helper);
    }

    /**
     * Both are the same generic findViewById; the result is cast to whatever type the call site
     * expects, so a mismatched type fails there with ClassCastException.
     */
    protected final <E extends View> E $(View rootView, int id) {
        return rootView.findViewById(id);
    }

    protected final <E extends View> E viewId(View rootView, int id) {
        return rootView.findViewById(id);
    }

    public PresenterType getPresenter() {
        return helper.getPresenter();
    }

    /**
     * 根据自己的需求，是否为当前的view层设置一个额外的唯一标识.
     * 可用于获取对应的presenter实例.
     * 默认为空
     */
    protected String getExtraId() {
        return "";
    }

    /**
     * Default false; a subclass returns true to have onCreate pass the force flag to the helper.
     */
    protected boolean isForceNewPresenter() {
        return false;
    }
}
