package requests

/** Carries the range query of a range delete (TR kind 12). */
class ChangesTokenRequest(@JvmField val proto: Any) : Request()
