/*
 * Wraps the push SDK in a singleton: init configures it in the main process once the stored
 * policy-agreement flag is set, and keeps the Application that later SDK calls need. Role IDs are
 * bound as push aliases with an sn that encodes the role ID, and bindAliasCallback, fed by
 * PushMessageService, parses that sn back to remember the last confirmed role. A shared tag set
 * collects names from init, setTag and updateTag, and setTag sends the whole set each time. When
 * init returns early, mApp stays null, so binding and tag sending do nothing.
 */
package com.cyvora.mnjt.push

import android.app.Application
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import com.my.sdk.stpush.STPushManager
import com.my.sdk.stpush.StPushConfig
import com.my.sdk.stpush.open.AppDelegate
import com.my.sdk.stpush.open.Tag
import com.my.sdk.stpush.open.message.BindAliasCmdMessage
import com.cyvora.mnjt.AndroidCallUnity
import com.cyvora.mnjt.UnionApplication
import com.cyvora.mnjt.helper.AppCompatMMKV
import com.cyvora.mnjt.utils.LG
import com.cyvora.mnjt.utils.Utils
import com.xm.xmcommon.util.XMAppInfoUtil

object PushManager {

    // Alias sn: prefix + elapsed time + split + role ID
    private const val BIND_ALIAS_USER_ID_PREFIX = "bind_alias_user_id_"
    private const val BIND_ALIAS_USER_ID_SPLIT = "--"

    private var mApp: Application? = null
    private val mAppLocationProvider by lazy { AppLocationProvider() }
    private var unitySN:String? = null

    private val TAG = this.javaClass.simpleName

    /**
     * Role ID from the last successful bind callback, empty until then, so bindRoleIdToPushAlias
     * skips only a confirmed role, not one still pending.
     */
    private var bindRoleId = ""
    /**
     * Tag names are only ever added here, and the HashSet drops duplicates such as the repeated
     * "android".
     */
    private var tags = HashSet<String>()

    /**
     * init sdk.
     */
    @JvmStatic
    fun init(app: Application) {
        // Both checks return before mApp is set, so without policy agreement or outside the main
        // process the object stays inert.
        if (!AppCompatMMKV.decodeBool("m_agree_policy",false)) return
        if (!isMainProcess()) return
        mApp = app
        LG.i("PushManager", "init==")
        // enable local push sdk log
        StPushConfig.enablePushLog(LG.DEBUG)
        // init stpush sdk
        STPushManager.getInstance().apply {
            setAppDelegate(mApp!!, mAppLocationProvider)
            init(mApp!!)
            registerPushIntentService(mApp!!, PushMessageService::class.java)
        }
        //初始化tag
        val version = XMAppInfoUtil.getVersionName(app)
        // These tags are only stored here; they reach the SDK on the next setTag call.
        tags.add("android")
        tags.add(version)
    }

    @JvmStatic
    fun isMainProcess(): Boolean {
        val processName = UnionApplication.getProcessName(UnionApplication.getContext())
        // The main process is the one whose name equals the package name.
        return if (UnionApplication.getContext().getPackageName().equals(processName)) {
            LG.i("PushManager", "$processName:true")
            true
        } else {
            LG.i("PushManager", "$processName:false")
            false
        }
    }

    @JvmStatic
    fun bindRoleIdToPushAlias(roleId: String?) = mApp?.run {
        // Blank or null role IDs and a case-insensitive "nil" are ignored.
        if (!Utils.trimToEmptyNull(roleId) && !"nil".equals(roleId,true)) {
            if (bindRoleId == roleId) {
                LG.e(TAG, "$roleId bound!")
            } else {
                // Example: role 42 at 12345 ms of elapsed time gives the sn
                // bind_alias_user_id_12345--42, and the timestamp makes each attempt's sn
                // distinct.
                val aid = "$BIND_ALIAS_USER_ID_PREFIX${SystemClock.elapsedRealtime()}$BIND_ALIAS_USER_ID_SPLIT$roleId"
                val result = STPushManager.getInstance().bindAlias(this, roleId, aid)
                LG.e(TAG, "bindRoleIdToPushAlias($roleId, $aid): $result")
            }
        }
    }

    /**
     * If binding the alias succeeds, the role ID is remembered.
     *
     * @param cmd binds callback result.
     */
    internal fun bindAliasCallback(cmd: BindAliasCmdMessage) {
        try {
            val sn = cmd.sn
            // Only code "0" with a well-formed sn updates bindRoleId; any other result, or an
            // exception, leaves it unchanged.
            if ("0".equals(cmd.code) && sn != null && sn.isNotEmpty()) {
                // The first "--" is the split, because the prefix and the digits contain none. In
                // bind_alias_user_id_12345--42 it sits at index 24, so the role ID is the
                // substring from 26, "42", and any "--" inside the role ID is kept.
                val idx = sn.indexOf(BIND_ALIAS_USER_ID_SPLIT)
                if (idx != -1) {
                    if (sn.startsWith(BIND_ALIAS_USER_ID_PREFIX)) {
                        val roleId = sn.substring(idx + BIND_ALIAS_USER_ID_SPLIT.length)
                        LG.e(TAG, "roleId = $roleId")
                        if (roleId.isNotEmpty()) {
                            bindRoleId = roleId
                        }
                    }
                }
            }
        } catch (e: Exception) {}
    }

    /**
     * 设置标签
     * @param tag: Tags to set.
     */
    fun setTag(sn: String = "", vararg tag: String): Int? {
        var result: Int? = null
        mApp?.let {
            // The given tags join the shared set first, so the request carries every tag collected
            // so far, not just these.
            if (tag.isNotEmpty()) tag.forEach { it -> tags.add(it) }
            val ts = arrayOfNulls<Tag>(tags.size)
            tags.forEachIndexed { index, tagName -> ts[index] = Tag(tagName) }
            // An empty sn uses the overload without sn. A non-empty sn is sent along, and
            // PushMessageService forwards the result to Unity only when it matches
            // UnityBridgingJava.UNITY_SN.
            if (TextUtils.isEmpty(sn)) {
                result = STPushManager.getInstance().setTag(it, *ts)
                LG.e(TAG, "setTag($tag): $result")
            } else {
                result = STPushManager.getInstance().setTag(it, sn, *ts)
                LG.e(TAG, "setTag($tag): $result")
            }
        }
        // Null when mApp is null; otherwise the SDK's return value.
        return result
    }

    /**
     * 查询标签
     * @param context
     */
    fun queryTags(context: Context?) {
        STPushManager.getInstance().queryTag(context)
    }

    /**
     * Merges names into the shared set without sending them; they go out on the next setTag.
     */
    fun updateTag(tags: HashSet<String>) {
        tags.forEach { this.tags.add(it) }
    }

    fun unitySetTagsCallback(code: String?) {
        AndroidCallUnity.UtilCall.setTagsCallback(code)
    }

    /**
     * The location callbacks return zero coordinates and empty place names.
     */
    private class AppLocationProvider : AppDelegate {
        override fun getLatitude(): Double {
            return 0.0
        }

        override fun getLongitude(): Double {
            return 0.0
        }

        override fun getCountry(): String {
            return ""
        }

        override fun getLocality(): String {
            return ""
        }

        override fun getAdminArea(): String {
            return ""
        }
    }
}
