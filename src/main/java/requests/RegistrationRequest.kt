package requests

/** Carries a changes request (TR kind 11). */
class RegistrationRequest(@JvmField val proto: Any) : Request()
