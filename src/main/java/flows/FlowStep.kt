package flows

import app.platform.DataCollector

/** Handles one value; false stops the collection. */
fun interface FlowStep {
    suspend fun step(collector: DataCollector, value: Any?): Boolean
}
