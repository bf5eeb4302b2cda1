/*
 * Keeps the single logged-in game account in memory and persists it as JSON in MMKV under
 * ACCOUNT_INFO. When the instance is built, the cached JSON is loaded into the account field.
 * Update methods replace or modify that account and then call cacheUser to write it back, while
 * deleteUser clears both memory and cache. Readers such as accid, userType, getToken, isVisitor
 * and isBind all go through currentUser, which gives null unless User.checkUser accepts the stored
 * account. The auth status and adult flag from Unity are copied onto the account only when they
 * change.
 */
package com.cyvora.mnjt.login

import com.google.gson.Gson
import com.cyvora.mnjt.UnionApplication
import com.cyvora.mnjt.helper.AppCompatMMKV
import com.cyvora.mnjt.login.bean.User
import com.cyvora.mnjt.utils.LG
import com.cyvora.mnjt.utils.StringUtils
import com.cyvora.mnjt.utils.Utils

/**
 * 账号数据管理器
 *
 */
class AccountManager private constructor() {
    // 认证状态
    var authStatus = ""
        // 当前账号（已登录）
        private var account: User? = null

    val accid: String?
        get() {
            val currentUser = currentUser
            return if (Utils.isEmpty(currentUser)) null else currentUser!!.accid
        }

    private var isAdult = "false"//当前是否是成年，通过实名认证获得，默认非成年人 "true 表示成年"

    private var authStatusUnity = ""

    // 从缓存中读取账号
    init {
        // Restores the cached account once, when the singleton is created. Without an application
        // context, account stays null.
        initAccountInfo()
    }

    private fun initAccountInfo() {
        val mApp = UnionApplication.getContext()
        if (com.cyvora.mnjt.utils.Utils.isEmpty(mApp)) {
            return
        }
        val gson = Gson()
        val userInfoJson = com.cyvora.mnjt.helper.AppCompatMMKV.decodeString(ACCOUNT_INFO)
        LG.d("account", "userInfoJson:$userInfoJson")
        if (!com.cyvora.mnjt.utils.Utils.trimToEmptyNull(userInfoJson)) {
            try {
                // A parse failure is only printed and leaves account null, so a corrupt cache
                // reads as logged out.
                account = gson.fromJson(userInfoJson, User::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 更新游戏账号及绑定的平台信息
     * @param user
     */
    fun updateUserInfo(user: User?,platform: String) {
        // A null user is ignored. Otherwise the passed object becomes the account, marked online
        // with the given platform, and is cached.
        user?.let {
            it.userPlatform = platform
            it.online = true
            account = it
            cacheUser()
        }
    }

    fun visitorBindToPlatform(platform:String){
        // Only a visitor with a valid account is rebound. The same object is updated in place and
        // written back to the cache.
        if (isVisitor() && User.checkUser(currentUser)){
            updateUserInfo(currentUser,platform)
        }
    }

    /**
     * 由于用户信息变更而更新,主要是平台信息变更了
     * @param user
     */
    fun updateUserInfo(user: User?) {
        user?.let {
            // Only the info list is taken from the incoming user. Without a valid current account,
            // nothing changes.
            val cu = currentUser ?: return
            cu.info = it.info
            cacheUser()
        }
    }

    /**
     * 此时游戏账号已退出
     */
    @Synchronized
    fun deleteUser() {
        account = null
        // Stores an empty string rather than removing the key.
        com.cyvora.mnjt.helper.AppCompatMMKV.encode(ACCOUNT_INFO, "")
    }

    /**
     * 缓存游戏账号
     */
    @Synchronized
    fun cacheUser(): Boolean {
        val tempUser = currentUser
        if (tempUser != null ) {
            // Returns false without writing when there is no valid account. Otherwise the result
            // is whatever the MMKV encode returns.
            if (!User.checkUser(tempUser)) {
                return false
            }
            val account = Gson().toJson(tempUser)
            if (!com.cyvora.mnjt.utils.Utils.trimToEmptyNull(account)) {
                return com.cyvora.mnjt.helper.AppCompatMMKV.encode(ACCOUNT_INFO, account)
            }
        }
        return false
    }

    /**
     * 得到游戏当前账号
     * @return
     */
    @get:Synchronized
    val currentUser: User?
        get() {
            // Every reader depends on this check. An account that fails it reads as logged out,
            // even though the field still holds it.
            return if (!User.checkUser(account)) {
                null
            } else account
        }

    /**
     * 获得游戏当前账号登录方式类型
     * @return
     */
    val userType: String
        get() {
            val currentUser = currentUser
            return if (Utils.isEmpty(currentUser)) "" else currentUser!!.userPlatform
        }

    fun getToken():String?{
        val currentUser = currentUser
        return if (Utils.isEmpty(currentUser)) null else currentUser!!.token
    }

    /**
     * 是否是社区游客
     * @return
     */
    fun isVisitor(): Boolean {
        val currentUser = currentUser
        // Platform "0" marks a visitor. With no account, the result is false.
        return if (Utils.isEmpty(currentUser)) false else "0" == currentUser!!.userPlatform
    }

    /**
     * 是否绑定了平台账号
     * @return
     */
    fun isBind(platform: String): Boolean {
        val currentUser = currentUser
        if (currentUser != null && !Utils.isEmpty(currentUser.info)) {
            for (bean in currentUser.info!!) {
                // Compares the platform case-insensitively with each bound entry's usertype, and
                // returns on the first match.
                if (StringUtils.equalsIgnoreCase("" + platform, bean.usertype)) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * 更新当前用户的认证状态和是否成年，有变化时写入当前账号并缓存
     */
    fun setAuthStatusForUnity(stu: String, isAd: String) {
        try {
            // Writes and caches only when the status or adult flag differs from the last values
            // applied to a logged-in account, so repeated identical calls do nothing.
            val currentUser = currentUser
            if (currentUser != null && (stu != authStatusUnity || isAd != isAdult)) {
                authStatusUnity = stu
                isAdult = isAd
                currentUser.status = authStatusUnity
                currentUser.isadult = isAdult
                cacheUser()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * unity传递过来的用户信息刷新
     * @param json
     */
    fun refreshUserInfoByUnity(json: String) {
        LG.d("account", "refreshUserInfoByUnity:$json, currentUser = $currentUser")
        if (com.cyvora.mnjt.utils.Utils.trimToEmptyNull(json)) {
            return
        }
        // Only fills in an account when no valid one exists, so Unity data never overwrites a
        // logged-in account.
        if (!com.cyvora.mnjt.utils.Utils.isEmpty(currentUser)) {
            return
        }
        try {
            val u = Gson().fromJson(json, User::class.java)
            if (u != null && User.checkUser(u)) {
                account = u
                cacheUser()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    companion object {
        @Volatile
        private var INSTANCE: AccountManager? = null

        @JvmStatic
        fun getInstance(): AccountManager? {
                // Double-checked locking on the volatile INSTANCE makes the constructor, and its
                // cache read, run once across threads.
                if (INSTANCE == null) {
                    synchronized(AccountManager::class.java) {
                        if (INSTANCE == null) INSTANCE = AccountManager()
                    }
                }
                return INSTANCE
            }
        const val ACCOUNT_INFO = "account_info"
    }
}
