/*
 * Binds to another package's health data service and runs binder calls on it. execute turns each
 * call into a future. If a proxy is held, the call runs at once; otherwise it is queued with its
 * callback and a bind is started, and onServiceConnected runs the queue against the new proxy.
 * service, waiting and binding are shared between callers and the connection callbacks and are
 * touched only under this object's lock. A bind that fails or yields no binder fails every queued
 * call.
 */
package healthservice

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import app.platform.ChannelHandler
import binders.BinderCall
import common.Futures
import completers.FutureResolver
import health.HealthClient
import requests.RequestHeader
import results.PendingResult
import results.ResultCallback
import routing.TaggedCallback
import service.HealthBinderProxy

/** Binds to the health data service of the package [router] (kind 14) holds; calls made before the connection wait for it. */
class HealthServiceClient(private val context: Context, router: TaggedCallback) : HealthClient, ServiceConnection {
    private val packageName = router.target as String
    private val waiting = ArrayList<Pair<BinderCall, ResultCallback>>()
    private var service: HealthBinderProxy? = null
    /**
     * Stays true from the bind request until a failure, so calls queued meanwhile lead to only one
     * bindService.
     */
    private var binding = false

    override fun header() = RequestHeader(context.packageName)

    /** Runs [task] on the service (API version 1); the result completes with the service's answer. */
    fun execute(minApiVersion: Int, task: BinderCall): PendingResult = Futures.getFuture(FutureResolver { completer ->
        if (minApiVersion > 1) throw UnsupportedOperationException("Service API version $minApiVersion is not supported")
        val callback = ResultCallback(completer)
        // The check for a proxy and the queuing happen under one lock, so a connection arriving in
        // between cannot miss this call.
        val bound = synchronized(this) {
            if (service == null) {
                waiting.add(task to callback)
                bind()
            }
            service
        }
        if (bound != null) run(bound, task, callback)
        // The result's label: the binding key (bindingKey reads only first, the package).
        ChannelHandler(packageName, 13, null).bindingKey()
    })

    private fun bind() {
        if (binding) return
        binding = true
        val intent = Intent("androidx.health.ACTION_BIND_HEALTH_DATA_SERVICE").setPackage(packageName)
        if (!context.bindService(intent, this, Context.BIND_AUTO_CREATE)) fail("is not available")
    }

    override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
        if (binder == null) return onNullBinding(name)
        val proxy = HealthBinderProxy(binder)
        // The queue is taken and cleared under the lock but run outside it; calls arriving
        // afterwards see the proxy and run directly.
        val calls = synchronized(this) {
            service = proxy
            waiting.toList().also { waiting.clear() }
        }
        calls.forEach { (task, callback) -> run(proxy, task, callback) }
    }

    override fun onNullBinding(name: ComponentName?) {
        synchronized(this) { fail("returned no binder") }
        context.unbindService(this)
    }

    override fun onServiceDisconnected(name: ComponentName?) {
        // binding stays true, so calls made now wait in the queue until the service connects
        // again.
        synchronized(this) { service = null }
    }

    private fun fail(reason: String) {
        binding = false
        // Each queued call fails with a message such as "Health data service of <package> is not
        // available".
        waiting.forEach { it.second.fail(IllegalStateException("Health data service of $packageName $reason")) }
        waiting.clear()
    }

    // A binder failure (RemoteException) fails the call's result, so the caller rethrows it.
    private fun run(proxy: HealthBinderProxy, task: BinderCall, callback: ResultCallback) {
        try {
            // Any exception from the dispatch fails only this call's callback, leaving the other
            // calls and the connection untouched.
            task.dispatchTransaction(proxy, callback)
        } catch (e: Exception) {
            callback.fail(e)
        }
    }
}
