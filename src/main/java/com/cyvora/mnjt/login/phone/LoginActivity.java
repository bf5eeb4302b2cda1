/*
 * Phone-number and SMS-code screen used both to log in and to bind a phone to the current account,
 * chosen by the isBind intent extra and handed to LoginPresenter. Text watchers enable the
 * send-code timer only for phone input of at least 11 characters. They enable the login button
 * only for a non-blank phone and a 4-character code, and a completed code triggers doLogin on its
 * own. Each enable-state change and each click is reported to XMLogManager as an activity event.
 * Leaving by the back key or the title back button reports a login error to Unity, flagged "0"
 * when binding and "1" when logging in.
 */
package com.cyvora.mnjt.login.phone;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gx.easttv.core.common.infrastructure.bijection.base.RequiresPresenter;
import com.cyvora.mnjt.AndroidCallUnity;
import com.cyvora.mnjt.R;
import com.cyvora.mnjt.base.BaseActivity;
import com.cyvora.mnjt.login.LoginModel;
import com.cyvora.mnjt.utils.Utils;
import com.cyvora.mnjt.widget.SmsTimerView;
import com.cyvora.mnjt.widget.VerCodeEditText;
import com.cyvora.mnjt.widget.VerificationAction;
import com.xm.xmlog.XMLogManager;
import com.xm.xmlog.bean.XMActivityBean;

@RequiresPresenter(LoginPresenter.class)
public class LoginActivity extends BaseActivity<LoginPresenter> {

    public static final String IS_BIND = "isBind";
    private TextView tvCodeTitle;
    private EditText editPhone;
    private VerCodeEditText vetCode;
    private SmsTimerView stv;
    private TextView tvLogin;
    private boolean isBind;

    @Override
    protected int getLayoutId() {
        // Fullscreen is cleared as a side effect of supplying the layout, so the status bar shows
        // on this screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_phone_code_login;
    }

    @Override
    protected boolean isFitsSystemWindows() {
        return false;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTitleBarColor(Color.WHITE);

        // A missing extra means login mode; the presenter must learn the mode before any send or
        // login request.
        isBind = getIntent().getBooleanExtra(IS_BIND, false);
        getPresenter().setBind(isBind);


        // Each cast assumes the id in activity_phone_code_login is that widget type; a mismatch
        // throws ClassCastException.
        editPhone = (EditText) $(R.id.edit_phone);
        vetCode = (VerCodeEditText) $(R.id.vet_code);
        tvCodeTitle = (TextView) $(R.id.tv_code_title);
        stv = (SmsTimerView) $(R.id.stv);
        tvLogin = (TextView) $(R.id.tv_login);

        // Binding and login use different strings, for both the title bar and the code heading.
        if (isBind) {
            setTitleContent(R.string.bind_verification_code);
            tvCodeTitle.setText(R.string.bind_verification_code);
        } else {
            setTitleContent(R.string.login_verification_code);
            tvCodeTitle.setText(R.string.login_verification_code);
        }

        stv.setUnableTextColor(R.color.color_999999);


        // 打点
        XMActivityBean bean = new XMActivityBean.Builder()
                .setActentryid("240014").setType("show").setSubactid("2")
                .build();
        // Each view creation sends three show events, one each for 240014, 240015 and 240016,
        // before any text is typed.
        XMLogManager.getInstance().reportActivityLog(bean);


        //按钮点击打点
        XMActivityBean bean2 = new XMActivityBean.Builder()
                .setActentryid("240015").setType("show").setSubactid("3")
                .build();
        XMLogManager.getInstance().reportActivityLog(bean2);
        //点击返回按钮打点

        XMActivityBean bean3 = new XMActivityBean.Builder()
                .setActentryid("240016").setType("show").setSubactid("")
                .build();
        XMLogManager.getInstance().reportActivityLog(bean3);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Sets the starting state of the send-code timer from whatever the phone field holds at
        // start.
        checkSmsCodeEnable();
    }

    private void checkSmsCodeEnable() {
        if(Utils.isEmpty(editPhone) || Utils.isEmpty(stv)){
            return;
        }
        String phone = editPhone.getText().toString();
        // A blank phone, or one shorter than 11 characters, disables sending. For example,
        // "1380013" (7 chars) disables it and an 11-digit number enables it. Only the length is
        // checked, not the digits.
        if (Utils.trimToEmptyNull(phone) || phone.length() < 11) {
            // Events are logged only when the state flips, so repeated keystrokes in one state
            // send nothing. Subactid 2 marks enabled-to-disabled and 1 marks disabled-to-enabled.
            if (stv.isEnabled()) {
                //按钮不可点击
                // 打点
                XMActivityBean bean = new XMActivityBean.Builder()
                        .setActentryid("240014").setType("show").setSubactid("2")
                        .build();
                XMLogManager.getInstance().reportActivityLog(bean);
            }
            stv.setEnabled(false);
        } else {
            if (!stv.isEnabled()) {
                //按钮可点击
                // 打点
                XMActivityBean bean = new XMActivityBean.Builder()
                        .setActentryid("240014").setType("show").setSubactid("1")
                        .build();
                XMLogManager.getInstance().reportActivityLog(bean);
            }
            stv.setEnabled(true);
        }

    }

