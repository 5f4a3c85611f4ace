package requests

/** Inserts data points (new ids) or, with update set, replaces the stored ones with the same ids. */
class UpsertRequest(@JvmField val protos: List<*>) : Request() {
    @JvmField
    var update = false
}
