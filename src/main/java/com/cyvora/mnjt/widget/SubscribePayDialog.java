/*
 * Lets the user choose between Alipay and WeChat Pay for a purchase, then passes the choice to
 * ICallback.sure as a code string. The caller sets prices, title and monthly mode through chained
 * setters before show(). show() then calls initData to copy those values into the views, which
 * initView bound during onCreate. isSelectedAli is the one piece of selection state. onClick
 * changes it, and initData forces it back to Alipay in monthly mode, where the WeChat row ignores
 * taps. The tips icon and the agreement link open SubscribePayTipsDialog and
 * SubscribePayTips2Dialog on top.
 */
package com.cyvora.mnjt.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvora.mnjt.R;
import com.xm.xmlog.XMLogManager;
import com.xm.xmlog.bean.XMActivityBean;

// 选择支付方式
public class SubscribePayDialog extends Dialog implements View.OnClickListener{
    public interface ICallback{
        void sure(String payType);
    }

    private ICallback iCallback;

    private Context mContext;

    private View llSubscribeView;
    private View ivClose;

    /**
     * Set through setEveryMonth before show(). It picks the logged event ids, shows the
     * subscription row and the WeChat notice, and locks the choice to Alipay.
     */
    private boolean isEveryMonth = false;
    private ImageView ivAliSelected;
    private ImageView ivWXSelected;
    /**
     * The selection starts on ali. It survives dismiss, so showing the same instance again keeps
     * the last choice, except that monthly mode moves a wx choice back to ali.
     */
    private boolean isSelectedAli = true;

    private TextView tvWxTips;
    private TextView tvPrice;
    private TextView tvRealPrice;
    private View ivTips;
    private Button btnSure;

    private TextView tvPayTitle;
    private TextView tvPayPrice;
    private TextView tvPriceTips;

    private String price;
    private String realPrice;
    private String payTitle;
    private String payPrice;

    private String tips;
    private TextView tvPayAgeement;
    private LinearLayout llAli;
    private LinearLayout llWX;

    public SubscribePayDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public SubscribePayDialog(Context context, ICallback iCallback) {
        super(context);
        this.mContext = context;
        this.iCallback = iCallback;
    }

