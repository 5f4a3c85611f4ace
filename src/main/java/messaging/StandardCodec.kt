/*
 * Serializes envelopes through DataOutputStream into tagged, big-endian binary. write picks a tag
 * for each value's type and recurses into lists and maps. read switches on the same tags to
 * rebuild the values, so the two tables must stay in step.
 */
package messaging

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.DataInputStream
import java.io.DataOutputStream

// Binary codec: each value is a type byte and its data (sizes as ints).
class StandardCodec private constructor() : MethodCodec {
    override fun encode(envelope: List<*>): ByteArray =
        ByteArrayOutputStream().also { write(DataOutputStream(it), envelope) }.toByteArray()

    /**
     * The cast fails if the first value read is not a list.
     */
    override fun decode(bytes: ByteArray): List<*> = read(DataInputStream(ByteArrayInputStream(bytes))) as List<*>

    private fun write(out: DataOutputStream, value: Any?) {
        when (value) {
            // Tags: 0 null, 1 true, 2 false, 3 Int, 4 Long, 6 Double, 7 String, 8 bytes, 12 list,
            // 13 map; read rejects any other tag.
            null -> out.writeByte(0)
            is Boolean -> out.writeByte(if (value) 1 else 2)
            is Int -> out.apply { writeByte(3) }.writeInt(value)
            is Long -> out.apply { writeByte(4) }.writeLong(value)
            is Double -> out.apply { writeByte(6) }.writeDouble(value)
            is String -> write(out, 7, value.toByteArray())
            is ByteArray -> write(out, 8, value)
            is List<*> -> {
                // A list is tag 12, its size as a four-byte int, then each element, e.g.
                // listOf("go", null) becomes 12, 0,0,0,2, then 7, 0,0,0,2, 'g', 'o', then 0.
                out.apply { writeByte(12) }.writeInt(value.size)
                value.forEach { write(out, it) }
            }
            is Map<*, *> -> {
                out.apply { writeByte(13) }.writeInt(value.size)
                // Keys and values alternate, each with its own tag; types such as Float or Short
                // match no branch and throw.
                value.forEach { (k, v) -> write(out, k); write(out, v) }
            }
            else -> throw IllegalArgumentException("Unsupported value: $value")
        }
    }

    /**
     * Shared by strings and byte arrays: tag, length, raw bytes; for a String the length is its
     * UTF-8 byte count, not its char count.
     */
    private fun write(out: DataOutputStream, type: Int, bytes: ByteArray) {
        out.apply { writeByte(type) }.writeInt(bytes.size)
        out.write(bytes)
    }

    /**
     * A truncated message ends in an EOFException from readInt or readFully rather than a partial
     * value.
     */
    private fun read(input: DataInputStream): Any? = when (val type = input.readByte().toInt()) {
        0 -> null
        1 -> true
        2 -> false
        3 -> input.readInt()
        4 -> input.readLong()
        6 -> input.readDouble()
        7 -> String(ByteArray(input.readInt()).also { input.readFully(it) })
        8 -> ByteArray(input.readInt()).also { input.readFully(it) }
        12 -> ArrayList<Any?>().apply { repeat(input.readInt()) { add(read(input)) } }
        // put(read, read) reads the key before the value, matching write's order; a HashMap does
        // not keep the entry order.
        13 -> HashMap<Any?, Any?>().apply { repeat(input.readInt()) { put(read(input), read(input)) } }
        else -> throw IllegalArgumentException("Message corrupted, type $type")
    }

    companion object {
        @JvmField
        val INSTANCE = StandardCodec()
    }
}
