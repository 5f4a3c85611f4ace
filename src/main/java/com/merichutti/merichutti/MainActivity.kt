/*
 * Creates the engine when the activity is created and registers four method channels on its
 * messenger, all with the standard codec: backup, health, heart_rate and printing.
 */
package com.merichutti.merichutti

import android.app.Activity
import android.os.Bundle
import app.dispatch.TaskRunner
import app.platform.ChannelHandler
import engine.Engine
import flutter.health.HealthPlugin
import flutter.health.ThreadSafeResult
import flutter.health.sync.fetchBpm
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import messaging.MethodChannel
import messaging.StandardCodec

class MainActivity : Activity() {
    @JvmField
    var engine: Engine? = null

    lateinit var heartRateRepository: HeartRateRepository

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val engine = Engine(this)
        this.engine = engine
        val health = HealthPlugin(this)
        heartRateRepository = HeartRateRepository(health.client)
        fun channel(name: String) = MethodChannel(engine.messenger, name, StandardCodec.INSTANCE)
        channel("backup").setMethodCallHandler(TaskRunner(null, 0, this))
        channel("health").setMethodCallHandler(health)
        // Only fetchBpm is handled; start and end must arrive as numbers, and a missing or
        // non-numeric argument makes the cast throw before any reply.
        channel("heart_rate").setMethodCallHandler { call, result ->
            if (call.method == "fetchBpm") {
                val start = (call.argument("start") as Number).toLong()
                val end = (call.argument("end") as Number).toLong()
                // The scope has no lifecycle tie, so the fetch keeps running on the Default
                // dispatcher after the activity is destroyed.
                CoroutineScope(Dispatchers.Default).launch { fetchBpm(this@MainActivity, start, end, ThreadSafeResult(result)) }
            } else {
                result.notImplemented()
            }
        }
        val printing = channel("printing")
        // The printing handler needs the channel itself, so that channel is kept in a local before
        // its handler is set.
        printing.setMethodCallHandler(ChannelHandler(this, 24, printing))
    }
}
