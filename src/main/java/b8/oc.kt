package b8

import healthapi.HealthClient

/** The health plugin's aggregate reader: the client it reads through. */
class oc(val l: HealthClient)
