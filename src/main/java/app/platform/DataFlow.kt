/*
 * Source that pushes its values into the given collector when collected.
 */
package app.platform

interface DataFlow {
    suspend fun collect(collector: DataCollector)
}
