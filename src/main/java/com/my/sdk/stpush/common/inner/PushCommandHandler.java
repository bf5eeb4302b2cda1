/*
 * Turns push command intents into settings changes or server requests, and reports each request's
 * outcome back as a result message. dispatch reads a JSON payload from the bundle and picks a
 * handler by action string; each handler pulls its own fields from that JSON. Network commands go
 * through sendRequest, which checks context, URL and connectivity, then waits for the push config
 * through a one-shot listener. sendConfigRequest then adds device and config parameters and posts
 * the request. The reply becomes a success carrying the data object or a failure carrying a code,
 * and each command's callback turns either one into a Msg sent with that command's message class.
 */
package com.my.sdk.stpush.common.inner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.my.sdk.core.http.callback.base.StringPairCallback;
import com.my.sdk.core.http.call.CallResult;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.business.notification.MessageSender;
import com.my.sdk.stpush.business.report.MessageCache;
import com.my.sdk.stpush.common.base.BaseInfoProvider;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.inner.config.PushConfigRegister;
import com.my.sdk.stpush.common.inner.request.RequestSender;
import com.my.sdk.stpush.open.message.BindAliasCmdMessage;
import com.my.sdk.stpush.open.message.QueryAliasCmdMessage;
import com.my.sdk.stpush.open.message.QueryTagsCmdMessage;
import com.my.sdk.stpush.open.message.SetTagsCmdMessage;
import com.my.sdk.stpush.open.message.UnBindAliasCmdMessage;
import com.my.sdk.stpush.open.message.UnBindTagsCmdMessage;
import com.my.sdk.stpush.config.DeviceParams;
import com.my.sdk.stpush.config.ServerUrls;
import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.helper.AppSettings;

import app.sdk.lib.base.util.ValueUtils;
import com.gx.easttv.core.common.utils.text.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @desc: 推送命令操作
 */
final class PushCommandHandler {

  /**
   * In the switch, self and wake-up fields, only "0" means off; any other non-blank value counts
   * as on.
   */
  public static final String VALUE_ZERO = "0";
  /**
   * Also the catch-all code for parse errors, transport errors and non-zero server codes; sendMsg
   * maps any non-zero code of 100000 or less to this value.
   */
  public static final int CODE_ILLEGAL_CONFIG = 100001;
  public static final int CODE_NET_UNAVAILABLE = 100002;

  private PushCommandHandler() {
  }

  /**
   * Sends the tag string under "tags" to the unset-tags URL; both outcomes come back as an
   * UnBindTagsCmdMessage, with code 0 on success.
   */
  private synchronized void handleTagDelete(final Context context, JSONObject jsonObject) {
    if (isInvalidArgs(context, jsonObject)) {
      return;
    }
    final String sn = jsonObject.optString(PushConstants.JSON_KEY_SN);
    final String tag = jsonObject.optString(PushConstants.JSON_KEY_TAG);
    LogUtils.e("sn>>" + sn + "\ntag>>" + tag);
    Map<String, Object> paramsMap = new HashMap<>();
    paramsMap.put("tags", tag);
    sendRequest(context, ServerUrls.unsetTagsUrl, paramsMap, sn, new ResultCallback<JSONObject, String>() {
      @Override
      public void onSuccess(JSONObject data, String extra) {
        sendMsg(context, extra, 0, UnBindTagsCmdMessage.class);
      }

      @Override
      public void onFailure(int code, String msg, String extra) {
        sendMsg(context, extra, code, UnBindTagsCmdMessage.class);
      }
    });
  }

  private synchronized boolean isInvalidArgs(Context context, JSONObject jsonObject) {
    return ValueUtils.isEmpty(context) || ValueUtils.isEmpty(jsonObject);
  }

  /**
   * A blank switch value is ignored. For example, switch "0" gives needPush false and operate "1";
   * switch "1" gives operate "0". No sn is passed, so local failures report an empty sn.
   */
  private synchronized void handlePushSwitch(Context context, JSONObject jsonObject) {
    if (isInvalidArgs(context, jsonObject)) {
      return;
    }
    final String pushSwitch = jsonObject.optString(PushConstants.JSON_KEY_PUSH_SWITCH);
    if (ValueUtils.trimToEmptyNull(pushSwitch)) {
      return;
    }
    final boolean needPush = !StringUtils2.equals(pushSwitch, VALUE_ZERO);
    LogUtils.e("pushSwitch>>" + pushSwitch);
    Map<String, Object> paramsMap = new HashMap<>();
    // 0:不禁止，1:禁止
    paramsMap.put("operate", needPush ? "0" : "1");
    sendRequest(context, ServerUrls.setSilentUrl, paramsMap, "", new InitResultCallback(this, context, pushSwitch));
  }

