/*
 * Routes method-channel calls by kind and method name. Kind 23 decodes SystemChrome arguments
 * through ChannelHandler's static helpers, and kind 24 lists text-processing activities. The key
 * is the kind and the method joined by a space, so a method sent under the wrong kind falls to
 * notImplemented. Only NoSuchFieldException and JSONException become an "error" result; a failed
 * cast or a null target throws out of onMethodCall with no result sent.
 */
package adapters

import android.content.Intent
import android.content.pm.PackageManager
import app.platform.ChannelHandler
import messaging.MethodCall
import messaging.MethodCallHandler
import messaging.Result
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

// Kind 23 "flutter/platform", 24 "flutter/processtext" (target: their ChannelHandler); other kinds only hold target.
class CallRouter(@JvmField val kind: Int, @JvmField val target: Any?) : MethodCallHandler {

    override fun onMethodCall(call: MethodCall, result: Result) {
        // Null when target is not a ChannelHandler; the !! uses below then throw
        // NullPointerException.
        val handler = target as? ChannelHandler
        val args = call.arguments
        try {
            when ("$kind ${call.method}") {
                "23 SystemChrome.setPreferredOrientations" ->
                    result.success(ChannelHandler.decodeOrientations(handler!!, args as JSONArray))
                "23 SystemChrome.setEnabledSystemUIOverlays" ->
                    result.success(ChannelHandler.decodeSystemUiOverlays(handler!!, args as JSONArray))
                "23 SystemChrome.setEnabledSystemUIMode" ->
                    result.success(ChannelHandler.decodeSystemUiMode(handler!!, args as String))
                "23 SystemChrome.setSystemUIOverlayStyle" ->
                    result.success(ChannelHandler.decodeSystemChromeStyle(handler!!, args as JSONObject))
                "24 ProcessText.queryTextActions" -> {
                    // Activities that take ACTION_PROCESS_TEXT, by class name -> label.
                    val packageManager = handler!!.first as PackageManager
                    val intent = Intent(Intent.ACTION_PROCESS_TEXT).setType("text/plain")
                    // Flags 0 applies no extra match filters; if two activities share a class
                    // name, associate keeps the label of the last one.
                    result.success(packageManager.queryIntentActivities(intent, 0)
                        .associate { it.activityInfo.name to it.loadLabel(packageManager).toString() })
                }
                else -> result.notImplemented()
            }
        } catch (e: NoSuchFieldException) {
            result.error("error", e.message, null)
        } catch (e: JSONException) {
            result.error("error", e.message, null)
        }
    }
}
