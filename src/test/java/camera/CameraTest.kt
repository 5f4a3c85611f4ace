/*
 * Robolectric and coroutine tests of camera glue code. Reader wrappers tag one image with a
 * processing request, and images are dispatched to a capture node or a handler. Capture-request
 * callbacks, snapshot and GL program routing, shutdown, stream-update and surface-recreation
 * futures are covered, along with the suspend helpers that open cameras, serialize work and submit
 * requests. Each test builds its collaborators by hand and observes them through lists, counters
 * and futures.
 */
package camera

import android.view.OrientationEventListener
import app.dispatch.*
import app.platform.ChannelHandler
import cameracore.*
import cameracore.CaptureConfig
import camerahost.*
import camerapipe.*
import capture.*
import common.Futures
import completers.*
import flutter.health.sync.*
import kotlinx.coroutines.*
import opengl.InputFormat
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import pipeline.*
import processor.*
import readers.WrappedReader
import refs.Holder
import surface.*
import video.*
import java.util.concurrent.*
import java.util.concurrent.atomic.AtomicReference
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

@RunWith(RobolectricTestRunner::class)
class CameraTest {
    /**
     * Runs callbacks inline, so their effects are visible as soon as each call returns.
     */
    private val direct = Executor { it.run() }
    private val images = ArrayList<Any>()
    private val errors = ArrayList<CaptureFailure>()
    /**
     * A node whose input records images in images and failures in errors, the lists most
     * assertions read.
     */
    private val node = CaptureNode(NodeInput({ images.add(it) }, { errors.add(it as CaptureFailure) }))
    /**
     * A capture config whose tag bundle carries the given CAPTURE_CONFIG_ID_KEY; failures later
     * report it as their request id.
     */
    private fun config(id: Int) = CaptureConfig(TagBundle(mapOf("CAPTURE_CONFIG_ID_KEY" to id)), CameraExtras())

    @Test
    fun readerWrapperTagsOneImage() {
        val reader = WrappedReader(640, 480, 35, 2)
        val ch = ChannelHandler(reader)
        val heard = ArrayList<Any>()
        ch.setOnImageAvailableListener({ heard.add(it) }, direct)
        // The request gives the next image the tag stage → 7.
        ch.second = ProcessingRequest("stage", listOf(7), 1)
        // Nothing has been produced yet, so there is no image.
        assertNull(ch.acquireLatestImage())
        reader.produce(1000L)
        val info = ch.acquireLatestImage()!!.imageInfo()
        // The listener hears the wrapper, not the inner reader, and the image carries its
        // timestamp and the request's tag.
        assertEquals(listOf(ch, 1000L, mapOf("stage" to 7)), heard + info.timestamp() + info.metadata.tagBundle.tags)
        reader.produce(2000L)
        // Only the first image after the request is tagged; the next one gets the empty bundle.
        assertSame(TagBundle.EMPTY, ch.acquireNextImage()!!.imageInfo().metadata.tagBundle)
        // Size and format pass through from the wrapped reader.
        assertEquals(listOf(640, 480, 35), listOf(ch.getWidth(), ch.getHeight(), ch.getImageFormat()))
    }

    @Test
    fun imageAvailableFeedsNodeOrHandler() {
        val reader = WrappedReader(4, 3, 35, 2)
        val ch = ChannelHandler(reader)
        // Kind 0 feeds images to the capture node, and kind 13 feeds the ImageHandler.
        val dh = DispatchHandler(0, node)
        lateinit var handler: ImageHandler
        var pending = -1
        // Records how many images the handler saw pending during its own callback.
        handler = ImageHandler { pending = handler.pendingImages }
        dh.onImageAvailable(ch)
        reader.produce(1L)
        dh.onImageAvailable(ch)
        reader.produce(2L)
        DispatchHandler(13, handler).onImageAvailable(ch)
        node.currentRequest = ProcessingRequest("k", listOf(1), 5)
        dh.onImageAvailable(ch)
        ch.close()
        dh.onImageAvailable(ch)
        // One image reaches the node, and the handler sees one pending image during its callback
        // and none after. With a current request, finding no image and reading a closed wrapper
        // each fail request 5: the first with code 2, the second caused by IllegalStateException.
        assertEquals(listOf(1, 1, 0, 5, 5, 2), listOf(images.size, pending, handler.pendingImages) +
            errors.map { it.requestId } + errors[0].exception.code)
        assertTrue(errors[1].exception.cause is IllegalStateException)
    }

