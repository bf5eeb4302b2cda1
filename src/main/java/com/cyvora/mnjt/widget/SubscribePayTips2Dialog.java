/*
 * Shows one of several agreement texts in a full-screen dialog, chosen by the type string given to
 * the constructor. initView maps mType to an index and then to a title and a content string
 * resource. Type "1" shows a title image instead of a text title. Type "3" also logs a show event.
 * The close views dismiss through onClick, and a tap on the root view dismisses directly.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.utils.SoundPoolUtils;
import com.xm.xmlog.XMLogManager;
import com.xm.xmlog.bean.XMActivityBean;

// 按类型显示用户协议、隐私政策或支付协议
public class SubscribePayTips2Dialog extends Dialog implements View.OnClickListener{


    private Context mContext;

    private View ivClose;
    private View tvClose;
    private TextView tvTitle;
    private ImageView ivTitle;
    private TextView tvContent;
    private boolean isEveryMonth = false;

    /**
     * Defaults to "1", which the theme constructor keeps. The layout and text are built from
     * getContext() rather than mContext, so every constructor can inflate the dialog.
     */
    private String mType = "1";

    public SubscribePayTips2Dialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    public SubscribePayTips2Dialog(Context context, String type) {
        super(context);
        this.mContext = context;
        this.mType = type;
    }

    protected SubscribePayTips2Dialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_pay_subscription_tips2, null);
        setContentView(contentView);
        setCanceledOnTouchOutside(true);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(0));
            getWindow().setWindowAnimations(R.style.NoAnimationDialog);
        }
        getWindow().setLayout(-1, -1);
        initView(contentView);
        setCancelable(true);
    }

    @Override
    public void show() {
        super.show();
    }

    private void initView(View contentView) {
        if (getContext() == null) return;
        tvContent = contentView.findViewById(R.id.tv_content);
        tvTitle = contentView.findViewById(R.id.tv_title);
        ivTitle = contentView.findViewById(R.id.iv_title);

        int type = -1;
        // Converts the string type to an index. For example, "3" becomes 2 and picks the payment
        // agreement. Any unknown string becomes -1 and falls back to the defaults below.
        switch(mType) {
        case "1":
            type = 0;
            break;
        case "2":
            type = 1;
            break;
        case "3":
            type = 2;
            break;
        default:
            type = -1;
            break;
        }
        // The defaults are the privacy title with the user agreement text. Each case overrides
        // only what differs: "1" changes just the title, "2" just the content, and "3" both. An
        // unknown type therefore pairs the privacy title with the user agreement text.
        int res = R.string.title_privacy;
        int content = R.string.user_agreement;

        switch (type){
        case 0:
            res = R.string.title_user_agreement;
            break;
        case 1:
            content = R.string.user_privacy;
            break;
        case 2:

            content = R.string.pay_agreement;
            res = R.string.title_pay_agreement;
            XMActivityBean build = new XMActivityBean.Builder()
                .setActentryid("260015")
                    .setType("show")
                .build();
            XMLogManager.getInstance().reportActivityLog(build);
            break;
        default:
            break;
        }
        tvContent.setText(getContext().getResources().getText(content));
        // For type "1" the image title is shown and the text title is hidden, so the
        // title_user_agreement text set below is never visible.
        ivTitle.setVisibility("1".equals(mType) ? View.VISIBLE : View.GONE);
        tvTitle.setVisibility("1".equals(mType) ? View.GONE : View.VISIBLE);
        tvTitle.setText(getContext().getResources().getText(res));
        tvClose = contentView.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(this);
        ivClose = contentView.findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        findViewById(R.id.dialog_main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The click sound plays on every click this listener receives, after a dismiss as well.
        if (v.getId() == R.id.iv_close || v.getId() == R.id.tv_close) {
            dismiss();
        }
        SoundPoolUtils.play(getContext(), R.raw.btn_click, 0);
    }
}
