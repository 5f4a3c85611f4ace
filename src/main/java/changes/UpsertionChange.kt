/*
 * Wraps one Health Connect Record in a read-only property.
 */
package changes

import androidx.health.connect.client.records.Record

class UpsertionChange(val record: Record)
