package base

import app.platform.DataCollector
import com.google.crypto.tink.prf.Prf
import kotlinx.coroutines.flow.Flow

/** Hands each call on to what it wraps: a Tink PRF for compute, a kotlinx flow for collect. */
class SharedDelegate(private val delegate: Any) {
    fun compute(input: ByteArray, outputLength: Int): ByteArray = (delegate as Prf).compute(input, outputLength)

    suspend fun collect(collector: DataCollector) {
        @Suppress("UNCHECKED_CAST")
        (delegate as Flow<Any?>).collect { collector.emit(it) }
    }
}
