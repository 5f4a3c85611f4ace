package engine

import adapters.CallRouter
import android.view.MotionEvent
import android.view.View
import app.dispatch.DispatchHandler
import app.platform.ChannelHandler
import com.merichutti.merichutti.MainActivity
import io.flutter.plugin.platform.NativeJni
import io.flutter.plugin.platform.h_2
import io.flutter.plugin.platform.i_2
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
import platformchannel.SystemUiOverlay
import testutil.Channels.await

@RunWith(RobolectricTestRunner::class)
class EngineChannelsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val engine = Engine(context)
    private fun call(channel: String, method: String, args: Any?) = await(engine.dart.invoke(channel, method, args))

    @Test
    fun s1StartRegistersEveryChannel() {
        val dart = Robolectric.buildActivity(MainActivity::class.java).setup().get().engine!!.dart
        val info = await(dart.invoke("printing", "printingInfo", null)).result as Map<*, *>
        assertEquals(listOf(false, true), listOf(info["directPrint"], info["canRaster"]))
        for (name in listOf("backup", "health", "heart_rate", "flutter/platform", "flutter/localization",
            "flutter/processtext", "flutter/keyboard")) {
            assertTrue(name, await(dart.invoke(name, "noSuchMethod", null)).notImplemented)
        }
    }

    @Test
    fun e1Decoders() {
        val h = ChannelHandler(0)
        fun turns(vararg n: String) = ChannelHandler.decodeOrientations(h, JSONArray(n.map { "DeviceOrientation.$it" }))
        assertEquals(listOf(1, 0, -1), listOf(turns("portraitUp"), turns("landscapeLeft", "portraitUp"), turns()))
        assertThrows(NoSuchFieldException::class.java) { turns("sideways") }
        assertEquals(listOf(SystemUiOverlay.BOTTOM_OVERLAYS, SystemUiOverlay.TOP_OVERLAYS),
            ChannelHandler.decodeSystemUiOverlays(h, JSONArray(listOf("SystemUiOverlay.bottom", "SystemUiOverlay.top"))))
        assertEquals(3, ChannelHandler.decodeSystemUiMode(h, "SystemUiMode.immersiveSticky"))
        assertThrows(NoSuchFieldException::class.java) { ChannelHandler.decodeSystemUiMode(h, "x") }
        val style = JSONObject("{statusBarColor: 5, systemNavigationBarIconBrightness: 'Brightness.light'}")
        assertEquals(SystemChromeStyle(5, 0, null, null, 2, null, null), ChannelHandler.decodeSystemChromeStyle(h, style))
    }

    @Test
    fun e2PlatformChannel() {
        val turns = JSONArray(listOf("DeviceOrientation.landscapeRight"))
        assertEquals(8, call("flutter/platform", "SystemChrome.setPreferredOrientations", turns).result)
        val bad = call("flutter/platform", "SystemChrome.setEnabledSystemUIMode", "SystemUiMode.x")
        assertEquals(listOf("error", "No such SystemUiMode: SystemUiMode.x"), listOf(bad.errorCode, bad.errorMessage))
    }

    @Test
    fun e3KeyboardState() {
        engine.keys.pressedKeys[0x70004L] = 0x61L
        assertEquals(mapOf(0x70004L to 0x61L), call("flutter/keyboard", "getKeyboardState", null).result)
        assertTrue(call("flutter/keyboard", "other", null).notImplemented)
        val stored = DartSide.Reply()
        ChannelHandler(CallRouter(25, null)).onMethodCall(MethodCall("any", null), stored)
        assertEquals(emptyMap<Any, Any>(), stored.result)
    }

    @Test
    fun e4KeyReply() {
        val seen = ArrayList<Boolean>()
        val listener = DispatchHandler(0, DispatchHandler(0, keys.KeyHandler { seen.add(it) }))
        listOf(JSONObject("{handled: true}"), JSONObject("{}"), null).forEach { listener.onKeyEventHandled(it) }
        assertEquals(listOf(true, false, false), seen)
    }

    @Test
    fun e5PlatformViewForwarding() {
        val views = i_2(context)
        val second = h_2(null)
        val ch = ChannelHandler(views, 0, second)
        val calls = ArrayList<Any>()
        views.views[1] = object : View(context) {
            override fun clearFocus() { calls.add("clearFocus") }
            override fun setLayoutDirection(direction: Int) { calls.add(direction) }
            override fun dispatchTouchEvent(event: MotionEvent) = calls.add(event.action)
        }
        calls.clear()
        ch.offset(1, 4.0, 3.0)
        ch.setDirection(1, View.LAYOUT_DIRECTION_RTL)
        ch.clearFocus(1)
        ch.resize(PlatformViewResize(1, 30.0, 20.0)) { w, h -> calls.add(w to h) }
        ch.onTouch(PlatformViewTouch(1, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0)))
        calls.addAll(listOf(views.views[1]!!.translationX, views.views[1]!!.translationY))
        assertEquals(listOf(View.LAYOUT_DIRECTION_RTL, "clearFocus", 30 to 20, MotionEvent.ACTION_UP, 3f, 4f), calls)
        ch.h(io.flutter.view.g_2())
        assertTrue(views.s.a != null && second.q.a != null)
        ch.G()
        ch.synchronizeToNativeViewHierarchy(true)
        assertEquals(listOf(null, null, true, false), listOf(views.s.a, second.q.a, views.B, ch.isSurfaceControlEnabled()))
        assertTrue(ChannelHandler(views, 0, h_2(NativeJni(true))).isSurfaceControlEnabled())
        assertThrows(NullPointerException::class.java) { ch.createForTextureLayer(PlatformViewRequest(2, "map")) }
        assertTrue(ch.o(2))
        ch.dispose(2)
        assertEquals(listOf(false, setOf(1)), listOf(ch.o(2), views.views.keys))
        assertThrows(IllegalStateException::class.java) { ch.createForPlatformViewLayer(PlatformViewRequest(3, "map")) }
    }

    @Test
    fun e6LocalizationAndProcessText() {
        assertEquals("OK", call("flutter/localization", "Localization.getStringResource", mapOf("key" to "ok")).result)
        assertEquals(emptyMap<Any, Any>(), call("flutter/processtext", "ProcessText.queryTextActions", null).result)
    }
}
