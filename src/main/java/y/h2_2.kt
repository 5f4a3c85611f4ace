package y

/** Request configuration. */
class h2_2
