package common

import aggregate.AggregationResult
import androidx.health.platform.client.proto.n_2

fun toAggregationResult(row: n_2): AggregationResult = AggregationResult(row.longValues, emptyMap())