  /**
   * On success the "alias" array of the response data becomes the list extra of the
   * QueryAliasCmdMessage; a failure sends the message with no list.
   */
  private synchronized void handleAliasQuery(Context context, JSONObject jsonObject) {
    if (isInvalidArgs(context, jsonObject)) {
      return;
    }
    final String sn = jsonObject.optString(PushConstants.JSON_KEY_SN);
    final boolean self = !StringUtils2.equals(jsonObject.optString(PushConstants.JSON_KEY_SELF), VALUE_ZERO);
    LogUtils.e("sn>>" + sn + "\nself>>" + self);
    Map<String, Object> paramsMap = new HashMap<>();
    sendRequest(context, ServerUrls.getAliasUrl, paramsMap, sn, new ResultCallback<JSONObject, String>() {
      @Override
      public void onSuccess(JSONObject data, String extra) {
        ArrayList<String> tempList = null;
        if (!ValueUtils.isEmpty(data)) {
          tempList = AppHelper.jsonArrayToStringList(data.optJSONArray("alias"));
        }
        final ArrayList<String> aliasList = tempList;
        sendMsg(context, extra, 0, QueryAliasCmdMessage.class, aliasList);
      }

      @Override
      public void onFailure(int code, String msg, String extra) {
        sendMsg(context, extra, code, QueryAliasCmdMessage.class);
      }
    });
  }

  /**
   * Same flow as the alias query, but reads the "tags" array and answers with a
   * QueryTagsCmdMessage.
   */
  private synchronized void handleTagQuery(Context context, JSONObject jsonObject) {
    if (isInvalidArgs(context, jsonObject)) {
      return;
    }
    final String sn = jsonObject.optString(PushConstants.JSON_KEY_SN);
    LogUtils.e("sn>>" + sn);
    Map<String, Object> paramsMap = new HashMap<>();
    sendRequest(context, ServerUrls.getTagsUrl, paramsMap, sn, new ResultCallback<JSONObject, String>() {
      @Override
      public void onSuccess(JSONObject data, String extra) {
        ArrayList<String> tempList = null;
        if (!ValueUtils.isEmpty(data)) {
          tempList = AppHelper.jsonArrayToStringList(data.optJSONArray("tags"));
        }
        final ArrayList<String> tagList = tempList;
        sendMsg(context, extra, 0, QueryTagsCmdMessage.class, tagList);
      }

      @Override
      public void onFailure(int code, String msg, String extra) {
        sendMsg(context, extra, code, QueryTagsCmdMessage.class);
      }
    });
  }

  /**
   * No network request is made: the statistics type and row id go straight to MessageCache. Unlike
   * the other handlers, this one is not synchronized.
   */
  private void handlePenetrateMsg(Context context, JSONObject jsonObject) {
    if (isInvalidArgs(context, jsonObject)) {
      return;
    }
    String statisticsType = jsonObject.optString(PushConstants.JSON_KEY_PENETRATE_TYPE);
    final String symbolId = jsonObject.optString(PushConstants.JSON_KEY_PENETRATE_ROW_ID);
    LogUtils.e("penetrateMsgStaticsType>>" + statisticsType + "\nsymbolId>>" + symbolId);
    MessageCache.getInstance().report(context, statisticsType, symbolId);
  }

  /**
   * Sends the tag string under "tags" to the set-tags URL and answers with a SetTagsCmdMessage.
   */
  private synchronized void handleTagSet(Context context, JSONObject jsonObject) {
    if (isInvalidArgs(context, jsonObject)) {
      return;
    }
    final String sn = jsonObject.optString(PushConstants.JSON_KEY_SN);
    final String tag = jsonObject.optString(PushConstants.JSON_KEY_TAG);
    LogUtils.e("sn>>" + sn + "\ntag>>" + tag);
    Map<String, Object> paramsMap = new HashMap<>();
    paramsMap.put("tags", tag);
    sendRequest(context, ServerUrls.setTagsUrl, paramsMap, sn, new ResultCallback<JSONObject, String>() {
      @Override
      public void onSuccess(JSONObject data, String extra) {
        sendMsg(context, extra, 0, SetTagsCmdMessage.class);
      }

      @Override
      public void onFailure(int code, String msg, String extra) {
        sendMsg(context, extra, code, SetTagsCmdMessage.class);
      }
    });
  }

