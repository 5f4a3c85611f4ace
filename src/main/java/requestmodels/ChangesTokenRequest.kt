/*
 * Lists record types and data origin filters; the filters default to an empty set.
 */
package requestmodels

import androidx.health.connect.client.records.Record
import origins.DataOrigin
import kotlin.reflect.KClass

class ChangesTokenRequest(val recordTypes: Set<KClass<out Record>>, val dataOriginFilters: Set<DataOrigin> = emptySet())
