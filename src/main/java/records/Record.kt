/*
 * Lets this package name the Health Connect Record type as records.Record.
 */
package records

typealias Record = androidx.health.connect.client.records.Record
