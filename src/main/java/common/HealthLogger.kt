/*
 * Writes a debug log only when the tag's debug level is loggable.
 */
package common

import android.util.Log

object HealthLogger {
    fun debug(tag: String, message: String) {
        if (Log.isLoggable(tag, Log.DEBUG)) Log.d(tag, message)
    }
}
