/*
 * Holds the single Record that reading one record returns.
 */
package responses

import androidx.health.connect.client.records.Record

class ReadRecordResponse(val record: Record)
