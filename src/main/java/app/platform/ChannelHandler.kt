/*
 * Serves as a general-purpose adapter whose integer `kind` and two untyped slots, `first` and
 * `second`, decide which role an instance plays. Each constructor fills the slots for one role.
 * Each method casts the slots to the types its role expects, so calling a method that belongs to
 * another role fails at the cast. The roles are a health data client that suspends on a bound
 * service and rethrows binder failures, delegation to two platform view controllers and to an
 * image reader, audio, encoder and capture future callbacks, and printing and keyboard-state
 * method channels. Other roles discover registrars and transport backends from service metadata,
 * and companion decoders turn system UI JSON into values. The slots are mutable after
 * construction: `wrapImage` clears `second`, `backendFactory` caches its backend map in `second`,
 * and the keyboard branch of `onMethodCall` stores its latest snapshot in `first`.
 */
package app.platform

import abort.AbortException
import actions.ActionCallback
import actions.ActionModeHandle
import adapters.CallRouter
import adapters.SharedHolder
import aggregate.AggregationResult
import aggregate.DurationBucket
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.media.AudioFormat
import android.media.MediaCodec
import android.media.MediaRecorder
import android.os.BaseBundle
import android.os.Build
import android.os.DeadObjectException
import android.os.RemoteException
import android.os.TransactionTooLargeException
import android.print.PrintAttributes
import android.util.ArrayMap
import android.util.Log
import android.util.Pair
import android.util.Rational
import android.util.Size
import android.view.Menu
import android.view.MenuItem
import android.view.Surface
import android.webkit.WebView
import androidx.health.platform.client.proto.AggregateResponseProto
import androidx.health.platform.client.proto.AggregateRowProto
import androidx.health.platform.client.proto.ChangesRequestProto
import androidx.health.platform.client.proto.ChangesResponseProto
import androidx.health.platform.client.proto.ChangesTokenRequestProto
import androidx.health.platform.client.proto.ChangesTokenResponseProto
import androidx.health.platform.client.proto.DataChangeProto
import androidx.health.platform.client.proto.DataOriginProto
import androidx.health.platform.client.proto.DataPointProto
import androidx.health.platform.client.proto.PermissionProto
import androidx.health.platform.client.proto.ReadRangeResponseProto
import audio.AudioSource
import audio.AudioStream
import audio.AudioStreamException
import audiospec.AudioSpec
import base.SharedDelegate
import callbacks.ResizeCallback
import camera.ArgsRunnable
import camera.ImageCaptureException
import camera.ImageProxy
import camera.Ordinals
import camera.SettableImageProxy
import cameracore.CaptureConfig
import cameracore.ImageAvailableListener
import cameracore.ImageReaderSource
import cameracore.TagBundle
import capture.CaptureFailure
import capture.ProcessingRequest
import capture.RequestCallbacks
import capture.RequestState
import changes.DeletionChange
import changes.UpsertionChange
import checks.FutureCallback
import checks.Guards
import clocks.WallClock
import com.google.android.datatransport.cct.CctBackendFactory
import com.google.android.datatransport.runtime.backends.TransportBackendDiscovery
import common.AudioRates
import common.HealthLogger
import common.Logger
import common.await
import common.toAggregationResult
import compat.PackageVersions
import crypto.KeyedHash
import crypto.ShortInputHash
import delegate.ActivityDelegate
import delegate.CompatCallback
import delegate.FadeListener
import dispatch.TaggedRunnable
import embedding.BrightnessParser
import embedding.EmbedderResponder
import embedding.KeyResponder
import encoder.BufferProvider
import encoder.BufferRequest
import encoder.EncoderCallbackHolder
import encoder.EncoderCallbacks
import encoder.InputBuffer
import engine.Messenger
import eventstore.LocalEventStore
import eventstore.SchemaManager
import eventstore.StoreConfig
import filters.TimeRangeFilter
import flows.FlowStep
import flows.FlowTransform
import flows.TaggedCollector
import healthapi.FeatureSupport
import healthapi.FeatureVersions
import healthapi.HealthClient
import healthapi.PermissionsController
import healthfeatures.FeatureDefaults
import healthfeatures.FeatureVersion
import healthservice.HealthServiceClient
import healthservice.RevokeTask
import healthservice.UpsertTask
import helpers.SettingsBuilder
import helpers.Threads
import helpers.toAggregateProto
import helpers.toDataType
import helpers.toDataTypeIdPairs
import helpers.toDeleteRangeRequest
import helpers.toDurationAggregateProto
import helpers.toProto
import helpers.toReadDataRequest
import helpers.toReadRangeRequest
import helpers.toRecord
import imageinfo.ImmutableImageInfo
import inject.InstanceFactory
import inject.Provider
import inject.ValueProvider
import io.flutter.plugin.platform.PlatformViewsAccessibilityDelegate
import io.flutter.plugin.platform.PlatformViewsController
import io.flutter.plugin.platform.PlatformViewsController2
import lifecycle.StateListener
import lifecycle.StateOwner
import messaging.JsonCodec
import messaging.MethodCall
import messaging.MethodCallHandler
import messaging.MethodChannel
import messaging.Result
import messaging.StandardCodec
import metadata.CaptureMetadata
import models.RegistrarEntry
import models.SystemChromeStyle
import origins.DataOrigin
import permissions.PermissionList
import pipeline.RequestSlot
import platformchannel.PlatformViewRequest
import platformchannel.PlatformViewResize
import platformchannel.PlatformViewTouch
import platformchannel.PlatformViewsHandler
import platformchannel.SystemUiOverlay
import printing.HtmlPageClient
import printing.PrintJob
import printing.RasterErrorHandler
import provider.SharedFiles
import readers.WrappedReader
import records.Record
import requestmodels.AggregateRequest
import requestmodels.ChangesTokenRequest
import requestmodels.DurationAggregateRequest
import requestmodels.ReadRecordsRequest
import requests.DeleteRangeRequest
import requests.DeleteRequest
import requests.ReadRangeRequest
import requests.ReadRequest
import requests.UpsertRequest
import responses.ChangesResponse
import responses.ReadRecordResponse
import responses.ReadRecordsResponse
import results.InsertResult
import routing.TaggedCallback
import scheduling.SchedulerFactory
import sources.SourceFlow
import tasks.Converter
import tasks.TaggedTask
import timing.Clock
import timing.TimeSource
import uptime.UptimeClock
import viewcompat.ViewAnimations
import viewcompat.ViewInsets
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.nio.Buffer
import java.time.Instant
import java.time.ZoneOffset
import java.util.Collections
import java.util.concurrent.Executor
import java.util.concurrent.locks.ReentrantLock
import kotlin.reflect.KClass
import org.json.JSONArray
import org.json.JSONObject

/**
 * Each interface is satisfied only for the roles whose constructors put matching objects into the
 * slots. A method reached through an interface that the instance's role does not fill ends in a
 * cast failure, not a default answer.
 */
