/*
 * Key-value helper that writes each value both to a SharedPreferences-backed store through
 * CommonUtil and to the default MMKV instance, and reads the CommonUtil store first. transformMMKV
 * copies a fixed set of keys from MMKV into the SharedPreferences from getSysShare, and writes a
 * flag key so that later calls return early. The encode overloads log the value, write it to
 * CommonUtil and then to MMKV. They return false only when an exception is thrown. The decode
 * methods fall back to MMKV only when the first store yields exactly the default value. Every
 * public method catches and logs exceptions.
 */
package com.cyvora.mnjt.helper

import android.content.Context
import com.cyvora.mnjt.utils.LG
import com.cyvora.mnjt.utils.Utils
import com.cyvora.zydnt.util.CommonUtil
import com.tencent.mmkv.MMKV
import java.util.concurrent.atomic.AtomicBoolean

object AppCompatMMKV {

    private val TAG = AppCompatMMKV::class.java.simpleName

    /**
     * Once this flag is true in SharedPreferences, transformMMKV skips copying. Renaming the key
     * makes the copy run again on the next call.
     */
    private const val KEY_MMKV_TRANSFORM_FINISH = "key_mmkv_transform_finish1"

    /**
     * 账户信息
     */
    const val KEY_USER_INFO = "userinfo"

    // 打开日志
    const val KEY_OPEN_LOG_FROM_USER = "key_open_log_from_user"

    /**
     * 将MMKV中的数据迁移到SP，只执行一次
     */
    @JvmStatic
    @Synchronized
    fun transformMMKV(context: Context?) {
        // With no usable context the method returns without copying, and isTransformFinish stays
        // false.
        if (Utils.isEmpty(context)) {
            return
        }
        // runCatching is inline, so each return inside this block exits transformMMKV itself.
        runCatching {
            val mmkv = MMKV.defaultMMKV()
            mmkv ?: return
            val sp = CommonUtil.getSysShare(context)
            if (Utils.isEmpty(sp)) {
                return
            }
            // Also marks the in-memory flag, so it agrees with the stored flag.
            if (sp.getBoolean(KEY_MMKV_TRANSFORM_FINISH, false)) {
                isTransformFinish.compareAndSet(false, true)
                return
            }
            val edit = sp.edit() ?: return
            var value: Long
            // Keys absent from MMKV come back as MMKV's defaults (0, false or null) and are still
            // written. A null string passed to putString removes that key from SharedPreferences.
            value = mmkv.decodeLong("server_time")
            LG.i(TAG, "transformMMKV: server_time = $value")
            edit.putLong("server_time", value)
            var valueBoolean = mmkv.decodeBool("m_agree_policy")
            LG.i(TAG, "transformMMKV: m_agree_policy = $valueBoolean")
            edit.putBoolean("m_agree_policy", valueBoolean)
            var valueInt = mmkv.decodeInt("m_cutou_height")
            LG.i(TAG, "transformMMKV: m_cutou_height = $valueInt")
            edit.putInt("m_cutou_height", valueInt)
            var valueString = mmkv.decodeString("MM_PUSH_CONTENT")
            LG.i(TAG, "transformMMKV: MM_PUSH_CONTENT = $valueString")
            edit.putString("MM_PUSH_CONTENT", valueString)
            valueString = mmkv.decodeString("KEY_SHARE_INSTALL_JSON")
            LG.i(TAG, "transformMMKV: KEY_SHARE_INSTALL_JSON = $valueString")
            edit.putString("KEY_SHARE_INSTALL_JSON", valueString)
            valueBoolean = mmkv.decodeBool("KEY_IS_FIRST_BY_COLD_START")
            LG.i(TAG, "transformMMKV: KEY_IS_FIRST_BY_COLD_START = $valueBoolean")
            edit.putBoolean("KEY_IS_FIRST_BY_COLD_START", valueBoolean)
            valueString = mmkv.decodeString("key_base_station_info_list")
            LG.i(TAG, "transformMMKV: key_base_station_info_list = $valueString")
            edit.putString("key_base_station_info_list", valueString)
            valueString = mmkv.decodeString("key_ai_config_accid")
            LG.i(TAG, "transformMMKV: key_ai_config_accid = $valueString")
            edit.putString("key_ai_config_accid", valueString)
            valueString = mmkv.decodeString("key_ai_config_area")
            LG.i(TAG, "transformMMKV: key_ai_config_area = $valueString")
            edit.putString("key_ai_config_area", valueString)
            valueString = mmkv.decodeString("key_ai_config_server")
            LG.i(TAG, "transformMMKV: key_ai_config_server = $valueString")
            edit.putString("key_ai_config_server", valueString)
            valueString = mmkv.decodeString("account_info")
            LG.i(TAG, "transformMMKV: account_info = $valueString")
            edit.putString("account_info", valueString)
            valueString = mmkv.decodeString(KEY_USER_INFO)
            LG.i(TAG, "transformMMKV: $KEY_USER_INFO = $valueString")
            edit.putString(KEY_USER_INFO, valueString)
            valueString = mmkv.decodeString("app_clean_qid")
            LG.i(TAG, "transformMMKV: app_clean_qid = $valueString")
            edit.putString("app_clean_qid", valueString)
            valueString = mmkv.decodeString("app_qid")
            LG.i(TAG, "transformMMKV: app_qid = $valueString")
            edit.putString("app_qid", valueString)
            valueString = mmkv.decodeString("install_date")
            LG.i(TAG, "transformMMKV: install_date = $valueString")
            edit.putString("install_date", valueString)
            valueString = mmkv.decodeString("key_last_download_finish_file_name")
            LG.i(TAG, "transformMMKV: key_last_download_finish_file_name = $valueString")
            edit.putString("key_last_download_finish_file_name", valueString)
            valueString = mmkv.decodeString("key_last_download_finish_file_path")
            LG.i(TAG, "transformMMKV: key_last_download_finish_file_path = $valueString")
            edit.putString("key_last_download_finish_file_path", valueString)
            // The flag goes into the same editor batch as the copied values, so one commit applies
            // them together.
            edit.putBoolean(KEY_MMKV_TRANSFORM_FINISH, true)
            // commit writes synchronously, so the values are persisted before the method returns.
            edit.commit()
            isTransformFinish.compareAndSet(false, true)
        }.onFailure { LG.e(it.message) }
    }