    @Test
    fun requestCallbacksReportAndAbort() {
        val tracker = RequestTracker()
        var issued = 0
        // Four waiting runnables count how many further requests get issued.
        repeat(4) { tracker.waiting.add(Runnable { issued++ }) }
        val state = RequestState()
        // The inner handler holds config 9 and the request state; the outer one holds the
        // callbacks that report to the tracker and the node.
        val callbacks = ChannelHandler(ChannelHandler(arrayListOf(config(9)), 0, state), 0, RequestCallbacks(tracker, node))
        callbacks.onSuccess(null)
        callbacks.onFailure(RuntimeException("x"))
        state.aborted = true
        callbacks.onFailure(RuntimeException("y"))
        // Success and the first failure issue two requests in total, and only the failure before
        // the abort reaches the node, as request 9.
        assertEquals(listOf(2, 9), listOf(issued, errors.single().requestId))
        assertEquals("Failed to submit capture request", errors[0].exception.message)
        val request = ProcessingRequest("k", listOf(1), 4)
        val reader = ChannelHandler(null, 22, request)
        val slot = RequestSlot(request, reader)
        // Kind 21 failing clears both the slot's current request and the kind 22 reader's request.
        ChannelHandler(request, 21, slot).onFailure(Exception())
        assertEquals(listOf(null, null), listOf(slot.current, reader.second))
    }

    @Test
    fun snapshotGoesToProcessor() {
        val processor = ProcessorState(ProcessorCore(), direct)
        val pipelineNode = PipelineNode()
        pipelineNode.processorRef = Holder(processor)
        val runner = TaskRunner(CaptureStage(BoundTask(pipelineNode)), 0, arrayListOf(config(1)))
        // Applying the stage queues one snapshot on the processor with quality 100 and rotation 0.
        runner.apply(null)
        val snapshot = processor.pendingSnapshots.single()
        assertEquals(listOf(100, 0), listOf(snapshot.jpegQuality, snapshot.rotationDegrees))
        pipelineNode.processorRef = null
        // With no processor, apply still returns a future, and that future fails with the
        // not-ready message.
        val e = assertThrows(ExecutionException::class.java) { runner.apply(null).get() }
        assertEquals("Failed to take picture: pipeline is not ready.", e.cause!!.message)
    }

    @Test
    fun programRebuiltOnFormatChange() {
        val core = ProcessorCore()
        core.initialized = true
        // Marks the test thread as the GL thread, so format changes are accepted here.
        core.glThread = Thread.currentThread()
        val yuv = TaskRunner(ProcessorState(core, direct), 0, SurfaceRequest(SurfaceConfig(true)))
        // The sequence true, true, false builds YUV once and then DEFAULT, because repeating the
        // same format does not rebuild the program.
        for (allowed in listOf(true, true, false)) yuv.onSurfaceSizeChanged(ImageListener(allowed))
        assertEquals(listOf(InputFormat.YUV, InputFormat.DEFAULT), core.programs)
        core.glThread = null
        // With no GL thread recorded, the change throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { yuv.onSurfaceSizeChanged(ImageListener(true)) }
    }

    @Test
    fun shutdownReleasesEachCameraOnce() {
        val repository = CameraRepository()
        val releases = LinkedHashMap<String, CompleterFuture>()
        for (id in listOf("0", "1")) {
            // Each release returns a fresh future, and assertNull on put fails if a camera is
            // released twice.
            repository.cameras[id] = CameraRelease { CompleterFuture(Completer()).also { assertNull(releases.put(id, it)) } }
        }
        val state = CameraState(object : OrientationEventListener(RuntimeEnvironment.getApplication()) {
            override fun onOrientationChanged(orientation: Int) {}
        })
        val scheduler = Executors.newSingleThreadExecutor()
        // Kind 12 on the controller starts the shutdown.
        val result = Futures.getFuture(DispatchHandler(12, CameraController(scheduler, lazyOf(state), repository, direct))) as CompleterFuture
        assertEquals("CameraX shutdownInternal", result.completer.tag)
        // Shutdown stops the scheduler, sets rotation to -1, empties the repository and releases
        // both cameras.
        assertEquals(listOf(true, -1, 0, 2), listOf(scheduler.isShutdown, state.rotation, repository.cameras.size, releases.size))
        releases["0"]!!.set(null)
        // The shutdown future finishes only once the last release completes.
        assertFalse(result.isDone)
        releases["1"]!!.set(null)
        assertTrue(result.isDone)
    }

    @Test
    fun streamUpdateCallback() {
        val session = CameraSession()
        val key = "androidx.camera.video.VideoCapture.streamUpdate"
        val future = Futures.getFuture(DispatchHandler(null as Session?, session)) as CompleterFuture
        val hash = future.completer.hashCode()
        // The completer's tag is the key followed by its hash in hex.
        assertEquals(String.format("%s[0x%x]", key, hash), future.completer.tag)
        val tags = session.sessionConfig.extras.values
        // The session carries the same hash under the key, so a capture reporting these tags
        // matches the callback.
        assertEquals(hash, tags[key])
        // The single callback completes the future and removes itself.
        session.sessionConfig.callbacks.single().onCaptureCompleted(tags)
        assertTrue(future.isDone && session.sessionConfig.callbacks.isEmpty())
        // Cancelling a second update's future also removes its callback.
        Futures.getFuture(DispatchHandler(null as Session?, session)).cancel(true)
        assertTrue(session.sessionConfig.callbacks.isEmpty())
    }

