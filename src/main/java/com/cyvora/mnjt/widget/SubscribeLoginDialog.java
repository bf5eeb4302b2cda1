/*
 * Shows a full-screen dialog that offers QQ, WeChat and phone sign-in, logs each show and each
 * choice, and reports success through ICallback. initView wires every button to onClick, which
 * logs a click event and hands a login type string to BindManager through loginByType. The bind
 * result either closes the dialog and calls back, or leaves it open with a toast. setLoginControl
 * hides or shows the three options from a flag map, and it touches views that exist only after
 * onCreate. So call it after the dialog has first been shown.
 */
package com.cyvora.mnjt.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.login.BindManager;
import com.cyvora.mnjt.login.bean.LoginInfo;
import com.cyvora.mnjt.pay.bean.SubscribeInfoBean;
import com.cyvora.mnjt.utils.SoundPoolUtils;
import com.cyvora.mnjt.utils.toast.ToastUtils;
import com.xm.xmlog.XMLogManager;
import com.xm.xmlog.bean.XMActivityBean;

import java.util.Map;

public class SubscribeLoginDialog extends Dialog implements View.OnClickListener{
    /**
     * Called once per successful bind, after the dialog has already been dismissed.
     */
    public interface ICallback{
        void success();
    }
    private ICallback iCallback;
    private Context mContext;

    private View tvClose;
    private View ivClose;
    private View llQq;
    private View llWx;
    private View llPhone;
    private SubscribeInfoBean vipParam;
    /**
     * This and the theme constructor set mContext, which onCreate needs to inflate the layout.
     */
    public SubscribeLoginDialog(Context context, ICallback iCallback) {
        super(context);
        this.iCallback = iCallback;
        this.mContext = context;
    }
    public SubscribeLoginDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }
    protected SubscribeLoginDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }
    /**
     * Read by updateView under the keys "qq", "wx" and "mobile". Any value other than 1 hides that
     * option.
     */
    private Map<String,Integer> bindFlag;//1=显示，0=不显示

    /**
     * Stores the map and applies it straight away. A null map is kept but changes no visibility,
     * so the options keep their current state.
     */
    public void setLoginControl(Map<String,Integer> bindFlag){
        this.bindFlag = bindFlag;
        if (bindFlag == null) return;
        updateView();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_login_subscription_tips, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().setWindowAnimations(R.style.NoAnimationDialog);
        }
        // -1 is MATCH_PARENT for both sides, so the transparent window covers the whole screen and
        // the layout draws its own dim backdrop.
        getWindow().setLayout(-1, -1);
        initView(contentView);
        setCancelable(true);
    }

    @Override
    public void show() {
        super.show();
        XMActivityBean build = new XMActivityBean.Builder()
            .setActentryid("240008")
                .setType("show")
                .setSubactid("")
            .build();
        XMLogManager.getInstance().reportActivityLog(build);
    }
    private void initView(View contentView) {
        tvClose = contentView.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(this);
        ivClose = contentView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);
        llQq = contentView.findViewById(R.id.ll_qq);
        llQq.setOnClickListener(this);
        llWx = contentView.findViewById(R.id.ll_wx);
        llWx.setOnClickListener(this);
        llPhone = contentView.findViewById(R.id.ll_phone);
        llPhone.setOnClickListener(this);

        // A tap on the full-screen root dismisses the dialog, much like a tap outside a card. This
        // listener is separate from onClick, so it plays no click sound.
        findViewById(R.id.dialog_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
    private boolean buyVipIsShowPrivacyPolicy() {

        return vipParam != null && vipParam.buyVipIsShowPrivacyPolicy();
    }


    /**
     * Each login row logs one click event that differs only in its subactid, then starts the
     * matching bind. The type strings are "qq", "wx" and "phone", while the flag map uses "mobile"
     * for the phone row.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close || v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.ll_qq) {
            XMActivityBean build = new XMActivityBean.Builder()
                .setActentryid("240003")
                    .setType("click")
                    .setSubactid("1")
                .build();
            XMLogManager.getInstance().reportActivityLog(build);
            loginByType("qq");
        } else if (v.getId() == R.id.ll_wx) {
            XMActivityBean build = new XMActivityBean.Builder()
                .setActentryid("240003")
                    .setType("click")
                    .setSubactid("2")
                .build();
            XMLogManager.getInstance().reportActivityLog(build);
            loginByType("wx");
        } else if (v.getId() == R.id.ll_phone) {
            XMActivityBean build = new XMActivityBean.Builder()
                .setActentryid("240003")
                    .setType("click")
                    .setSubactid("5")
                .build();
            XMLogManager.getInstance().reportActivityLog(build);
            loginByType("phone");
        } else {
            SoundPoolUtils.play(getContext(), R.raw.btn_click, 0);
        }
    }

    /**
     * Hands the type to BindManager's singleton. On success the dialog closes before iCallback
     * runs. On error or cancel it stays open so the user can pick another method, and only a toast
     * is shown.
     */
    private void loginByType(String type){
        BindManager.getInstance().bind(type, new BindManager.OnBindListener() {
                @Override
                public void onSuccess(LoginInfo loginInfo) {
                    dismiss();
                    if (iCallback != null) {
                        iCallback.success();
                    }
                }

                @Override
                public void onError(String code, String msg) {
                    ToastUtils.showToast(msg);
                }

                @Override
                public void onCancel() {
                    ToastUtils.showToast("取消登錄");
                }
            }
        );
    }

    public void setVipParam(SubscribeInfoBean vipParam) {
        this.vipParam = vipParam;
    }

    /**
     * Needs all three keys in bindFlag and the views from initView. Each int is unboxed from the
     * map, so every key must map to a value. For example, {qq=1, wx=0, mobile=1} shows the QQ and
     * phone rows and hides WeChat.
     */
    private void updateView() {
        int qq =  bindFlag.get("qq");
        int wx =  bindFlag.get("wx");
        int mobile =  bindFlag.get("mobile");
        if (qq==1) {
            llQq.setVisibility(View.VISIBLE);
        }else {
            llQq.setVisibility(View.GONE);
        }
        if (wx==1) {
            llWx.setVisibility(View.VISIBLE);
        }else {
            llWx.setVisibility(View.GONE);
        }
        if (mobile==1) {
            llPhone.setVisibility(View.VISIBLE);
        }else {
            llPhone.setVisibility(View.GONE);
        }
    }
}
