package com.cyvora.mnjt.serverbean;

/**
 * The getPingConf answer as the server sends it; BeanTransform turns it into a
 * PingCloudControlConfig.
 */
public class ServerCloudControlConfig {

    /**
     * "0" on success.
     */
    public String code;
    public Data data;

    public static class Data {
        /**
         * "1" when the pay domain is to be pinged.
         */
        public String isPing;
        /**
         * Seconds between two rounds.
         */
        public String pingInterval;
        /**
         * Packets sent in one round.
         */
        public String pingTime;
    }
}