  /**
   * A blank value is ignored. "0" stores false, and any other value (for example "1" or "yes")
   * stores true in AppSettings.
   */
  private synchronized void handleWakeUpApp(Context context, JSONObject jsonObject) {
    LogUtils.e("setWakeUpApp");
    if (isInvalidArgs(context, jsonObject)) {
      return;
    }
    final String needWakeUp = jsonObject.optString(PushConstants.JSON_KEY_WAKE_UP_APP);
    if (ValueUtils.trimToEmptyNull(needWakeUp)) {
      return;
    }
    final boolean needWakeUpApp = !StringUtils2.equals(needWakeUp, VALUE_ZERO);
    LogUtils.e("needWakeUpApp>>" + needWakeUp);
    AppSettings.setNeedWakeUpApp(context, needWakeUpApp);
  }

  /**
   * optInt returns 0 for missing keys, so an absent begin hour or duration reads as 0; the values
   * are only logged.
   */
  private synchronized void handleSilentTime(Context context, JSONObject jsonObject) {
    if (isInvalidArgs(context, jsonObject)) {
      return;
    }
    final int beginHour = jsonObject.optInt(PushConstants.JSON_KEY_SILENT_HOUR_BEGIN);
    final int duration = jsonObject.optInt(PushConstants.JSON_KEY_SILENT_DURATION);
    LogUtils.e("beginHour>>" + beginHour + "\nduration>>" + duration);
  }

  /**
   * Sends the alias to the unset-alias URL and answers with an UnBindAliasCmdMessage.
   */
  private synchronized void handleAliasUnbind(final Context context, JSONObject jsonObject) {
    if (isInvalidArgs(context, jsonObject)) {
      return;
    }
    final String alias = jsonObject.optString(PushConstants.JSON_KEY_ALIAS);
    final String sn = jsonObject.optString(PushConstants.JSON_KEY_SN);
    final boolean self = !StringUtils2.equals(jsonObject.optString(PushConstants.JSON_KEY_SELF), VALUE_ZERO);
    LogUtils.e("alias>>" + alias + "\nsn>>" + sn + "\nself>>" + self);
    Map<String, Object> paramsMap = new HashMap<>();
    paramsMap.put("alias", alias);
    sendRequest(context, ServerUrls.unsetAliasUrl, paramsMap, sn, new ResultCallback<JSONObject, String>() {
      @Override
      public void onSuccess(JSONObject data, String extra) {
        sendMsg(context, extra, 0, UnBindAliasCmdMessage.class);
      }

      @Override
      public void onFailure(int code, String msg, String extra) {
        sendMsg(context, extra, code, UnBindAliasCmdMessage.class);
      }
    });
  }

  private static volatile PushCommandHandler instance = null;

  /**
   * Double-checked locking on the volatile field creates a single shared handler.
   */
  public static PushCommandHandler getInstance() {
    if (instance == null) {
      synchronized (PushCommandHandler.class) {
        if (instance == null) {
          instance = new PushCommandHandler();
        }
      }
    }
    return instance;
  }

  /**
   * Returns silently on a missing context or bundle, a blank action, a blank payload or a payload
   * that is not valid JSON; unknown actions fall to the default case and do nothing.
   */
  public synchronized void dispatch(final Context context, Intent intent, Bundle bundle, final String action) {
    if (hasInvalidBundle(context, bundle)) {
      return;
    }
    if (ValueUtils.trimToEmptyNull(action)) {
      return;
    }
    final String stpActionData = bundle.getString("com_my_sdk_stpush_stp_action_data");
    if (ValueUtils.trimToEmptyNull(stpActionData)) {
      return;
    }
    JSONObject jsonObject = null;
    try {
      // A parse failure is swallowed and leaves jsonObject null, which the check below turns into
      // an early return.
      jsonObject = new JSONObject(stpActionData);
    } catch (JSONException e) {
    }
    if (ValueUtils.isEmpty(jsonObject)) {
      return;
    }
    switch (action) {
      case "com.my.sdk.stpush.action.push_switch":
        handlePushSwitch(context, jsonObject);
        break;
      case "com.my.sdk.stpush.action.push_alias_bind":
        handleAliasBind(context, jsonObject);
        break;
      case "com.my.sdk.stpush.action.push_alias_unbind":
        handleAliasUnbind(context, jsonObject);
        break;
      case "com.my.sdk.stpush.action.push_alias_query":
        handleAliasQuery(context, jsonObject);
        break;
      case "com.my.sdk.stpush.action.push_tag_set":
        handleTagSet(context, jsonObject);
        break;
      case "com.my.sdk.stpush.action.push_tag_query":
        handleTagQuery(context, jsonObject);
        break;
      case "com.my.sdk.stpush.action.push_tag_delete":
        handleTagDelete(context, jsonObject);
        break;
      case "com.my.sdk.stpush.action.push_silent_time":
        handleSilentTime(context, jsonObject);
        break;
      case "com.my.sdk.stpush.action.report_penetrate_msg":
        handlePenetrateMsg(context, jsonObject);
        break;
      case "com.my.sdk.stpush.action.stop":
        handleStop(context);
        break;
      case "com.my.sdk.stpush.action.need_wake_up_app":
        handleWakeUpApp(context, jsonObject);
        break;
      default:
        break;
    }
  }

