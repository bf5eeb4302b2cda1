/*
 * Singleton that runs the push TCP connection from configuration to message delivery. start checks
 * the push switch and hands off to fetchSocketConfig, which requests the socket config through a
 * ConfigCallback. On success the callback calls connect, which opens the socket with the shared
 * options and registers a SocketEventListener. That listener sends the handshake and the offline
 * request, then passes every packet to dispatchData, which routes it by header code to heartbeat
 * handling, offline retries or handleMessages. The connecting and connected flags block duplicate
 * requests and sockets, and stopIfDisabled clears both.
 */
package com.my.sdk.stpush.socket;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.my.sdk.core.socket.client.sdk.client.ConnectionInfo;
import com.my.sdk.core.socket.client.sdk.client.OkSocket;
import com.my.sdk.core.socket.client.sdk.client.OkSocketOptions;
import com.my.sdk.core.socket.client.sdk.client.action.SocketActionAdapter;
import com.my.sdk.core.socket.client.sdk.client.connection.Connection;
import com.my.sdk.core.socket.client.sdk.client.connection.PulseManager;
import com.my.sdk.core.socket.client.sdk.client.connection.ReconnectManager;
import com.my.sdk.core.socket.core.pojo.OriginalData;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.common.bean.PulseMsg;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.bean.SocketMsg;
import com.my.sdk.stpush.common.inner.Constants;
import com.my.sdk.stpush.common.inner.MessageQueue;
import com.my.sdk.stpush.common.inner.PushManager2;
import com.my.sdk.stpush.common.inner.PushSettings;
import com.my.sdk.stpush.common.inner.config.PushConfigService;
import com.my.sdk.stpush.core.StPushSdk;
import com.my.sdk.stpush.helper.AppHelper;
import com.my.sdk.stpush.helper.PushJsonParser;
import com.my.sdk.stpush.support.utils.ManifestUtils;

