package com.cyvora.mnjt.ai.bean

import java.io.Serializable

/**
 * 分区服务器
 */
data class AreaServer(
    val area: String,
    val server: String,
) : Serializable
