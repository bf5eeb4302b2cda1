/*
 * Drives account login, binding and SMS verification against a remote user-center service, and
 * passes login results on to the Unity game. Most operations take a parameter map from
 * CommonParams, add their own fields, and post it through MopHttp.postWithBpSign. Anonymous
 * callbacks then copy the server token onto the returned User, store it in AccountManager, or
 * forward the outcome to the caller's listener. openLogin runs SDKApp's login flow and turns its
 * user id into a LoginInfo delivered through CallBack. otherLogin posts such a LoginInfo and
 * reports to Unity with JSON from createJSONToGame or createErrorJsonStr.
 */
package com.cyvora.mnjt.login

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.meltafen.GMInterface
import com.meltafen.SDKApp
import com.meltafen.model.EnumDT
import com.cyvora.mnjt.AndroidCallUnity
import com.cyvora.mnjt.LoginManager
import com.cyvora.mnjt.MainActivity
import com.cyvora.mnjt.biztool.CommonParams
import com.cyvora.mnjt.biztool.http.BaseRequestCallback
import com.cyvora.mnjt.biztool.http.BaseRequestCallback_CJ
import com.cyvora.mnjt.biztool.http.BaseServer
import com.cyvora.mnjt.biztool.http.BaseServer_CJ
import com.cyvora.mnjt.biztool.http.RequestDataListener
import com.cyvora.mnjt.biztool.utils.ActivityHelper
import com.cyvora.mnjt.login.bean.LoginInfo
import com.cyvora.mnjt.login.bean.User
import com.cyvora.mnjt.utils.AppStateUtils
import com.cyvora.mnjt.utils.LG
import com.cyvora.mnjt.utils.StringUtils
import com.cyvora.mnjt.utils.Utils
import com.cyvora.mnjt.utils.toast.ToastUtils
import com.cyvora.mnjt.web.net.http.MopHttp
import com.unity3d.player.UnityPlayer
import org.json.JSONException
import org.json.JSONObject

/**
 * The constructor is private, so callers get the shared instance from getInstance; companion
 * members work without one.
 */
class LoginModel private constructor() {

    companion object {
        /**
         * Volatile makes the write done inside the synchronized block visible to threads doing the
         * unsynchronized first check.
         */
        @Volatile
        private var INSTANCE: LoginModel? = null

        @JvmStatic
        fun getInstance(): LoginModel {
            // Double-checked locking: the outer check skips the lock once the instance exists, and
            // the inner check stops two threads that both passed the outer check from each
            // creating an instance.
            if (INSTANCE == null) {
                synchronized(LoginModel::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = LoginModel()
                    }
                }
            }

            // Non-null here, because one of the two checks above has assigned it.
            return INSTANCE!!
        }


        @JvmStatic
        fun registerQQApp() {
        }

        /**
         * Returns the private constant declared below, so the result is false on every call.
         */
        fun isQQInstalled(): Boolean {
            return isQQInstalled
        }

        @JvmStatic
        fun deviceLogin(oldToken: String?, requestCallback: BaseRequestCallback<User?>?) {
            val paramMap = CommonParams.getParamMap()
            paramMap["oldToken"] = oldToken
            val url: String
            // A null or empty oldToken selects deviceLoginV2 and adds usertype "0". Any other
            // token goes to miniTemporaryLogin without a usertype. oldToken is put into the map in
            // both cases, even when null.
            if (TextUtils.isEmpty(oldToken)) {
                paramMap["usertype"] = 0.toString()
                url = "https://user.example/minimould_ucenter_overseas/login/deviceLoginV2"
            } else {
                url = "https://user.example/minimould_ucenter_overseas/login/miniTemporaryLogin"
            }
            paramMap["antiStatus"] = "1"
            MopHttp.postWithBpSign(url, paramMap, object : BaseRequestCallback<User>() {
                // The token arrives on the BaseServer wrapper, not in the User body, so it is
                // copied onto data before forwarding. A null data skips both assignments and null
                // is passed on.
                override fun success(data: User?, server: BaseServer, result: String?) {
                    data?.token = server.token
                    data?.userPlatform = "0"
                    requestCallback?.success(data, server, result)
                }

                override fun error(code: String?, errorMsg: String?) {
                    requestCallback?.error(code, errorMsg)
                }
            })
        }

