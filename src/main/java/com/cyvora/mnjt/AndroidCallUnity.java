package com.cyvora.mnjt;

import com.cyvora.mnjt.helper.UnityHelper;

import org.json.JSONObject;

import java.util.Map;

/**
 * The app's answers to the game: each goes to the game object SDKManager under the method name
 * of the table below.
 */
public class AndroidCallUnity {

    /** The game's method names, in one place. */
    static final String LOGIN_SUCCESS = "loginSuccess";
    static final String LOGIN_ERROR = "loginError";
    static final String SHOW_TIP = "TipMsg";
    static final String REQUEST_PERMISSION_SUCCESS = "requestPermissionSuccess";
    static final String REQUEST_PERMISSION_ERROR = "requestPermissionError";
    static final String GET_KEYBOARD_SIZE = "getKeyboardSize";
    static final String SET_TAGS_CALLBACK = "setTagsCallback";
    static final String DELETE_ACCOUNT_SUCCESS = "deleteAccountSuccess";
    static final String DELETE_ACCOUNT_ERROR = "deleteAccountError";
    static final String SWITCH_ACCOUNT = "switchAccount";
    static final String OPEN_H5_PAGE_CALLBACK = "openH5PageCallback";
    static final String CLOSE_H5_PAGE_CALLBACK = "closeH5PageCallback";
    static final String GAME_STORE_RATING_CALLBACK = "GameStoreRatingCallBack";
    static final String TOUCH_XY = "TouchXY";
    static final String CLIENT_KEYBOARD_RETURN_CALLBACK = "ClientKeyBoardReturnCallBack";
    static final String CLIENT_KEYBOARD_TEXT_CALLBACK = "ClientKeyBoardTextCallBack";

    private static void send(String method, String payload) {
        UnityHelper.callSdkManager(method, payload);
    }

    /** A map as a JSON object; org.json keeps JSONArray values as arrays. */
    private static String toJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    public static class LoginCall {
        public static void loginSuccess(String json) {
            send(LOGIN_SUCCESS, json);
        }

        public static void loginError(String json) {
            send(LOGIN_ERROR, json);
        }
    }

    public static class UtilCall {
        public static void showTip(String msg) {
            send(SHOW_TIP, msg);
        }

        public static void requestPermissionSuccess() {
            send(REQUEST_PERMISSION_SUCCESS, "");
        }

        public static void requestPermissionError(Map<String, Object> result) {
            send(REQUEST_PERMISSION_ERROR, toJson(result));
        }

        public static void getKeyboardSize(float height) {
            send(GET_KEYBOARD_SIZE, String.valueOf(height));
        }

        public static void setTagsCallback(String code) {
            send(SET_TAGS_CALLBACK, code);
        }
    }

    public static class DeleteAccountCall {
        public static void deleteAccountSuccess() {
            send(DELETE_ACCOUNT_SUCCESS, "");
        }

        public static void deleteAccountError() {
            send(DELETE_ACCOUNT_ERROR, "");
        }
    }

    public static class SwitchAccountCall {
        public static void switchAccount(String json) {
            send(SWITCH_ACCOUNT, json);
        }
    }

    public static class H5Call {
        public static void openH5PageCallback() {
            send(OPEN_H5_PAGE_CALLBACK, "");
        }

        public static void closeH5PageCallback() {
            send(CLOSE_H5_PAGE_CALLBACK, "");
        }
    }

    public static class GameStoreRatingCall {
        public static void call(String json) {
            send(GAME_STORE_RATING_CALLBACK, json);
        }
    }

    public static class KeyboardCall {
        public static void TouchXY(Map<String, Object> xy) {
            send(TOUCH_XY, toJson(xy));
        }

        public static void ClientKeyBoardReturnCallBack(Map<String, Object> result) {
            send(CLIENT_KEYBOARD_RETURN_CALLBACK, toJson(result));
        }

        public static void ClientKeyBoardTextCallBack(String text) {
            send(CLIENT_KEYBOARD_TEXT_CALLBACK, text);
        }
    }
}
