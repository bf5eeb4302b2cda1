package com.my.sdk.stpush.common.inner;

import com.my.sdk.stpush.common.bean.Msg;
import com.my.sdk.stpush.open.message.BaseMessage;
import com.my.sdk.stpush.open.message.QueryAliasCmdMessage;
import com.my.sdk.stpush.open.message.QueryTagsCmdMessage;
import com.my.sdk.stpush.open.message.STCmdMessage;
import com.my.sdk.stpush.open.message.STNotificationMessage;
import com.my.sdk.stpush.open.message.STPenetrateMessage;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Turns an inner Msg into the public message class the app receives.
 */
public final class MessageBuilder {

    private MessageBuilder() {
    }

    /**
     * A command result: sn and result code, and for a query the list handed in as extra (a
     * comma-separated text or a list).
     */
    public static BaseMessage createMessage(Msg msg, Class clz, Object... extra) {
        BaseMessage message = createMessage(msg, clz);
        if (message instanceof STCmdMessage) {
            ((STCmdMessage) message).setSn(msg.getSn());
            ((STCmdMessage) message).setCode(msg.getResultCode());
        }
        ArrayList<String> list = toList(extra);
        if (message instanceof QueryAliasCmdMessage) {
            ((QueryAliasCmdMessage) message).setAlias(list);
        } else if (message instanceof QueryTagsCmdMessage) {
            ((QueryTagsCmdMessage) message).setTags(list);
        }
        return message;
    }

    /**
     * A message of the class; a notification or pass-through message carries the Msg's id, title
     * and content.
     */
    public static BaseMessage createMessage(Msg msg, Class clz) {
        if (msg == null || clz == null || !BaseMessage.class.isAssignableFrom(clz)) {
            return null;
        }
        try {
            BaseMessage message = (BaseMessage) clz.newInstance();
            message.setSymbolId(msg.getMsgId());
            if (message instanceof STNotificationMessage) {
                STNotificationMessage notification = (STNotificationMessage) message;
                notification.setMessageId(msg.getMsgId());
                // As shown: the detail is the notification's title, the title its text.
                notification.setTitle(msg.getDetail());
                notification.setContent(msg.getTitle());
            } else if (message instanceof STPenetrateMessage) {
                STPenetrateMessage penetrate = (STPenetrateMessage) message;
                penetrate.setMessageId(msg.getMsgId());
                penetrate.setTaskId(String.valueOf(msg.getCode()));
                penetrate.setPenetrate(msg.getContent() == null ? null : msg.getContent().getBytes(StandardCharsets.UTF_8));
                penetrate.setFormThirdPlatform(!ThirdPushLoader.isCommonCode(msg.getChannel()));
            }
            return message;
        } catch (Exception e) {
            return null;
        }
    }

    public static BaseMessage createBindAliasMessage(Msg msg, Class clz) {
        return createMessage(msg, clz);
    }

    private static ArrayList<String> toList(Object... extra) {
        if (extra == null || extra.length == 0 || extra[0] == null) {
            return null;
        }
        if (extra[0] instanceof ArrayList) {
            ArrayList<String> list = new ArrayList<>();
            for (Object o : (ArrayList<?>) extra[0]) {
                list.add(String.valueOf(o));
            }
            return list;
        }
        String text = String.valueOf(extra[0]);
        if (text.trim().isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(text.split(",")));
    }
}
