package camerapipe

/** Request options. */
class RequestOptions
