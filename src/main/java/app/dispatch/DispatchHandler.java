/*
 * Routes many unrelated callback interfaces through one object: each method casts `target` to the
 * type its branch expects and forwards the call, choosing the branch from `kind`. Both fields are
 * set once in a constructor and never change, so all state that changes lives on the target
 * objects (log stores, camera repositories, session configs). `sendRequest` is the one method with
 * a full procedure of its own: it posts a gzip-compressed JSON payload and turns network outcomes
 * into response codes. Within `runTask`, the camera shutdown branch builds its deinit future from
 * a second handler of kind 22, whose own `runTask` branch stores the completer on the repository.
 */
package app.dispatch;

import logging.CameraLog;
import logging.TransportLog;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IInterface;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Log;

import common.Executors;
import common.Futures;

import flutter.health.sync.TaskFunction;

import capture.CaptureNode;

import jobs.TaskQueue;

import video.StreamCallback;
import video.Session;

import camera.CameraError;
import camera.ImageStateSink;
import camera.ImageHandler;
import camera.CameraState;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import cameracore.CameraSession;
import cameracore.ConfigCallback;
import cameracore.ImageReader;

import org.json.JSONException;
import org.json.JSONObject;

public final class DispatchHandler implements completer.TaskSource, callbacks.ResultSink, results.Lifecycle, listeners.Listener, ImageStateSink, ConfigCallback, observers.Observer, instances.Producer, notifiers.Notifier, guards.Reporter, completables.Completable, callbacks.Cancellable {
    // Selects which behaviour the callback methods run for this instance.
    public final int kind;
    /**
     * Receiver of every call; each branch casts it, so a target whose type does not fit the branch
     * chosen by kind fails with ClassCastException at the cast, not at construction.
     */
    public final Object target;

    /**
     * Fixes kind at 9, the stream-update branch of runTask, with the camera session as target.
     */
    public DispatchHandler(Session session, CameraSession cameraSession) {
        this.kind = 9;
        this.target = cameraSession;
    }

    /**
     * General constructor; nothing checks that kind and target belong together, so callers must
     * pair them correctly.
     */
    public DispatchHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void deliver(Object obj) {
        receivers.Receiver receiver = (receivers.Receiver) this.target;
        // All three branches forward obj to the receiver unchanged, so for this method kind makes
        // no difference.
        switch (this.kind) {
            case 27: {
                receiver.receive(obj);
                return;
            }
            case 28: {
                receiver.receive(obj);
                return;
            }
            default: {
                receiver.receive(obj);
                return;
            }
        }
    }

    @Override
    public Object applyValue(Object obj) {
        // Kind 7 answers through the calendar reply; any other kind requires obj to be a Long, and
        // a non-Long value throws ClassCastException before convert runs.
        switch (this.kind) {
            case 7:
                return ((com.builttoroam.devicecalendar.CalendarReply) this.target).answer(obj);
            default:
                return ((converters.LongConverter) this.target).convert((Long) obj);
        }
    }

    @Override
    public void notifyBinder(IInterface iInterface, futures.ResultCallback resultCallback) throws RemoteException {
        ((support.GsonLogger) this.target).getClass();
        // The getClass call above throws NullPointerException when target is null, so a missing
        // target fails before the binder is converted and before the callback gets a result.
        resultCallback.setResult(support.GsonLogger.fromBinder(iInterface));
    }

