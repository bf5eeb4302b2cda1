/*
 * Shows a title and a block of text with a confirm button, for example the auto-renew rules opened
 * from SubscribePayDialog. The content/title constructor stores both strings. initView binds the
 * views in onCreate, and initData writes the text after each show. Both the close icon and the
 * confirm button dismiss the dialog and play a click sound.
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
import android.widget.TextView;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.utils.SoundPoolUtils;

// 显示带标题的提示内容
public class SubscribePayTipsDialog extends Dialog implements View.OnClickListener{


    private Context mContext;

    private View ivClose;
    private TextView btnSure;
    private boolean isEveryMonth = false;
    private String mTitle;
    /**
     * Null when built with the theme or protected constructor. initData would then display the
     * text "null".
     */
    private String contentTips;
    private TextView tvTips;
    private TextView tvTitle;

    public SubscribePayTipsDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    public SubscribePayTipsDialog(Context context, String content, String title) {
        super(context);
        this.mContext = context;
        this.contentTips = content;
        this.mTitle = title;
    }

    protected SubscribePayTipsDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // mContext is set by the content/title and theme constructors.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.layout_pay_subscription_tips, null);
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
        // initData must follow super.show(). The first show runs onCreate, which assigns tvTips
        // and tvTitle.
        super.show();
        initData();
    }

    private void initData() {
        tvTips.setText(""+contentTips);
        tvTitle.setText(""+mTitle);
    }

    private void initView(View contentView) {
        btnSure = contentView.findViewById(R.id.btn_sure);
        tvTips = contentView.findViewById(R.id.tv_tips);
        ivClose = contentView.findViewById(R.id.iv_close);
        tvTitle = contentView.findViewById(R.id.tv_title);
        ivClose.setOnClickListener(this);
        btnSure.setOnClickListener(this);
    }

    /**
     * Only iv_close and btn_sure are registered, so every click that reaches here closes the
     * dialog. The sound is played after the dismiss call.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close || v.getId() == R.id.btn_sure) {
            dismiss();
        }
        SoundPoolUtils.play(getContext(), R.raw.btn_click, 0);
    }
}
