package com.cyvora.mnjt.biztool.constants;

/**
 * Key names for MMKV storage. Renaming a value orphans data saved under the old key, and values
 * must stay distinct, since two constants with one string share an entry.
 */
public class MMKV_KEY {

    //MMKV 权限数组
    public static final String KEY_PERMISSION_DENY = "key_permission_deny";


    //MMKV 同意政策
    public static final String MM_AGREE_POLICY = "m_agree_policy";

    //MMKV 设置 刘海高度
    public static final String MM_CUTOU_HEIGHT = "m_cutou_height";

    //MMKV 推送内容
    public static final String MM_PUSH_CONTENT = "MM_PUSH_CONTENT";

    //MMKV 之前是否已经初始化信息广告
    public static final String KEY_HAS_INIT_AD = "key_has_init_ad";

    //MMKV key-冷启动下是否第一次采集基站
    public static final String KEY_IS_FIRST_BY_COLD_START = "KEY_IS_FIRST_BY_COLD_START";

    //MMKV key-老用户是否第一次采集基站信息
    public static final String KEY_FIRST_CG = "KEY_FIRST_CG";

    //MMKV key-登录用户的基站信息
    public static final String KEY_BASE_STATION_INFO = "key_base_station_info_list";

    //MMKV key-角色信息数据 String
    public static final String KEY_ROLE_INFO = "KEY_ROLE_INFO";

    //MMKV key-shareInstall json数据 String
    public static final String KEY_SHARE_INSTALL_JSON = "KEY_SHARE_INSTALL_JSON";

    //MMKV key-用户id
    public static final String KEY_USERID = "key_userid";
}
