package flutter.health

import healthapi.HealthClient

/** The health plugin's aggregate reader: the client it reads through. */
class AggregateReader(val client: HealthClient)
