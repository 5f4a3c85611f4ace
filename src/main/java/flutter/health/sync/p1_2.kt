package flutter.health.sync

/** Camera open configuration. */
class p1_2
