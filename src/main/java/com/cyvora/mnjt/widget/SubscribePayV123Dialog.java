/*
 * Shows a full-screen monthly-subscription payment dialog with a title, a price, two selectable
 * payment options (ali and wx), an agreement link and a confirm button. Build it with the
 * ICallback constructor, set the title and price through the chained setters, then call show().
 * The first show() runs onCreate, which inflates the layout and finds the views, and then initData
 * binds the listeners and fills in the text. Every onClick branch ends with a click sound.
 * Confirming dismisses the dialog, logs the event and hands the chosen payment type to the
 * callback.
 */
package com.cyvora.mnjt.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.utils.SoundPoolUtils;
import com.xm.xmlog.XMLogManager;
import com.xm.xmlog.bean.XMActivityBean;

/**
 * 包月-支付弹窗
 */
public class SubscribePayV123Dialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private TextView tvPayTitle,tvRealPrice;
    private ImageView ivWxSelected,ivAliSelected,ivAgreement,ivBtn;
    private ICallback iCallback;
    private RelativeLayout rlAliSelected,rlWxSelected;
    private ImageView ivClose;
    /**
     * Starts as true, so confirming without touching either option reports the ali type.
     */
    private boolean isSelectedAli = true;//默认支付宝
    /**
     * Shown with a "$ " prefix by initData, so an unset price displays as "$ " alone.
     */
    private String realPrice = "";//月付价格
    private String payTitle = "";//月付标题

    /**
     * This constructor leaves iCallback unset, and the protected one leaves mContext unset too,
     * while onCreate inflates through mContext; this dialog is built with the ICallback
     * constructor.
     */
    public SubscribePayV123Dialog(Context context, int themeResId) {
        super(context,themeResId);
        mContext = context;
    }

    public SubscribePayV123Dialog(Context context,SubscribePayV123Dialog.ICallback iCallback) {
        super(context);
        mContext = context;
        this.iCallback = iCallback;
    }

    protected SubscribePayV123Dialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflating with a null parent drops the root's own layout params, which is why the window
        // size is set explicitly below.
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.layout_pay_v123_subscription,null);
        this.setContentView(rootView);
        setCanceledOnTouchOutside(true);
        // The transparent background and MATCH_PARENT size let the layout cover the whole screen.
        // The later setWindowAnimations call replaces the earlier one.
        if(getWindow() != null){
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().setWindowAnimations(R.style.NoAnimationDialog);
            getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            getWindow().setWindowAnimations(R.style.PayDialogAnim);
        }
        initView(rootView);
        setCancelable(true);
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), so onCreate has already found the views on the first show.
        // Values passed to the setters after show() appear only on the next show().
        initData();
        //上报Action
        XMActivityBean xmActivityBean = new XMActivityBean.Builder()
                .setActentryid("260011")
                .setType("show")
                .build();
        XMLogManager.getInstance().reportActivityLog(xmActivityBean);
    }



    private void initData() {
        rlAliSelected.setOnClickListener(this);
        rlWxSelected.setOnClickListener(this);
        ivAgreement.setOnClickListener(this);
        ivBtn.setOnClickListener(this);
        ivClose.setOnClickListener(this);
        // String concatenation turns a null title into the text "null" instead of throwing.
        tvPayTitle.setText(""+payTitle);
        tvRealPrice.setText("$ "+realPrice);
    }

    private void initView(View rootView) {
        tvPayTitle = rootView.findViewById(R.id.tv_pay_title);
        tvRealPrice = rootView.findViewById(R.id.tv_real_price);
        rlAliSelected = rootView.findViewById(R.id.rl_ali_selected);
        rlWxSelected = rootView.findViewById(R.id.rl_wx_selected);
        ivAliSelected = rootView.findViewById(R.id.iv_ali_selected);
        ivWxSelected = rootView.findViewById(R.id.iv_wx_selected);
        ivAgreement = rootView.findViewById(R.id.iv_agreement);
        ivBtn = rootView.findViewById(R.id.iv_btn);
        ivClose = rootView.findViewById(R.id.iv_close);
        addAnimTouchListener(rlWxSelected);
        addAnimTouchListener(rlAliSelected);
        addAnimTouchListener(ivBtn);

        // dialog_main is searched in the dialog's content, which is set by now. Tapping its area
        // outside a clickable child closes the dialog.
        findViewById(R.id.dialog_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    /**
     * 添加动画效果
     * @param view
     */
    private void addAnimTouchListener(View view){
            view.setOnTouchListener(new View.OnTouchListener() {
                // Loaded once per view when the listener is created, and reused for every release.
                final Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.pay_button_anim);
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:{
                            // Scale values are absolute, not multiplied: 1.01 on press, then
                            // 1.0 on release.
                            view.setScaleX(1.01f);
                            view.setScaleY(1.01f);
                        }
                        break;
                        // No break here, so ACTION_UP falls through and resets the scale exactly
                        // as a cancelled touch does.
                        case MotionEvent.ACTION_UP:{ }
                        case MotionEvent.ACTION_CANCEL: {
                            view.setScaleX(1f);
                            view.setScaleY(1f);
                            view.startAnimation(animation);
                        } break;
                    }
                    // Returning false leaves the event unconsumed, so the view's click listener
                    // still fires after the scale effect.
                    return false;
                }
            });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_close){
            dismiss();
        }else if (view.getId() == R.id.iv_agreement){
            showPayAgreementDialog();
        }else if (view.getId() == R.id.rl_wx_selected){
            // Only the flag and the two check icons change. The confirm branch reads the flag when
            // it builds the payment type.
            isSelectedAli = false;
            ivWxSelected.setImageResource(R.drawable.icon_item_pay_selected);
            ivAliSelected.setImageResource(R.drawable.img_zf_weixuanzhong);
        }else if (view.getId() == R.id.rl_ali_selected){
            isSelectedAli = true;
            ivAliSelected.setImageResource(R.drawable.icon_item_pay_selected);
            ivWxSelected.setImageResource(R.drawable.img_zf_weixuanzhong);
        }else if (view.getId() == R.id.iv_btn){
            // The dialog is dismissed before the callback runs, so the caller gets the payment
            // type with the dialog already closing.
            dismiss();
            //上报Action
            XMActivityBean xmActivityBean = new XMActivityBean.Builder()
                    .setActentryid("260013")
                    .setType("click")
                    .build();
            XMLogManager.getInstance().reportActivityLog(xmActivityBean);
            if(iCallback != null){
                // Maps the current choice to a type string: "2" for the ali option and "1" for the
                // wx option.
                iCallback.sure(isSelectedAli ? "2" : "1");
            }
        }else if (view.getId() == R.id.tv_pay_ageement){
            //支付协议
            showPayAgreementDialog();
        }
        // Sits outside the if-chain, so every click routed here plays the sound, including close
        // and confirm.
        SoundPoolUtils.play(getContext(),R.raw.btn_click,0);
    }




    /**
     * 显示文案
     */
    private void showTipsDialog() {
        new SubscribePayTipsDialog(mContext,mContext.getResources().getString(R.string.subscription_rule),"自動續費服務提示").show();
        //上报Action
        XMActivityBean xmActivityBean = new XMActivityBean.Builder()
                .setActentryid("260015")
                .setType("show")
                .build();
        XMLogManager.getInstance().reportActivityLog(xmActivityBean);
    }

    private void showPayAgreementDialog() {
        //上报Action
        XMActivityBean xmActivityBean = new XMActivityBean.Builder()
                .setActentryid("260015")
                .setType("click")
                .build();
        XMLogManager.getInstance().reportActivityLog(xmActivityBean);
        // The agreement dialog is shown over this one without dismissing it.
        new SubscribePayTips2Dialog(getContext(),"3").show();
    }


    /**
     * This String overload returns the dialog for chaining and only stores the text, which
     * initData later puts into tv_pay_title. It does not touch the window title, which onCreate
     * removes.
     */
    public SubscribePayV123Dialog setTitle(String payTitle) {
        this.payTitle = payTitle;
        return  this;
    }

    public SubscribePayV123Dialog setRealPrice(String realPrice) {
        this.realPrice = realPrice;
        return this;
    }



    public interface ICallback {
        void sure(String payType);
    }
}
