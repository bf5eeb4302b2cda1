package com.my.sdk.stpush.common.bean;

import com.my.sdk.core.socket.core.iocore.interfaces.IPulseSendable;
import com.my.sdk.stpush.socket.MessageCodes;

/**
 * The heartbeat frame: an empty body under the pulse code.
 */
public class PulseMsg implements IPulseSendable {

    @Override
    public byte[] parse() {
        return SocketMsg.getSocketMsg(MessageCodes.typePulse).parse();
    }
}