    protected SubscribePayDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // mContext is set by the ICallback and theme constructors. The protected constructor leaves it null.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_pay_subscription, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().setWindowAnimations(R.style.NoAnimationDialog);
            getWindow().setLayout(-1, -1);
            // This second animation call replaces the NoAnimationDialog style set two lines above,
            // so PayDialogAnim is the one that takes effect.
            getWindow().setWindowAnimations(R.style.PayDialogAnim);
        }
        initView(contentView);
        setCancelable(true);
    }

    @Override
    public void show() {
        // initData runs after super.show() because the first show triggers onCreate, and that is
        // where the TextViews are found. Calling initData earlier on a new instance would reach
        // null views.
        super.show();
        initData();
        XMActivityBean build = new XMActivityBean.Builder()
            .setActentryid(isEveryMonth? "260010" : "260011")
                .setType("show")
            .build();
        XMLogManager.getInstance().reportActivityLog(build);
    }

    /**
     * Re-run on every show, so values changed through the setters between shows appear the next
     * time. A setter that was never called leaves its field null. Concatenation then shows it as
     * "$ null", or "null" for the title.
     */
    private void initData() {
        tvPrice.setText("$ "+price);
        tvRealPrice.setText("$ "+realPrice);
        tvPayPrice.setText("$ "+payPrice);
        tvPayTitle.setText(""+ payTitle);

        llSubscribeView.setVisibility(isEveryMonth?View.VISIBLE : View.GONE);
        tvWxTips.setVisibility(isEveryMonth?View.VISIBLE : View.GONE);
        // Enforces the monthly rule on reopen. If the last choice on this instance was WeChat, the
        // flag and both check icons are switched back to Alipay.
        if (isEveryMonth && !isSelectedAli) {
            isSelectedAli = true;
            ivAliSelected.setImageResource(R.drawable.icon_item_pay_selected);
            ivWXSelected.setImageResource(R.drawable.icon_pay_default);
        }
        // The pay_tips string resource is a format pattern filled with realPrice. mContext must be
        // non-null here.
        tvPriceTips.setText(String.format(mContext.getResources().getString(R.string.pay_tips),realPrice));
    }

    private void initView(View contentView) {
        ivClose = contentView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        llSubscribeView = contentView.findViewById(R.id.ll_subscribe_view);
        llSubscribeView.setOnClickListener(this);

        ivTips = contentView.findViewById(R.id.iv_tips);
        ivTips.setOnClickListener(this);
        llAli = contentView.findViewById(R.id.ll_ali);
        llAli.setOnClickListener(this);
        llWX = contentView.findViewById(R.id.ll_wx);
        llWX.setOnClickListener(this);
        ivAliSelected = contentView.findViewById(R.id.iv_ali_selected);
        ivWXSelected = contentView.findViewById(R.id.iv_wx_selected);
        tvPrice = contentView.findViewById(R.id.tv_price);
        tvRealPrice = contentView.findViewById(R.id.tv_real_price);
        tvWxTips = contentView.findViewById(R.id.tv_wx_tips);
        tvPriceTips = contentView.findViewById(R.id.tv_price_tips);
        btnSure = contentView.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(this);
        tvPayTitle = contentView.findViewById(R.id.tv_pay_title);
        tvPayPrice = contentView.findViewById(R.id.tv_pay_price);
        tvPayAgeement = contentView.findViewById(R.id.tv_pay_ageement);
        tvPayAgeement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvPayAgeement.getPaint().setAntiAlias(true);
        tvPayAgeement.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            dismiss();
        } else if (v.getId() == R.id.iv_tips) {
            XMActivityBean build = new XMActivityBean.Builder()
                .setActentryid("260015")
                    .setType("click")
                .build();
            XMLogManager.getInstance().reportActivityLog(build);
            showTipsDialog();
        } else if (v.getId() == R.id.ll_wx) {
            // In monthly mode WeChat cannot be chosen, so the tap is dropped and the icons stay as
            // they are.
            if (isEveryMonth) return;
            isSelectedAli = false;
            ivAliSelected.setImageResource(R.drawable.icon_pay_default);
            ivWXSelected.setImageResource(R.drawable.icon_item_pay_selected);
        } else if (v.getId() == R.id.ll_ali) {
            isSelectedAli = true;
            ivAliSelected.setImageResource(R.drawable.icon_item_pay_selected);
            ivWXSelected.setImageResource(R.drawable.icon_pay_default);

        } else if (v.getId() == R.id.btn_sure) {
            dismiss();
            XMActivityBean build = new XMActivityBean.Builder()
                .setActentryid(isEveryMonth? "260012" : "260013")
                    .setType("click")
                .build();
            XMLogManager.getInstance().reportActivityLog(build);
            if (null != iCallback) {
                // Sends "2" when Alipay is selected and "1" for WeChat. The receiver must use the
                // same mapping.
                iCallback.sure(isSelectedAli? "2" : "1");
            }

        } else if (v.getId() == R.id.tv_pay_ageement) {
            showPayAgreementDialog();
        }
    }

    private void showTipsDialog() {
        // Opens the auto-renew rules with the subscription_rule text as content and a fixed title
        // string. It uses mContext, so this dialog must have been built with a context-setting
        // constructor.
        SubscribePayTipsDialog subscribeByMonthTipsDialog = new SubscribePayTipsDialog(mContext, mContext.getResources().getString(R.string.subscription_rule),"自動續費服務提示");
        subscribeByMonthTipsDialog.show();
        XMActivityBean build2 = new XMActivityBean.Builder()
            .setActentryid("260015")
                .setType("show")
            .build();
        XMLogManager.getInstance().reportActivityLog(build2);
    }

    private void showPayAgreementDialog() {
        XMActivityBean build2 = new XMActivityBean.Builder()
            .setActentryid("260015")
                .setType("click")
            .build();
        XMLogManager.getInstance().reportActivityLog(build2);
        // Type "3" makes SubscribePayTips2Dialog show the payment agreement. That dialog logs its
        // own show event.
        SubscribePayTips2Dialog subscribePayTips2Dialog = new SubscribePayTips2Dialog(getContext(), "3");
        subscribePayTips2Dialog.show();
    }

    /**
     * All setters return this so they can be chained. They only store values, and nothing reaches
     * the views until the next show().
     */
    public SubscribePayDialog setEveryMonth(boolean everyMonth) {
        isEveryMonth = everyMonth;
        return this;
    }

    public SubscribePayDialog setPrice(String price) {
        this.price = price;
        return this;
    }

    public SubscribePayDialog setRealPrice(String realPrice) {
        this.realPrice = realPrice;
        return this;
    }

    public SubscribePayDialog setTips(String tips) {
        this.tips = tips;
        return this;
    }

    public SubscribePayDialog setPayTitle(String payTitle) {
        this.payTitle = payTitle;
        return this;
    }

    public SubscribePayDialog setPayPrice(String payPrice) {
        this.payPrice = payPrice;
        return this;
    }
}
