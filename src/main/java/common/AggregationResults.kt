/*
 * Converts an aggregate row proto, keeping only its long values.
 */
package common

import aggregate.AggregationResult
import androidx.health.platform.client.proto.AggregateRowProto

fun toAggregationResult(row: AggregateRowProto): AggregationResult = AggregationResult(row.longValues, emptyMap())
