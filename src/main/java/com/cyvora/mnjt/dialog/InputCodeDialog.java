/*
 * Shows a full-width text input dialog at the bottom of the screen and forwards text edits and
 * submits to Unity through AndroidCallUnity.KeyboardCall. showDialogAndCallback picks
 * MainActivity.instance or else the top activity. showDialog checks that the activity is alive,
 * runs initView with the JSON options, attaches the listener, turns off dimming and shows the
 * dialog, which then opens the soft keyboard. Each text edit reports the current text with
 * needSure false. An IME action or the confirm button calls clickSure, which may dismiss first and
 * then reports with needSure true. Touches that reach the decor view are also sent to Unity as
 * screen coordinates.
 */
package com.cyvora.mnjt.dialog;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.gx.easttv.core.common.utils.ContextUtils;
import com.cyvora.mnjt.AndroidCallUnity;
import com.cyvora.mnjt.MainActivity;
import com.cyvora.mnjt.R;
import com.cyvora.mnjt.utils.AppHandlerUtil;
import com.cyvora.mnjt.utils.AppStateUtils;
import com.cyvora.mnjt.utils.KeyboardUtils;
import com.cyvora.mnjt.utils.LG;
import com.cyvora.mnjt.utils.NoDoubleClickListener;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.web.TheDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InputCodeDialog extends TheDialog {

    private EditText etInputCode;
    private TextView tvInputCodeConfirm;
    /**
     * Text to prefill, read from the "currentText" option.
     */
    private String currentText;

    private OnInputListener onInputListener;

    public InputCodeDialog(Context context) {
        super(context);
    }

    public void setOnInputListener(OnInputListener onInputListener) {
        this.onInputListener = onInputListener;
    }

    /**
     * Read from the JSON before it is applied, so it has to be set before the window configuration
     * below runs.
     */
    private boolean canceledOnTouchOutside = true;

    /**
     * Reads currentText, returnType, closeInput (whether a submit dismisses, default true) and
     * canceledOnTouchOutside (default true). With a null object, returnType keeps "line" and
     * currentText stays null; a missing "returnType" key gives the empty string.
     */
    public void initView(JSONObject jsonObject) {
        if (jsonObject != null) {
            currentText = jsonObject.optString("currentText");
            returnType = jsonObject.optString("returnType");
            sendNeedDismiss = jsonObject.optBoolean("closeInput", true);
            canceledOnTouchOutside = jsonObject.optBoolean("canceledOnTouchOutside", true);
        }
        // FLAG_NOT_TOUCH_MODAL lets touches outside the dialog reach the windows behind it, and
        // FLAG_WATCH_OUTSIDE_TOUCH delivers an ACTION_OUTSIDE event to this window for them.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        // Every event reaching the decor view sends its raw screen x and y to Unity as strings;
        // returning false leaves the event unconsumed.
        getWindow().getDecorView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LG.d("dialog", "x:" + event.getX() + " y:" + event.getY() + "  rawx:" + event.getRawX() + "  rawy:" + event.getRawY());
                Map<String, Object> touchResult = new HashMap<>();
                touchResult.put("x", String.valueOf(event.getRawX()));
                touchResult.put("y", String.valueOf(event.getRawY()));
                AndroidCallUnity.KeyboardCall.TouchXY(touchResult);
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                        break;
                }
                return false;
            }
        });
        TheDialog smallestDp = setFullWidth().setGravity(Gravity.BOTTOM);
        smallestDp.setCanceledOnTouchOutside(canceledOnTouchOutside);
        setAnimation(0);
        View inflate = getLayoutInflater().inflate(R.layout.dialog_input_code, null);
        etInputCode = inflate.findViewById(R.id.etInputCode);
        etInputCode.setText(currentText);
        // Sets the keyboard's action key from returnType. "search", "send", "next" and "done" are
        // lowercase names, and the other three match the constant names. Any other value,
        // including "" or the default "line", falls back to IME_ACTION_DONE.
        switch (returnType) {
            case "IME_ACTION_NONE":
                etInputCode.setImeOptions(EditorInfo.IME_ACTION_NONE);
                break;
            case "IME_ACTION_GO":
                etInputCode.setImeOptions(EditorInfo.IME_ACTION_GO);
                break;
            case "search":
                etInputCode.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
                break;
            case "send":
                etInputCode.setImeOptions(EditorInfo.IME_ACTION_SEND);
                break;
            case "next":
                etInputCode.setImeOptions(EditorInfo.IME_ACTION_NEXT);
                break;
            case "done":
                etInputCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
            case "IME_ACTION_PREVIOUS":
                etInputCode.setImeOptions(EditorInfo.IME_ACTION_PREVIOUS);
                break;
            default:
                etInputCode.setImeOptions(EditorInfo.IME_ACTION_DONE);
                break;
        }
        // Puts the cursor after the prefilled text; an exception from setSelection is printed and
        // ignored.
        if (!Utils.trimToEmptyNull(currentText)) {
            try {
                etInputCode.setSelection(currentText.length());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        etInputCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any listed action submits with returnType as the type, not the action actually
                // pressed; returning false leaves default editor handling in place.
                if (actionId == EditorInfo.IME_ACTION_PREVIOUS
                        || actionId == EditorInfo.IME_ACTION_GO
                        || actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NONE) {
                    clickSure(returnType);
                }
                return false;
            }
        });
        // The watcher is added after the initial setText, so the prefilled text is not reported;
        // clear() does trigger a report with an empty string.
        etInputCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onInputListener != null) {
                    onInputListener.onChange(getInputCode(), false, returnType);
                }
            }
        });

        tvInputCodeConfirm = inflate.findViewById(R.id.tvInputCodeConfirm);
        tvInputCodeConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The confirm button always reports type "done", whatever returnType is set to.
                clickSure("done");
            }
        });

        setContentView(inflate);

    }

    /**
     * Field defaults apply at construction, before initView may overwrite them.
     */
    private String returnType = "line";
    private boolean sendNeedDismiss = true;

    /**
     * When closeInput is true, it dismisses before reading the text; the field keeps its text
     * after dismissal, so the reported value is still the typed input.
     */
    private void clickSure(String type) {
        boolean dismiss = sendNeedDismiss;
        if (dismiss) {
            dismiss();
        }
        String s = getInputCode();
        if (onInputListener != null) {
            onInputListener.onChange(s, true, type);
        }
    }

    @Override
    public void show() {
        super.show();
        // Null only if initView has not run, in which case no keyboard is requested.
        if (etInputCode != null) {
            KeyboardUtils.showSoftInput(getContext(), etInputCode, 150);
        }
    }

    @Override
    public void dismiss() {
        try {
            if (etInputCode != null) {
                KeyboardUtils.hideSoftInput(getContext(), etInputCode);
            } else {
                Activity activity = ContextUtils.getActivity(getContext());
                if (activity != null) {
                    KeyboardUtils.hideSoftInput(activity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        if (window.getWindowManager() == null) {
            return;
        }
        super.dismiss();
    }

    public String getInputCode() {
        if (etInputCode != null) {
            return etInputCode.getText().toString();
        }
        return "";
    }

    /**
     * Returns null without creating a dialog when the activity is null, finishing or destroyed.
     */
    public static InputCodeDialog showDialog(Activity activity, JSONObject jsonObject, OnInputListener onInputListener) {
        if (activity == null) {
            return null;
        }
        if (activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        InputCodeDialog dialog = new InputCodeDialog(activity);
        dialog.initView(jsonObject);
        dialog.setOnInputListener(onInputListener);
        // Zero dim leaves the content behind the dialog at full brightness.
        dialog.setDimAmount(0);
        dialog.show();
        return dialog;
    }

    /**
     * Uses the top activity only when MainActivity.instance is null, and returns null if neither
     * is available.
     */
    public static InputCodeDialog showDialogAndCallback(JSONObject jsonObject) {
        Activity activity = null;
        if (MainActivity.instance == null) {
            activity = AppStateUtils.getTopActivity();
            if (activity == null) {
                activity = null;
            }
        } else {
            activity = MainActivity.instance;
        }
        if (activity == null) {
            return null;
        }
        return showDialog(activity, jsonObject, new OnInputListener() {
            @Override
            public void onChange(String inputStr, boolean needSure, String returnType) {
                // A submit sends the text and type to ClientKeyBoardReturnCallBack; an edit sends
                // only the text to ClientKeyBoardTextCallBack.
                if (needSure) {
                    Map<String, Object> returnResult = new HashMap<>();
                    returnResult.put("returnText", inputStr);
                    returnResult.put("returnType", returnType);
                    AndroidCallUnity.KeyboardCall.ClientKeyBoardReturnCallBack(returnResult);
                } else {
                    AndroidCallUnity.KeyboardCall.ClientKeyBoardTextCallBack(inputStr);
                }
            }
        });
    }

    /**
     * Of these keys, initView reads only "canceledOnTouchOutside", and optBoolean on "" falls back
     * to true.
     */
    public static void test() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("text", "");
            jsonObject.put("hint", "asdf");
            jsonObject.put("maxLength", "5");
            jsonObject.put("inputType", "1");
            jsonObject.put("inputTypeLimit", "1");
            jsonObject.put("actionType", "1");
            jsonObject.put("imeOption", "IME_ACTION_DONE");
            jsonObject.put("canceledOnTouchOutside", "");
            InputCodeDialog.showDialogAndCallback(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        // The reset runs on the main thread, and etInputCode is read at that point rather than
        // when clear is called.
        AppHandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                EditText tmpView = etInputCode;
                if (tmpView != null) {
                    tmpView.setText("");
                }
            }
        });
    }

    /**
     * returnType is the configured type for edits and IME actions, and "done" for the confirm
     * button.
     */
    public interface OnInputListener {
        /**
         * @param needSure true: 确认提交 false: 文本变化
         */
        void onChange(String inputStr, boolean needSure, String returnType);
    }

}
