/*
 * Bytes are the UTF-8 text of one JSON array. encode builds it with the recursive wrap and decode
 * reads it back element by element. The private constructor leaves INSTANCE as the only codec
 * object.
 */
package messaging

import org.json.JSONArray
import org.json.JSONObject

// JSON codec: the envelope is a JSON array; maps and lists become JSON, other objects their text.
class JsonCodec private constructor() : MethodCodec {
    override fun encode(envelope: List<*>): ByteArray = wrap(envelope).toString().toByteArray()

    /**
     * Nested objects and arrays stay JSONObject or JSONArray; only a top-level JSON null becomes
     * Kotlin null.
     */
    override fun decode(bytes: ByteArray): List<*> =
        JSONArray(String(bytes)).let { array -> List(array.length()) { array.opt(it).takeIf { v -> v != JSONObject.NULL } } }

    private fun wrap(value: Any?): Any = when (value) {
        null -> JSONObject.NULL
        is Map<*, *> -> JSONObject().apply { value.forEach { (k, v) -> put(k.toString(), wrap(v)) } }
        is Collection<*> -> JSONArray().apply { value.forEach { put(wrap(it)) } }
        is JSONObject, is JSONArray, is Number, is Boolean, is String -> value
        else -> value.toString()
    }

    companion object {
        @JvmField
        val INSTANCE = JsonCodec()
    }
}