  /**
   * Sends the alias to the set-alias URL and answers with a BindAliasCmdMessage.
   */
  private synchronized void handleAliasBind(final Context context, JSONObject jsonObject) {
    if (isInvalidArgs(context, jsonObject)) {
      return;
    }
    final String alias = jsonObject.optString(PushConstants.JSON_KEY_ALIAS);
    final String sn = jsonObject.optString(PushConstants.JSON_KEY_SN);
    LogUtils.e("alias>>" + alias + "\nsn>>" + sn);
    // 执行绑定命令
    Map<String, Object> paramsMap = new HashMap<>();
    paramsMap.put("alias", alias);
    sendRequest(context, ServerUrls.setAliasUrl, paramsMap, sn, new ResultCallback<JSONObject, String>() {
      @Override
      public void onSuccess(JSONObject data, String extra) {
        sendMsg(context, extra, 0, BindAliasCmdMessage.class);
      }

      @Override
      public void onFailure(int code, String msg, String extra) {
        sendMsg(context, extra, code, BindAliasCmdMessage.class);
      }
    });
  }

  private synchronized void handleStop(Context context) {
    if (ValueUtils.isEmpty(context)) {
      return;
    }
    LogUtils.e("stopService");
  }

  private synchronized boolean hasInvalidBundle(Context context, Bundle bundle) {
    return ValueUtils.isEmpty(context) || ValueUtils.isEmpty(bundle);
  }

  /**
   * Normalizes the code before building the result. Example: 0 stays 0 and 100004 stays 100004,
   * but 404 or -1 becomes 100001. The sn argument is whatever extra the callback received, so it
   * can be empty.
   */
  private synchronized void sendMsg(Context context, String sn, int code, Class messageClass, Object... extra) {
    code = code == 0 || code > 100000 ? code : CODE_ILLEGAL_CONFIG;
    LogUtils.e("sn>>" + sn + "\ncode>>" + code + "\nextra>>" + Arrays.toString(extra));
    Msg message = new Msg();
    message.setSn(sn);
    message.setResultCode(code + "");
    MessageSender.sendMessage(context, message, messageClass, extra);
  }

  /**
   * Failures found before the config wait report the caller's sn. The listener removes itself on
   * the first config, failure or cid callback, so each request is answered once. Codes 100006 and
   * 100004 pass through sendMsg unchanged because both exceed 100000.
   */
  private synchronized void sendRequest(final Context context, final String url, final Map<String, Object> params,
                                        final String sn, final ResultCallback<JSONObject, String> callback) {
    if (ValueUtils.isEmpty(context) || ValueUtils.trimToEmptyNull(url)) {
      notifyFailure(callback, CODE_ILLEGAL_CONFIG, "context or url maybe null!!!", sn);
      return;
    }
    boolean canRequest = ValueUtils.isNetConnected(context);
    if (!canRequest) {
      notifyFailure(callback, CODE_NET_UNAVAILABLE, "net not connected", sn);
      return;
    }
    PushConfigRegister.getInstance().addListener(new PushConfigRegister.ListenerAdapter() {
      private void unregister() {
        PushConfigRegister.getInstance().removeListener(this);
      }

      @Override
      public void onConfig(final PushConfig pushConfig) {
        unregister();
        if (PushConfig.isConfigBlank(pushConfig)) {
          notifyFailure(callback, CODE_ILLEGAL_CONFIG, "pushConfig Illegal", sn);
          return;
        }
        sendConfigRequest(context, pushConfig, url, params, sn, callback);
      }

      @Override
      public void onFailure() {
        unregister();
        notifyFailure(callback, 100006, "", sn);
      }

      @Override
      public void onCid(String cid) {
        unregister();
        // The cid is passed as the failure message, not as the extra.
        notifyFailure(callback, 100004, cid, sn);
      }
    });
  }

