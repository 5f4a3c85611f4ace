package o0

/** Request options. */
class r0_2