    /**
     * Becomes true once the copy has run or the stored flag was found.
     */
    private val isTransformFinish = AtomicBoolean(false)


    /**
     * 兼容mmkv写入Bool值
     */
    @JvmStatic
    fun encode(key: String, value: Boolean): Boolean {
        // If MMKV.defaultMMKV() returns null, the MMKV write is skipped and the method still
        // returns true.
        try {
            LG.i(TAG, "encodeBool: $key ---> $value")
            CommonUtil.addSysBoolMap(key, value)
            val mmkv = MMKV.defaultMMKV()
            mmkv?.encode(key, value)
            return true
        } catch (e: Exception) {
            LG.e(e.message)
            return false
        }
    }

    /**
     * 先从SP取值
     * 再从MMKV取值
     */
    @JvmStatic
    @JvmOverloads
    fun decodeBool(key: String, defValue: Boolean = false): Boolean {
        try {
            val boolean = CommonUtil.getSysBoolMap(key, defValue)
            LG.i(TAG, "decodeBool by sp: $key ---> $boolean")
            // Example: with defValue false, a stored true is returned here, while a stored false
            // equals the default and falls through to MMKV.
            if (boolean != defValue) {
                return boolean
            }
            val mmkv = MMKV.defaultMMKV()
            // Without an MMKV instance the default is returned.
            mmkv ?: return defValue
            val value = mmkv.decodeBool(key, defValue)
            LG.i(TAG, "decodeBool by mmkv: $key ---> $value")
            return value
        } catch (e: Exception) {
            LG.e(e.message)
        }
        return defValue
    }


