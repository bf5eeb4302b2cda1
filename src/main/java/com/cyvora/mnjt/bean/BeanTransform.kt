/*
 * Turns the server's cloud-control response into a PingCloudControlConfig. The result is null when
 * the response is null, its code is not "0", or its data is null.
 */
package com.cyvora.mnjt.bean

import com.gx.easttv.core.common.utils.text.NumberParser
import com.cyvora.mnjt.serverbean.ServerCloudControlConfig

object BeanTransform {
    fun toCloudControlConfig(server: ServerCloudControlConfig?): PingCloudControlConfig? {
        return if (null != server) {
            val serverCloudControlValue = server
            if ("0" == serverCloudControlValue.code) {
                serverCloudControlValue.data?.let {
                    // isPing is true only for the exact string "1", and pingTime supplies
                    // pingCount.
                    PingCloudControlConfig(
                        isPing = it.isPing == "1",
                        pingInterval = NumberParser.toLong(it.pingInterval),
                        pingCount = NumberParser.toInt(it.pingTime)
                    )
                }
            } else {
                null
            }
        } else {
            null
        }
    }
}
