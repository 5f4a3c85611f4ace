/*
 * A single-method callback that hands a value to a collector; TaggedCollector calls it.
 */
package flows

import app.platform.DataCollector

fun interface FlowTransform {
    suspend fun transform(collector: DataCollector, value: Any?)
}
