package flutter.health.sync

import kotlinx.coroutines.flow.Flow

/** A camera's states; g2_2 is the open one. */
class CameraStates(@JvmField val u: Flow<Any>)
