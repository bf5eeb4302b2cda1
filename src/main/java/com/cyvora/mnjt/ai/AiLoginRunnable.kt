/*
 * Completes an AI login without a real token. It records a User carrying the fixed AI_TOKEN and
 * the given accid in AccountManager. It then hands Unity a JSON login payload built from the
 * constructor values plus fixed fields, and shows a toast with the accid, area and server.
 */
package com.cyvora.mnjt.ai

import com.cyvora.mnjt.AndroidCallUnity
import com.cyvora.mnjt.login.AccountManager
import com.cyvora.mnjt.login.bean.User
import com.cyvora.mnjt.utils.toast.ToastUtils
import org.json.JSONObject

class AiLoginRunnable(
    private val accid: String,
    private val userId: String,
    private val serverAddress: String,
    private val area: String
) : Runnable {
    override fun run() {
        val user = User()
        user.token = AiHelper.AI_TOKEN
        user.accid = accid
        user.userPlatform = "0"
        // getInstance may return null, and then the account update is skipped but Unity is still
        // notified below.
        AccountManager.getInstance()?.updateUserInfo(user, "0")
        val jsonObject = JSONObject()
        jsonObject.put("token", user.token)
        jsonObject.put("accid", user.accid)
        jsonObject.put("userid", userId)
        jsonObject.put("usertype", user.userPlatform)
        jsonObject.put("address", serverAddress)
        jsonObject.put("area", area)
        jsonObject.put("regional", "3")
        jsonObject.put("secretKey", "")
        jsonObject.put("apiserver", "1")
        jsonObject.put("authStatus", "4")
        jsonObject.put("historyaccid", "")
        jsonObject.put("historyusertype", "")
        AndroidCallUnity.LoginCall.loginSuccess(jsonObject.toString())
        ToastUtils.showToast("ai success: \n${user.accid}\n${area}\n${serverAddress}")
    }
}
