/*
 * Binds one channel name on the messenger to a codec. Outgoing calls are encoded as [method,
 * arguments], and their reply bytes are decoded by reply. Incoming messages become a MethodCall
 * for the handler, whose answer is encoded back. setMethodCallHandler stores the handler before it
 * registers this channel under its name.
 */
package messaging

import engine.Messenger
import java.util.function.Consumer

class MethodChannel(private val messenger: Messenger, private val name: String, @JvmField val codec: MethodCodec) {
    private lateinit var handler: MethodCallHandler

    fun setMethodCallHandler(handler: MethodCallHandler) {
        this.handler = handler
        messenger.setMessageHandler(name, this)
    }

    // App -> Dart; the callback hears the decoded reply.
    fun invokeMethod(method: String, arguments: Any?, callback: Result?) {
        // A null callback passes a null reply consumer; otherwise reply decodes the answer with
        // this channel's codec.
        messenger.send(name, codec.encode(listOf(method, arguments)), callback?.let { Consumer { bytes -> reply(codec, bytes, it) } })
    }

    // Dart -> app: decodes the call, runs the handler and encodes its answer; notImplemented sends no bytes.
    fun onMessage(message: ByteArray, reply: Consumer<ByteArray?>) {
        // An error is a three-element envelope, so reply on the receiving side reads it as an
        // error.
        val fail = { code: String?, text: String?, details: Any? -> reply.accept(codec.encode(listOf(code, text, details))) }
        try {
            handler.onMethodCall(codec.decodeCall(message), object : Result {
                override fun success(result: Any?) = reply.accept(codec.encodeSuccess(result))
                override fun error(code: String?, message: String?, details: Any?) = fail(code, message, details)
                override fun notImplemented() = reply.accept(null)
            })
        } catch (e: Exception) {
            // Any exception from decoding or from the handler becomes an error reply with code
            // "error" and the exception's message.
            fail("error", e.message, null)
        }
    }

    companion object {
        @JvmStatic
        fun reply(codec: MethodCodec, bytes: ByteArray?, target: Result) {
            val envelope = bytes?.let { codec.decode(it) }
            // The envelope size picks the outcome: no bytes means notImplemented and one element
            // is a success. Any other size is read as [code, message, details], e.g. ["bad", "no
            // file", null] calls error("bad", "no file", null).
            when (envelope?.size) {
                null -> target.notImplemented()
                1 -> target.success(envelope[0])
                else -> target.error(envelope[0] as String?, envelope[1] as String?, envelope[2])
            }
        }
    }
}
