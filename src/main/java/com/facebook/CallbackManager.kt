/*
 * Declares a type whose onActivityResult takes a request code, result code and nullable Intent and
 * returns a Boolean. Factory.create returns a CallbackManagerImpl, and ActivityResultParameters
 * bundles those three values.
 */
package com.facebook

import android.content.Intent
import com.facebook.internal.CallbackManagerImpl

interface CallbackManager {
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean

    /**
     * Factory to contain helper methods
     */
    object Factory {
        /**
         * Creates a new callback manager instance.
         */
        @JvmStatic
        fun create(): CallbackManager {
            return CallbackManagerImpl()
        }
    }

    data class ActivityResultParameters(
        private val requestCode: Int,
        private val resultCode: Int,
        private val data: Intent?
    )
}
