/*
 * Vip badge view that inflates its own layout and, when tapped, starts QQEntryActivity and reports
 * a click event. All three constructors run the same init, so the badge behaves the same whether
 * it is built from code or from XML.
 */
package com.cyvora.mnjt.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.cyvora.mnjt.R;
import com.cyvora.mnjt.qqapi.QQEntryActivity;
import com.xm.xmlog.XMLogManager;
import com.xm.xmlog.bean.XMActivityBean;

public class VipLabel extends LinearLayout {

    public VipLabel(Context context) {
        super(context);
        init(context);
    }

    public VipLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VipLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        // attachToRoot is true, so the inflated views become children of this LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.layout_vip, this, true);

        setOnClickListener((v) -> {

            if (getContext() != null) {
                getContext().startActivity(new Intent(getContext(), QQEntryActivity.class));
            }

            // The event is reported whether or not the activity was started, with an empty
            // sub-action id.
            XMActivityBean xmActivityBean = new XMActivityBean.Builder()
                    .setActentryid("260001")
                    .setType("click")
                    .setSubactid("")
                    .build();
            XMLogManager.getInstance().reportActivityLog(xmActivityBean);
        });
    }
}
