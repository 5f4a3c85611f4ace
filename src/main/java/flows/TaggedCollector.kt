package flows

import abort.AbortException
import app.platform.DataCollector

class TaggedCollector(@JvmField val first: Any?, @JvmField val kind: Int, @JvmField val second: Any?) : DataCollector {
    override suspend fun emit(value: Any?) {
        when (kind) {
            // first: the step, second: the downstream collector.
            2 -> if (!(first as FlowStep).step(second as DataCollector, value)) throw AbortException(this)
            // first: the downstream collector, second: the transform.
            else -> (second as FlowTransform).transform(first as DataCollector, value)
        }
    }
}
