/*
 * Receives a flow's values one at a time through a suspending emit.
 */
package app.platform

fun interface DataCollector {
    suspend fun emit(value: Any?)
}