    @Override
    protected void setViewListener() {
        // Both buttons are re-checked after every edit; exceptions are printed so typing never
        // crashes the screen.
        editPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    checkSmsCodeEnable();
                    checkLoginEnable();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        vetCode.setOnVerificationCodeChangedListener(new VerificationAction.OnVerificationCodeChangedListener() {
            @Override
            public void onVerCodeChanged(CharSequence s, int start, int before, int count) {
                checkLoginEnable();
            }

            @Override
            public void onInputCompleted(CharSequence s) {
                // Filling every code cell logs in at once, through the same enabled check the
                // button uses.
                doLogin();
            }
        });

        stv.setSendSmsListener(new SmsTimerView.SendSmsListener() {
            @Override
            public boolean onSendSms() {
                try {
                    // The phone field is locked while a code is pending, so the number cannot
                    // change until onTickDone unlocks it.
                    updateEtPhoneEnable(false);
                    String phone = editPhone.getText().toString().trim();
                    getPresenter().sendSms(phone);
                    //发送验证码打点
                    // 打点
                    XMActivityBean bean = new XMActivityBean.Builder()
                            .setActentryid("240014").setType("click").setSubactid("1")
                            .build();
                    XMLogManager.getInstance().reportActivityLog(bean);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;
            }

            @Override
            public void onTickDone() {
                super.onTickDone();
                updateEtPhoneEnable(true);
            }
        });

        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
    }

    private void doLogin() {
        try {
            // A tap while disabled only logs a click event (240015, subactid 3) and stops. This
            // also covers an auto-triggered login while the inputs are invalid.
            if (!tvLogin.isEnabled()) {
                //点击登录打点
                // 打点
                XMActivityBean bean = new XMActivityBean.Builder()
                        .setActentryid("240015").setType("click").setSubactid("3")
                        .build();
                XMLogManager.getInstance().reportActivityLog(bean);
                return;
            }
            String phone = editPhone.getText().toString().trim();
            String code = vetCode.getText().toString().trim();
            // Hides the keyboard before the network request starts.
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(vetCode.getWindowToken(), 0);
            getPresenter().login(phone, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkLoginEnable() {
        String phone = editPhone.getText().toString().trim();
        String code = vetCode.getText().toString().trim();

        // Enabled when the trimmed phone is non-blank and the trimmed code is exactly 4
        // characters. For example, code "123" stays disabled and "1234" enables. The phone length
        // is not checked here, unlike for the send button.
        boolean enable = !Utils.trimToEmptyNull(phone) && !Utils.trimToEmptyNull(code) && code.length() == 4;

        // Only transitions are logged: enabled-to-disabled as subactid 3, disabled-to-enabled as
        // subactid 1.
        if (tvLogin.isEnabled() && !enable) {
            //按钮不可点击
            // 打点
            XMActivityBean bean = new XMActivityBean.Builder()
                    .setActentryid("240015").setType("show").setSubactid("3")
                    .build();
            XMLogManager.getInstance().reportActivityLog(bean);
        } else if (!tvLogin.isEnabled() && enable) {
            //按钮可点击
            // 打点
            XMActivityBean bean = new XMActivityBean.Builder()
                    .setActentryid("240015").setType("show").setSubactid("1")
                    .build();
            XMLogManager.getInstance().reportActivityLog(bean);
        }

        tvLogin.setEnabled(enable);
    }

    private void updateEtPhoneEnable(boolean enable) {
        if(Utils.isEmpty(editPhone)){
            return;
        }
        editPhone.setEnabled(enable);
    }

    @Override
    public void onTitleBackClick() {
        super.onTitleBackClick();

        //点击返回按钮打点
        XMActivityBean bean = new XMActivityBean.Builder()
                .setActentryid("240016").setType("click").setSubactid("")
                .build();
        XMLogManager.getInstance().reportActivityLog(bean);
        // Tells Unity the flow ended without success, with empty code and message: "0" when
        // binding, "1" when logging in.
        AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr("", "", isBind ? "0" : "1"));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Same Unity notice as the title back button, but this path logs no click event.
        AndroidCallUnity.LoginCall.loginError(LoginModel.getInstance().createErrorJsonStr("", "", isBind ? "0" : "1"));
    }

    @Override
    public boolean isStatusBarDarkFont() {
        return true;
    }

}
