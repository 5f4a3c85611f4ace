package camerapipe

/** Request configuration. */
class RequestConfig
