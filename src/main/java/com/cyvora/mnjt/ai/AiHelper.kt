/*
 * Holds the AI login network calls and the storage keys they use. fetchAreaServer downloads a JSON
 * object of area/server pairs and turns it into a Spinner adapter. checkAccid then posts the
 * chosen accid, userId and area to that server's login-check endpoint. On a result code of "0" the
 * four values are written to MMKV under the KEY_AI_CONFIG_* keys and the caller's callback runs;
 * any other result or a failure only shows a toast.
 */
package com.cyvora.mnjt.ai

import android.content.Context
import android.widget.Spinner
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyvora.mnjt.ai.adapter.AreaServerListAdapter
import com.cyvora.mnjt.ai.bean.AreaServer
import com.cyvora.mnjt.biztool.CommonParams
import com.cyvora.mnjt.biztool.http.RequestCallback
import com.cyvora.mnjt.helper.AppCompatMMKV
import com.cyvora.mnjt.utils.LG
import com.cyvora.mnjt.utils.toast.ToastUtils
import com.cyvora.mnjt.web.net.http.MopHttp
import com.xm.xmcommon.XMParam
import org.json.JSONObject
import java.util.ArrayList
import java.util.LinkedHashMap

object AiHelper {

    const val KEY_AI_CONFIG_ACCID = "key_ai_config_accid"
    const val KEY_AI_CONFIG_USER_ID = "key_ai_config_user_id"
    const val KEY_AI_CONFIG_AREA = "key_ai_config_area"
    const val KEY_AI_CONFIG_SERVER = "key_ai_config_server"
    const val AI_TOKEN = "client"

    /**
     * Has a single method, so Kotlin callers may pass a lambda; checkAccid calls it only after the
     * server answers with code "0".
     */
    fun interface AiLoginCallback {
        fun onAiLoginSuccess()
    }

    @JvmStatic
    fun useAiLogin(): Boolean {
        return false
    }

    private fun configAi(): Boolean {
        return false
    }

    fun checkAccid(accid: String, userId: String, areaServer: AreaServer, callback: AiLoginCallback) {
        LG.e("checkAccid: accid = $accid, area server = $areaServer")
        val baseUrl = "${areaServer.server}/gameServer100/login/ailogincheck"
        val params = LinkedHashMap<String, String>()
        // The common parameter map gets accid, userid and areaid added and is serialized into one
        // JSON string, which is sent in the single field param next to the device identifiers.
        val paramJson = Gson().toJson(CommonParams.getParamMap().apply {
            this["accid"] = accid
            this["userid"] = userId
            this["areaid"] = areaServer.area
        })
        params["param"] = paramJson
        params["apptypeid"] = "100105"
        params["imei"] = XMParam.getIme()
        params["deviceid"] = XMParam.getDeviceId()
        params["oaid"] = XMParam.getOAID()
        MopHttp.postWithBpSign(baseUrl, params, object : RequestCallback {
            override fun onSuccess(result: String?) {
                LG.e("checkAccid: result = $result")
                try {
                    val jsonObject = JSONObject(result)
                    // optString returns an empty string when code is missing, so such a response
                    // goes to the error toast; a result that is not a JSON object throws and is
                    // caught below.
                    if (jsonObject.optString("code") == "0") {
                        // The values are stored before the callback runs, so they are already
                        // saved when the form closes.
                        AppCompatMMKV.encode(KEY_AI_CONFIG_ACCID, accid)
                        AppCompatMMKV.encode(KEY_AI_CONFIG_USER_ID, userId)
                        AppCompatMMKV.encode(KEY_AI_CONFIG_AREA, areaServer.area)
                        AppCompatMMKV.encode(KEY_AI_CONFIG_SERVER, areaServer.server)
                        useAiLogin()
                        callback.onAiLoginSuccess()
                    } else {
                        ToastUtils.showToast(jsonObject.optString("errorMsg"))
                    }
                } catch (e: Exception) {
                    ToastUtils.showToast(e.message)
                }
            }

            override fun onFailure(errorMsg: String?) {
                ToastUtils.showToast(errorMsg)
            }
        })
    }

    fun fetchAreaServer(context: Context, spinner: Spinner) {
        val baseUrl = "https://system.gameserver.example/general/area.json"
        MopHttp.get(baseUrl, CommonParams.getParamMap(), object : RequestCallback {
            override fun onSuccess(result: String?) {
                LG.e("onSuccess area server list: $result")
                val type = object : TypeToken<Map<String, String>>() {}.type
                // Gson returns null for an empty body, and the elvis return then leaves the
                // spinner unchanged; malformed JSON is logged and shown as a toast instead.
                val map: MutableMap<String, String> = try {
                    Gson().fromJson<MutableMap<String, String>?>(result, type) ?: return
                } catch (e: Exception) {
                    LG.e("parse area server list failed: ${e.message}")
                    ToastUtils.showToast(e.message)
                    return
                }
                val list = ArrayList<AreaServer>()
                for (entry in map) {
                    list.add(AreaServer(entry.key, entry.value.toString()))
                }
                // Setting a new adapter drops the previous list, which is how a second fetch
                // refreshes the spinner.
                spinner.adapter = AreaServerListAdapter(context, list)
            }

            override fun onFailure(errorMsg: String?) {
                LG.e("onFailure area server list: $errorMsg")
                ToastUtils.showToast(errorMsg)
            }
        })
    }

}
