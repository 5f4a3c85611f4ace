/*
 * Lets this package refer to the Health Connect time range filter by a short name.
 */
package filters

typealias TimeRangeFilter = androidx.health.connect.client.time.TimeRangeFilter
