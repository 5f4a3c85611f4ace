// Stands in for the platform camera service: opens the listed cameras, reporting the open state from its own thread.
package camerahost

import camerapipe.CameraId
import camerapipe.RetrySetting
import flutter.health.sync.CameraOpener
import flutter.health.sync.CameraStates
import flutter.health.sync.OpenConfig
import flutter.health.sync.OpenResult
import flutter.health.sync.OpenedState
import kotlinx.coroutines.flow.MutableStateFlow

class CameraOpenerStub(vararg ids: String) : CameraOpener {
    @JvmField
    val devices: Map<String, Any> = ids.associateWith { Any() }

    override fun open(cameraId: CameraId, config: OpenConfig, retry: RetrySetting): OpenResult {
        val device = devices[cameraId.value] ?: return OpenResult(null)
        val state = MutableStateFlow<Any>(CameraStates.Unopened)
        Thread { state.value = OpenedState(device) }.start()
        return OpenResult(CameraStates(state))
    }
}
