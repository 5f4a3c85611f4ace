package flutter.health

import healthapi.HealthClient

/** The health plugin's record writer: the client it writes through. */
class RecordWriter(val client: HealthClient)
