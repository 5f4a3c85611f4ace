/*
 * Runs as a JUnit test under Robolectric but asserts nothing and only prints a line for each
 * reply. The order of calls matters, because each health write comes before the read that sums
 * steps or fetches heart rates over the same range.
 */
package engine

import com.merichutti.merichutti.MainActivity
import org.json.JSONArray
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testutil.Channels.await
import testutil.HealthServiceInstaller

// The start command (README): launches MainActivity, sends calls on each channel as Dart, prints each reply.
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @Test
    fun start() {
        // Installs the health service before the activity is built, so the health channels have a
        // service to reach during setup.
        HealthServiceInstaller.install(RuntimeEnvironment.getApplication(), 135_000)
        val dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().engine!!.dart
        val end = System.currentTimeMillis()
        // Covers the last 60 seconds: end 1,000,000 gives start 940,000, and every health call
        // shares this window.
        val range = mapOf("start" to end - 60_000L, "end" to end)
        val calls = listOf(
            Triple("backup", "writeLatestBackup", mapOf("bytes" to "hello".toByteArray())),
            Triple("backup", "listBackups", null),
            Triple("health", "writeData", range + mapOf("type" to "STEPS", "value" to 120)),
            Triple("health", "getTotalStepsInInterval", range),
            Triple("health", "writeData", range + mapOf("type" to "HEART_RATE", "value" to 72)),
            Triple("heart_rate", "fetchBpm", range),
            Triple("printing", "printingInfo", null),
            Triple("flutter/platform", "SystemChrome.setPreferredOrientations", JSONArray(listOf("DeviceOrientation.portraitUp"))),
            Triple("flutter/localization", "Localization.getStringResource", mapOf("key" to "ok")),
            Triple("flutter/processtext", "ProcessText.queryTextActions", null),
            Triple("flutter/keyboard", "getKeyboardState", null)
        )
        for ((channel, method, args) in calls) {
            val r = await(dart.invoke(channel, method, args))
            // notImplemented wins over an error code, an error prints its code and message, and
            // otherwise the result prints, including null.
            val text = if (r.notImplemented) "notImplemented" else r.errorCode?.let { "error $it: ${r.errorMessage}" } ?: "${r.result}"
            println("$channel $method -> $text")
        }
    }
}
