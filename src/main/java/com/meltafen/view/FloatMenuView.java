/*
 * Popup menu whose entries open configured web pages for the current user; each entry is wired
 * only when its OpenFloatMenu_ config flag equals 1 and is otherwise hidden by collapsing its
 * layout. The constructor shows the view, loads the last-login user model for the stored user key,
 * then BtnEvent wires the enabled buttons. Three of the five entries append the user's type, game,
 * system, key, language, channel and a millisecond timestamp to a URL; the user-management entry
 * opens in an SDKBrowserView, the others in an external browser. Closing the menu either way
 * brings the float button back.
 */
package com.meltafen.view;

import android.content.Context;
import android.view.View;

import com.meltafen.common;
import com.meltafen.model.AppConfigModel;
import com.meltafen.model.AppDataModel;
import com.meltafen.model.UserModel;
import com.meltafen.module.FloatMenuButton;
import com.meltafen.utils.PlatformAPI;

public class FloatMenuView extends SDKBaseView {
    /**
     * Own field, assigned after super.show(), used by every click handler and both close
     * overrides.
     */
    private Context mContext;
    private UserModel mUserModel;

    public FloatMenuView(Context context) {
        super(context, "sdk_floatmenuview", false, false,true);
        super.show();
        mContext = context;
        String UserKey = AppDataModel.init().getString("UserKey");
        mUserModel = new UserModel(context);
        // Replaces the fresh model with the last login for the stored key; click handlers read
        // RegType and UserKey from it.
        mUserModel = mUserModel.getLastLogin(UserKey);
        BtnEvent();
    }

    private void BtnEvent() {
        // Compared with exactly 1; any other value hides the entry.
        if (AppConfigModel.init().getInt("OpenFloatMenu_Web") == 1) {
            setOnClick("btnWeb", v -> {
                String Url = AppConfigModel.init().getString("OpenFloatMenu_WebURL");
                // An empty configured URL makes the click do nothing.
                if (Url.length() == 0) {
                    return;
                }
                String language = mContext.getResources().getConfiguration().locale.getLanguage();
                // Falls back to en only when the locale returns null.
                if (language == null) {
                    language = "en";
                }
                // Adds ? only when missing, so an existing query keeps its pairs: x?a=1 becomes
                // x?a=1&TypeId=...
                if (!Url.contains("?")) {
                    Url += "?";
                }
                Url += String.format("&TypeId=%s", mUserModel.RegType);
                Url += String.format("&GameId=%s", AppConfigModel.init().getInt("GameId"));
                Url += String.format("&SystemId=%s", AppConfigModel.init().getString("SystemId"));
                Url += String.format("&UserKey=%s", mUserModel.UserKey);
                Url += String.format("&Lang=%s", language);
                Url += String.format("&ChannelId=%s", AppConfigModel.init().getString("ChannelId"));
                Url += "&isHeader=0";
                // Millisecond timestamp from the device clock.
                Url += String.format("&_t=%s", System.currentTimeMillis());
                common.OpenMethodBrowser(mContext, Url);
            });
        } else {
            getLinearLayout("layout_Home").setVisibility(View.GONE);
        }
        if (AppConfigModel.init().getInt("OpenFloatMenu_User") == 1) {
            setOnClick("btnUserManage", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String language = mContext.getResources().getConfiguration().locale.getLanguage();
                    if (language == null) {
                        language = "en";
                    }
                    // Unlike the other entries there is no empty-URL check, and the page opens
                    // inside an SDKBrowserView.
                    String Url = String.format("%s/Main", AppConfigModel.init().getString("AppUserDomain"));
                    if (!Url.contains("?")) {
                        Url += "?";
                    }
                    Url += String.format("&TypeId=%s", mUserModel.RegType);
                    Url += String.format("&GameId=%s", AppConfigModel.init().getInt("GameId"));
                    Url += String.format("&SystemId=%s", AppConfigModel.init().getString("SystemId"));
                    Url += "&AdsId=0";
                    Url += String.format("&UserKey=%s", mUserModel.UserKey);
                    Url += String.format("&Lang=%s", language);
                    Url += String.format("&ChannelId=%s", AppConfigModel.init().getString("ChannelId"));
                    Url += "&isHeader=0";
                    Url += String.format("&_t=%s", System.currentTimeMillis());
                    new SDKBrowserView(mContext, Url);
                }
            });
        } else {
            getLinearLayout("layout_User").setVisibility(View.GONE);
        }
        if (AppConfigModel.init().getInt("OpenFloatMenu_Payment") == 1) {
            setOnClick("btnPayment", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PlatformAPI _PlatformAPI = new PlatformAPI(mContext);
                    // PlatformAPI builds the complete URL; an empty result cancels the click.
                    String Url = _PlatformAPI.BuildPayUrl_FloatMenuCall();
                    if (Url.length() == 0) {
                        return;
                    }
                    common.OpenMethodBrowser(mContext, Url);
                }
            });
        } else {
            getLinearLayout("layout_Payment").setVisibility(View.GONE);
        }
        if (AppConfigModel.init().getInt("OpenFloatMenu_CustomerService") == 1) {
            setOnClick("btnCustomerService", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String cscUrl = AppConfigModel.init().getString("OpenFloatMenu_CustomerServiceURL");
                    if (cscUrl.length() == 0) {
                        return;
                    }
                    // URLs containing this domain open exactly as configured; any other gets the
                    // same pairs as the home entry plus AdsId=0.
                    if (!cscUrl.contains("facebook.com")) {
                        String language = mContext.getResources().getConfiguration().locale.getLanguage();
                        if (language == null) {
                            language = "en";
                        }
                        if (!cscUrl.contains("?")) {
                            cscUrl += "?";
                        }
                        cscUrl += String.format("&TypeId=%s", mUserModel.RegType);
                        cscUrl += String.format("&GameId=%s", AppConfigModel.init().getInt("GameId"));
                        cscUrl += String.format("&SystemId=%s", AppConfigModel.init().getString("SystemId"));
                        cscUrl += "&AdsId=0";
                        cscUrl += String.format("&UserKey=%s", mUserModel.UserKey);
                        cscUrl += String.format("&Lang=%s", language);
                        cscUrl += String.format("&ChannelId=%s", AppConfigModel.init().getString("ChannelId"));
                        cscUrl += "&isHeader=0";
                        cscUrl += String.format("&_t=%s", System.currentTimeMillis());
                    }
                    common.OpenMethodBrowser(mContext, cscUrl);
                }
            });
        } else {
            getLinearLayout("layout_CSC").setVisibility(View.GONE);
        }
        if (AppConfigModel.init().getInt("OpenFloatMenu_FBGroup") == 1) {
            setOnClick("btnFacebookGroups", v -> {
                // Opened as configured, with no parameters added.
                String fbUrl = AppConfigModel.init().getString("OpenFloatMenu_FBGroupURL");
                if (fbUrl.length() == 0) {
                    return;
                }
                common.OpenMethodBrowser(mContext, fbUrl);
            });
        } else {
            getLinearLayout("layout_FBGroups").setVisibility(View.GONE);
        }

    }
    @Override
    protected void close() {
        // Reshows the float button before the base close, so dismissing the menu returns the
        // button.
        FloatMenuButton.init(mContext).show();
        super.close();
    }

    @Override
    protected void closeAll() {
        // Same as close, so closing the whole stack also restores the button.
        FloatMenuButton.init(mContext).show();
        super.closeAll();
    }
}
