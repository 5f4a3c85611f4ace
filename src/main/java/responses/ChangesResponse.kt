package responses

/** Changes (DeletionChange / UpsertionChange) since a token, and the token to go on from. */
class ChangesResponse(val changes: List<Any>, val nextChangesToken: String, val hasMore: Boolean, val changesTokenExpired: Boolean)
