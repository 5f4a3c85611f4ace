package androidx.health.connect.client.records.metadata

/** A record's id, given by the service on insert (empty before). */
class Metadata(val id: String = "")