    @Override
    public Object clearLogState() {
        // Both branches return null; the value matters only as the result of the interface call.
        switch (this.kind) {
            case 24: {
                persistence.LogStore logStore = ((scheduling.LogHolder) this.target).logStore;
                SQLiteDatabase database = logStore.getDatabase();
                // The two statements share one transaction: if either throws before
                // setTransactionSuccessful, endTransaction in the finally block rolls both back,
                // so dropped-event rows are never deleted without the upload time being stamped.
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The clock reading is joined into the SQL text as a number, so the stored
                    // time is whatever the store's clock reports at this moment.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + logStore.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                } finally {
                    database.endTransaction();
                }
                return null;
            }
            default: {
                messaging.MetricsUploader metricsUploader = (messaging.MetricsUploader) this.target;
                // Every event matched by the kind-19 predicate is rescheduled with arguments 1 and
                // false, one call per event; an empty result schedules nothing.
                for (events.LogEvent logEvent : (Iterable<events.LogEvent>) metricsUploader.store.query(new queries.Predicate(19))) {
                    metricsUploader.scheduler.schedule(logEvent, 1, false);
                }
                return null;
            }
        }
    }

    /**
     * Replaces any earlier listener on the holder; kind is ignored, so the target must always be a
     * CallbackHolder.
     */
    @Override
    public void setCallback(camera.StateCallback stateCallback) {
        ((video.CallbackHolder) this.target).stateListener = stateCallback;
    }

    @Override
    public Object createInstance() {
        Object obj = this.target;
        switch (this.kind) {
            // Kind 15 calls a no-argument constructor reflectively; passing null as the varargs
            // array means zero arguments.
            case 15: {
                Constructor constructor = (Constructor) obj;
                Object instance = null;
                try {
                    instance = constructor.newInstance(null);
                } catch (InstantiationException e) {
                    support.GsonLogger.throwJoined("Failed to invoke constructor '", reflection.TypeNames.describe(constructor), "' with no args", e);
                } catch (InvocationTargetException e) {
                    // The wrapped exception's cause is passed on, so the error reports what the
                    // constructor itself threw, not the reflection wrapper.
                    support.GsonLogger.throwWrapped("Failed to invoke constructor '" + reflection.TypeNames.describe(constructor) + "' with no args", e.getCause());
                } catch (IllegalAccessException e) {
                    support.GsonLogger.throwWrapped("Unexpected IllegalAccessException occurred (Gson 2.13.2). Certain ReflectionAccessFilter features require Java >= 9 to work correctly. If you are not using ReflectionAccessFilter, report this to the Gson maintainers.", e);
                }
                return instance;
            }
            // Other kinds build the object through the shared allocator, and any failure becomes a
            // RuntimeException that names the class and the usual remedies.
            default: {
                Class cls = (Class) obj;
                try {
                    return instances.InstanceFactory.allocator.newInstance(cls);
                } catch (Exception throwable) {
                    throw new RuntimeException("Unable to create instance of " + cls + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", throwable);
                }
            }
        }
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        Object obj = this.target;
        switch (this.kind) {
            // Kind 13 counts the image under the handler's lock before processing, so other
            // threads that read pendingImages under the same lock see it as pending while
            // processImage runs.
            case 13: {
                ImageHandler imageHandler = (ImageHandler) obj;
                synchronized (imageHandler.lock) {
                    imageHandler.pendingImages++;
                }
                imageHandler.processImage(imageReader);
                return;
            }
            default: {
                CaptureNode captureNode = (CaptureNode) obj;
                try {
                    camera.ImageProxy acquireLatestImage = imageReader.acquireLatestImage();
                    StringBuilder sb = new StringBuilder("OnImageAvailableListener: mCurrentRequest ID = ");
                    // The current request is read only for the debug line; it prints null when no
                    // capture is in progress.
                    imagecapture.CaptureRequest captureRequest = (imagecapture.CaptureRequest) captureNode.currentRequest;
                    sb.append(captureRequest == null ? null : Integer.valueOf(captureRequest.requestId));
                    sb.append(", image.isNull = ");
                    sb.append(acquireLatestImage == null);
                    CameraLog.debug("CaptureNode", sb.toString());
                    if (acquireLatestImage != null) {
                        captureNode.handleImage(acquireLatestImage);
                        return;
                    }
                    // currentRequest is read again here rather than reused, and with no active
                    // request a missing image is only logged and no error is raised.
                    imagecapture.CaptureRequest request = (imagecapture.CaptureRequest) captureNode.currentRequest;
                    if (request != null) {
                        captureNode.handleError(new imagecapture.CaptureResult(request.requestId, new CameraError(2, "Failed to acquire latest image", null)));
                    }
                } catch (IllegalStateException e) {
                    imagecapture.CaptureRequest request = (imagecapture.CaptureRequest) captureNode.currentRequest;
                    if (request != null) {
                        captureNode.handleError(new imagecapture.CaptureResult(request.requestId, new CameraError(2, "Failed to acquire latest image", e)));
                    }
                }
                return;
            }
        }
    }

    /**
     * Posts the payload and maps outcomes to a response: 500 when the host cannot be reached while
     * writing, 400 when encoding or other writing fails, a redirect code with its Location URL,
     * the raw code for other non-200 replies, and for 200 the next-request delay read from the
     * body.
     */
    public transport.TransportResponse sendRequest(actions.TransportRequest transportRequest) throws IOException {
        transport.TransportConfig transportConfig = (transport.TransportConfig) this.target;
        URL url = transportRequest.url;
        TransportLog.info("CctTransportBackend", "Making request to: %s", url);
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // Connecting may take up to 30000 ms; the read timeout comes from the transport config.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(transportConfig.readTimeout);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed here; 301, 302 and 307 are returned with their target URL so
        // the caller decides whether to resend.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", "datatransport/3.1.9 android/");
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = transportRequest.apiKey;
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        try (OutputStream outputStream = httpURLConnection.getOutputStream();
             OutputStream gZIPOutputStream = new GZIPOutputStream(outputStream)) {
            encoding.EncoderConfig encoderConfig = transportConfig.encoderConfig;
            payload.EventPayload eventPayload = transportRequest.payload;
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
            json.JsonConfig jsonConfig = encoderConfig.jsonConfig;
            json.JsonWriterContext writerContext = new json.JsonWriterContext(writer, jsonConfig.objectEncoders, jsonConfig.valueEncoders, jsonConfig.fallbackEncoder, jsonConfig.ignoreNullValues);
            writerContext.add(eventPayload);
            writerContext.finish();
            // The BufferedWriter is never closed itself, so this flush is what pushes buffered
            // characters into the gzip stream before it finishes.
            writerContext.writer.flush();
        } catch (ConnectException | UnknownHostException e) {
            TransportLog.error("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new transport.TransportResponse(500, null, 0L);
        } catch (errors.EncodeException | IOException e) {
            TransportLog.error("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new transport.TransportResponse(400, null, 0L);
        }
        // Only failures during writing are turned into codes; an IOException from reading the
        // status or the body here reaches the caller.
        int responseCode = httpURLConnection.getResponseCode();
        TransportLog.info("CctTransportBackend", "Status Code: %d", responseCode);
        TransportLog.debug("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        TransportLog.debug("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        if (responseCode == 302 || responseCode == 301 || responseCode == 307) {
            String headerField = httpURLConnection.getHeaderField("Location");
            return new transport.TransportResponse(responseCode, new URL(headerField), 0L);
        }
        // Non-200 replies that are not redirects carry a zero next-request delay and no body is
        // read.
        if (responseCode != 200) {
            return new transport.TransportResponse(responseCode, null, 0L);
        }
        try (InputStream inputStream = httpURLConnection.getInputStream();
             InputStream gZIPInputStream = "gzip".equals(httpURLConnection.getHeaderField("Content-Encoding")) ? new GZIPInputStream(inputStream) : inputStream) {
            long nextRequestMillis = payload.PayloadReader.read(new BufferedReader(new InputStreamReader(gZIPInputStream))).nextRequestMillis;
            return new transport.TransportResponse(responseCode, null, nextRequestMillis);
        }
    }

    @Override
    public Object getTarget(CaptureNode captureNode) {
        return this.target;
    }

    @Override
    public void cancel(callbacks.Cancellation cancellation) {
        Object obj = this.target;
        // Kind 3 completes the intent and kind 4 completes the result source with null; any other
        // kind cancels the scheduled future without interrupting a task already running.
        switch (this.kind) {
            case 3:
                messaging.IntentHandler.completeIntent((Intent) obj);
                return;
            case 4:
                ((messaging.ScheduleHolder) obj).resultSource.complete(null);
                return;
            default:
                ((ScheduledFuture) obj).cancel(false);
                return;
        }
    }

    @Override
    public void onKeyEventHandled(Object obj) {
        // The target here is another DispatchHandler, whose own target is the key handler.
        DispatchHandler dispatchHandler = (DispatchHandler) this.target;
        boolean handled = false;
        // A null reply, a missing or non-boolean "handled" field, or bad JSON all leave handled
        // false, so the key handler is still told the outcome; a non-JSONObject reply throws
        // ClassCastException.
        if (obj != null) {
            try {
                handled = ((JSONObject) obj).getBoolean("handled");
            } catch (JSONException e) {
                Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            }
        }
        ((keys.KeyHandler) dispatchHandler.target).onHandled(handled);
    }

    @Override
    public Object runTask(completer.TaskResult taskResult) {
        Object obj = this.target;
        // Every branch returns a text label for the task rather than a computed value; the real
        // result reaches taskResult later through the objects it is handed to.
        switch (this.kind) {
            case 0:
                ((TaskQueue) obj).onCompletion(new TaskFunction(10, taskResult));
                return "Job.asListenableFuture";
            case 9: {
                final CameraSession cameraSession = (CameraSession) this.target;
                // The completer's hash is stored in the session config extras under the
                // stream-update key, and the same hash appears in the returned label.
                Integer hash = taskResult.hashCode();
                cameraSession.sessionConfig.extras.values.put("androidx.camera.video.VideoCapture.streamUpdate", hash);
                // The flag is shared by the stream callback and the cleanup task, so cancellation
                // seen by one is visible to the other.
                AtomicBoolean cancelled = new AtomicBoolean(false);
                final StreamCallback streamCallback = new StreamCallback(cancelled, taskResult, cameraSession);
                actions.CleanupTask cleanupTask = new actions.CleanupTask(cancelled, cameraSession, streamCallback, 8);
                executors.TaskExecutor executor = Executors.defaultExecutor();
                completer.CancellationSignal cancellationSignal = taskResult.cancellationSignal;
                // Cleanup is registered only when the completer has a cancellation signal; without
                // one the callback stays attached to the session config.
                if (cancellationSignal != null) {
                    cancellationSignal.addListener(cleanupTask, executor);
                }
                cameraSession.sessionConfig.addCallback(streamCallback);
                // For a completer whose hash is 255, the label is
                // "androidx.camera.video.VideoCapture.streamUpdate[0xff]".
                return String.format("%s[0x%x]", "androidx.camera.video.VideoCapture.streamUpdate", Integer.valueOf(taskResult.hashCode()));
            }
            case 12: {
                camera.CameraController cameraController = (camera.CameraController) obj;
                cameraController.scheduler.shutdown();
                if (cameraController.rotationProvider.isInitialized()) {
                    CameraState cameraState = cameraController.rotationProvider.getValue();
                    synchronized (cameraState.lock) {
                        cameraState.orientationListener.disable();
                        cameraState.listeners.clear();
                        // Rotation is reset to -1 and listeners are dropped under the state's
                        // lock, but only when the rotation provider was initialized.
                        cameraState.rotation = -1;
                    }
                }
                cameracore.CameraRepository cameraRepository = cameraController.cameraRepository;
                futures.Deferred deferred;
                // Work on the camera map happens under the repository lock, so no camera can be
                // added between copying the map into releasingCameras and clearing it.
                synchronized (cameraRepository.lock) {
                    boolean empty = cameraRepository.cameras.isEmpty();
                    deferred = cameraRepository.deinitFuture;
                    if (empty) {
                        // With no cameras, a pending deinit future is reused; otherwise an already
                        // completed empty one is used.
                        if (deferred == null) {
                            deferred = results.EmptyDeferred.EMPTY;
                        }
                    } else {
                        // A deinit future is created only once: a second shutdown while one is
                        // pending reuses it instead of building another handler.
                        if (deferred == null) {
                            deferred = Futures.getFuture(new DispatchHandler(22, cameraRepository));
                            cameraRepository.deinitFuture = deferred;
                        }
                        cameraRepository.releasingCameras.addAll(cameraRepository.cameras.values());
                        for (final cameracore.CameraRelease next : cameraRepository.cameras.values()) {
                            // Each camera's release gets a kind-15 task for the repository and
                            // that camera.
                            next.release().addListener(new runners.Task(cameraRepository, 15, next), Executors.defaultExecutor());
                        }
                        cameraRepository.cameras.clear();
                    }
                }
                // The listener carrying taskResult runs on the controller's executor once the
                // deinit future finishes.
                deferred.addListener(new handlers.Runnable(cameraController, 10, taskResult), cameraController.executor);
                return "CameraX shutdownInternal";
            }
            case 22: {
                cameracore.CameraRepository cameraRepository2 = (cameracore.CameraRepository) obj;
                synchronized (cameraRepository2.lock) {
                    // Storing the completer under the lock lets code holding the same lock find it
                    // when releases end.
                    cameraRepository2.deinitCompleter = taskResult;
                }
                return "CameraRepository-deinit";
            }
            default: {
                work.FetchTask fetchTask = (work.FetchTask) obj;
                // The fetch runs on the background executor; the label adds uptime millis, for
                // example "task [fetch@12345]" for a task printing as "task" at uptime 12345.
                Executors.backgroundExecutor().execute(new runners.Task(fetchTask, 19, taskResult));
                StringBuilder sb = new StringBuilder();
                sb.append(fetchTask);
                sb.append(" [fetch@");
                sb.append(SystemClock.uptimeMillis());
                sb.append("]");
                return sb.toString();
            }
        }
    }

    @Override
    public futures.Deferred apply(Object obj) {
        return (futures.Deferred) ((TaskFunction) this.target).call(obj);
    }
}