import app.sdk.lib.base.util.ValueUtils;
import com.gx.easttv.core.common.utils.text.NumberParser;
import com.gx.easttv.core.common.utils.text.StringUtils2;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushSocketManager {
    /**
     * Package-visible so that HandlerPoster can post socket callbacks onto the main looper.
     */
    Handler mainHandler;

    /**
     * Package-visible for the listener. It is replaced on each connect call that gets past the
     * connected check.
     */
    Connection socketManager;
    private ConnectionInfo connectionInfo;
    private OkSocketOptions socketOptions;
    /**
     * Created on the first connect and reused afterwards, so it keeps the configs passed on that
     * first call. stopIfDisabled unregisters it but keeps the reference.
     */
    private SocketActionAdapter listener;

    private static volatile PushSocketManager instance;
    /**
     * The endkey of the last successful offline reply, sent as startkey in the next offline
     * request. It is null until such a reply arrives.
     */
    private String startKey;
    private final int maxRetry = 3;
    private int retryCount = 0;
    /**
     * Set once a config request is issued, and cleared on a config error, on a blank app config or
     * by stopIfDisabled. It is not cleared after connect, so later start calls return early until
     * push is turned off.
     */
    final AtomicBoolean connecting = new AtomicBoolean(false);
    /**
     * Set at the end of connect and cleared only by stopIfDisabled, which keeps a second socket
     * from being opened.
     */
    private final AtomicBoolean connected = new AtomicBoolean(false);


    private PushSocketManager() {
        mainHandler = new Handler(Looper.getMainLooper());

        initOptions();
    }

    public static PushSocketManager getInstance() {
        // Double-checked locking. The volatile field lets threads that skip the lock see the fully
        // built instance.
        if (instance == null) {
            synchronized (PushSocketManager.class) {
                if (instance == null) {
                    instance = new PushSocketManager();
                }
            }
        }
        return instance;
    }

    private void initOptions() {

        OkSocketOptions.setIsDebug(Constants.DEBUG);

        // Options shared by every connection: a 10 s connect timeout, 2048-byte read and write
        // chunks, a pulse every 60000 ms, callbacks run through HandlerPoster, and HeaderParser as
        // the header reader.
        socketOptions = new OkSocketOptions.Builder()
                .setReconnectionManager(new ReconnectManager())
                .setConnectTimeoutSecond(10)
                .setReadPackageBytes(2048)
                .setWritePackageBytes(2048)
                .setPulseFrequency(60000L)
                .setCallbackThreadModeToken(new HandlerPoster(PushSocketManager.this))
                .setReaderProtocol(new HeaderParser())
                .build();
    }

    private void fetchSocketConfig(Context context, PushConfig deviceConfig) {
        if (stopIfDisabled(context)) {
            return;
        }

        //判断是否配置congfig
        if (AppHelper.isPushConfigMissing(context)) {
            return;
        }

        if (ValueUtils.isEmpty(context) || PushConfig.isConfigBlank(deviceConfig)) {
            return;
        }

        // A config request is already pending or a connection has been made, so no second request
        // is sent.
        if (connecting.get()) {
            return;
        }

        LogUtils.e("getBusinessSocketConfig");
        String deviceID = PushSettings.getInstance().getCid(context);

        if (AppHelper.isPushConfigMissing(context)) {
            return;
        }

        // The app key comes from the manifest meta-data entry STPUSH_APP_KEY, and the device id
        // comes from PushSettings.
        String pushKey = ManifestUtils.getMetaData(context, "STPUSH_APP_KEY");
        String packageName = context.getPackageName();

        PushConfigService.getInstance().requestConfig(packageName, deviceID, pushKey, new ConfigCallback(this, context, deviceConfig));
        // Set after the request is issued. ConfigCallback clears it on failure or when the app
        // config is blank.
        connecting.set(true);
    }

    /**
     * 启动推送
     *
     * @param context
     * @param deviceConfig
     */
    public void start(Context context, PushConfig deviceConfig) {

        if (stopIfDisabled(context)) {
            return;
        }

        if (ValueUtils.isEmpty(context) || PushConfig.isConfigBlank(deviceConfig)) {
            return;
        }

        //启动socket
        fetchSocketConfig(context, deviceConfig);


    }

    /**
     * 不推送则断开消息链接和消息监听
     *
     * @param context
     * @return
     */
    boolean stopIfDisabled(Context context) {

        // When push is disabled, this disconnects any existing socket manager and unregisters the listener. It
        // then clears both flags so that the next start begins again from a config request.
        boolean isStop = !PushManager2.getInstance().isPushEnabled(context);

        if (isStop) {
            if (!ValueUtils.isEmpty(socketManager)) {
                socketManager.disconnect();//断开链接
                if (!ValueUtils.isEmpty(listener)) {
                    socketManager.unRegisterReceiver(listener);
                }
            }

            connecting.set(false);
            connected.set(false);
        }

        return isStop;
    }

    void connect(Context context, PushConfig appConfig, PushConfig deviceConfig) {

        // Checks the SDK-wide context from StPushSdk rather than the context argument.
        if (stopIfDisabled(StPushSdk.getInstance().getContext())) {
            return;
        }

        if (PushConfig.isAnyBlank(appConfig) || PushConfig.isConfigBlank(deviceConfig)) {
            return;
        }

        // Only one connection per manager until stopIfDisabled clears the flag.
        if (connected.get()) {
            return;
        }

        if (ValueUtils.isEmpty(listener)) {
            listener = new SocketEventListener(this, context, appConfig, deviceConfig);
        }

        //连接长tcp链接
        connectionInfo = new ConnectionInfo(appConfig.getSecret(), NumberParser.toInt(appConfig.getEndpoint()));
        socketManager = OkSocket.open(connectionInfo).option(socketOptions);
        if (!ValueUtils.isEmpty(socketManager)) {
            // The listener is registered before connect() so that it is in place for the
            // connection callbacks.
            socketManager.registerReceiver(listener);
            socketManager.connect();
        }

        connected.set(true);
    }


    void sendOfflineRequest(PushConfig appConfig, PushConfig deviceConfig) {

        if (ValueUtils.isEmpty(socketManager) || ValueUtils.isEmpty(appConfig) || ValueUtils.isEmpty(deviceConfig)) {
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.clear();
        map.put("appkey", appConfig.getAppKey());
        map.put("clientid", deviceConfig.getToken());//设备标识
        map.put("startkey", startKey);//上次拉取的消息key
        socketManager.send(SocketMsg.getSocketMsg(map, MessageCodes.typeOffline));

    }


    /**
     * Socket callbacks reach this through HandlerPoster, so this method and the startKey and
     * retryCount state it changes run on the main looper.
     */
    void dispatchData(BaseMessageHandler messageCgiParser, OriginalData originalData) {

        if (ValueUtils.isEmpty(socketManager) || ValueUtils.isEmpty(messageCgiParser) || ValueUtils.isEmpty(originalData)) {
            return;
        }

        // Header and body are both parsed before the switch. An unparseable header gives
        // errorCode, which, like typeSetup, falls to the default branch and is dropped.
        short headerCode = messageCgiParser.parseHeaderCode(originalData);
        //解析消息体
        String bodyData = messageCgiParser.parseBody(originalData);
        LogUtils.e("headerCode>>" + headerCode + "\nBodyData>>" + bodyData);

        PulseManager sender;
        switch (headerCode) {
            // Only sender.feed() is called here. No message is built for this code.
            case MessageCodes.typeFeed://心跳包
                sender = socketManager.getPulseManager();
                if (!ValueUtils.isEmpty(sender)) {
                    sender.feed();
                    LogUtils.e("feed");
                }

                break;
            case MessageCodes.typePulse://返回heartbeat给业务
                if (ValueUtils.isEmpty(socketManager)) {
                    return;
                }

                // Installs a fresh PulseMsg as the pulse payload and sends it at once.
                sender = socketManager.getPulseManager();
                if (!ValueUtils.isEmpty(sender)) {
                    sender.setPulseSendable(new PulseMsg()).pulse();
                    LogUtils.e("pulse");
                }

                break;
            case MessageCodes.typeOffline://离线消息
                // startKey is updated only when tryRetry returns false for a successful reply.
                // After maxRetry failures it keeps its previous value.
                if (!tryRetry(messageCgiParser, bodyData)) {
                    if (StringUtils2.equals(messageCgiParser.parseResponseCode(bodyData), BaseMessageHandler.okCode)) {
                        startKey = parseEndKey(bodyData);
                    }
                    //业务处理消息
                    handleMessages(messageCgiParser.context, bodyData, false);
                    LogUtils.e("OFFLINE_MSG>>" + bodyData + "\nstartKeyHistory>>" + startKey);
                }

                break;

            case MessageCodes.typeOnline://在线消息
                LogUtils.e("ONLINE_MSG>>" + bodyData);
                //业务处理消息
                handleMessages(messageCgiParser.context, bodyData, true);
                break;


            default:
                break;
        }
    }

    /**
     * Enqueues each non-blank entry of "msgs" that parses to a Msg. A body that is not JSON
     * enqueues nothing. An entry that is not JSON is skipped.
     */
    private void handleMessages(Context context, String body, boolean isOnline) {
        try {
            JSONObject jObj = new JSONObject(body);
            if (ValueUtils.isEmpty(jObj)) {
                return;
            }
            // optJSONArray gives null when msgs is missing or is not an array, so the method
            // returns.
            JSONArray msgArr = jObj.optJSONArray("msgs");
            if (ValueUtils.isEmpty(msgArr) || msgArr.length() <= 0) {
                return;
            }

            for (int i = 0; i < msgArr.length(); i++) {
                String msg = msgArr.optString(i);
                if (ValueUtils.trimToEmptyNull(msg)) {
                    continue;
                }

                JSONObject mjObj;
                try {
                    mjObj = new JSONObject(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    continue;
                }
                if (ValueUtils.isEmpty(mjObj)) {
                    continue;
                }

                // Each entry is re-serialised and parsed into a Msg, and a null result is skipped.
                Msg body_ = PushJsonParser.parseMessageBody(mjObj.toString(), 1, isOnline);
                if (ValueUtils.isEmpty(body_)) {
                    continue;
                }
                LogUtils.e(body_);
                // Every parsed message is added to MessageQueue.getInstance(context) in array
                // order.
                MessageQueue.getInstance(context).enqueue(body_);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Example: {"code":"0","endkey":"k9"} gives "k9". A blank body, a non-JSON body or one without
     * endkey gives "", and that "" then becomes startKey.
     */
    private String parseEndKey(String bodyData) {
        if (ValueUtils.trimToEmptyNull(bodyData)) {
            return "";
        }

        try {
            JSONObject jsonObj = new JSONObject(bodyData);
            return jsonObj.optString("endkey");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";

    }

    /**
     * Success means code equals "0", and a missing code gives "" and counts as a failure. The
     * first and second failures resend the request and return true. The third failure resets
     * retryCount to 0 and returns false. A success also resets retryCount to 0.
     */
    private boolean tryRetry(BaseMessageHandler messageCgiParser, String jsonBody) {
        String code = messageCgiParser.parseResponseCode(jsonBody);
        boolean isSucceed = ValueUtils.isEmpty(messageCgiParser) || StringUtils2.equals(code, BaseMessageHandler.okCode);

        if (!isSucceed) {
            retryCount++;
            if (retryCount < maxRetry) {
                //继续拉取离线
                sendOfflineRequest(messageCgiParser.appConfig, messageCgiParser.deviceConfig);
                return true;
            } else {
                retryCount = 0;
            }
        } else {
            retryCount = 0;
        }

        return false;
    }


}
