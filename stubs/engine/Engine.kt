// Stands in for the Flutter engine: gives the messenger and the Dart side and creates the engine's own channels.
package engine

import adapters.CallRouter
import adapters.SharedHolder
import android.content.Context
import app.platform.ChannelHandler
import embedding.EmbedderResponder
import embedding.KeyResponder
import messaging.MethodChannel
import messaging.StandardCodec

class Engine(context: Context) {
    @JvmField
    val dart = DartSide()
    @JvmField
    val messenger: Messenger = dart
    val keys = EmbedderResponder()

    init {
        ChannelHandler(messenger, 28)
        ChannelHandler(messenger, 0)
        ChannelHandler(messenger, context.packageManager)
        val holder = SharedHolder()
        holder.payload = arrayOf<KeyResponder>(keys)
        MethodChannel(messenger, "flutter/keyboard", StandardCodec.INSTANCE)
            .setMethodCallHandler(ChannelHandler(CallRouter(25, holder)))
    }
}
