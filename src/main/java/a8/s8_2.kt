package a8

import android.util.Log

object s8_2 {
    /** Whether tag logs at level (android.util.Log levels). */
    @JvmStatic
    fun e(level: Int, tag: String): Boolean = Log.isLoggable(tag, level)
}
