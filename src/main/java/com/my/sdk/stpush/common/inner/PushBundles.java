/*
 * Builds the Bundles that carry push actions between SDK components, and reads a few values back.
 * Each builder puts its action under com_my_sdk_stpush_stp_action, the key ActionDispatcher strips
 * before forwarding notification events. Commands with parameters add a JSON string under
 * com_my_sdk_stpush_stp_action_data. Messages for the receiving process add an int code under
 * com_my_sdk_stpush_stppi_action plus a Parcelable payload. JSON builders return null when
 * JSONObject throws, so callers can get a null Bundle.
 */
package com.my.sdk.stpush.common.inner;

import android.content.Context;
import android.os.Bundle;

import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.helper.ShareInstallUtils;
import com.my.sdk.stpush.open.message.BaseMessage;

import app.sdk.lib.base.util.ValueUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushBundles {

    /**
     * 生成初始化的bundle对象
     *
     * @param serialNumber 终端序列号
     * @param printLogs    调试模式
     * @return Bundle
     */
    public static Bundle createInitBundle(String serialNumber, boolean printLogs) {
        try {
            final Bundle bundle = new Bundle();
            bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.initialize");
            bundle.putBoolean("stp_enable_log", printLogs);
            // stp_upisn is added only for a non-blank serial number; without it,
            // ActionDispatcher's initialize case switches push on but stores no serial number.
            if (!ValueUtils.trimToEmptyNull(serialNumber)) {
                bundle.putString("stp_upisn", serialNumber);
            }
            return bundle;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getPushData(Bundle bundle) {
        if (ValueUtils.isEmpty(bundle)) return "";
        // A null bundle gives an empty string, but a bundle without stp_stpod gives null, e.g. one
        // from createOriginDataBundle with a blank value.
        return bundle.getString("stp_stpod");
    }

    public static boolean getPenetrateFlag(Bundle bundle) {
        if (ValueUtils.isEmpty(bundle)) return false;
        // Defaults to false both for a null bundle and when stp_stpp was never put.
        return bundle.getBoolean("stp_stpp", false);
    }

    /**
     * 生成停止的bundle对象
     *
     * @return Bundle
     */
    public static Bundle createStopBundle() {
        final Bundle bundle = new Bundle();
        // stop has no case in ActionDispatcher, so this bundle reaches PushCommandHandler through
        // the default branch.
        bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.stop");
        return bundle;
    }

    /**
     * 生成接收系统广播action bundle
     *
     * @return Bundle
     */
    public static Bundle createSystemReceiverBundle() {
        final Bundle bundle = new Bundle();
        // ActionDispatcher breaks on this action without further work; the same holds for the
        // third_platform, getui push and job service bundles.
        bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.st_system_broadcast_receiver");
        return bundle;
    }

    /**
     * 生成接收第三方消息action bundle
     *
     * @return Bundle
     */
    public static Bundle createThirdPlatformBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.third_platform");
        return bundle;
    }

    /**
     * 推送开关 推送关闭
     *
     * @return Bundle
     */
    public static Bundle createPushSwitchOffBundle() {
        try {
            final JSONObject valueObject = new JSONObject();
            // The switch value is the string "0" inside a JSON object, not a boolean;
            // createPushSwitchOnBundle writes "1" under the same key and action.
            valueObject.put("json_key_push_switch", "0");
            final Bundle bundle = new Bundle();
            // push_switch has no ActionDispatcher case, so PushCommandHandler receives it together
            // with the JSON data.
            bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.push_switch");
            bundle.putString("com_my_sdk_stpush_stp_action_data", valueObject.toString());
            return bundle;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 推送开关 推送可用
     *
     * @return Bundle
     */
    public static Bundle createPushSwitchOnBundle() {
        try {
            final JSONObject valueObject = new JSONObject();
            valueObject.put("json_key_push_switch", "1");
            final Bundle bundle = new Bundle();
            bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.push_switch");
            bundle.putString("com_my_sdk_stpush_stp_action_data", valueObject.toString());
            return bundle;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 生成唤醒应用
     *
     * @return Bundle
     */
    public static Bundle createWakeUpAppBundle() {
        final Bundle bundle = new Bundle();
        // wake_up_app and main_process_activity_lifecycle have no ActionDispatcher case and go to
        // PushCommandHandler.
        bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.st_wake_up_app");
        return bundle;
    }

    /**
     * 生成执行JobService bundle
     *
     * @return Bundle
     */
    public static Bundle createJobServiceBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.st_job_service");
        return bundle;
    }

    /**
     * 生成生命周期的bundle对象
     *
     * @return Bundle
     */
    public static Bundle createActivityLifecycleBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.main_process_activity_lifecycle");
        return bundle;
    }

    /**
     * 通知到达消息包
     *
     * @param message 消息体
     * @return Bundle
     */
    public static Bundle createArrivedBundle(BaseMessage message) {
        final Bundle bundle = new Bundle();
        // 10011 is the code set for arrival; ActionDispatcher removes the action key and calls
        // MessageSender.startPushService only while push is enabled.
        bundle.putInt("com_my_sdk_stpush_stppi_action", 10011);
        bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.notification_arrived");
        bundle.putParcelable("stpkpi_notification_arrived", message);
        return bundle;
    }

    /**
     * 将透传数据发送给接收进程
     */
    public static Bundle createTransmitBundle(BaseMessage message) {
        final Bundle bundle = new Bundle();
        // Takes the same route as arrival, with code 10001 and the message under stpkpi_transmit.
        bundle.putInt("com_my_sdk_stpush_stppi_action", 10001);
        bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.notification_inner_transmit");
        bundle.putParcelable("stpkpi_transmit", message);
        return bundle;
    }

    /**
     * 生成第三方平台原始数据的bundle
     *
     * @param smsCode    状态码
     * @param stpodValue 原数据
     * @param penetrate  是否是透传消息
     */
    public static Bundle createOriginDataBundle(int smsCode, String stpodValue, boolean penetrate) {
        final Bundle bundle = new Bundle();
        // ActionDispatcher hands this action to ThirdMsgManager.enqueuePenetrateMsg with the
        // application context.
        bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.third_platform_origin_data");
        bundle.putBoolean("stp_stpp", penetrate);
        // stp_stpod is skipped when blank. The SMS code is kept only when CommonCode.isCommonCode
        // rejects it, so for a common code the key is absent and getSmsCode returns 0.
        if (!ValueUtils.trimToEmptyNull(stpodValue))
            bundle.putString("stp_stpod", stpodValue);
        if (!CommonCode.isCommonCode(smsCode))
            bundle.putInt("stp_stpodsms", smsCode);
        return bundle;
    }

    /**
     * 生成删除tag的bundle对象
     *
     * @param tagsValue    标签列表值
     * @param serialNumber 终端序列号
     * @return Bundle
     */
    public static Bundle createTagDeleteBundle(String tagsValue, String serialNumber) {
        try {
            final JSONObject tag = new JSONObject();
            // The serial number and tag value go in as given, with no blank check, unlike
            // createInitBundle.
            tag.put("json_key_sn", serialNumber);
            tag.put("json_key_tag", tagsValue);
            final Bundle bundle = new Bundle();
            bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.push_tag_delete");
            bundle.putString("com_my_sdk_stpush_stp_action_data", tag.toString());
            return bundle;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 生成设置tag的bundle对象
     *
     * @param tagsValue    标签列表值
     * @param serialNumber 终端序列号
     * @return Bundle
     */
    public static Bundle createTagSetBundle(String tagsValue, String serialNumber) {
        try {
            final JSONObject tag = new JSONObject();
            // Same JSON layout as createTagDeleteBundle; only the action differs.
            tag.put("json_key_sn", serialNumber);
            tag.put("json_key_tag", tagsValue);
            final Bundle bundle = new Bundle();
            bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.push_tag_set");
            bundle.putString("com_my_sdk_stpush_stp_action_data", tag.toString());
            return bundle;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 获取状态码
     *
     * @return 0为默认值
     */
    public static int getSmsCode(Bundle bundle) {
        if (ValueUtils.isEmpty(bundle)) return 0;
        // Bundle.getInt returns 0 for an absent key, so 0 means either no code was stored or the
        // bundle was null.
        return bundle.getInt("stp_stpodsms");
    }

    /**
     * 生成发送注册pushservice的bundle对象
     *
     * @param context       SDK上下文对象
     * @param pushClassName pushservice的classname对象
     * @return Bundle
     */
    public static Bundle createRegisterBundle(Context context, String pushClassName) {
        // Returns null when ShareInstallUtils finds no intent service named pushClassName.
        if (!ShareInstallUtils.hasIntentServiceByName(context, pushClassName))
            return null;
        final Bundle bundle = new Bundle();
        bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.register_push_intent_service");
        // The class name goes under stp_upisn, the serial-number key, so ActionDispatcher's
        // register case saves it through storeSerialNumber into AppSettings.setStpUpisn.
        bundle.putString("stp_upisn", pushClassName);
        return bundle;
    }

    /**
     * 生成查询tag的bundle对象
     *
     * @param serialNumber 终端序列号
     * @return Bundle
     */
    public static Bundle createTagQueryBundle(String serialNumber) {
        try {
            final JSONObject tag = new JSONObject();
            // Only the serial number is sent; a query carries no tag value.
            tag.put("json_key_sn", serialNumber);
            final Bundle bundle = new Bundle();
            bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.push_tag_query");
            bundle.putString("com_my_sdk_stpush_stp_action_data", tag.toString());
            return bundle;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 生成from getui push的bundle
     *
     * @return Bundle
     */
    public static Bundle createGetuiPushBundle() {
        final Bundle bundle = new Bundle();
        bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.st_system_getui_push");
        return bundle;
    }

    /**
     * 将通知被点击消息发送给接收进程
     */
    public static Bundle createClickedBundle(Msg msg, BaseMessage message) {
        final Bundle bundle = new Bundle();
        // Clicked events carry both the public message and the inner Msg; ActionDispatcher checks
        // that push is enabled before removing the action key and calling
        // MessageSender.onNotificationClicked.
        bundle.putInt("com_my_sdk_stpush_stppi_action", 10012);
        bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.notification_clicked_1");
        bundle.putParcelable("stpkpi_notification_clicked", message);
        bundle.putParcelable("stpkpi_notification_clicked_inner", msg);
        return bundle;
    }

    /**
     * 将命令消息发送给接收进程
     *
     * @param message 消息体
     */
    public static Bundle createCommandBundle(BaseMessage message) {
        final Bundle bundle = new Bundle();
        // Code 10010 with the message under stpkpi_cmd, routed like the arrival bundle.
        bundle.putInt("com_my_sdk_stpush_stppi_action", 10010);
        bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.notification_inner_command");
        bundle.putParcelable("stpkpi_cmd", message);
        return bundle;
    }

    /**
     * 将获取到cid发送给接收进程
     */
    public static Bundle createClientIdBundle(String cid) {
        final Bundle bundle = new Bundle();
        bundle.putInt("com_my_sdk_stpush_stppi_action", 10002);
        bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.notification_client_id");
        // The client id is a plain string, not a Parcelable, stored under stpkpi_client_id with
        // code 10002.
        bundle.putString("stpkpi_client_id", cid);
        return bundle;
    }

    /**
     * 设置免打扰时间
     *
     * @param hourBegin    免打扰开始时间
     * @param hourDuration 免打扰持续时间
     */
    public static Bundle createSilentTimeBundle(int hourBegin, int hourDuration) {

        try {
            JSONObject value = new JSONObject();
            // Hours are stored as JSON numbers with no range check, e.g. 22 and 8 go in unchanged.
            value.put("json_key_set_silent_time_hour_begin", hourBegin);
            value.put("json_key_set_silent_time_duration", hourDuration);
            final Bundle bundle = new Bundle();
            bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.push_silent_time");
            bundle.putString("com_my_sdk_stpush_stp_action_data", value.toString());
            return bundle;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 绑定终端别名
     *
     * @param aliases      别名列表
     * @param serialNumber 终端序列号
     */
    public static Bundle createAliasBindBundle(String aliases, String serialNumber) {

        try {
            JSONObject alias = new JSONObject();
            // aliases is a single string, put unchanged beside the serial number.
            alias.put("json_key_alias", aliases);
            alias.put("json_key_sn", serialNumber);
            final Bundle bundle = new Bundle();
            bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.push_alias_bind");
            bundle.putString("com_my_sdk_stpush_stp_action_data", alias.toString());
            return bundle;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解除终端别名
     *
     * @param aliases      别名列表
     * @param all          写入"1"或"0"
     * @param serialNumber 终端序列号
     */
    public static Bundle createAliasUnbindBundle(String aliases, boolean all, String serialNumber) {

        try {
            JSONObject alias = new JSONObject();
            alias.put("json_key_alias", aliases);
            // all becomes the string "1" or "0" under json_key_self.
            alias.put("json_key_self", all ? "1" : "0");
            alias.put("json_key_sn", serialNumber);
            final Bundle bundle = new Bundle();
            bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.push_alias_unbind");
            bundle.putString("com_my_sdk_stpush_stp_action_data", alias.toString());
            return bundle;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 查询别名列表
     *
     * @param queryAll     查询标志
     * @param serialNumber 序列号
     */
    public static Bundle createAliasQueryBundle(boolean queryAll, String serialNumber) {
        try {
            JSONObject alias = new JSONObject();
            // queryAll is stored as a JSON boolean, unlike the "1"/"0" string that
            // createAliasUnbindBundle writes under the same json_key_self key.
            alias.put("json_key_self", queryAll);
            alias.put("json_key_sn", serialNumber);
            final Bundle bundle = new Bundle();
            bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.push_alias_query");
            bundle.putString("com_my_sdk_stpush_stp_action_data", alias.toString());
            return bundle;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 生成透传消息上报的bundle
     */
    public static Bundle createPenetrateBundle(int type, BaseMessage message) {

        try {
            // A null message returns null here, and a blank symbol id returns null from
            // createPenetrateReportBundle.
            if (ValueUtils.isEmpty(message)) return null;
            return createPenetrateReportBundle(type, message.getSymbolId());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @param rowId 消息标识
     */
    public static Bundle createPenetrateReportBundle(int type, String rowId) {

        try {
            // A blank row id returns null before any JSON is built.
            if (ValueUtils.trimToEmptyNull(rowId)) return null;
            JSONObject alias = new JSONObject();
            // type is stored as a string, e.g. 2 becomes "2".
            alias.put("json_key_penetrate_msg_statics_type", type + "");
            alias.put("json_key_penetrate_msg_statics_row_id", rowId);
            final Bundle bundle = new Bundle();
            bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.report_penetrate_msg");
            bundle.putString("com_my_sdk_stpush_stp_action_data", alias.toString());
            return bundle;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 开启/关闭唤醒应用开关
     */
    public static Bundle createWakeUpSwitchBundle(boolean wakeUp) {

        try {
            JSONObject alias = new JSONObject();
            // wakeUp becomes "1" or "0"; need_wake_up_app has no ActionDispatcher case, so it
            // reaches PushCommandHandler.
            alias.put("json_key_wake_up_app", wakeUp ? "1" : "0");
            final Bundle bundle = new Bundle();
            bundle.putString("com_my_sdk_stpush_stp_action", "com.my.sdk.stpush.action.need_wake_up_app");
            bundle.putString("com_my_sdk_stpush_stp_action_data", alias.toString());
            return bundle;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
