/*
 * Shares one main-looper Handler so any thread can post work to the UI thread.
 */
package com.cyvora.mnjt.biztool.utils

import android.os.Handler
import android.os.Looper

object AppHandler {
    val mainHandler: Handler = Handler(Looper.getMainLooper())
}
