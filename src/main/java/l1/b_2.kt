package l1

import healthapi.HealthClient

/** The health plugin's record writer: the client it writes through. */
class b_2(val m_3: HealthClient)