        /**
         * Posts the new and the old accid together. On success only the server token is copied
         * onto the User; unlike deviceLogin, userPlatform is left as the server sent it.
         */
        @JvmStatic
        fun accidLogin(
            accid: String?,
            oldAccid: String?,
            requestCallback: BaseRequestCallback<User?>?
        ) {
            val paramMap = CommonParams.getParamMap()
            paramMap["newAccid"] = accid
            paramMap["oldAccid"] = oldAccid
            val url = "https://user.example/minimould_ucenter_overseas/login/accidLogin"
            MopHttp.postWithBpSign(url, paramMap, object : BaseRequestCallback<User?>() {
                override fun success(data: User?, server: BaseServer, result: String?) {
                    data?.token = server.token
                    requestCallback?.success(data, server, result)
                }

                override fun error(code: String?, errorMsg: String?) {
                    requestCallback?.error(code, errorMsg)
                }
            })
        }

        @JvmStatic
        fun joinQQGroup(key: String): Boolean {
            val intent = Intent()
            // The key is appended unencoded to the end of an already percent-encoded URL, so it
            // should not contain characters that need escaping.
            intent.data =
                Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D$key")
            var flag = false
            try {
                val currentActivity = ActivityHelper.instance.getCurrentActivity()
                currentActivity?.startActivity(intent)
                // flag becomes true whenever startActivity does not throw, including when there is
                // no current activity and the safe call skips the launch.
                flag = true
            } catch (ex: Exception) {
            }

            return flag
        }