    /**
     * 兼容mmkv写入String
     */
    @JvmStatic
    fun encode(key: String, value: String?): Boolean {
        try {
            LG.i(TAG, "encodeString: $key ---> $value")
            // A null value is passed unchanged to both stores.
            CommonUtil.addSysMap(key, value)
            val mmkv = MMKV.defaultMMKV()
            mmkv?.encode(key, value)
            return true
        } catch (e: Exception) {
            LG.e(e.message)
            return false
        }
    }

    /**
     * 先从SP取值
     * 再从MMKV取值
     */
    @JvmStatic
    @JvmOverloads
    fun decodeString(
        key: String,
        defValue: String? = null
    ): String? {
        try {
            val string = CommonUtil.getSysMap(key, defValue)
            LG.i(TAG, "decodeString by sp: $key ---> $string")
            // != compares strings by content. With defValue null, any non-null value from the
            // first store wins.
            if (string != defValue) {
                return string
            }
            val mmkv = MMKV.defaultMMKV()
            mmkv ?: return defValue
            val value = mmkv.decodeString(key, defValue)
            // A null from MMKV is mapped back to defValue, which can itself be null.
            value ?: return defValue
            LG.i(TAG, "decodeString by mmkv: $key ---> $value")
            return value
        } catch (e: Exception) {
            LG.e(e.message)
        }
        return defValue
    }

    /**
     * 兼容mmkv写入Int
     */
    @JvmStatic
    fun encode(key: String, value: Int): Boolean {
        try {
            LG.i(TAG, "encodeInt: $key ---> $value")
            CommonUtil.addSysIntMap(key, value)
            val mmkv = MMKV.defaultMMKV()
            mmkv?.encode(key, value)
            return true
        } catch (e: Exception) {
            LG.e(e.message)
            return false
        }
    }

    /**
     * 先从SP取值
     * 再从MMKV取值
     */
    @JvmStatic
    @JvmOverloads
    fun decodeInt(key: String, defValue: Int = 0): Int {
        try {
            val int = CommonUtil.getSysIntMap(key, defValue)
            LG.i(TAG, "decodeInt by sp: $key ---> $int")
            // Example: with defValue 0, a stored 5 returns here. A stored 0 cannot be told apart
            // from a missing value, so MMKV is read.
            if (int != defValue) {
                return int
            }
            val mmkv = MMKV.defaultMMKV()
            mmkv ?: return defValue
            val value = mmkv.decodeInt(key, defValue)
            LG.i(TAG, "decodeInt by mmkv: $key ---> $value")
            return value
        } catch (e: Exception) {
            LG.e(e.message)
        }
        return defValue
    }

    /**
     * 兼容mmkv写入Long
     */
    @JvmStatic
    fun encode(key: String, value: Long): Boolean {
        try {
            LG.i(TAG, "encodeLong: $key ---> $value")
            CommonUtil.addSysLongMap(key, value)
            val mmkv = MMKV.defaultMMKV()
            mmkv?.encode(key, value)
            return true
        } catch (e: Exception) {
            LG.e(e.message)
            return false
        }
    }

    /**
     * 先从SP取值
     * 再从MMKV取值
     */
    @JvmStatic
    @JvmOverloads
    fun decodeLong(key: String, defValue: Long = 0L): Long {
        try {
            val long = CommonUtil.getSysLongMap(key, defValue)
            LG.i(TAG, "decodeLong by sp: $key ---> $long")
            // Same rule as decodeInt: only a value different from defValue counts as found.
            if (long != defValue) {
                return long
            }
            val mmkv = MMKV.defaultMMKV()
            mmkv ?: return defValue
            val value = mmkv.decodeLong(key, defValue)
            LG.i(TAG, "decodeLong by mmkv: $key ---> $value")
            return value
        } catch (e: Exception) {
            LG.e(e.message)
        }
        return defValue
    }

    /**
     * 兼容mmkv删除key
     */
    @JvmStatic
    fun remove(key: String) {
        // MMKV is cleared first. If that call throws, the CommonUtil entry is left in place.
        try {
            val mmkv = MMKV.defaultMMKV()
            mmkv?.remove(key)
            CommonUtil.removeSysMap(key)
        } catch (e: Exception) {
            LG.e(e.message)
        }
    }

}
