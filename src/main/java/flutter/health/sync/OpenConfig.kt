package flutter.health.sync

/** Camera open configuration. */
class OpenConfig
