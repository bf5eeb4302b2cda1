/*
 * Builds full-screen SDK panels from a named layout and adds each one as an application window
 * through WindowManager. show() inflates the layout and hides every panel already shown. It then
 * records the new panel in a static, insertion-ordered map keyed by layout name, wires the close
 * button and posts addView to the main thread. The map and WindowManager are static and shared by
 * all subclasses. close() therefore removes this panel and makes the last remaining entry visible
 * again, while closeAll() removes every panel. Subclasses call show() in their constructor before
 * looking up children, because every lookup helper reads _view.
 */
package com.meltafen.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltafen.GMInterface;
import com.meltafen.Res;
import com.meltafen.common;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class SDKBaseView {
    public interface BtnCloseListener {
        void onClose();
    }

    /**
     * Maps each layout name to its inflated root view, in the order first shown, and is shared by
     * every panel. The last entry is the one close() brings back. It is created lazily in show().
     */
    protected static LinkedHashMap<String, View> _viewList;
    /**
     * This is static and reassigned on every show(). close() and closeAll() return early while it
     * is null, that is, before any panel has been shown.
     */
    protected static WindowManager mWindowManager;
    protected Context mContext;
    protected View _view;
    protected String _name;
    /**
     * Read only by the close button: true closes just this panel, false closes every panel.
     */
    protected boolean _canBack = true;
    protected boolean _canClose = true;// 是否显示关闭按钮
    protected boolean _outsideTouchable = false; // 是否点击周边关闭
    /**
     * Holds the animation resource name. The longest constructor replaces it only when a non-empty
     * name is passed.
     */
    protected String _view_anim = "view_anim";

    /**
     * Defaults: back-closing and the close button are on, outside touch is off, and the default
     * animation name is kept.
     */
    protected SDKBaseView(Context context, String resource_name) {
        this(context, resource_name, true, true, false);
    }

    protected SDKBaseView(Context context, String resource_name, boolean CanBack, boolean CanClose) {
        this(context, resource_name, CanBack, CanClose, false, "");
    }

    protected SDKBaseView(Context context, String resource_name, boolean CanBack, boolean CanClose,
                          boolean outsideTouchable) {
        this(context, resource_name, CanBack, CanClose, outsideTouchable, "");
    }

    protected SDKBaseView(Context context, String resource_name, boolean CanBack, boolean CanClose,
                          boolean outsideTouchable, String view_anim) {
        _name = resource_name;
        mContext = context;
        _canBack = CanBack;
        _canClose = CanClose;
        _outsideTouchable = outsideTouchable;
        if (!view_anim.equals("")) {
            _view_anim = view_anim;
        }
    }

    /**
     * Any exception during setup is printed and swallowed, so callers get no signal that the panel
     * failed to appear.
     */
    protected void show() {
        try {
            _view = LayoutInflater.from(mContext).inflate(Res.layout(mContext, _name), null);
            if (_viewList == null) {
                _viewList = new LinkedHashMap<>();
            }
            // 隐藏其他已经显示的窗口
            for (View v : _viewList.values()) {
                v.setVisibility(View.GONE);
            }

            // A touch inside the root's visible area but outside its first child's hit rect counts
            // as a touch on the surrounding area. Such a touch closes the panel only when
            // _outsideTouchable is set. Returning true consumes every touch that reaches the root.
            _view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    Rect rect1 = new Rect();
                    Rect rect2 = new Rect();
                    v.getGlobalVisibleRect(rect1);
                    ((ViewGroup) v).getChildAt(0).getHitRect(rect2);
                    if (!rect2.contains(x, y) && rect1.contains(x, y)) {
                        if (_outsideTouchable) {
                            close();
                        }
                    }
                    return true;
                }
            });

            // Showing a name already in the map replaces its value, but the entry keeps its
            // original LinkedHashMap position. The replaced view's window is then removed on the
            // main thread.
            final View old = _viewList.put(_name, _view);
            if (old != null) {
                common.postMainThread(new GMInterface.MainTheardCallback() {
                    @Override
                    public void run() {
                        try {
                            mWindowManager.removeViewImmediate(old);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                });
            }
            // Must run after inflation, because it searches _view for the close button.
            BtnClose_Event();
            mWindowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
            WindowManager.LayoutParams param = new WindowManager.LayoutParams();// 布局参数

            param.type = WindowManager.LayoutParams.TYPE_APPLICATION;// 普通应用程序窗口
            // FLAG_NOT_TOUCH_MODAL only passes on touches outside the window's bounds. With
            // MATCH_PARENT in both directions the window fills the screen, so outside closing
            // relies on the touch listener above.
            param.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            param.format = PixelFormat.TRANSLUCENT;
            param.width = WindowManager.LayoutParams.MATCH_PARENT;// 宽度
            param.height = WindowManager.LayoutParams.MATCH_PARENT;// 高度
            param.gravity = Gravity.CENTER;// 位置
            // 透明度
            param.alpha = 1f;
            // Because addView is posted, _view is not attached yet when show() returns. Subclass
            // constructors can still find its children right away.
            common.postMainThread(new GMInterface.MainTheardCallback() {
                @Override
                public void run() {
                    mWindowManager.addView(_view, param);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The removal runs on the main thread. A name no longer in the map means the panel was already
     * closed, so repeated calls do nothing.
     */
    protected void close() {

        if (mWindowManager == null)
            return;
        if (_view == null)
            return;
        if (_name == null)
            return;
        common.postMainThread(new GMInterface.MainTheardCallback() {
            @Override
            public void run() {
                try {
                    if (!_viewList.containsKey(_name)) {
                        return;
                    }
                    _viewList.remove(_name);
                    mWindowManager.removeViewImmediate(_view);

                    if (_viewList != null || _viewList.size() > 0) {
                        // The tail is the most recently first-shown panel that remains, and it is
                        // made visible again.
                        Map.Entry<String, View> prev = getTail(_viewList);
                        if (prev == null)
                            return;
                        if (prev.getValue() == null)
                            return;
                        prev.getValue().setVisibility(View.VISIBLE);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Removes every registered window and then empties the map. An exception from any single
     * removal stops the loop before the map is cleared.
     */
    protected void closeAll() {
        if (mWindowManager == null)
            return;

        common.postMainThread(new GMInterface.MainTheardCallback() {
            @Override
            public void run() {
                try {
                    for (View v : _viewList.values()) {
                        mWindowManager.removeView(v);
                    }
                    _viewList.clear();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

            }
        });

    }

    /**
     * An id of 0 means the btnClose name did not resolve, and nothing is wired. When _canClose is
     * false the button is hidden. Otherwise a click runs close() or closeAll() according to
     * _canBack, then notifies closeListener if one is set.
     */
    protected void BtnClose_Event() {
        final int btnId = Res.Id(mContext, "btnClose");
        if (btnId == 0)
            return;
        if (!_canClose) {
            if (_view.findViewById(btnId) != null) {
                _view.findViewById(btnId).setVisibility(View.GONE);
            }
            return;
        }
        _view.findViewById(btnId).setOnClickListener((v) -> {
            if (_canBack) {
                close();
            } else {
                closeAll();
            }
            if (closeListener != null) {
                this.closeListener.onClose();
            }
        });
    }

    private BtnCloseListener closeListener;

    public void setCloseListener(BtnCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    /**
     * Walks the whole entry set to reach the last insertion, and returns null for an empty map.
     */
    private <K, V> Map.Entry<K, V> getTail(LinkedHashMap<K, V> linkedHashMap) {
        Iterator<Map.Entry<K, V>> iterator = linkedHashMap.entrySet().iterator();
        Map.Entry<K, V> tail = null;
        while (iterator.hasNext()) {
            tail = iterator.next();
        }
        return tail;
    }

    /**
     * Does nothing when the id name does not resolve to a resource.
     */
    protected void setOnClick(String BtnId, View.OnClickListener onClickListener) {
        final int btnId = Res.Id(mContext, BtnId);
        if (btnId == 0)
            return;
        _view.findViewById(btnId).setOnClickListener(onClickListener);
    }

    /**
     * An unresolved id name yields a new, detached button, so callers need no null check. Changes
     * made to that button are never shown on screen.
     */
    protected ImageButton getImageButton(String Id) {
        final int Id_ = Res.Id(mContext, Id);
        if (Id_ == 0)
            return new ImageButton(mContext);
        return _view.findViewById(Id_);
    }

    /**
     * Uses the same detached-view fallback as getImageButton.
     */
    protected EditText getEditText(String Id) {
        final int Id_ = Res.Id(mContext, Id);
        if (Id_ == 0)
            return new EditText(mContext);
        return _view.findViewById(Id_);
    }

    protected TextView getTextView(String Id) {
        final int Id_ = Res.Id(mContext, Id);
        if (Id_ == 0)
            return new TextView(mContext);
        return _view.findViewById(Id_);
    }

    protected LinearLayout getLinearLayout(String Id) {
        final int Id_ = Res.Id(mContext, Id);
        if (Id_ == 0)
            return new LinearLayout(mContext);
        return _view.findViewById(Id_);
    }

}
