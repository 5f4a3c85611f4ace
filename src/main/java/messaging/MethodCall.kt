package messaging

import org.json.JSONObject

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?) {
    // arguments is a Map (StandardCodec) or a JSONObject (JsonCodec); anything else has no keys.
    fun argument(key: String): Any? = when (arguments) {
        is Map<*, *> -> arguments[key]
        is JSONObject -> arguments.opt(key).takeIf { it != JSONObject.NULL }
        else -> null
    }
}
