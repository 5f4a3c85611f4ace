/*
 * Lets this package name the Health Connect AggregateRequest directly.
 */
package requestmodels

typealias AggregateRequest = androidx.health.connect.client.request.AggregateRequest
