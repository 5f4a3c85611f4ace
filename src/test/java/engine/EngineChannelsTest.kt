/*
 * Tests the channels an Engine offers to Dart, running under Robolectric. Most checks send a call
 * through engine.dart.invoke, wait for the reply, and look at its result, error message or
 * notImplemented flag. Other checks call ChannelHandler and DispatchHandler directly. These cover
 * orientation, overlay, UI-mode and chrome-style decoding, key-event replies and platform-view
 * forwarding. JUnit builds a new instance for each test method, so every test gets its own engine
 * and handler fields.
 */
package engine

import adapters.CallRouter
import android.view.MotionEvent
import android.view.View
import app.dispatch.DispatchHandler
import app.platform.ChannelHandler
import com.merichutti.merichutti.MainActivity
import io.flutter.plugin.platform.PlatformViewsController
import io.flutter.plugin.platform.PlatformViewsController2
import io.flutter.plugin.platform.ViewRegistry
import messaging.MethodCall
import models.SystemChromeStyle
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import platformchannel.PlatformViewRequest
import platformchannel.PlatformViewResize
import platformchannel.PlatformViewTouch
import platformchannel.SystemUiOverlay.BOTTOM_OVERLAYS
import testutil.Channels.await

@RunWith(RobolectricTestRunner::class)
class EngineChannelsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val engine = Engine(context)
    /**
     * Wraps invoke in await, so each assertion works on a finished reply with result, errorMessage
     * and notImplemented.
     */
    private fun call(channel: String, method: String, args: Any?) = await(engine.dart.invoke(channel, method, args))
    /**
     * Passed as the first argument to the static decoders in decoders().
     */
    private val h = ChannelHandler(0)

    @Test
    fun startRegistersEveryChannel() {
        // Takes the engine from a fully set-up MainActivity rather than the engine field, so this
        // test checks what activity start-up registers.
        val dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().engine!!.dart
        assertEquals(false, (await(dart.invoke("printing", "printingInfo", null)).result as Map<*, *>)["directPrint"])
        for (name in listOf("backup", "health", "heart_rate", "flutter/platform", "flutter/localization", "flutter/processtext")) {
            // Each listed channel must answer an unknown method with notImplemented, and the
            // channel name is the failure message.
            assertTrue(name, await(dart.invoke(name, "noSuchMethod", null)).notImplemented)
        }
    }

    @Test
    fun decoders() {
        fun turns(vararg n: String) = ChannelHandler.decodeOrientations(h, JSONArray(n.map { "DeviceOrientation.$it" }))
        // One portraitUp gives 1, landscapeLeft followed by portraitUp gives 0, and an empty list
        // gives -1.
        assertEquals(listOf(1, 0, -1), listOf(turns("portraitUp"), turns("landscapeLeft", "portraitUp"), turns()))
        // An unknown orientation name throws instead of being skipped.
        assertThrows(NoSuchFieldException::class.java) { turns("sideways") }
        assertEquals(listOf(BOTTOM_OVERLAYS), ChannelHandler.decodeSystemUiOverlays(h, JSONArray("['SystemUiOverlay.bottom']")))
        assertEquals(3, ChannelHandler.decodeSystemUiMode(h, "SystemUiMode.immersiveSticky"))
        val style = JSONObject("{statusBarColor: 5, systemNavigationBarIconBrightness: 'Brightness.light'}")
        // The second slot decodes to 0 and Brightness.light decodes to 2 in the fifth slot, while
        // the other absent fields stay null.
        assertEquals(SystemChromeStyle(5, 0, null, null, 2, null, null), ChannelHandler.decodeSystemChromeStyle(h, style))
    }

    @Test
    fun platformChannel() {
        val turns = JSONArray("['DeviceOrientation.landscapeRight']")
        // Through the channel, landscapeRight alone is expected to come back as 8.
        assertEquals(8, call("flutter/platform", "SystemChrome.setPreferredOrientations", turns).result)
        val bad = call("flutter/platform", "SystemChrome.setEnabledSystemUIMode", "SystemUiMode.x")
        // A bad enum name comes back as an error reply with this message rather than as a thrown
        // exception.
        assertEquals("No such SystemUiMode: SystemUiMode.x", bad.errorMessage)
    }

    @Test
    fun keyboardState() {
        // Seeds pressedKeys directly, and getKeyboardState returns that same map.
        engine.keys.pressedKeys[0x70004L] = 0x61L
        assertEquals(mapOf(0x70004L to 0x61L), call("flutter/keyboard", "getKeyboardState", null).result)
        assertTrue(call("flutter/keyboard", "other", null).notImplemented)
        val stored = DartSide.Reply()
        // This handler answers any method with an empty map, which is stored in the Reply.
        ChannelHandler(CallRouter(25, null)).onMethodCall(MethodCall("any", null), stored)
        assertEquals(emptyMap<Any, Any>(), stored.result)
    }

    @Test
    fun keyReply() {
        val seen = ArrayList<Boolean>()
        // The reply's handled flag reaches the KeyHandler callback through two nested
        // DispatchHandlers.
        val listener = DispatchHandler(0, DispatchHandler(0, keys.KeyHandler { seen.add(it) }))
        listOf(JSONObject("{handled: true}"), JSONObject("{}"), null).forEach { listener.onKeyEventHandled(it) }
        // handled true gives true, while both a missing key and a null reply give false.
        assertEquals(listOf(true, false, false), seen)
    }

    @Test
    fun platformViewForwarding() {
        val views = PlatformViewsController(context)
        val layer = PlatformViewsController2(null)
        val ch = ChannelHandler(views, 0, layer)
        val touched = ArrayList<Int>()
        // Registers view 1 by hand and records the action of every touch it receives.
        views.views[1] = View(context).apply { setOnTouchListener { _, e -> touched.add(e.action) } }
        // The test expects view 1's translationY to be 4 after this call.
        ch.offset(1, 4.0, 3.0)
        // The resize callback records only the width, 30.
        ch.resize(PlatformViewResize(1, 30.0, 20.0)) { w, _ -> touched.add(w) }
        ch.onTouch(PlatformViewTouch(1, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0)))
        // The expected list is translationY, then the recorded width, then the touch action, in
        // the order they were added.
        assertEquals(listOf(4f, 30, MotionEvent.ACTION_UP), listOf(views.views[1]!!.translationY) + touched)
        ch.attachAccessibilityBridge(io.flutter.view.AccessibilityBridge())
        ch.detachAccessibilityBridge()
        // After detach, the delegate's bridge is null and surface control reports disabled.
        assertEquals(listOf(null, false), listOf(views.accessibilityEventsDelegate.bridge, ch.isSurfaceControlEnabled()))
        // Creating a texture-layer view of type map with no factory registered throws
        // NullPointerException.
        assertThrows(NullPointerException::class.java) { ch.createForTextureLayer(PlatformViewRequest(2, "map")) }
        assertTrue(ch.usesVirtualDisplay(2))
        // Disposing id 2 leaves view 1 as the only key.
        ch.dispose(2)
        assertEquals(setOf(1), views.views.keys)
        // Platform-view-layer creation throws until the layer's registry has a map factory; after
        // that, id 3 is created and can be found.
        assertThrows(IllegalStateException::class.java) { ch.createForPlatformViewLayer(PlatformViewRequest(3, "map")) }
        layer.registry.factories["map"] = ViewRegistry.Factory { c, _ -> View(c) }
        ch.createForPlatformViewLayer(PlatformViewRequest(3, "map"))
        assertTrue(layer.getPlatformViewById(3) != null)
    }

    @Test
    fun localizationAndProcessText() {
        // Key ok resolves to OK, and queryTextActions answers with an empty map.
        assertEquals("OK", call("flutter/localization", "Localization.getStringResource", mapOf("key" to "ok")).result)
        assertEquals(emptyMap<Any, Any>(), call("flutter/processtext", "ProcessText.queryTextActions", null).result)
    }
}
