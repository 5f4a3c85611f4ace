package flutter.health.sync

import kotlinx.coroutines.flow.Flow

/** A camera's states: [Unopened] first, then [OpenedState] when open or any other value when closed or failed. */
class CameraStates(@JvmField val flow: Flow<Any>) {
    /** The state before the camera has opened or failed. */
    object Unopened
}
