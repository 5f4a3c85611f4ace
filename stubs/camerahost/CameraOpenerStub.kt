// Stands in for the platform camera service: opens the listed cameras, reporting the open state from its own thread.
package camerahost

import ae.g_2
import flutter.health.sync.CameraStates
import flutter.health.sync.OpenResult
import flutter.health.sync.f4_2
import flutter.health.sync.g2_2
import flutter.health.sync.p1_2
import kotlinx.coroutines.flow.MutableStateFlow

class CameraOpenerStub(vararg ids: String) : f4_2 {
    @JvmField
    val devices: Map<String, Any> = ids.associateWith { Any() }

    override fun b(cameraId: b0.r, config: p1_2, retry: g_2): OpenResult {
        val device = devices[cameraId.a] ?: return OpenResult(null)
        val state = MutableStateFlow<Any>(CameraStates.Unopened)
        Thread { state.value = g2_2(device) }.start()
        return OpenResult(CameraStates(state))
    }
}
