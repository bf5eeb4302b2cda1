/*
 * Connection listener that also serves as the message parser for PushSocketManager. When the
 * connection succeeds, it sends a signed typePulse message with appkey, clientid, ts and sign,
 * then asks for offline messages. Each packet it reads goes to owner.dispatchData with this object
 * as the parser, so parsing and retries use the configs it was built with. Disconnects and
 * failures are only logged, and the pulse-send and write callbacks do nothing.
 */
package com.my.sdk.stpush.socket;

import android.content.Context;

import com.my.sdk.core.socket.client.sdk.client.ConnectionInfo;
import com.my.sdk.core.socket.core.iocore.interfaces.IPulseSendable;
import com.my.sdk.core.socket.core.iocore.interfaces.ISendable;
import com.my.sdk.core.socket.core.pojo.OriginalData;
import com.my.sdk.core_framework.log.LogUtils;
import com.my.sdk.stpush.common.bean.PushConfig;
import com.my.sdk.stpush.common.bean.SocketMsg;
import com.my.sdk.stpush.common.inner.config.PushConfigRegister;
import com.my.sdk.stpush.core.StPushSdk;
import com.gx.easttv.core.common.utils.text.NumberParser;
import app.sdk.lib.base.util.ValueUtils;

/**
 * 事件监听
 */
class SocketEventListener extends BaseMessageHandler {
    final PushSocketManager owner;

    SocketEventListener(PushSocketManager owner, Context context, PushConfig appConfig, PushConfig deviceConfig) {
        super(context, appConfig, deviceConfig);
        this.owner = owner;
    }

    @Override
    public void onSocketConnectionSuccess(ConnectionInfo info, String action) {
        if (owner.stopIfDisabled(StPushSdk.getInstance().getContext())) {
            return;
        }

        // Without an open socket, nothing is sent.
        if (ValueUtils.isEmpty(owner.socketManager)) {
            return;
        }

        //连接成功 先后发送setup and offline
        String ts = PushConfigRegister.getInstance().getElapsedTime();
        // params is inherited and shared, so it is cleared first to drop fields left from an
        // earlier connection.
        params.clear();
        params.put("appkey", appConfig.getAppKey());
        params.put("clientid", deviceConfig.getToken());
        // The ts field holds ts passed through NumberParser.toLong, while sign is built from the
        // raw ts.
        params.put("ts", NumberParser.toLong(ts));
        // buildSign returns "" if either config is empty or ts is rejected.
        params.put("sign", buildSign(ts));
        owner.socketManager.send(SocketMsg.getSocketMsg(params, MessageCodes.typePulse));
        //拉取离线
        owner.sendOfflineRequest(appConfig, deviceConfig);

    }

    @Override
    public void onSocketDisconnection(ConnectionInfo info, String action, Exception e) {
        if (e != null) {
            LogUtils.e("异常断开(Disconnected with exception):" + e);
        } else {
            LogUtils.e("正常断开(Disconnect Manually)");
        }
    }

    @Override
    public void onSocketConnectionFailed(ConnectionInfo info, String action, Exception e) {
        LogUtils.e("onSocketConnectionFailed>>" + e);
    }


    @Override
    public void onPulseSend(ConnectionInfo info, IPulseSendable data) {

    }

    @Override
    public void onSocketWriteResponse(ConnectionInfo info, String action, ISendable data) {

    }

    @Override
    public void onSocketReadResponse(ConnectionInfo info, String action, OriginalData originalData) {
        //数据收到
        owner.dispatchData(this, originalData);
    }
}
