// Stands in for the engine's messenger and the Dart side of every channel (the Dart program is a host).
package engine

import android.os.Handler
import android.os.Looper
import messaging.MethodCall
import messaging.MethodChannel
import messaging.Result
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.function.Consumer

class DartSide : Messenger {
    private val channels = ConcurrentHashMap<String, MethodChannel>()
    private val calls = ConcurrentHashMap<String, MutableList<MethodCall>>()

    class Reply : Result {
        @Volatile
        @JvmField
        var replied = false
        @JvmField
        var result: Any? = null
        @JvmField
        var errorCode: String? = null
        @JvmField
        var errorMessage: String? = null
        @JvmField
        var notImplemented = false

        override fun success(result: Any?) {
            this.result = result
            replied = true
        }

        override fun error(code: String?, message: String?, details: Any?) {
            errorCode = code
            errorMessage = message
            replied = true
        }

        override fun notImplemented() {
            notImplemented = true
            replied = true
        }
    }

    override fun setMessageHandler(channel: String, handler: MethodChannel) {
        channels[channel] = handler
    }

    // App -> Dart: the call is decoded with the channel's codec and kept; Dart has no handler, so no answer.
    override fun send(channel: String, message: ByteArray, reply: Consumer<ByteArray?>?) {
        received(channel).add(channels[channel]!!.codec.decodeCall(message))
        reply?.accept(null)
    }

    fun received(channel: String): MutableList<MethodCall> = calls.getOrPut(channel) { CopyOnWriteArrayList() }

    // Dart -> app: encodes the call, delivers it on the main thread and decodes the reply into the result.
    fun invoke(channel: String, method: String, args: Any?): Reply {
        val reply = Reply()
        val target = channels[channel] ?: return reply.apply { notImplemented() }
        val message = target.codec.encode(listOf(method, args))
        Handler(Looper.getMainLooper()).post {
            target.onMessage(message) { bytes -> MethodChannel.reply(target.codec, bytes, reply) }
        }
        return reply
    }
}