  /**
   * The caller's map is filled in place with device parameters, clientId (the config token),
   * customerAppKey, the sn as "callback" and the session id as "ts"; a null map is replaced by a
   * new one.
   */
  private synchronized void sendConfigRequest(Context context, PushConfig pushConfig, final String url, final Map<String, Object> params, final String sn, final ResultCallback<JSONObject, String> callback) {
    if (ValueUtils.isEmpty(context) || ValueUtils.trimToEmptyNull(url)) {
      notifyFailure(callback, CODE_ILLEGAL_CONFIG, "context or url maybe null!!!", sn);
      return;
    }
    if (PushConfig.isConfigBlank(pushConfig)) {
      notifyFailure(callback, CODE_ILLEGAL_CONFIG, "pushConfig Illegal", sn);
      return;
    }
    Map<String, Object> paramsTemp = params;
    if (paramsTemp == null) {
      paramsTemp = new HashMap<>();
    }
    DeviceParams.putDeviceParamsInto(paramsTemp);
    paramsTemp.put("clientId", pushConfig.getToken());
    paramsTemp.put("customerAppKey", pushConfig.getAppKey());
    paramsTemp.put("callback", sn);
    paramsTemp.put("ts", BaseInfoProvider.getSessionId());
    RequestSender.getInstance().post(url, paramsTemp, new StringPairCallback<String, String>() {
      @Override
      public void onError(String data, String action, CallResult<String, Exception> response, Exception e) {
        // Transport errors carry the action as the message and an empty extra, so the result Msg
        // has an empty sn.
        notifyFailure(callback, PushCommandHandler.CODE_ILLEGAL_CONFIG, action, "");
      }

      @Override
      public void onSuccess(String data, String action, CallResult<String, Exception> response) {
        parseResponse(callback, data);
      }

      // A reply without a "data" object fails. Otherwise the server's "callback" field becomes the
      // extra. For example, {"code":"0","data":{"callback":"s1"}} calls onSuccess(data, "s1"), and
      // any other code fails with extra "s1".
      private void parseResponse(ResultCallback<JSONObject, String> callback, String data) {
        try {
          JSONObject jsonObject = new JSONObject(data);
          final String code = jsonObject.optString("code");
          final JSONObject dataJson = jsonObject.optJSONObject("data");
          if (ValueUtils.isEmpty(dataJson)) {
            notifyFailure(callback, PushCommandHandler.CODE_ILLEGAL_CONFIG, "", "");
            return;
          }
          final String callbackFromServer = dataJson.optString("callback");
          if (StringUtils2.equals(code, "0")) {
            notifySuccess(callback, dataJson, callbackFromServer);
          } else {
            notifyFailure(callback, PushCommandHandler.CODE_ILLEGAL_CONFIG, "", callbackFromServer);
          }
        } catch (Exception e) {
          LogUtils.e(e);
          notifyFailure(callback, PushCommandHandler.CODE_ILLEGAL_CONFIG, ValueUtils.isEmpty(e) ? "" : e.toString(), "");
        }
      }

    });
  }

  /**
   * A null callback is skipped; otherwise onFailure is called on the current thread.
   */
  private synchronized <T, Q> void notifyFailure(ResultCallback<T, Q> callback, int code, String msg, Q extra) {
    if (ValueUtils.isEmpty(callback)) {
      return;
    }
    callback.onFailure(code, msg, extra);
  }

  private synchronized <T, Q> void notifySuccess(ResultCallback<T, Q> callback, T data, Q extra) {
    if (ValueUtils.isEmpty(callback)) {
      return;
    }
    callback.onSuccess(data, extra);
  }

  /**
   * Callback for one command request: T is the response data and Q the extra value; here Q is the
   * sn string the server echoes back.
   */
  public interface ResultCallback<T, Q> {

    void onFailure(int code, String msg, Q q);

    void onSuccess(T t, Q q);

  }

}
