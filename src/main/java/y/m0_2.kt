package y

import camerahost.CaptureSessionStub

/** The capture pipeline: i gives the camera graph, k what runs after awaited batches. */
class m0_2(@JvmField val i: Call<CaptureSessionStub>, @JvmField val k: Lazy<Call<*>>)
