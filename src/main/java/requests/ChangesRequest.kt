package requests

/** Envelope for the calls TR has no branch of its own for (deletion by ids, range reads, revoke). */
class ChangesRequest(@JvmField val payload: Any?) : Request()