class ChannelHandler : DataFlow, KeyedHash, ActionCallback, Clock, PlatformViewsAccessibilityDelegate,
    PlatformViewsHandler, InstanceFactory, FeatureSupport, FutureCallback, HealthClient, PermissionsController,
    StateListener, EncoderCallbacks, ImageReaderSource, MethodCallHandler {

    /**
     * Fixed at construction, it selects the branch taken inside the multi-role constructors and
     * inside `onSuccess`, `onFailure`, `get`, `onMethodCall` and `collect`. Methods with a single
     * behaviour ignore it and rely only on what the slots hold.
     */
    @JvmField
    val kind: Int

    /**
     * Primary slot whose type depends on the role, such as a context, a service client, a reader
     * or a controller. `onMethodCall` overwrites it with each new keyboard-state snapshot.
     */
    @JvmField
    var first: Any? = null

    /**
     * Secondary slot. `wrapImage` consumes a pending processing request from it and then sets it
     * to null. `backendFactory` fills it once with the discovered backend map. The capture
     * `onFailure` branch nulls this slot on another handler.
     */
    @JvmField
    var second: Any? = null

    /**
     * Builds one of three roles from a context and a name, chosen by `kind`: 9, 13, or any other
     * value.
     */
    constructor(kind: Int, context: Context, name: String) {
        this.kind = kind
        when (kind) {
            // Kind 9 holds what `getFeatureStatus` reads, namely the context in `first` and the
            // provider package name in `second`.
            9 -> {
                first = context
                second = name
            }
            13 -> {
                // An empty name is rejected before any service client is created, so no half-built
                // instance escapes.
                if (name.length == 0) {
                    throw IllegalArgumentException("Service package name must not be empty.")
                }
                val router = TaggedCallback(14, name)
                val client = HealthServiceClient(context, router)
                // Only this exact package name gets a real feature checker, a nested kind-9
                // handler over the same context and name. Every other name gets the shared
                // unsupported defaults. `features()` later returns whichever object is stored
                // here.
                val features: Any? = if (name == "com.google.android.apps.healthdata") {
                    ChannelHandler(9, context, name)
                } else {
                    FeatureDefaults.unsupported
                }
                first = client
                second = features
            }
            else -> {
                // Opens two private preference files, one specific to the name and one shared. For
                // example, the name "x" opens "FlutterSecureStorageConfiguration:x" as well as the
                // plain "FlutterSecureStorageConfiguration".
                first = context.getSharedPreferences("FlutterSecureStorageConfiguration:$name", Context.MODE_PRIVATE)
                second = context.getSharedPreferences("FlutterSecureStorageConfiguration", Context.MODE_PRIVATE)
            }
        }
    }

    /**
     * Stores both slots exactly as given, with no checks. Roles such as image wrapping, delegation
     * and the future callbacks are built this way.
     */
    constructor(first: Any?, kind: Int, second: Any?) {
        this.kind = kind
        this.first = first
        this.second = second
    }

    constructor(second: Any?, first: Any?, kind: Int, marker: Boolean) {
        // Has the same effect as the three-argument constructor, with the slots passed in the
        // opposite order.
        this.kind = kind
        this.second = second
        this.first = first
    }

    constructor(kind: Int) {
        // Leaves both slots null. It suits roles whose methods read nothing from the slots or fill
        // them later.
        this.kind = kind
    }

    constructor(router: CallRouter) {
        // Kind 26 keeps the router in `second` and an empty map in `first`. While the router has
        // no target, `onMethodCall` answers every call with this empty map.
        kind = 26
        second = router
        first = HashMap<Any?, Any?>()
    }

    constructor(spec: AudioSpec, sampleRate: Rational) {
        // Kind 12 is the audio-settings provider. `get()` reads the sample rate back from `second`
        // to resolve capture and encode rates.
        kind = 12
        first = spec
        second = sampleRate
    }

    constructor() {
        // Kind 11 is a lock plus an insertion-ordered map. The kind-14 constructor creates one of
        // these to use as its lock state.
        kind = 11
        first = ReentrantLock()
        second = LinkedHashMap<Any?, Any?>()
    }

    constructor(owner: StateOwner) {
        // Each state owner gets its own kind-11 lock state, so two kind-14 instances never share a
        // lock or a map.
        kind = 14
        val lockState = ChannelHandler()
        first = owner
        second = lockState
    }

    constructor(reader: WrappedReader) {
        // Kind 22 delegates the image-reader interface to `reader`. `second` starts null, so
        // images carry an empty tag bundle until a processing request is stored there.
        kind = 22
        first = reader
    }

    constructor(messenger: Messenger, kind: Int) {
        this.kind = kind
        // Kind 28 binds the JSON "flutter/platform" channel. Every other kind binds
        // "flutter/localization". In both cases the channel is kept in `first` before its handler
        // is installed, and the handler is a router pointing back at this instance.
        when (kind) {
            28 -> {
                val router = CallRouter(23, this)
                val channel = MethodChannel(messenger, "flutter/platform", JsonCodec.INSTANCE)
                first = channel
                channel.setMethodCallHandler(router)
            }
            else -> {
                val callback = TaggedCallback(22, this)
                val channel = MethodChannel(messenger, "flutter/localization", JsonCodec.INSTANCE)
                first = channel
                channel.setMethodCallHandler(callback)
            }
        }
    }

    constructor(userId: String, value: String) {
        kind = 17
        first = userId
        second = value
        // Both slots are assigned before the check, and only `userId` is validated. An empty id
        // throws even though the fields were already written, while `value` is accepted as given.
        if (userId.length <= 0) {
            throw IllegalArgumentException("userId should not be empty")
        }
    }

    constructor(messenger: Messenger, packageManager: PackageManager) {
        kind = 29
        val router = CallRouter(24, this)
        first = packageManager
        // The process-text channel uses the standard binary codec and is not kept. Only the
        // package manager stays reachable, in `first`.
        MethodChannel(messenger, "flutter/processtext", StandardCodec.INSTANCE).setMethodCallHandler(router)
    }

    constructor(context: Context) {
        kind = 7
        // Kind 7 holds only a context. A null `second` is the state that `backendFactory` treats
        // as "metadata not yet read".
        second = null
        first = context
    }

    // Re-throws a binder failure as a new exception of the same kind, keeping the original as its cause.
    private inline fun <T> wrapRemoteException(block: () -> T): T {
        try {
            return block()
        } catch (e: RemoteException) {
            // The subclasses are tested before the base type because both extend
            // `RemoteException`. Rebuilding the same subclass keeps a caller's `catch
            // (DeadObjectException)` or `catch (TransactionTooLargeException)` matching, and any
            // other remote failure becomes a plain `RemoteException`.
            val wrapped: RemoteException = if (e is DeadObjectException) {
                DeadObjectException(e.message)
            } else if (e is TransactionTooLargeException) {
                TransactionTooLargeException(e.message)
            } else {
                RemoteException(e.message)
            }
            // Chaining the caught exception as the cause keeps the service-side stack trace
            // visible beneath the rethrown one.
            wrapped.initCause(e)
            throw wrapped
        }
    }

    /**
     * Converts every record to its proto form and sends one upsert request marked 0, while
     * `insertRecords` marks its request 1 and reads back ids. `await` suspends until the service
     * task completes. The debug line runs only after a successful await, because a failure leaves
     * through the rethrown exception.
     */
    override suspend fun updateRecords(records: List<Record>) {
        wrapRemoteException {
            val client = first as HealthServiceClient
            val protos = records.map { toProto(it) }
            val request = UpsertRequest(protos)
            client.execute(1, UpsertTask(client, request, 0)).await()
        }
        HealthLogger.debug("HealthConnectClient", "${records.size} records updated.")
    }

    /**
     * Builds a range deletion from the record type and time filter and waits for the service to
     * finish. The success log is skipped when the call throws.
     */
    override suspend fun deleteRecords(recordType: KClass<*>, timeRangeFilter: TimeRangeFilter) {
        wrapRemoteException {
            val client = first as HealthServiceClient
            val proto = toDeleteRangeRequest(recordType, timeRangeFilter)
            val request = DeleteRangeRequest(proto)
            client.execute(1, TaggedTask(client, 13, request)).await()
        }
        HealthLogger.debug("HealthConnectClient", "Records deletion successful.")
    }

    override fun time(): Long {
        // Reads the raw wall time from the time source and passes it through the converter. The
        // converter's result must be a `Long`, or the cast fails.
        return (first as Converter).transform((second as TimeSource).time()) as Long
    }

    /**
     * The id is first looked up on the second controller and the lookup's result is discarded. The
     * focus change itself is sent only through the first controller's channel handler. `dispose`,
     * `resize`, `offset`, `setDirection` and `onTouch` follow the same two steps.
     */
    override fun clearFocus(viewId: Int) {
        (second as PlatformViewsController2).getPlatformViewById(viewId)
        (first as PlatformViewsController).channelHandler.clearFocus(viewId)
    }

    override fun uptime(): Long {
        // Works like `time()`, but on the source's uptime value, through the same converter.
        return (first as Converter).transform((second as TimeSource).uptime()) as Long
    }

    /**
     * Detaches from the first controller and then the second, so both stop forwarding
     * accessibility events.
     */
    override fun detachAccessibilityBridge() {
        (first as PlatformViewsController).detachAccessibilityBridge()
        (second as PlatformViewsController2).detachAccessibilityBridge()
    }

    override fun createForTextureLayer(request: PlatformViewRequest): Long {
        (first as PlatformViewsController).channelHandler.createForTextureLayer(request)
        throw NullPointerException()
    }

    override fun onPrepareActionMode(mode: ActionModeHandle, menu: Menu): Boolean {
        // Insets are re-requested on the sub-decor view before the wrapped callback is asked. The
        // layout then reflects the action mode that is being prepared, and the wrapped callback's
        // answer is returned unchanged.
        val subDecor = (second as ActivityDelegate).subDecor
        ViewInsets.requestApplyInsets(subDecor)
        return (first as ActionCallback).onPrepareActionMode(mode, menu)
    }

    override fun setOnImageAvailableListener(listener: ImageAvailableListener, executor: Executor) {
        (first as WrappedReader).setOnImageAvailableListener(TaggedTask(this, 19, listener), executor)
    }

    override fun getImageFormat(): Int {
        return (first as WrappedReader).getImageFormat()
    }

    /**
     * Returns 2 when the feature has a known minimum version that does not exceed the installed
     * provider's version code, and 1 otherwise. For example, a minimum of 5 with an installed
     * version 7 gives 2. A minimum of 9 with the same install gives 1, as does a feature missing
     * from the version table. An uninstalled provider throws `IllegalStateException`.
     */
    override fun getFeatureStatus(feature: Int): Int {
        val versions = FeatureVersions.byFeature
        val context = first as Context
        val packageName = second as String
        val packageInfo: PackageInfo
        try {
            packageInfo = context.packageManager.getPackageInfo(packageName, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            throw IllegalStateException("Provider APK not installed!")
        }
        // From API 28 the full long version code is read. Older releases expose only the int
        // `versionCode`, which is widened to a long.
        val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            PackageVersions.longVersionCode(packageInfo)
        } else {
            packageInfo.versionCode.toLong()
        }
        val featureVersion = (versions as Map<*, *>)[feature] as FeatureVersion?
        val minVersion: Long? = featureVersion?.minVersion
        if (minVersion != null && minVersion <= versionCode) {
            return 2
        }
        return 1
    }

    override fun dispose(viewId: Int) {
        (second as PlatformViewsController2).getPlatformViewById(viewId)
        (first as PlatformViewsController).channelHandler.dispose(viewId)
    }

    /**
     * Asks the service which of all known permissions are granted. Each permission string becomes
     * a proto, and collecting them into a set removes duplicates. The reply's protos are mapped
     * back to their permission strings, so the returned set holds only the granted ones.
     */
    override suspend fun getGrantedPermissions(): Set<String> {
        val granted = wrapRemoteException {
            val client = first as HealthServiceClient
            val requested = PermissionList.all.map { permission ->
                val builder = PermissionProto.newBuilder()
                // In a lite protobuf builder, `copyOnWrite` must run before the builder's instance
                // is mutated directly. Otherwise the setter could write into a shared default
                // message.
                builder.copyOnWrite()
                PermissionProto.setPermission(builder.instance as PermissionProto, permission)
                builder.build() as PermissionProto
            }.toSet()
            // `Math.min(1, 5)` evaluates to 1, the same first argument that every other service
            // call here passes.
            val response = client.execute(Math.min(1, 5), TaggedTask(client, 9, requested)).await()
            (response as Iterable<*>).map { (it as PermissionProto).permission() }.toSet()
        }
        // For example, 3 granted of 10 known permissions logs "Granted 3 out of 10 permissions."
        HealthLogger.debug(
            "HealthConnectClient",
            "Granted " + granted.size + " out of " + PermissionList.all.size + " permissions."
        )
        return granted
    }

    // Short inputs use the first implementation, longer ones the second.
    override fun compute(input: ByteArray, outputLength: Int): ByteArray {
        // The limit is inclusive: a 64-byte input goes to the first implementation and a 65-byte
        // input to the second. `outputLength` is passed through unchanged either way.
        if (input.size <= 64) {
            return (first as ShortInputHash).compute(input, outputLength)
        }
        return (second as SharedDelegate).compute(input, outputLength)
    }

    override fun acquireNextImage(): ImageProxy? {
        // A null from the reader stays null, and any real image picks up the pending tag bundle in
        // `wrapImage`.
        return wrapImage((first as WrappedReader).acquireNextImage())
    }

    /**
     * Both id lists are tagged with the record type and sent in a single deletion request.
     */
    override suspend fun deleteRecordsByIds(
        recordType: KClass<*>,
        recordIds: List<String>,
        clientRecordIds: List<String>
    ) {
        wrapRemoteException {
            val client = first as HealthServiceClient
            val ids = toDataTypeIdPairs(recordType, recordIds)
            val clientIds = toDataTypeIdPairs(recordType, clientRecordIds)
            val request = DeleteRequest(ids, clientIds)
            client.execute(1, TaggedTask(client, 8, request)).await()
        }
        val size = recordIds.size
        // The logged count is the sum of both lists, so 2 record ids plus 3 client ids logs "5
        // records deleted."
        HealthLogger.debug("HealthConnectClient", "${clientRecordIds.size + size} records deleted.")
    }

    override fun createPlatformView(request: PlatformViewRequest) {
        (first as PlatformViewsController).channelHandler.createPlatformView(request)
        throw NullPointerException()
    }

    override fun isSurfaceControlEnabled(): Boolean {
        // A controller without a JNI handle reports false instead of asking native code.
        val jni = (second as PlatformViewsController2).flutterJNI ?: return false
        return jni.IsSurfaceControlEnabled()
    }

    override fun onDestroyActionMode(mode: ActionModeHandle) {
        (first as ActionCallback).onDestroyActionMode(mode)
        val delegate = second as ActivityDelegate
        if (delegate.actionModePopup != null) {
            delegate.window.decorView.removeCallbacks(delegate.showActionModePopup)
        }
        if (delegate.actionModeView != null) {
            val running = delegate.fadeAnimation
            running?.cancel()
            val animator = ViewAnimations.animate(delegate.actionModeView)
            animator.alpha(0.0f)
            delegate.fadeAnimation = animator
            animator.setListener(FadeListener(2, this))
        }
        (delegate.compatCallback as CompatCallback).onSupportActionModeFinished(delegate.actionMode)
        delegate.actionMode = null
        ViewInsets.requestApplyInsets(delegate.subDecor)
        delegate.refreshBackCallback()
    }

    /**
     * Wraps a reader image so that it carries capture metadata. If a processing request is pending
     * in `second`, the bundle has one tag, keyed by the request's bundle key with its first stage
     * id as the value. Otherwise the bundle is empty. `second` is cleared afterwards, so only the
     * next image receives the request's tag and later ones get the empty bundle.
     */
    fun wrapImage(image: ImageProxy?): SettableImageProxy? {
        if (image == null) {
            return null
        }
        val bundle: TagBundle
        if (second as ProcessingRequest? == null) {
            bundle = TagBundle.EMPTY
        } else {
            val request = second as ProcessingRequest
            // Only the first stage id is used, and an empty `stageIds` list makes `get(0)` throw
            // before any image is wrapped.
            val pair = Pair(request.tagBundleKey, request.stageIds.get(0))
            val tags = ArrayMap<String, Any?>()
            tags.put(pair.first as String, pair.second)
            bundle = TagBundle(tags)
        }
        second = null
        // The size comes from the image's own width and height, and the timestamp comes from its
        // image info.
        return SettableImageProxy(
            image,
            Size(image.getWidth(), image.getHeight()),
            ImmutableImageInfo(CaptureMetadata(image.imageInfo().timestamp(), null, bundle))
        )
    }

    /**
     * Reads the metadata of the service class named by the router's target. It collects every key
     * that has the component prefix and whose value is the registrar marker string, and strips the
     * 31-character prefix from each. For example, the key "com.google.firebase.components:a.B"
     * gives "a.B". A missing package manager, service info or application info is logged and
     * produces an empty list, never an exception.
     */
    fun discoverRegistrars(): ArrayList<RegistrarEntry> {
        val entries = ArrayList<RegistrarEntry>()
        val router = second as CallRouter
        val context = first as Context
        val serviceClass = router.target as Class<*>
        var metadata: BaseBundle? = null
        try {
            val packageManager = context.packageManager
            if (packageManager == null) {
                Log.w("ComponentDiscovery", "Context has no PackageManager.")
            } else {
                val serviceInfo: ServiceInfo? = packageManager.getServiceInfo(ComponentName(context, serviceClass), PackageManager.GET_META_DATA)
                if (serviceInfo == null) {
                    Log.w("ComponentDiscovery", "$serviceClass has no service info.")
                } else {
                    metadata = serviceInfo.metaData
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.w("ComponentDiscovery", "Application info not found.")
        }
        val names: List<String>
        if (metadata == null) {
            Log.w("ComponentDiscovery", "Could not retrieve metadata, returning empty list of registrars.")
            names = Collections.emptyList()
        } else {
            val found = ArrayList<String>()
            names = found
            // Names come out in the bundle's key-set iteration order, and each one is wrapped in
            // its own entry by the loop below.
            for (key in metadata.keySet()) {
                if ("com.google.firebase.components.ComponentRegistrar" == metadata.get(key)
                    && key.startsWith("com.google.firebase.components:")
                ) {
                    found.add(key.substring(31))
                }
            }
        }
        for (name in names) {
            entries.add(RegistrarEntry(0, name))
        }
        return entries
    }

    override fun onSuccess(value: Any?) {
        when (kind) {
            // Kind 4 handles a freshly obtained encoder input buffer for an audio source. The
            // buffer is filled only while the source is sending and its buffer provider is still
            // the one captured in `first`. Otherwise the buffer is cancelled, so a stale provider
            // never receives data.
            4 -> {
                val buffer = value as InputBuffer
                val source = second as AudioSource
                val sending = source.sending
                val silentStream = source.silentStream
                var stream: AudioStream = silentStream
                val audioStream = source.audioStream
                if (sending && source.bufferProvider === first as BufferProvider?) {
                    // While retrying, the real stream is retried once `retryIntervalNs` has passed
                    // since `retryStartNs`. On success the silent stream is stopped and retrying
                    // ends. On failure `retryStartNs` is reset to now, so the next attempt waits a
                    // full interval again.
                    if (source.retrying) {
                        Guards.checkState(null, source.retryStartNs > 0L)
                        if (System.nanoTime() - source.retryStartNs >= source.retryIntervalNs) {
                            Guards.checkState(null, source.retrying)
                            try {
                                audioStream.start()
                                Logger.debug("AudioSource", "Retry start AudioStream succeed")
                                silentStream.stop()
                                silentStream.running.set(false)
                                source.retrying = false
                            } catch (e: AudioStreamException) {
                                Logger.warn("AudioSource", "Retry start AudioStream failed", e)
                                source.retryStartNs = System.nanoTime()
                            }
                        }
                    }
                    // The silent stream stays the data source until a retry succeeds, which keeps
                    // buffers flowing while the real stream is unavailable.
                    if (!source.retrying) {
                        stream = audioStream
                    }
                    // A buffer that was already submitted or cancelled cannot be filled again, so
                    // this path throws instead of reading into it.
                    if (!buffer.terminated.get()) {
                        val byteBuffer = buffer.byteBuffer
                        val packet = stream.read(byteBuffer)
                        val size = packet.sizeInBytes
                        val timestampNs = packet.timestampNs
                        // A positive read is zeroed if the source is muted, may update the
                        // amplitude, and then has its limit set to position plus size. With
                        // position 0 and size 4096, for example, the limit becomes 4096, so the
                        // encoder sees exactly the bytes read. A read of zero or fewer bytes
                        // cancels the buffer instead.
                        if (size > 0) {
                            if (source.muted) {
                                val zeros = source.zeroBytes
                                // The zero array is reused across packets and replaced only when
                                // it is missing or too short. A stored 2048-byte array is replaced
                                // by a new 4096-byte one when a 4096-byte packet arrives.
                                if (zeros == null || zeros.size < size) {
                                    source.zeroBytes = ByteArray(size)
                                }
                                // `put` advances the position past the zeros. The following line
                                // sets the limit to that new position and restores the old
                                // position, so the window covers exactly the zeroed bytes.
                                val position = byteBuffer.position()
                                byteBuffer.put(source.zeroBytes, 0, size)
                                (byteBuffer as Buffer).limit(byteBuffer.position()).position(position)
                            }
                            val executor = source.callbackExecutor
                            // The amplitude is updated only when a callback executor exists and
                            // the packet timestamp has moved at least 200 nanosecond units past
                            // the last update, which throttles callback traffic.
                            if (executor != null && timestampNs - source.amplitudeTimestampNs >= 200L) {
                                source.amplitudeTimestampNs = timestampNs
                                val callback = source.audioCallback
                                if (source.audioFormat == AudioFormat.ENCODING_PCM_16BIT) {
                                    // The short view has its own position, so scanning it leaves
                                    // the byte buffer's position where it was. The peak absolute
                                    // 16-bit sample is divided by 32767, so a loudest sample of
                                    // -16384 gives about 0.5. Other encodings leave the amplitude
                                    // unchanged.
                                    val shorts = byteBuffer.asShortBuffer()
                                    var level = 0.0
                                    while (shorts.hasRemaining()) {
                                        level = Math.max(level, Math.abs(shorts.get().toInt()).toDouble())
                                    }
                                    source.amplitude = level / 32767.0
                                    if (callback != null) {
                                        executor.execute(TaggedRunnable(source, 16, callback))
                                    }
                                }
                            }
                            (byteBuffer as Buffer).limit(byteBuffer.position() + size)
                            // Nanoseconds are converted to microseconds by integer division, so
                            // 2,500,000 ns becomes 2500 µs.
                            buffer.setPresentationTimeUs(timestampNs / 1000L)
                            buffer.submit()
                        } else {
                            Logger.warn("AudioSource", "Unable to read data from AudioStream.")
                            buffer.cancel()
                        }
                        // The next read is requested after every handled buffer, whether the read
                        // succeeded or came back empty.
                        source.readNextPacket()
                    } else {
                        throw IllegalStateException("The buffer is submitted or canceled.")
                    }
                } else {
                    buffer.cancel()
                }
            }
            // A buffer request that completes no longer needs tracking, so it is removed from the
            // encoder's pending set.
            16 -> {
                (second as EncoderCallbackHolder).encoder.pendingRequests.remove(first as BufferRequest?)
            }
            // Success needs no action for kind 21. Only the failure path updates the request slot.
            21 -> {
            }
            else -> {
                (second as RequestCallbacks).tracker.advance()
            }
        }
    }

    /**
     * Returns a new instance of the backend factory class registered under `name`, or null. The
     * backend map is built lazily on the first call and cached in `second`. A failed discovery
     * caches an empty map, so the metadata is not read again.
     */
    fun backendFactory(name: String): CctBackendFactory? {
        if (second as Map<*, *>? == null) {
            val context = first as Context
            var metadata: BaseBundle?
            try {
                val packageManager = context.packageManager
                if (packageManager == null) {
                    Log.w("BackendRegistry", "Context has no PackageManager.")
                    metadata = null
                } else {
                    // Without GET_META_DATA, serviceInfo.metaData would be null.
                    val serviceInfo: ServiceInfo? = packageManager.getServiceInfo(
                        ComponentName(context, TransportBackendDiscovery::class.java), PackageManager.GET_META_DATA
                    )
                    if (serviceInfo != null) {
                        metadata = serviceInfo.metaData
                    } else {
                        Log.w("BackendRegistry", "TransportBackendDiscovery has no service info.")
                        metadata = null
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("BackendRegistry", "Application info not found.")
                metadata = null
            }
            val backends: Map<*, *>
            if (metadata == null) {
                Log.w("BackendRegistry", "Could not retrieve metadata, returning empty list of transport backends.")
                backends = Collections.emptyMap<Any, Any>()
            } else {
                val found = HashMap<String, String>()
                for (key in metadata.keySet()) {
                    val entry = metadata.get(key)
                    // Each "backend:"-prefixed key whose value is a string lists backend names
                    // separated by commas, and each trimmed, non-empty name maps to the key minus
                    // its 8-character prefix. The key "backend:x.Y" with the value "cct, alt" adds
                    // "cct"→"x.Y" and "alt"→"x.Y". A name listed under two keys keeps whichever
                    // key is iterated last.
                    if (entry is String && key.startsWith("backend:")) {
                        for (part in entry.split(",")) {
                            val trimmed = part.trim()
                            if (!trimmed.isEmpty()) {
                                found.put(trimmed, key.substring(8))
                            }
                        }
                    }
                }
                backends = found
            }
            second = backends
        }
        // A name with no registered class returns null without any reflection.
        val className = (second as Map<*, *>)[name] as String? ?: return null
        try {
            // The class is loaded by name, checked against the factory type and built through its
            // no-argument constructor. Each listed reflection failure is logged and ends in the
            // final null.
            return Class.forName(className).asSubclass(CctBackendFactory::class.java)
                .getDeclaredConstructor().newInstance()
        } catch (e: ClassNotFoundException) {
            Log.w("BackendRegistry", "Class $className is not found.", e)
        } catch (e: IllegalAccessException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: InstantiationException) {
            Log.w("BackendRegistry", "Could not instantiate $className.", e)
        } catch (e: NoSuchMethodException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        } catch (e: InvocationTargetException) {
            Log.w("BackendRegistry", "Could not instantiate $className", e)
        }
        return null
    }

    override fun acquireLatestImage(): ImageProxy? {
        // Applies the same null passthrough and tagging as `acquireNextImage`, but for the most
        // recent image.
        return wrapImage((first as WrappedReader).acquireLatestImage())
    }

    override fun onActionItemClicked(mode: ActionModeHandle, item: MenuItem): Boolean {
        return (first as ActionCallback).onActionItemClicked(mode, item)
    }

    fun bindingKey(): String {
        // Composes a binding key around the name held in `first`. For the name "pkg" the key is
        // "HealthData#pkg#androidx.health.ACTION_BIND_HEALTH_DATA_SERVICE".
        return "HealthData#" + (first as String) + "#androidx.health.ACTION_BIND_HEALTH_DATA_SERVICE"
    }

    override fun resize(resize: PlatformViewResize, callback: ResizeCallback) {
        (second as PlatformViewsController2).getPlatformViewById(resize.viewId)
        (first as PlatformViewsController).channelHandler.resize(resize, callback)
    }

    /**
     * Reports a finished print job through the channel in `second` and ignores the reply. The
     * "error" key is always sent, holding null when there was no error.
     */
    fun onCompleted(job: PrintJob, completed: Boolean, error: String?) {
        val args = HashMap<String, Any?>()
        args.put("completed", completed)
        args.put("error", error)
        args.put("job", job.index)
        (second as MethodChannel).invokeMethod("onCompleted", args, null)
    }

    override fun close() {
        (first as WrappedReader).close()
    }

    /**
     * Routes a failed asynchronous step by `kind`, using the same kinds as `onSuccess`.
     */
    override fun onFailure(error: Throwable) {
        when (kind) {
            4 -> {
                val source = second as AudioSource
                if (source.bufferProvider === first as BufferProvider?) {
                    Logger.debug(
                        "AudioSource",
                        "Unable to get input buffer, the BufferProvider could be transitioning to INACTIVE state."
                    )
                    // An `IllegalStateException` is treated as the provider changing state and is
                    // only logged. Any other error is posted to the audio callback, and only when
                    // both the executor and the callback are set.
                    if (error !is IllegalStateException) {
                        val executor = source.callbackExecutor
                        val callback = source.audioCallback
                        if (executor != null && callback != null) {
                            executor.execute(TaggedRunnable(callback, 17, error))
                        }
                    }
                }
            }
            16 -> {
                // The request is removed from the pending set first, then the error is reported
                // with code 1 for codec exceptions and 0 for anything else.
                val encoder = (second as EncoderCallbackHolder).encoder
                encoder.pendingRequests.remove(first as BufferRequest?)
                if (error is MediaCodec.CodecException) {
                    encoder.handleEncodeError(1, error.message, error)
                } else {
                    encoder.handleEncodeError(0, error.message, error)
                }
            }
            21 -> {
                // Must run on the main thread. The slot is cleared only when the failed request is
                // still its current one, so a failure from an older request leaves a newer one
                // untouched. Clearing the handler's `second` stops its next image from carrying
                // the aborted request's tag.
                Threads.checkMainThread()
                val request = first as ProcessingRequest?
                val slot = second as RequestSlot
                if (request === slot.current as ProcessingRequest?) {
                    Logger.warn("CaptureNode", "request aborted, id=" + (slot.current as ProcessingRequest).requestId)
                    val handler = slot.handler as ChannelHandler?
                    if (handler != null) {
                        handler.second = null
                    }
                    slot.current = null
                }
            }
            else -> {
                val callbacks = second as RequestCallbacks
                val owner = first as ChannelHandler
                // Errors from an aborted request are dropped entirely, including the tracker
                // advance. The id comes from the first capture config's tag, and -1 is used when
                // that tag is absent.
                if (!(owner.second as RequestState).aborted) {
                    val configId = ((owner.first as ArrayList<*>).get(0) as CaptureConfig).tagBundle.tags
                        .get("CAPTURE_CONFIG_ID_KEY")
                    val id: Int = if (configId == null) {
                        -1
                    } else {
                        configId as Int
                    }
                    val node = callbacks.node
                    // A capture exception is forwarded as it is. Any other throwable is wrapped
                    // with code 2 and a submission message, so the error edge only ever receives
                    // capture exceptions.
                    if (error is ImageCaptureException) {
                        val failure = CaptureFailure(id, error)
                        Threads.checkMainThread()
                        node.input.errorEdge.accept(failure)
                    } else {
                        val exception = ImageCaptureException(2, "Failed to submit capture request", error)
                        val failure = CaptureFailure(id, exception)
                        Threads.checkMainThread()
                        node.input.errorEdge.accept(failure)
                    }
                    callbacks.tracker.advance()
                }
            }
        }
    }

    /**
     * Unlike `onCompleted`, the "error" key is left out entirely when there is no error.
     */
    fun onPageRasterEnd(job: PrintJob, error: String?) {
        val args = HashMap<String, Any?>()
        args.put("job", job.index)
        if (error != null) {
            args.put("error", error)
        }
        (second as MethodChannel).invokeMethod("onPageRasterEnd", args, null)
    }

    /**
     * Builds a token request that filters by record types and by origin package names. Both lists
     * go through `copyOnWrite` before being set, and the service's token string is returned.
     */
    override suspend fun getChangesToken(request: ChangesTokenRequest): String {
        val response = wrapRemoteException {
            val client = first as HealthServiceClient
            val builder = ChangesTokenRequestProto.newBuilder()
            val dataTypes = request.recordTypes.map { toDataType(it) }
            builder.copyOnWrite()
            ChangesTokenRequestProto.setDataTypes(builder.instance as ChangesTokenRequestProto, dataTypes)
            val origins = request.dataOriginFilters.map { origin: DataOrigin ->
                val originBuilder = DataOriginProto.newBuilder()
                val packageName = origin.packageName
                originBuilder.copyOnWrite()
                DataOriginProto.setPackageName(originBuilder.instance as DataOriginProto, packageName)
                originBuilder.build() as DataOriginProto
            }
            builder.copyOnWrite()
            ChangesTokenRequestProto.setOrigins(builder.instance as ChangesTokenRequestProto, origins)
            val proto = builder.build() as ChangesTokenRequestProto
            client.execute(1, TaggedTask(client, 7, proto)).await() as ChangesTokenResponseProto
        }
        return response.token()
    }

    override suspend fun readRecord(recordType: KClass<*>, recordId: String): ReadRecordResponse {
        // Fetches one data point by id and type and converts it back to a record. The success log
        // runs only after the conversion.
        val dataPoint = wrapRemoteException {
            val client = first as HealthServiceClient
            val proto = toReadDataRequest(recordId, recordType)
            val request = ReadRequest(proto)
            client.execute(1, TaggedTask(client, 14, request)).await() as DataPointProto
        }
        val response = ReadRecordResponse(toRecord(dataPoint))
        HealthLogger.debug("HealthConnectClient", "Reading record of $recordId successful.")
        return response
    }

    override fun synchronizeToNativeViewHierarchy(yes: Boolean) {
        ((first as PlatformViewsController).channelHandler.controller as PlatformViewsController).synchronizeToNativeViewHierarchy = yes
    }

    override fun get(): Any {
        when (kind) {
            // Kind 8 builds a scheduler factory from the context value and the shared holder
            // provided by the two slots.
            8 -> {
                val context = (first as ValueProvider).value as Context
                val holder = (second as ValueProvider).get() as SharedHolder
                return SchedulerFactory(context, holder)
            }
            12 -> {
                Logger.debug("AudioConfigUtil", "Using default AUDIO source: 5")
                Logger.debug("AudioConfigUtil", "Using default AUDIO source format: 2")
                Logger.debug("DefAudioResolver", "Using fallback AUDIO channel count: 1")
                // Resolves capture and encode rates from a 44100 request, one channel and the
                // stored sample rate. The rest of the settings are fixed at camcorder source,
                // 16-bit PCM and mono.
                val rates = AudioRates.resolve(44100, 1, second as Rational)
                val captureRate = rates.captureRate
                val encodeRate = rates.encodeRate
                Logger.debug(
                    "DefAudioResolver",
                    "Using AUDIO sample rate resolved from AudioSpec: Capture sample rate: " + captureRate +
                        "Hz. Encode sample rate: " + encodeRate + "Hz."
                )
                val builder = SettingsBuilder()
                // Every field starts at -1, and all five are overwritten just below before
                // `build()` is called.
                val unset: Int = -1
                builder.source = unset
                builder.captureRate = unset
                builder.encodeRate = unset
                builder.channelCount = unset
                builder.format = unset
                builder.source = MediaRecorder.AudioSource.CAMCORDER
                builder.format = AudioFormat.ENCODING_PCM_16BIT
                builder.channelCount = 1
                builder.captureRate = captureRate
                builder.encodeRate = encodeRate
                return builder.build()
            }
            else -> {
                // Any other kind assembles a local event store from fresh clocks, the default
                // config, the schema manager and the package name provider.
                val wallClock = WallClock(16)
                val uptimeClock = UptimeClock()
                val schema = (first as Provider).get()
                val packageName = second as Provider
                val schemaManager = schema as SchemaManager
                val config = StoreConfig.DEFAULT
                return LocalEventStore(wallClock, uptimeClock, config, schemaManager, packageName)
            }
        }
    }

    override fun getHeight(): Int {
        return (first as WrappedReader).getHeight()
    }

    override fun getSurface(): Surface? {
        return (first as WrappedReader).getSurface()
    }

    override fun getWidth(): Int {
        return (first as WrappedReader).getWidth()
    }

    override fun attachAccessibilityBridge(bridge: io.flutter.view.AccessibilityBridge) {
        (first as PlatformViewsController).accessibilityEventsDelegate.bridge = bridge
        (second as PlatformViewsController2).accessibilityEventsDelegate.bridge = bridge
    }

    /**
     * Only the first row of the response is used. A response with no rows makes `first()` throw
     * `NoSuchElementException`. The log counts long and double metrics together, so 2 long and 1
     * double value log "Retrieved 3 metrics."
     */
    override suspend fun aggregate(request: AggregateRequest): AggregationResult {
        val response = wrapRemoteException {
            val client = first as HealthServiceClient
            val proto = toAggregateProto(request)
            client.execute(1, TaggedTask(client, 12, proto)).await() as AggregateResponseProto
        }
        val row = (response.rows() as Iterable<*>).first()
        val result = toAggregationResult(row as AggregateRowProto)
        val size = result.longValues.size
        HealthLogger.debug("HealthConnectClient", "Retrieved " + (result.doubleValues.size + size) + " metrics.")
        return result
    }

    /**
     * The offset is passed in the order of view id, top, then left.
     */
    override fun offset(viewId: Int, top: Double, left: Double) {
        (second as PlatformViewsController2).getPlatformViewById(viewId)
        (first as PlatformViewsController).channelHandler.offset(viewId, top, left)
    }

    /**
     * Turns each response row into a bucket with its own start, end and zone offset. A row missing
     * a start or end fails `require` with `IllegalArgumentException`, and no partial list is
     * returned. A zone offset of 3600 seconds becomes +01:00.
     */
    override suspend fun aggregateGroupByDuration(request: DurationAggregateRequest): List<DurationBucket> {
        val response = wrapRemoteException {
            val client = first as HealthServiceClient
            val proto = toDurationAggregateProto(request)
            client.execute(1, TaggedTask(client, 12, proto)).await() as AggregateResponseProto
        }
        val buckets = ArrayList<DurationBucket>()
        for (item in response.rows() as Iterable<*>) {
            val row = item as AggregateRowProto
            require(row.hasStart()) { "start time must be set" }
            require(row.hasEnd()) { "end time must be set" }
            buckets.add(
                DurationBucket(
                    toAggregationResult(row),
                    Instant.ofEpochMilli(row.startTime()),
                    Instant.ofEpochMilli(row.endTime()),
                    ZoneOffset.ofTotalSeconds(row.zoneOffset()),
                    false
                )
            )
        }
        val result = buckets.toList()
        HealthLogger.debug("HealthConnectClient", "Retrieved " + result.size + " duration aggregation buckets.")
        return result
    }

    override fun setDirection(viewId: Int, direction: Int) {
        (second as PlatformViewsController2).getPlatformViewById(viewId)
        (first as PlatformViewsController).channelHandler.setDirection(viewId, direction)
    }

    /**
     * Sends the records in their original order with marker 1 and casts every returned id to
     * `String`, so the ids line up with what the service returns.
     */
    override suspend fun insertRecords(records: List<Record>): InsertResult {
        val ids = wrapRemoteException {
            val client = first as HealthServiceClient
            val protos = ArrayList<Any?>(records.size)
            for (record in records) {
                protos.add(toProto(record))
            }
            val request = UpsertRequest(protos)
            client.execute(1, UpsertTask(client, request, 1)).await() as List<*>
        }
        HealthLogger.debug("HealthConnectClient", "${records.size} records inserted.")
        return InsertResult(ids.map { it as String })
    }

    override fun permissionController(): PermissionsController {
        // The same object answers as both client and permission controller, so the two share one
        // service connection.
        return this
    }

    override fun usesVirtualDisplay(viewId: Int): Boolean {
        (second as PlatformViewsController2).getPlatformViewById(viewId)
        return (first as PlatformViewsController).usesVirtualDisplay(viewId)
    }

    override fun onMethodCall(call: MethodCall, result: Result) {
        var found: PrintAttributes.MediaSize? = null
        var index = 0
        // Kind 24 serves the printing channel. Every other kind serves the keyboard-state query.
        when (kind) {
            24 -> {
                val context = first as Context
                when (call.method) {
                    "printPdf" -> {
                        val name = call.argument("name") as String?
                        val width = call.argument("width") as Double?
                        val height = call.argument("height") as Double?
                        val job = PrintJob(context, this, call.argument("job") as Int?)
                        job.documentName = name
                        val builder = PrintAttributes.Builder()
                        // Points are converted to thousandths of an inch by multiplying by
                        // 1000/72. For example, 612 × 792 points become 8500 × 11000 mils. A
                        // missing width or height throws at the `!!` cast.
                        val widthMils = (width!! * 1000.0 / 72.0).toInt()
                        val heightMils = (height!! * 1000.0 / 72.0).toInt()
                        var portrait = true
                        // The page counts as landscape only when it is taller than it is wide in
                        // neither sense, that is, when height is less than width. A square page
                        // counts as portrait.
                        if (heightMils < widthMils) {
                            portrait = false
                        }
                        val sizes = ArrayList<PrintAttributes.MediaSize>()
                        sizes.add(PrintAttributes.MediaSize.ISO_A0)
                        sizes.add(PrintAttributes.MediaSize.ISO_A1)
                        sizes.add(PrintAttributes.MediaSize.ISO_A2)
                        sizes.add(PrintAttributes.MediaSize.ISO_A3)
                        sizes.add(PrintAttributes.MediaSize.ISO_A4)
                        sizes.add(PrintAttributes.MediaSize.ISO_A5)
                        sizes.add(PrintAttributes.MediaSize.ISO_A6)
                        sizes.add(PrintAttributes.MediaSize.ISO_A7)
                        sizes.add(PrintAttributes.MediaSize.ISO_A8)
                        sizes.add(PrintAttributes.MediaSize.ISO_A9)
                        sizes.add(PrintAttributes.MediaSize.ISO_A10)
                        sizes.add(PrintAttributes.MediaSize.ISO_B0)
                        sizes.add(PrintAttributes.MediaSize.ISO_B1)
                        sizes.add(PrintAttributes.MediaSize.ISO_B2)
                        sizes.add(PrintAttributes.MediaSize.ISO_B3)
                        sizes.add(PrintAttributes.MediaSize.ISO_B4)
                        sizes.add(PrintAttributes.MediaSize.ISO_B5)
                        sizes.add(PrintAttributes.MediaSize.ISO_B6)
                        sizes.add(PrintAttributes.MediaSize.ISO_B7)
                        sizes.add(PrintAttributes.MediaSize.ISO_B8)
                        sizes.add(PrintAttributes.MediaSize.ISO_B9)
                        sizes.add(PrintAttributes.MediaSize.ISO_B10)
                        sizes.add(PrintAttributes.MediaSize.ISO_C0)
                        sizes.add(PrintAttributes.MediaSize.ISO_C1)
                        sizes.add(PrintAttributes.MediaSize.ISO_C2)
                        sizes.add(PrintAttributes.MediaSize.ISO_C3)
                        sizes.add(PrintAttributes.MediaSize.ISO_C4)
                        sizes.add(PrintAttributes.MediaSize.ISO_C5)
                        sizes.add(PrintAttributes.MediaSize.ISO_C6)
                        sizes.add(PrintAttributes.MediaSize.ISO_C7)
                        sizes.add(PrintAttributes.MediaSize.ISO_C8)
                        sizes.add(PrintAttributes.MediaSize.ISO_C9)
                        sizes.add(PrintAttributes.MediaSize.ISO_C10)
                        sizes.add(PrintAttributes.MediaSize.NA_LETTER)
                        sizes.add(PrintAttributes.MediaSize.NA_GOVT_LETTER)
                        sizes.add(PrintAttributes.MediaSize.NA_LEGAL)
                        sizes.add(PrintAttributes.MediaSize.NA_JUNIOR_LEGAL)
                        sizes.add(PrintAttributes.MediaSize.NA_LEDGER)
                        sizes.add(PrintAttributes.MediaSize.NA_TABLOID)
                        sizes.add(PrintAttributes.MediaSize.NA_INDEX_3X5)
                        sizes.add(PrintAttributes.MediaSize.NA_INDEX_4X6)
                        sizes.add(PrintAttributes.MediaSize.NA_INDEX_5X8)
                        sizes.add(PrintAttributes.MediaSize.NA_MONARCH)
                        sizes.add(PrintAttributes.MediaSize.NA_QUARTO)
                        sizes.add(PrintAttributes.MediaSize.NA_FOOLSCAP)
                        sizes.add(PrintAttributes.MediaSize.ROC_8K)
                        sizes.add(PrintAttributes.MediaSize.ROC_16K)
                        sizes.add(PrintAttributes.MediaSize.PRC_1)
                        sizes.add(PrintAttributes.MediaSize.PRC_2)
                        sizes.add(PrintAttributes.MediaSize.PRC_3)
                        sizes.add(PrintAttributes.MediaSize.PRC_4)
                        sizes.add(PrintAttributes.MediaSize.PRC_5)
                        sizes.add(PrintAttributes.MediaSize.PRC_6)
                        sizes.add(PrintAttributes.MediaSize.PRC_7)
                        sizes.add(PrintAttributes.MediaSize.PRC_8)
                        sizes.add(PrintAttributes.MediaSize.PRC_9)
                        sizes.add(PrintAttributes.MediaSize.PRC_10)
                        sizes.add(PrintAttributes.MediaSize.PRC_16K)
                        sizes.add(PrintAttributes.MediaSize.OM_PA_KAI)
                        sizes.add(PrintAttributes.MediaSize.OM_DAI_PA_KAI)
                        sizes.add(PrintAttributes.MediaSize.OM_JUURO_KU_KAI)
                        sizes.add(PrintAttributes.MediaSize.JIS_B10)
                        sizes.add(PrintAttributes.MediaSize.JIS_B9)
                        sizes.add(PrintAttributes.MediaSize.JIS_B8)
                        sizes.add(PrintAttributes.MediaSize.JIS_B7)
                        sizes.add(PrintAttributes.MediaSize.JIS_B6)
                        sizes.add(PrintAttributes.MediaSize.JIS_B5)
                        sizes.add(PrintAttributes.MediaSize.JIS_B4)
                        sizes.add(PrintAttributes.MediaSize.JIS_B3)
                        sizes.add(PrintAttributes.MediaSize.JIS_B2)
                        sizes.add(PrintAttributes.MediaSize.JIS_B1)
                        sizes.add(PrintAttributes.MediaSize.JIS_B0)
                        sizes.add(PrintAttributes.MediaSize.JIS_EXEC)
                        sizes.add(PrintAttributes.MediaSize.JPN_CHOU4)
                        sizes.add(PrintAttributes.MediaSize.JPN_CHOU3)
                        sizes.add(PrintAttributes.MediaSize.JPN_CHOU2)
                        sizes.add(PrintAttributes.MediaSize.JPN_HAGAKI)
                        sizes.add(PrintAttributes.MediaSize.JPN_OUFUKU)
                        sizes.add(PrintAttributes.MediaSize.JPN_KAHU)
                        sizes.add(PrintAttributes.MediaSize.JPN_KAKU2)
                        sizes.add(PrintAttributes.MediaSize.JPN_YOU4)
                        val count = sizes.size
                        // Picks the first known paper size within 20 mils of the requested one.
                        while (index < count) {
                            val candidate = sizes.get(index)
                            index++
                            val oriented = if (portrait) {
                                candidate.asPortrait()
                            } else {
                                candidate.asLandscape()
                            }
                            // Each candidate is first turned to the requested orientation, and
                            // then both dimensions must lie within ±20 mils inclusive. A width of
                            // 8500 therefore accepts candidates from 8480 to 8520.
                            if (widthMils + 20 >= oriented.widthMils && widthMils - 20 <= oriented.widthMils
                                && heightMils + 20 >= oriented.heightMils
                                && heightMils - 20 <= oriented.heightMils
                            ) {
                                found = oriented
                                break
                            }
                        }
                        // When no listed size matches, an unknown size with the requested
                        // orientation is used. The job handed back by the print manager is stored
                        // on the wrapper.
                        builder.setMediaSize(
                            found
                                ?: if (portrait) PrintAttributes.MediaSize.UNKNOWN_PORTRAIT
                                else PrintAttributes.MediaSize.UNKNOWN_LANDSCAPE
                        )
                        val attributes = builder.build()
                        job.printJob = PrintJob.printManager.print(name, job, attributes)
                        result.success(1)
                    }
                    "convertHtml" -> {
                        val width = call.argument("width") as Double?
                        val height = call.argument("height") as Double?
                        val marginLeft = call.argument("marginLeft") as Double?
                        val marginTop = call.argument("marginTop") as Double?
                        val marginRight = call.argument("marginRight") as Double?
                        val marginBottom = call.argument("marginBottom") as Double?
                        val job = PrintJob(context, this, call.argument("job") as Int?)
                        // Margins and page size go through the same points-to-mils conversion as
                        // `printPdf`. A 36-point margin becomes 500 mils.
                        val margins = PrintAttributes.Margins(
                            (marginLeft!! * 1000.0 / 72.0).toInt(),
                            (marginTop!! * 1000.0 / 72.0).toInt(),
                            (marginRight!! * 1000.0 / 72.0).toInt(),
                            (marginBottom!! * 1000.0 / 72.0).toInt()
                        )
                        val mediaSize = PrintAttributes.MediaSize(
                            "flutter_printing",
                            "Provided size",
                            (width!! * 1000.0 / 72.0).toInt(),
                            (height!! * 1000.0 / 72.0).toInt()
                        )
                        val html = call.argument("html") as String?
                        val baseUrl = call.argument("baseUrl") as String?
                        val jobContext = job.context
                        val configuration = jobContext.resources.configuration
                        // The font scale is forced to 1.0 before the web view's context is
                        // created, so the user's system font size does not change the rendered
                        // layout.
                        configuration.fontScale = 1.0f
                        val scaledContext = jobContext.createConfigurationContext(configuration)
                        val view = WebView(scaledContext)
                        view.loadDataWithBaseURL(baseUrl, html!!, "text/HTML", "UTF-8", null)
                        view.webViewClient = HtmlPageClient(job, mediaSize, margins, view)
                        result.success(1)
                    }
                    "sharePdf" -> {
                        val document = call.argument("doc") as ByteArray?
                        val name = call.argument("name") as String?
                        val subject = call.argument("subject") as String?
                        val body = call.argument("body") as String?
                        val emails = call.argument("emails") as ArrayList<String>?
                        try {
                            // A missing share directory is created. If that fails, the IOException
                            // is printed and reported as an error.
                            val shareDir = File(context.cacheDir, "share")
                            if (!shareDir.exists() && !shareDir.mkdirs()) {
                                throw IOException("Unable to create cache directory")
                            }
                            val file = File(shareDir, name!!)
                            // The file is written and closed before a content URI is requested for
                            // it. The authority is the app's package name plus
                            // ".flutter.printing".
                            FileOutputStream(file).use { it.write(document) }
                            val uri = SharedFiles.getUriForFile(
                                context,
                                context.applicationContext.packageName + ".flutter.printing",
                                file
                            )
                            val intent = Intent()
                            intent.action = "android.intent.action.SEND"
                            intent.type = "application/pdf"
                            intent.putExtra("android.intent.extra.STREAM", uri)
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                            intent.putExtra("android.intent.extra.SUBJECT", subject)
                            intent.putExtra("android.intent.extra.TEXT", body)
                            intent.putExtra("android.intent.extra.EMAIL", emails?.toTypedArray())
                            val chooser = Intent.createChooser(intent, null)
                            // Read and write access to the file's URI is granted to every activity
                            // that resolves the chooser, so whichever app is picked can open it.
                            for (info in context.packageManager.queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY)) {
                                context.grantUriPermission(
                                    info.activityInfo.packageName, uri,
                                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                )
                            }
                            context.startActivity(chooser)
                            // The file is kept while the chooser runs and is scheduled for removal
                            // when the process exits.
                            file.deleteOnExit()
                        } catch (e: IOException) {
                            e.printStackTrace()
                            result.error("error", e.message, null)
                            return
                        }
                        result.success(1)
                    }
                    "rasterPdf" -> {
                        val document = call.argument("doc") as ByteArray?
                        val pages = call.argument("pages") as ArrayList<*>?
                        val scale = call.argument("scale") as Double?
                        val job = PrintJob(context, this, call.argument("job") as Int?)
                        // Rasterising runs on its own thread, and its uncaught errors go to the
                        // job's error handler. Success is reported at once, before any page is
                        // rendered.
                        val thread = Thread(ArgsRunnable(job, document, pages, scale, 2))
                        thread.uncaughtExceptionHandler = RasterErrorHandler(job)
                        thread.start()
                        result.success(1)
                    }
                    "printingInfo" -> {
                        val info = HashMap<String, Any>()
                        // The answer is fixed: direct printing is reported as unavailable, and
                        // dynamic layout, printing, sharing and rasterising as available.
                        info.put("directPrint", false)
                        val supported = true
                        info.put("dynamicLayout", supported)
                        info.put("canPrint", supported)
                        info.put("canShare", supported)
                        info.put("canRaster", supported)
                        result.success(info)
                    }
                    "cancelJob" -> {
                        // A new wrapper is built around the job id only so it can cancel that job.
                        PrintJob(context, this, call.argument("job") as Int?).cancelJob(null)
                        result.success(1)
                    }
                    else -> result.notImplemented()
                }
            }
            else -> {
                // Without a router target every method is answered with the map currently in
                // `first`, which is the constructor's empty map or the last snapshot. With a
                // target, only "getKeyboardState" is answered.
                val holder = (second as CallRouter).target as SharedHolder?
                if (holder == null) {
                    result.success(first as Map<*, *>?)
                } else if (call.method != "getKeyboardState") {
                    result.notImplemented()
                } else {
                    try {
                        // The first responder's pressed keys are wrapped in a read-only view that
                        // is stored in `first` and returned. An `IllegalStateException` while
                        // reading them is reported as a channel error.
                        first = Collections.unmodifiableMap(
                            ((holder.payload as Array<KeyResponder>)[0] as EmbedderResponder).pressedKeys
                        )
                    } catch (e: IllegalStateException) {
                        result.error("error", e.message, null)
                        return
                    }
                    result.success(first as Map<*, *>?)
                }
            }
        }
    }

    override suspend fun readRecords(request: ReadRecordsRequest): ReadRecordsResponse {
        // Sends one range read and converts every returned data point to a record. The page token
        // is passed through as is, so callers use it to fetch the next page.
        val response = wrapRemoteException {
            val client = first as HealthServiceClient
            val proto = toReadRangeRequest(request)
            val rangeRequest = ReadRangeRequest(proto)
            client.execute(1, TaggedTask(client, 10, rangeRequest)).await() as ReadRangeResponseProto
        }
        val records = (response.points() as Iterable<*>).map { toRecord(it as DataPointProto) }
        val pageToken = response.pageToken()
        val result = ReadRecordsResponse(pageToken, records)
        HealthLogger.debug("HealthConnectClient", "Retrieve records successful.")
        return result
    }

    override fun features(): FeatureSupport {
        // For kind 13 this is the nested feature checker or the unsupported defaults chosen in the
        // constructor.
        return second as FeatureSupport
    }

    override fun getMaxImages(): Int {
        return (first as WrappedReader).getMaxImages()
    }

    override suspend fun revokeAllPermissions() {
        // A single task revokes everything at once, and the log runs only if it completes.
        wrapRemoteException {
            val client = first as HealthServiceClient
            client.execute(1, RevokeTask(client)).await()
        }
        HealthLogger.debug("HealthConnectClient", "Revoked all permissions.")
    }

    override fun createForPlatformViewLayer(request: PlatformViewRequest) {
        // The factory is looked up by view type in the registry reached through the second
        // controller. An unregistered type throws before anything is created. The new view, built
        // with the first controller's context, is stored under its id and replaces any view
        // already stored there.
        val registry = ((second as PlatformViewsController2).channelHandler.controller as PlatformViewsController2).registry
        val viewType = request.viewType
        if (registry.factories[viewType] == null) {
            throw IllegalStateException("Trying to create a platform view of unregistered type: $viewType")
        }
        (second as PlatformViewsController2).views[request.viewId] = registry.factories[viewType]!!.create((first as PlatformViewsController).context, request.viewId)
    }

    override fun onCreateActionMode(mode: ActionModeHandle, menu: Menu): Boolean {
        // Passes straight to the wrapped callback with nothing added.
        return (first as ActionCallback).onCreateActionMode(mode, menu)
    }

    override suspend fun collect(collector: DataCollector) {
        when (kind) {
            0 -> {
                // Kind 0 forwards each value through the step in `second` into `collector`. An
                // abort raised by this forwarder ends collection normally instead of failing the
                // caller. Every other kind collects from the source flow through a transforming
                // wrapper.
                val forwarding = TaggedCollector(second as FlowStep, 2, collector)
                try {
                    (first as SharedDelegate).collect(forwarding)
                } catch (e: AbortException) {
                    // Only swallow the abort raised by this collector.
                    if (e.owner !== forwarding) {
                        throw e
                    }
                }
            }
            else -> {
                (first as SourceFlow).collect(TaggedCollector(collector, 4, second as FlowTransform))
            }
        }
    }

    override suspend fun getChanges(changesToken: String): ChangesResponse {
        // Fetches the changes that follow the token, preserving their order. A change that carries
        // neither a deleted uid nor an upserted point is dropped. The next token and the more and
        // expired flags are passed through unchanged.
        val response = wrapRemoteException {
            val client = first as HealthServiceClient
            val builder = ChangesRequestProto.newBuilder()
            builder.copyOnWrite()
            ChangesRequestProto.setToken(builder.instance as ChangesRequestProto, changesToken)
            val request = builder.build() as ChangesRequestProto
            client.execute(1, TaggedTask(client, 11, request)).await() as ChangesResponseProto
        }
        val changes = ArrayList<Any>()
        for (item in response.changes() as Iterable<*>) {
            val change = item as DataChangeProto
            val converted: Any? = if (change.hasDeletedUid()) {
                DeletionChange(change.deletedUid())
            } else if (change.hasUpserted()) {
                UpsertionChange(toRecord(change.upserted()))
            } else {
                null
            }
            if (converted != null) {
                changes.add(converted)
            }
        }
        val nextToken = response.nextToken()
        val hasMore = response.hasMore()
        val tokenExpired = response.tokenExpired()
        return ChangesResponse(changes, nextToken, hasMore, tokenExpired)
    }

    override fun lookUpPlatformView(viewId: Int) {
        (second as PlatformViewsController2).getPlatformViewById(viewId)
        (first as PlatformViewsController).getPlatformViewById(viewId)
    }

    override fun clearOnImageAvailableListener() {
        (first as WrappedReader).clearOnImageAvailableListener()
    }

    /**
     * The touch carries its own view id, which is looked up on the second controller before the
     * event goes to the first controller's channel handler.
     */
    override fun onTouch(touch: PlatformViewTouch) {
        (second as PlatformViewsController2).getPlatformViewById(touch.viewId)
        (first as PlatformViewsController).channelHandler.onTouch(touch)
    }

    companion object {

        // Maps the requested orientations to an ActivityInfo screen orientation constant.
        @JvmStatic
        fun decodeOrientations(handler: ChannelHandler, orientations: JSONArray): Int {
            val preferred = 0
            var index = 0
            var requested = 0
            var firstRequested = 0
            // Each name must match one of four encoded orientations. Its ordinal sets one bit (1,
            // 4, 2 or 8) in `requested`, and an unknown name throws `NoSuchFieldException`.
            // `firstRequested` keeps the mask as it stood after the first match, which is exactly
            // the first name's bit. A repeated name sets the same bit again.
            outer@ while (index < orientations.length()) {
                val name = orientations.getString(index)
                for (orientation in Ordinals.values(4)) {
                    val encodedName = when (orientation) {
                        1 -> "DeviceOrientation.portraitUp"
                        2 -> "DeviceOrientation.portraitDown"
                        3 -> "DeviceOrientation.landscapeLeft"
                        4 -> "DeviceOrientation.landscapeRight"
                        else -> throw NullPointerException()
                    }
                    if (encodedName == name) {
                        when (Ordinals.ordinal(orientation)) {
                            0 -> requested = requested or 1
                            1 -> requested = requested or 4
                            2 -> requested = requested or 2
                            3 -> requested = requested or 8
                        }
                        if (firstRequested == 0) {
                            firstRequested = requested
                        }
                        index++
                        continue@outer
                    }
                }
                throw NoSuchFieldException("No such DeviceOrientation: $name")
            }
            // An empty array sets no bits and returns -1. A single bit or a fixed combination maps
            // straight to a value. The combinations in the grouped case defer to the first
            // requested bit, so bits 2 then 1 give a mask of 3 with first bit 2, and the result is
            // 0.
            if (requested == 0) {
                return -1
            }
            return when (requested) {
                2 -> preferred
                3, 6, 7, 9, 12, 13, 14 -> when (firstRequested) {
                    2 -> preferred
                    4 -> 9
                    8 -> 8
                    else -> 1
                }
                4 -> 9
                5 -> 12
                8 -> 8
                10 -> 11
                11 -> 2
                15 -> 13
                else -> 1
            }
        }

        @JvmStatic
        fun decodeSystemUiOverlays(handler: ChannelHandler, overlays: JSONArray): ArrayList<SystemUiOverlay> {
            val result = ArrayList<SystemUiOverlay>()
            var index = 0
            // Names are matched against each overlay's encoded name. The first ordinal adds the
            // top overlays and the second adds the bottom overlays, while any other match adds
            // nothing. An unknown name throws, and a repeated name is added again.
            outer@ while (index < overlays.length()) {
                val name = overlays.getString(index)
                for (overlay in SystemUiOverlay.values()) {
                    if (overlay.encodedName == name) {
                        val ordinal = overlay.ordinal
                        if (ordinal != 0) {
                            if (ordinal == 1) {
                                result.add(SystemUiOverlay.BOTTOM_OVERLAYS)
                            }
                        } else {
                            result.add(SystemUiOverlay.TOP_OVERLAYS)
                        }
                        index++
                        continue@outer
                    }
                }
                throw NoSuchFieldException("No such SystemUiOverlay: $name")
            }
            return result
        }

        @JvmStatic
        fun decodeSystemUiMode(handler: ChannelHandler, name: String): Int {
            // The four encoded mode names map by ordinal to 1, 2 and 3, with every later ordinal
            // mapping to 4. A name that matches none of them throws `NoSuchFieldException`.
            for (mode in Ordinals.values(4)) {
                val encodedName = when (mode) {
                    1 -> "SystemUiMode.leanBack"
                    2 -> "SystemUiMode.immersive"
                    3 -> "SystemUiMode.immersiveSticky"
                    4 -> "SystemUiMode.edgeToEdge"
                    else -> throw NullPointerException()
                }
                if (encodedName == name) {
                    return when (Ordinals.ordinal(mode)) {
                        0 -> 1
                        1 -> 2
                        2 -> 3
                        else -> 4
                    }
                }
            }
            throw NoSuchFieldException("No such SystemUiMode: $name")
        }

        @JvmStatic
        fun decodeSystemChromeStyle(handler: ChannelHandler, style: JSONObject): SystemChromeStyle {
            // With org.json, `isNull` is true for both a missing key and an explicit null. Colors
            // and contrast flags then become null, and icon brightness falls back to 0. Brightness
            // strings are parsed by the shared brightness parser.
            val statusBarColor: Int? = if (!style.isNull("statusBarColor")) style.getInt("statusBarColor") else null
            val statusBarIconBrightness = if (!style.isNull("statusBarIconBrightness")) {
                BrightnessParser.parse(style.getString("statusBarIconBrightness"))
            } else {
                0
            }
            val statusBarContrastEnforced: Boolean? = if (!style.isNull("systemStatusBarContrastEnforced")) {
                style.getBoolean("systemStatusBarContrastEnforced")
            } else {
                null
            }
            val navigationBarColor: Int? = if (!style.isNull("systemNavigationBarColor")) {
                style.getInt("systemNavigationBarColor")
            } else {
                null
            }
            val navigationBarIconBrightness = if (!style.isNull("systemNavigationBarIconBrightness")) {
                BrightnessParser.parse(style.getString("systemNavigationBarIconBrightness"))
            } else {
                0
            }
            val navigationBarDividerColor: Int? = if (!style.isNull("systemNavigationBarDividerColor")) {
                style.getInt("systemNavigationBarDividerColor")
            } else {
                null
            }
            val navigationBarContrastEnforced: Boolean? = if (!style.isNull("systemNavigationBarContrastEnforced")) {
                style.getBoolean("systemNavigationBarContrastEnforced")
            } else {
                null
            }
            return SystemChromeStyle(
                statusBarColor,
                statusBarIconBrightness,
                statusBarContrastEnforced,
                navigationBarColor,
                navigationBarIconBrightness,
                navigationBarDividerColor,
                navigationBarContrastEnforced
            )
        }
    }
}
