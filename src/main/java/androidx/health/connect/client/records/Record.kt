/*
 * Common type of health records: each one exposes its metadata.
 */
package androidx.health.connect.client.records

import androidx.health.connect.client.records.metadata.Metadata

interface Record {
    val metadata: Metadata
}
