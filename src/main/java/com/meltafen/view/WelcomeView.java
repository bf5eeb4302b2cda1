/*
 * Shows the signed-in user's masked name and offers three actions: continue into the game, sign in
 * with another account, or open the account management page in an SDKBrowserView. The first two
 * actions are reported to WelcomeCallback as the strings InGame and ReLogin.
 */
package com.meltafen.view;

import android.content.Context;
import android.view.View;

import com.meltafen.GMInterface;
import com.meltafen.model.AppConfigModel;
import com.meltafen.model.UserModel;

import java.util.Timer;

public class WelcomeView extends SDKBaseView {
    private GMInterface.WelcomeCallback _cb;
    public int TimeSecond = 4;
    private Timer mTimer;
    private UserModel mUserModel;

    public WelcomeView(Context context, UserModel model, GMInterface.WelcomeCallback _CB) {
        // No back-closing, no close button and no outside closing; uses the tipdialog_anim
        // animation name.
        super(context, "sdk_welcomeview", false, false, false, "tipdialog_anim");
        super.show();
        _cb = _CB;
        mUserModel = model;
        BtnEvent();
    }

    private void BtnEvent() {
        String UserName = disUserName(mUserModel.UserName);

        getTextView("txtusername").setText(UserName);
        setOnClick("btnPlay", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every SDK panel before the game callback runs.
                closeAll();
                _cb.onAction("InGame");
            }
        });
        setOnClick("btnSiginOther", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves this panel open; the callback decides what comes next.
                _cb.onAction("ReLogin");
            }
        });
        setOnClick("btnUserManage", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String currentLang = mContext.getResources().getConfiguration().locale.getLanguage();
                if (currentLang == null) {
                    currentLang = "en";
                }
                String baseUrl = AppConfigModel.init().getString("AppUserDomain");
                String _url = String.format("%s/Main", baseUrl);
                // The formatted base holds no "?" unless the configured domain does. In that case
                // a "?" is added and every field starts with "&", giving a URL of the form
                // Main?&TypeId=…
                if (!_url.contains("?")) {
                    _url += "?";
                }
                if (mUserModel != null) {
                    _url += String.format("&TypeId=%s", mUserModel.RegType);
                }
                _url += String.format("&GameId=%s", AppConfigModel.init().getInt("GameId"));
                _url += String.format("&SystemId=%s", AppConfigModel.init().getString("SystemId"));
                _url += "&AdsId=0";
                _url += String.format("&UserKey=%s", mUserModel.UserKey);
                _url += String.format("&Lang=%s", currentLang);
                _url += String.format("&ChannelId=%s", AppConfigModel.init().getString("ChannelId"));
                _url += "&isHeader=0";
                // _t carries the current time in milliseconds, so each open produces a distinct
                // URL.
                _url += String.format("&_t=%s", System.currentTimeMillis());


                if (_url.length() == 0)
                    return;
                // The browser panel shows itself from its constructor, so this reference is not
                // used afterwards.
                SDKBrowserView BrowserView = new SDKBrowserView(mContext, _url, new GMInterface.SDKBrowserCallback() {
                    @Override
                    public void onClose() {
                    }
                });
            }
        });
    }

    /**
     * Keeps the first three and last three characters around seven asterisks, so abcdefgh becomes
     * abc*******fgh. Names of three to five characters repeat characters, so abcd gives
     * abc*******bcd. Names shorter than three characters make substring throw.
     */
    private String disUserName(String username) {
        int mLength = username.length();        
        return username.substring(0, 3) + "*******" + username.substring(mLength - 3, mLength);
    }
}
