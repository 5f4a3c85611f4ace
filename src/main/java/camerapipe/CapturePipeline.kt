package camerapipe

import camerahost.CaptureSessionStub

/** The capture pipeline: graph gives the camera graph, afterAwait what runs after awaited batches. */
class CapturePipeline(@JvmField val graph: Call<CaptureSessionStub>, @JvmField val afterAwait: Lazy<Call<*>>)
