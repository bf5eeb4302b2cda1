/*
 * Shared constants for third-party push: integer source codes 100 to 105 that identify each
 * platform, with 0 for unknown, log tag prefixes, key names for platform app ids and keys, and the
 * bundle key PAYLOAD_ST that ThirdMsgManager.processThirdMsg reads.
 */
package com.my.sdk.stpush.support;

/**
 * Constants
 */
public interface SupportPushConstants {

    /**
     * 标记未知
     */
    int NONE = 0;
    /**
     * 第三方平台，小米
     */
    int THIRD_PLATFORM_XM = 100;
    String TAG_XM = "XM_";
    /**
     * 第三方平台，华为
     */
    int THIRD_PLATFORM_HW = 101;

    /**
     * 第三方平台，oppo
     */
    int THIRD_PLATFORM_OPPO = 102;
    String TAG_OPPO = "OPPO_";

    /**
     * 第三方平台，魅族
     */
    int THIRD_PLATFORM_MZ = 103;
    String TAG_MZ = "MZ_";

    /**
     * 第三方平台，VIVO
     */
    int THIRD_PLATFORM_VIVO = 104;


    /**
     * 第三方平台，FCM
     */
    int THIRD_PLATFORM_FCM = 105;


    String XM_PUSH_APP_ID = "XM_PUSH_APP_ID";
    String XM_PUSH_APP_KEY = "XM_PUSH_APP_KEY";
    String OPPO_PUSH_APP_KEY = "OPPO_PUSH_APP_KEY";
    String OPPO_PUSH_APP_SECRET = "OPPO_PUSH_APP_SECRET";
    String MZ_PUSH_APP_ID = "MZ_PUSH_APP_ID";
    String MZ_PUSH_APP_KEY = "MZ_PUSH_APP_KEY";

    /**
     * 鸽推标志
     */
    String TAG_GT = "GT_";
    String GETU_APP_ID = "GETUI_APP_ID";

    /**
     * processThirdMsg reads the payload string under this key and derives its source code from
     * that string.
     */
    String PAYLOAD_ST = "st_payload";

}
