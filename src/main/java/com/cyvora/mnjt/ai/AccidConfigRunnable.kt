/*
 * Shows an overlay form for entering an accid, a userId and an area server, and submits it through
 * AiHelper. run inflates the form into the given FrameLayout and loads the server list into the
 * spinner straight away. It keeps the spinner's current pick in a local variable that the save
 * handler reads. Save checks the three inputs in order and calls AiHelper.checkAccid, and only its
 * success callback removes the overlay.
 */
package com.cyvora.mnjt.ai

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import com.cyvora.mnjt.MainActivity
import com.cyvora.mnjt.R
import com.cyvora.mnjt.ai.bean.AreaServer
import com.cyvora.mnjt.utils.LG
import com.cyvora.mnjt.utils.NoDoubleClickListener
import com.cyvora.mnjt.utils.Utils
import com.cyvora.mnjt.utils.toast.ToastUtils

class AccidConfigRunnable(private val contentView: FrameLayout, private val unityPlayerActivity: MainActivity) :
    Runnable {
    override fun run() {
        val view = LayoutInflater.from(unityPlayerActivity).inflate(R.layout.view_input_accid, contentView, false)
        contentView.addView(view)
        val etAccid = view.findViewById<TextView>(R.id.et_accid)!!
        val etUserId = view.findViewById<TextView>(R.id.et_user_id)!!
        val spinner = view.findViewById<Spinner>(R.id.area_server_list)!!
        // The selection listener and the save handler both use this variable; it stays null until
        // the spinner reports a selection.
        var areaServer: AreaServer? = null
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                LG.e("onItemSelected: $position")
                // The as? cast gives null for an item that is not an AreaServer, so the selection
                // is cleared instead of throwing.
                areaServer = spinner.adapter.getItem(position) as? AreaServer
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                LG.e("onNothingSelected")
            }
        }
        view.findViewById<View>(R.id.bt_save)!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                val accid = etAccid.text.toString().trim()
                // Each check shows a toast and returns at the first empty field, so one click
                // shows at most one message.
                if (Utils.trimToEmptyNull(accid)) {
                    ToastUtils.showToast("請輸入accid!")
                    return
                }
                val userId = etUserId.text.toString().trim()
                if (Utils.trimToEmptyNull(userId)) {
                    ToastUtils.showToast("請輸入userId!")
                    return
                }
                if (Utils.trimToEmptyNull(areaServer?.server)) {
                    ToastUtils.showToast("請選擇區服!")
                    return
                }
                AiHelper.checkAccid(accid, userId, areaServer!!, object : AiHelper.AiLoginCallback {
                    // The view may already be detached, so removal goes through a nullable parent
                    // cast. When checkAccid fails, AiHelper shows the toast and the form stays
                    // open.
                    override fun onAiLoginSuccess() {
                        (view.parent as? ViewGroup)?.removeView(view)
                    }
                })
            }
        })
        view.findViewById<View>(R.id.bt_fetch_area_server)!!.setOnClickListener(object : NoDoubleClickListener() {
            override fun onNoDoubleClick(v: View?) {
                AiHelper.fetchAreaServer(unityPlayerActivity, spinner)
            }
        })
        // Loads the list once when the form opens; the fetch button repeats the request, and each
        // response replaces the spinner's adapter.
        AiHelper.fetchAreaServer(unityPlayerActivity, spinner)
    }
}