    @Test
    fun surfaceRecreationAndStateCallback() {
        val request = SurfaceRequest(SurfaceConfig(false))
        val stored = AtomicReference<Any>()
        val future = Futures.getFuture(TaskRunner(request, 1, stored)) as CompleterFuture
        // Kind 1 stores the completer in the reference and tags it with the request's hash.
        assertSame(future.completer, stored.get())
        assertEquals("SurfaceRequest-surface-recreation(${request.hashCode()})", future.completer.tag)
        val holder = CallbackHolder()
        val callback = object : StateCallback {}
        // Kind 0 on the holder stores the callback as stateListener.
        DispatchHandler(0, holder).setCallback(callback)
        assertSame(callback, holder.stateListener)
    }

    @Test
    fun openLockAndSubmit() = runBlocking {
        val opener = CameraOpenerStub("0")
        // openSession is private and nothing calls it.
        val open = Class.forName("flutter.health.sync.HealthRequestCoroutineKt").getDeclaredMethod("openSession",
            CameraOpener::class.java, CameraId::class.java, OpenConfig::class.java, Continuation::class.java).apply { isAccessible = true }
        suspend fun openId(id: String, with: CameraOpener = opener) =
            suspendCoroutineUninterceptedOrReturn<Any?> { open.invoke(null, with, CameraId(id), OpenConfig(), it) } as OpenedCamera
        assertSame(opener.devices["0"], openId("0").device)
        // An id the stub does not know opens with null states.
        assertNull(openId("9").states)
        val closes = object : CameraOpener {
            override fun open(cameraId: CameraId, config: OpenConfig, retry: RetrySetting) =
                OpenResult(CameraStates(kotlinx.coroutines.flow.flowOf(CameraStates.Unopened, "closed")))
        }
        // States that go from Unopened to closed also yield null, within the one-second limit.
        assertNull(withTimeout(1000) { openId("0", closes) }.states)
        val owner = MutexOwner()
        val order = ArrayList<String>()
        // The first holder launches a child that adds "a" after 20 ms; "b" still comes after "a",
        // so the lock is held until the child ends.
        val first = launch { runExclusively(owner) { launch { delay(20); order.add("a") } } }
        launch { runExclusively(owner) { order.add("b") } }.join()
        first.join()
        assertEquals(listOf("a", "b"), order)
        val session = CaptureSessionStub()
        var after = 0
        val pipeline = CapturePipeline({ session }, lazyOf(Call { after++ }))
        val tracked = arrayListOf(config(1))
        val caller = CompletableDeferred<Int>()
        val job = launch { submitRequests(pipeline, arrayListOf(caller), tracked) }
        // yield lets the submission run until it waits on caller.
        yield()
        // The session is acquired, prepared, given the tracked requests and released before the
        // caller completes, and the after hook has not run yet.
        assertEquals(listOf("acquire", "prepare", tracked, "release", 0), session.log + after)
        caller.complete(1)
        job.join()
        // The after hook runs once the caller's deferred completes.
        assertEquals(1, after)
        session.open = false
        val cancelled = CompletableDeferred<Int>()
        submitRequests(pipeline, arrayListOf(cancelled), tracked)
        // With the session closed, the caller's deferred fails with an ImageCaptureException
        // carrying code 3.
        assertEquals(3, (cancelled.getCompletionExceptionOrNull() as ImageCaptureException).code)
        // A stub control whose deferreds are already complete, so the await helpers return at
        // once.
        val control = object : RequestControl {
            override fun requestMap(entries: Map<*, *>, config: RequestConfig, options: RequestOptions) = CompletableDeferred<Any?>(entries)
            override fun requestLists(first: List<*>, second: List<*>, third: List<*>) = CompletableDeferred<Any?>(first + second + third)
        }
        val map = mapOf(1 to 2)
        // The map request returns the same map instance, and list requests return the three lists
        // joined in order.
        assertSame(map, awaitMapRequest(ControlHolder(control), map, RequestConfig(), RequestOptions()))
        assertEquals(listOf(1, 2, 3), awaitListRequests(ControlHolder(control), listOf(1), listOf(2), listOf(3)))
        awaitUpdate(UpdateSender(control), RequestConfig(), map, RequestOptions())
    }
}
