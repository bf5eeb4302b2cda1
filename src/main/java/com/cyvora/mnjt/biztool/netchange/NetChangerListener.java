package com.cyvora.mnjt.biztool.netchange;

public interface NetChangerListener {
    /**
     * 联网
     * @param netType
     */
    void onConnect(int netType);

    /**
     * 断网
     */
    void onDisConnect();
}