        /**
         * Like joinQQGroup, but it opens an ACTION_VIEW intent for a chat URL built from uid, and
         * it prints the stack trace of a failed launch before returning false.
         */
        @JvmStatic
        fun joinQQFriend(uid: String): Boolean {
            var flag = false
            try {
                val url = "mqqwpa://im/chat?chat_type=wpa&uin=$uid"
                val currentActivity = ActivityHelper.instance.getCurrentActivity()
                currentActivity?.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url)
                    )
                )
                flag = true
            } catch (e: Exception) {
                e.printStackTrace()
            }

            return flag
        }

        private val isQQInstalled = false
        /**
         * JvmField exposes this as a plain static field to Java callers.
         */
        @JvmField
        var mIUiListener: BaseUiListener? = null //用于登录回调


    }

    fun getUserInfo(requestDataListener: RequestDataListener<User>) {
        MopHttp.postWithBpSign(
            "https://user.example/minimould_ucenter_overseas/login/getUserInfo",
            CommonParams.getParamMap(),
            object : BaseRequestCallback<User>() {
                // Takes the first element of the "datas" array as the payload to parse into User.
                // An empty array makes get(0) throw JSONException, which leaves the empty string
                // as the payload.
                override fun getContentJson(jsonObject: JSONObject): String {
                    val array = jsonObject.optJSONArray("datas")
                    var json = ""
                    try {
                        json = array.get(0).toString()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                    return json
                }

                override fun success(data: User?, server: BaseServer, result: String) {
                    // A User that fails checkUser is reported with an empty code and message, and
                    // AccountManager is left unchanged.
                    if (!User.checkUser(data)) {
                        requestDataListener.onFailure("", "")
                        return
                    }
                    val accountManager = AccountManager.getInstance()!!
                    // AccountManager is updated before the listener's onSuccess runs.
                    accountManager.updateUserInfo(data)
                    requestDataListener.onSuccess(data)
                }

                override fun error(code: String, errorMsg: String?) {
                    if (Utils.isEmpty(requestDataListener)) return
                    requestDataListener.onFailure(code, errorMsg)
                }
            })
    }

    /**
     * Built from LoginManager's simple name, not this class's; getQQUserInfo logs under it.
     */
    val TAG = LoginManager::class.java.simpleName

    /**
     * Shortcut that opens the login flow with canClose set to false.
     */
    fun openLogin(loginType: String?, callBack: CallBack<LoginInfo?>) {
        openLogin(loginType, false, callBack)
    }

    inner class BaseUiListener(var callBack: CallBack<LoginInfo?>?)

    fun openLogin(loginType: String?, canClose: Boolean, callBack: CallBack<LoginInfo?>) {
        Log.i("===========", "SDKApp.Login===openLogin")
        /**
         * loginType is not read on this path. The top activity is cast to Context and handed to
         * SDKApp, and only the SDK's onSuccess is overridden here.
         */
        SDKApp.Login(AppStateUtils.getTopActivity() as Context?, canClose, object : GMInterface.LoginCallback {
            override fun onSuccess(userId: String?, token: String?, type: EnumDT.ENUserType?) {

                // A userId that Utils.trimToEmpty flags ends the attempt with callError, and no
                // LoginInfo is built.
                if (Utils.trimToEmpty(userId)) {
                    Log.i("===========", "SDKApp.Login===userId为空")
                    callError(callBack, "userId为空")
                    return
                }
                Log.i("===========", "SDKApp.Login===success")
                val loginInfo = LoginInfo()
                // The SDK's userId fills both unionid and openId. Sex, avatar and nickname get
                // fixed defaults because the SDK result carries none.
                loginInfo.unionid=userId
                loginInfo.openId = userId
                loginInfo.sex = 0
                loginInfo.figureurl = ""
                loginInfo.nickname = ""
                callSuccess(callBack, loginInfo)
            }

        })
    }

    fun bind(loginType: String?, callBack: CallBack<LoginInfo?>?) {
        // loginType is compared ignoring case, so "WX" and "wx" both reach toBindWX. Any other
        // value does nothing, and callBack is not used on any path.
        if (StringUtils.equalsIgnoreCase("wx", loginType)) {//微信登录
            toBindWX()
        } else if (StringUtils.equalsIgnoreCase("qq", loginType)) {//qq登录
            toBindQQ()
        }
    }

    private fun toBindQQ() {

    }


    private fun toBindWX() {

    }

    /**
     * Returns quietly when Utils.isEmpty reports the callback as empty; the safe call covers null
     * as well.
     */
    private fun callError(callBack: CallBack<*>?, error: String) {
        if (Utils.isEmpty(callBack)) {
            return
        }
        callBack?.onError(error)
    }

    /**
     * Generic counterpart of callError that hands t to onSuccess when the callback is present.
     */
    private fun <T> callSuccess(callBack: CallBack<T>?, t: T) {

        if (Utils.isEmpty(callBack)) return
        callBack?.onSuccess(t)
    }

    fun otherLogin(loginType: String, loginInfo: LoginInfo) {
        val paramMap = CommonParams.getParamMap()
        // usertype here is the same "33" that getPlatform returns. register is "0" here, while
        // mobileLogin sends "1".
        paramMap["usertype"] = "33"
        paramMap["unionid"] = loginInfo.unionid
        paramMap["sex"] = "" + loginInfo.sex
        paramMap["figureurl"] = loginInfo.figureurl
        paramMap["nickname"] = loginInfo.nickname
        paramMap["openid"] = loginInfo.openId
        paramMap["visitorType"] = 1.toString()
        paramMap["register"] = 0.toString()
        MopHttp.postWithBpSign("https://user.example/minimould_ucenter_overseas/login/otherLogin", paramMap, object : BaseRequestCallback<User?>() {
            override fun success(data: User?, server: BaseServer?, result: String?) {
                // When checkUser fails, Unity gets a loginError JSON with the server's code and
                // message and bindType "1", and the message is shown as a tip. If server is null,
                // nothing reaches Unity.
                if (!User.checkUser(data)) {
                    if (server != null) {
                        AndroidCallUnity.LoginCall.loginError(createErrorJsonStr(server.code.toString(),server.msg,"1"))
                        AndroidCallUnity.UtilCall.showTip(server.msg)
                    }

                    return
                }
                data?.token = server?.token
                val accountManager = AccountManager.getInstance()!!
                // The token is copied from the server wrapper before the user is stored, and the
                // platform comes from getPlatform.
                accountManager.updateUserInfo(data, getPlatform(loginType))
                try {
                    // createJSONToGame reads AccountManager's current user, and it runs after
                    // updateUserInfo. Its exceptions are only printed, so Unity then gets neither
                    // a success nor an error call.
                    val createJSONToGame =
                        LoginModel.getInstance().createJSONToGame(1.toString())
                    AndroidCallUnity.LoginCall.loginSuccess(createJSONToGame.toString())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun error(code: String, errorMsg: String?) {
                // A transport or server error shows the message as a tip first, then sends
                // loginError with bindType "1".
                AndroidCallUnity.UtilCall.showTip(errorMsg)
                AndroidCallUnity.LoginCall.loginError(createErrorJsonStr(code,errorMsg,"1"))
            }
        })
    }

    fun bindOther(
        loginType: String?,
        loginInfo: LoginInfo?,
        requestDataListener: RequestDataListener<String?>?
    ) {
        val paramMap = CommonParams.getParamMap()
        // Maps the login type to usertype, ignoring case: "phone" gives 1, "wx" gives 2 and "qq"
        // gives 3. Any other type adds no usertype here.
        if (StringUtils.equalsIgnoreCase("wx", loginType)) {
            paramMap["usertype"] = 2.toString()
        } else if (StringUtils.equalsIgnoreCase("qq", loginType)) {
            paramMap["usertype"] = 3.toString()
        } else if (StringUtils.equalsIgnoreCase("phone", loginType)) {
            paramMap["usertype"] = 1.toString()
        }
        paramMap["unionid"] = loginInfo?.unionid
        // String?.plus turns a null into text. For sex 1 this sends "1", but with a null loginInfo
        // or sex it sends the literal string "null".
        paramMap["sex"] = loginInfo?.sex?.toString() + ""
        paramMap["figureurl"] = loginInfo?.figureurl
        paramMap["nickname"] = loginInfo?.nickname
        paramMap["openid"] = loginInfo?.openId
        MopHttp.postWithBpSign(
            "https://user.example/minimould_ucenter_overseas/login/bindOther",
            paramMap,
            object : BaseRequestCallback<String?>() {
                override fun success(data: String?, server: BaseServer?, result: String?) {
                    requestDataListener?.onSuccess(data)
                }

                override fun error(code: String, errorMsg: String) {
                    requestDataListener?.onFailure(code, errorMsg)
                }
            })
    }

    fun getSmsCode(mobile: String, callback: RequestDataListener<String?>?) {
        // Input rejected by Utils.trimToEmptyNull is reported with a null code and message, and no
        // request is sent.
        if (Utils.trimToEmptyNull(mobile)) {
            callback?.onFailure(null, null)
            return
        }
        // This request and the two mobile methods below use the map without app info and the _CJ
        // callback and server types, unlike the other requests here.
        val paramMap = CommonParams.getParamMapExcludeAppinfo()
        paramMap["mobile"] = mobile
        MopHttp.postWithBpSign(
            "https://user.example/minimould_ucenter_overseas/login/verificationCode",
            paramMap,
            object : BaseRequestCallback_CJ<String>() {
                override fun success(data: String?, server: BaseServer_CJ?, result: String?) {
                    if (Utils.isEmpty(callback)) return
                    // Success is decided by the "code" field of the raw response text, not by
                    // data. For example, {"code":"0"} calls onSuccess(null), and
                    // {"code":"5","msg":"m"} calls onFailure("5","m").
                    if (Utils.isEmpty(result)) {
                        callback?.onFailure("", "")
                        return
                    }
                    try {
                        val jsonObject = JSONObject(result)
                        val code = jsonObject.optString("code")
                        if (StringUtils.equals("0", code)) {
                            callback?.onSuccess(null)
                        } else {
                            val msg = jsonObject.optString("msg")
                            callback?.onFailure(code, msg)
                        }
                    } catch (e: JSONException) {
                        // When the response text is not valid JSON, the exception is only printed
                        // and the callback is never invoked.
                        e.printStackTrace()
                    }
                }

                override fun error(code: String?, errorMsg: String?) {
                    if (Utils.isEmpty(callback)) return
                    // Only the message is passed on; the error code is replaced with null.
                    callback?.onFailure(null, errorMsg)
                }
            })
    }

    fun mobileLogin(mobile: String, verCode: String, callback: RequestDataListener<User?>) {
        // Every path below calls cancelLoading after the listener, so the loading indicator shown
        // here is dismissed whatever the outcome.
        MainActivity.instance?.showLoading()
        val paramMap = CommonParams.getParamMapExcludeAppinfo()
        paramMap["mobile"] = mobile
        paramMap["smsCode"] = verCode
        paramMap["visitorType"] = 1.toString()
        paramMap["register"] = 1.toString()
        paramMap["antiStatus"] = "1"
        MopHttp.postWithBpSign(
            "https://user.example/minimould_ucenter_overseas/login/mobileLogin",
            paramMap,
            object : BaseRequestCallback_CJ<User>() {
                override fun success(data: User?, server: BaseServer_CJ?, result: String?) {
                    if (Utils.isEmpty(data)) {
                        callback.onFailure("", "")
                        MainActivity.instance?.cancelLoading()
                        return
                    }
                    // The token is copied only when Utils.isEmpty reports a server wrapper;
                    // otherwise the User is passed on as parsed.
                    if (!Utils.isEmpty(server)) {
                        data?.token = server?.token
                    }
                    callback.onSuccess(data)
                    MainActivity.instance?.cancelLoading()
                }

                override fun error(code: String?, errorMsg: String?) {
                    callback.onFailure(code, errorMsg)
                    MainActivity.instance?.cancelLoading()
                }
            })
    }

    fun mobileBind(mobile: String, verCode: String, callback: RequestDataListener<String?>) {
        MainActivity.instance?.showLoading()
        val paramMap = CommonParams.getParamMapExcludeAppinfo()
        paramMap["mobile"] = mobile
        paramMap["smsCode"] = verCode
        MopHttp.postWithBpSign(
            "https://user.example/minimould_ucenter_overseas/login/bindingMobile",
            paramMap,
            object : BaseRequestCallback_CJ<String>() {
                // data is forwarded unchecked, so a null or empty body still counts as success.
                override fun success(data: String?, server: BaseServer_CJ?, result: String?) {
                    callback.onSuccess(data)
                    MainActivity.instance?.cancelLoading()
                }

                // Besides the listener, an error shows a toast and sends errorMsg to the Unity
                // object "SDKManager" through its "TipMsg" method.
                override fun error(code: String?, errorMsg: String?) {
                    callback.onFailure(code, errorMsg)
                    MainActivity.instance?.cancelLoading()
                    ToastUtils.showToast(errorMsg)
                    UnityPlayer.UnitySendMessage(
                        "SDKManager",
                        "TipMsg",
                        errorMsg
                    )
                }
            })
    }

    /**
     * Posts usertype "0" to deviceRegister. The success handling matches deviceLogin: it copies
     * the server token and sets userPlatform "0".
     */
    fun deviceRegister(requestCallback: BaseRequestCallback<User?>?) {
        val paramMap = CommonParams.getParamMap()
        paramMap["usertype"] = 0.toString()
        MopHttp.postWithBpSign(
            "https://user.example/minimould_ucenter_overseas/login/deviceRegister",
            paramMap,
            object : BaseRequestCallback<User?>() {
                override fun success(data: User?, server: BaseServer, result: String?) {
                    data?.token = server.token
                    data?.userPlatform = "0"
                    requestCallback?.success(data, server, result)
                }

                override fun error(code: String?, errorMsg: String?) {
                    requestCallback?.error(code, errorMsg)
                }
            })
    }

    fun createJSONToGame(type: String): JSONObject {
        val jsonObj = JSONObject()
        // A type flagged by Utils.trimToEmpty returns an empty object, and so does a missing
        // current user.
        if (Utils.trimToEmpty(type)) {
            return jsonObj
        }
        try {
            val currentUser = AccountManager.getInstance()!!.currentUser
            if (currentUser != null) {
                jsonObj.put("token", currentUser.token)
                jsonObj.put("accid", currentUser.accid)
                jsonObj.put("usertype", currentUser.userPlatform)
                jsonObj.put("bindType", type)
                // isadult becomes 1 only for the exact string "true"; "TRUE", null or anything
                // else gives 0.
                jsonObj.put("isadult", if (currentUser.isadult == "true") 1 else 0)
                // A non-numeric status makes parseInt throw. The catch below then leaves an object
                // holding only token, accid, usertype, bindType and isadult.
                jsonObj.put("authStatus", Integer.parseInt(currentUser.status))
                jsonObj.put("historyaccid", currentUser.historyaccid)
                jsonObj.put("historyusertype", currentUser.historyusertype)
            }
        } catch (e: Exception) {
        }
        return jsonObj
    }

    /**
     * Returns "33" for every loginType; the argument is not read.
     */
    fun getPlatform(loginType:String ):String {
        return "33"
    }

    /**
     * Builds the error payload Unity receives. A null or empty errorMsg becomes "", and org.json's
     * put with a null value adds nothing, so a null errorCode leaves errCode out. For example,
     * ("5", null, "1") gives {"errCode":"5","errMsg":"","bindType":"1"}.
     */
    fun createErrorJsonStr(errorCode:String?, errorMsg:String?, type:String ):String{
        val jsonObj = JSONObject()
        try {
            jsonObj.put("errCode", errorCode)
            jsonObj.put("errMsg", if (TextUtils.isEmpty(errorMsg)) "" else errorMsg)
            jsonObj.put("bindType", type)
        } catch (e: Exception) {
        }
        return jsonObj.toString()
    }

    private fun toAuthQQ(callBack: CallBack<LoginInfo?>?) {

        // callBack is not used. This path only sends "1002" to the Unity object SDKManager through
        // OnLoginErrorBack.
        UnityPlayer.UnitySendMessage("SDKManager","OnLoginErrorBack","1002")

    }

    private fun toAuthWx(callBack: CallBack<LoginInfo?>?) {
        // An empty result, an error or a cancellation each end in callError with an empty message.
        // Cancelling also shows a toast first.
        LoginThirdPlatformHelp.loginThirdPlatform(2, object : LoginThirdPlatformHelp.ILoginCallBack<LoginInfo?> {
            override fun onSuccess(user: LoginInfo?) {
                if (Utils.isEmpty(user)) {
                    callError(callBack, "")
                    return
                }
                callSuccess(callBack, user)
            }

            override fun onError(code: Int, msg: String) {
                callError(callBack, "")
            }

            override fun onCancel() {
                ToastUtils.showToast("您已取消微信登录授权")
                callError(callBack, "")
            }
        })
    }

    private fun getQQUserInfo(openID: String?, unionId: String?, callBack: CallBack<LoginInfo?>?) {
        // Logs both ids under TAG; callBack is not invoked.
        LG.e(TAG, "登录成功openID=$openID,unionId=$unionId")

    }





    /**
     * Result callback used by openLogin, toAuthWx, callError and callSuccess.
     */
    interface CallBack<T> {
        fun onSuccess(loginInfo: T)

        fun onError(error: String)
    }

    interface ConfirmLoginCallBack {
        fun onSuccess()
        fun onError()
    }
}
