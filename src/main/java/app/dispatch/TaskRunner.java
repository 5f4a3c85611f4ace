/*
 * Bundles many unrelated callbacks into one class: every instance carries an owner, a payload and
 * a kind code, and the interface method that gets called casts owner and payload to the types it
 * needs. Methods serving several roles switch on kind, so the kind given at construction must
 * match both the interface the instance is called through and the runtime types of owner and
 * payload, or a ClassCastException follows. Roles include reading batched log events with their
 * metadata, sending health-data binder transactions, deleting or counting dropped log rows,
 * switching a GL processor's input format, answering backup method-channel calls and starting
 * snapshot captures. All three fields are final, so an instance keeps one role for its whole life.
 */
package app.dispatch;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.os.Trace;

import androidx.health.platform.client.permission.Permission;
import androidx.health.platform.client.proto.ChangesRequestProto;
import androidx.health.platform.client.proto.ChangesTokenRequestProto;
import androidx.health.platform.client.proto.PermissionProto;
import androidx.health.platform.client.proto.RangeQueryProto;

import appinfo.AppInfo;

import backup.BackupTask;

import binders.BinderCall;

import app.bridge.MultiHandler;
import bridge.ParameterSource;
import bridge.PrimitiveFactory;

import camera.CaptureConfig;
import camera.ConfigCallback;
import camera.ImageReader;

import checks.Checks;

import com.google.firebase.FirebaseCommonRegistrar;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.merichutti.merichutti.MainActivity;

import common.ContextBuilder;
import common.TaskWrapper;

import completers.Completer;
import completers.CompleterFuture;
import completers.FutureResolver;
import completers.PendingFuture;

import components.TraceScope;
import components.ValueProvider;

import deferred.DeferredTask;

import emission.EmitTarget;
import emission.Emitted;
import emission.Emitter;

import errors.FailureHandler;

import executors.ExecutorSet;

import app.platform.ChannelHandler;

import futures.AsyncTransform;
import futures.FailedFuture;
import futures.FutureChain;

import handlers.MetricsUploader;
import handlers.RegistryHolder;

import health.HealthClient;
import health.ResponseCallback;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import jobs.TaskQueue;

import keys.KeyMaterial;

import kotlin.collections.CollectionsKt;

import messaging.MethodCall;
import messaging.MethodCallHandler;
import messaging.Result;

import metrics.DropReason;

import nodes.CaptureNode;

import opengl.GlUtils;
import opengl.InputFormat;

import persistence.DbFunction;
import persistence.EventRow;
import persistence.LogLimits;
import persistence.LogStore;
import persistence.MetadataEntry;

import pipeline.CaptureStage;
import pipeline.PipelineNode;

import priorities.Priority;

import processor.ProcessorCore;
import processor.ProcessorState;
import processor.SnapshotRequest;

import recording.CallbackHolder;
import recording.CallbackTarget;
import recording.CallbackTask;

import refs.Holder;

import requests.AggregateRequest;
import requests.ChangesRequest;
import requests.ChangesTokenRequest;
import requests.DeleteRangeRequest;
import requests.ReadRequest;
import requests.RegistrationRequest;
import requests.RequestHeader;
import requests.UpsertRequest;

import results.PendingResult;
import results.ResultCallback;

import scheduling.Scheduler;

import service.HealthBinder;
import service.HealthBinderProxy;

import signals.Gate;
import signals.Signal;

import sinks.ValueSink;

import support.ParcelWriter;

import surface.ImageListener;
import surface.ImageStateSink;
import surface.SurfaceEntry;
import surface.SurfaceRequest;

import sync.CriticalSection;

import tags.Tag;

import tasks.CompletionListener;
import tasks.Task;
import tasks.TaskContinuation;

import transport.EventContext;
import transport.LoggedEvent;

import upload.LogUploader;

import work.ProcessTask;

/**
 * Each interface method reads only the fields it needs; nothing is shared between calls except
 * what owner and payload hold.
 */
public final class TaskRunner implements FutureResolver, AsyncTransform, TaskContinuation, CompletionListener, BinderCall, ValueProvider, ConfigCallback, CriticalSection, DbFunction, ImageStateSink, MethodCallHandler {
  /**
   * Read by the switch-based methods; a value not named in a method's switch takes that method's
   * default branch.
   */
  public final int kind;
  public final Object owner;
  public final Object payload;

  public TaskRunner(Object owner, int kind, Object payload) {
    this.kind = kind;
    this.owner = owner;
    this.payload = payload;
  }

  /**
   * Only the first caller that flips the gate's flag from true to false delivers; later calls,
   * including ones racing on other threads, drop their value because compareAndSet lets one thread
   * win.
   */
  public void deliverOnce(Signal value) {
    Gate gate = (Gate) this.owner;
    ValueSink sink = (ValueSink) this.payload;
    if (gate.open.compareAndSet(true, false)) {
      sink.accept(value);
    }
  }

  /**
   * Collects at most limits.maxCount events for the context's target, then attaches each event's
   * rows from event_metadata and returns the list of EventRow objects.
   */
  @Override
  public Object transform(Object input) {
    LogStore store = (LogStore) this.owner;
    EventContext context = (EventContext) this.payload;
    SQLiteDatabase database = (SQLiteDatabase) input;

    LogLimits limits = store.limits;

    // Events with the context's own priority are read first, the other priorities fill the remaining room.
    ArrayList<EventRow> storedEvents = store.queryEvents(database, context, limits.maxCount);
    // Example: maxCount 100 and 60 events at the context's own priority leave room for 40 at the
    // next priority; if that query fills all 40, remainingCount hits 0 and the loop stops before
    // querying further priorities.
    for (Priority priority : Priority.values()) {
      if (priority == context.priority) {
        continue;
      }
      int remainingCount = limits.maxCount - storedEvents.size();
      if (remainingCount <= 0) {
        break;
      }
      // Each extra query keeps the target and extras and changes only the priority, so it reads
      // the same stream at another priority.
      ContextBuilder builder = EventContext.builder();
      builder.setTarget(context.target);
      if (priority == null) {
        Checks.reportNull("Null priority");
        return null;
      }
      builder.priority = priority;
      builder.extras = context.extras;
      storedEvents.addAll(
          store.queryEvents(
              database,
              builder.build(),
              remainingCount));
    }

    Map<Long, Set<MetadataEntry>> rowIdToMetadata = new HashMap<>();

    // The ids are longs, so they go straight into the clause; ids 3, 7 and 9 give "event_id IN
    // (3,7,9)".
    StringBuilder rowIdList = new StringBuilder("event_id IN (");
    for (int i = 0; i < storedEvents.size(); i++) {
      rowIdList.append(storedEvents.get(i).id);
      if (i < storedEvents.size() - 1) {
        rowIdList.append(',');
      }
    }
    rowIdList.append(')');

    // Try-with-resources closes the cursor even if reading a row throws.
    try (Cursor cursor =
        database.query(
            "event_metadata",
            new String[] {"event_id", "name", "value"},
            /* selection= */ rowIdList.toString(),
            /* selectionArgs= */ null,
            /* groupBy= */ null,
            /* having= */ null,
            /* orderBy= */ null)) {
      // Groups metadata by event id, creating the set the first time an id is seen; columns 0, 1
      // and 2 follow the projection order event_id, name, value.
      while (cursor.moveToNext()) {
        long id = cursor.getLong(/* columnIndex= */ 0);
        Set<MetadataEntry> entries = rowIdToMetadata.get(id);
        if (entries == null) {
          entries = new HashSet<>();
          rowIdToMetadata.put(id, entries);
        }
        entries.add(new MetadataEntry(cursor.getString(1), cursor.getString(2)));
      }
    }

    // Events with metadata are rebuilt with the extra key/value pairs and swapped in place through
    // iter.set, so list order and length stay the same; events without metadata are kept as read.
    ListIterator<EventRow> iter = storedEvents.listIterator();
    while (iter.hasNext()) {
      EventRow row = iter.next();
      long id = row.id;
      if (!rowIdToMetadata.containsKey(id)) continue;
      CaptureNode modifiedEvent = row.event.toBuilder();
      for (MetadataEntry entry : rowIdToMetadata.get(id)) {
        modifiedEvent.put(entry.key, entry.value);
      }
      EventContext rowContext = row.context;
      LoggedEvent rebuilt = modifiedEvent.build();
      iter.set(new EventRow(id, rowContext, rebuilt));
    }
    return storedEvents;
  }

  /**
   * Sends one synchronous binder call to the health data service; kind picks the request type, the
   * ResponseCallback mode and the transaction code, while the result arrives later through the
   * listener written into the parcel.
   */
  @Override
  public void dispatchTransaction(IInterface value, ResultCallback callback)
      throws RemoteException {
    switch (kind) {
      case 7: {
        HealthClient client = (HealthClient) this.owner;
        ChangesTokenRequestProto proto = (ChangesTokenRequestProto) this.payload;
        HealthBinder binder = (HealthBinder) value;
        RequestHeader header = client.header();
        DeleteRangeRequest request = new DeleteRangeRequest(proto);
        ResponseCallback listener = new ResponseCallback(callback, 5);
        HealthBinderProxy proxy = (HealthBinderProxy) binder;
        // Parcels come from the shared pool and are recycled in finally, so they go back even when
        // transact or readException throws.
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          // The interface token must come first, ahead of header, request and listener, because
          // the receiving side reads the fields back in this order.
          data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
          ParcelWriter.write(data, header);
          ParcelWriter.write(data, request);
          data.writeStrongInterface(listener);
          // Flag 0 makes this a two-way call that blocks until the remote side writes a reply.
          proxy.remote.transact(17, data, reply, 0);
          // Rethrows on this thread any exception the remote service wrote into the reply.
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
        return;
      }
      case 8: {
        HealthClient client = (HealthClient) this.owner;
        ReadRequest request = (ReadRequest) this.payload;
        HealthBinder binder = (HealthBinder) value;
        RequestHeader header = client.header();
        ResponseCallback listener = new ResponseCallback(callback, 1);
        HealthBinderProxy proxy = (HealthBinderProxy) binder;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
          ParcelWriter.write(data, header);
          ParcelWriter.write(data, request);
          data.writeStrongInterface(listener);
          proxy.remote.transact(11, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
        return;
      }
      case 9: {
        HealthClient client = (HealthClient) this.owner;
        // For kind 9 the payload is a set of PermissionProto values, each wrapped in a Permission
        // before being sent.
        Iterable permissions = (Set) this.payload;
        HealthBinder binder = (HealthBinder) value;
        RequestHeader header = client.header();
        // Initial capacity is the collection's size, or 10 when the iterable is not a Collection.
        ArrayList result = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(permissions, 10));
        for (PermissionProto item : (Iterable<PermissionProto>) permissions) {
          result.add(new Permission(item));
        }
        List permissionList = CollectionsKt.toList(result);
        ResponseCallback listener = new ResponseCallback(callback, 3);
        HealthBinderProxy proxy = (HealthBinderProxy) binder;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
          ParcelWriter.write(data, header);
          // Written as a count followed by each element, so the receiver knows how many
          // Parcelables to read.
          int size = permissionList.size();
          data.writeInt(size);
          for (int i = 0; i < size; i++) {
            ParcelWriter.write(data, (Parcelable) permissionList.get(i));
          }
          data.writeStrongInterface(listener);
          proxy.remote.transact(23, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
        return;
      }
      case 10: {
        HealthClient client = (HealthClient) this.owner;
        ChangesRequest request = (ChangesRequest) this.payload;
        HealthBinder binder = (HealthBinder) value;
        RequestHeader header = client.header();
        ResponseCallback listener = new ResponseCallback(callback, 8);
        HealthBinderProxy proxy = (HealthBinderProxy) binder;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
          ParcelWriter.write(data, header);
          ParcelWriter.write(data, request);
          data.writeStrongInterface(listener);
          proxy.remote.transact(16, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
        return;
      }
      case 11: {
        HealthClient client = (HealthClient) this.owner;
        ChangesRequestProto proto = (ChangesRequestProto) this.payload;
        HealthBinder binder = (HealthBinder) value;
        RequestHeader header = client.header();
        RegistrationRequest request = new RegistrationRequest(proto);
        ResponseCallback listener = new ResponseCallback(callback, 4);
        HealthBinderProxy proxy = (HealthBinderProxy) binder;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
          ParcelWriter.write(data, header);
          ParcelWriter.write(data, request);
          data.writeStrongInterface(listener);
          proxy.remote.transact(18, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
        return;
      }
      case 12: {
        HealthClient client = (HealthClient) this.owner;
        RangeQueryProto proto = (RangeQueryProto) this.payload;
        HealthBinder binder = (HealthBinder) value;
        RequestHeader header = client.header();
        ChangesTokenRequest request = new ChangesTokenRequest(proto);
        ResponseCallback listener = new ResponseCallback(callback, 0);
        HealthBinderProxy proxy = (HealthBinderProxy) binder;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
          ParcelWriter.write(data, header);
          ParcelWriter.write(data, request);
          data.writeStrongInterface(listener);
          proxy.remote.transact(15, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
        return;
      }
      case 13: {
        HealthClient client = (HealthClient) this.owner;
        AggregateRequest request = (AggregateRequest) this.payload;
        HealthBinder binder = (HealthBinder) value;
        RequestHeader header = client.header();
        ResponseCallback listener = new ResponseCallback(callback, 2);
        HealthBinderProxy proxy = (HealthBinderProxy) binder;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
          ParcelWriter.write(data, header);
          ParcelWriter.write(data, request);
          data.writeStrongInterface(listener);
          proxy.remote.transact(14, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
        return;
      }
      // Any kind other than 7 through 13 sends an UpsertRequest with transaction code 12.
      default: {
        HealthClient client = (HealthClient) this.owner;
        UpsertRequest request = (UpsertRequest) this.payload;
        HealthBinder binder = (HealthBinder) value;
        RequestHeader header = client.header();
        ResponseCallback listener = new ResponseCallback(callback, 7);
        HealthBinderProxy proxy = (HealthBinderProxy) binder;
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
          data.writeInterfaceToken("androidx.health.platform.client.service.IHealthDataService");
          ParcelWriter.write(data, header);
          ParcelWriter.write(data, request);
          data.writeStrongInterface(listener);
          proxy.remote.transact(12, data, reply, 0);
          reply.readException();
        } finally {
          reply.recycle();
          data.recycle();
        }
        return;
      }
    }
  }

  /**
   * Kind 20 deletes the given event ids from the events table; any other kind records one
   * dropped-event count per key from a map.
   */
  @Override
  public Object runDbTask() {
    switch (kind) {
      case 20: {
        LogUploader uploader = (LogUploader) this.owner;
        Iterable ids = (Iterable) this.payload;
        LogStore store = uploader.store;
        // An empty id list skips the statement entirely, so no DELETE runs.
        if (ids.iterator().hasNext()) {
          // joinIds supplies the parenthesised id list appended after "in".
          String statement = "DELETE FROM events WHERE _id in ".concat(LogStore.joinIds(ids));
          store.database().compileStatement(statement).execute();
        }
        return null;
      }
      default: {
        LogUploader uploader = (LogUploader) this.owner;
        for (Map.Entry entry : (Set<Map.Entry>) ((HashMap) this.payload).entrySet()) {
          LogStore metricsStore = uploader.metricsStore;
          // Counts are stored as Integer in the map and widened to long for recordDroppedEvent.
          long count = ((Integer) entry.getValue()).intValue();
          String key = (String) entry.getKey();
          metricsStore.recordDroppedEvent(count, DropReason.INVALID_PAYLOD, key);
        }
        return null;
      }
    }
  }

  /**
   * Chooses YUV input only when the request's config is YUV-capable and the listener has YUV
   * enabled; any other combination uses the default format.
   */
  @Override
  public void onSurfaceSizeChanged(ImageListener listener) {
    ProcessorState processorState = (ProcessorState) this.owner;
    InputFormat inputFormat;
    if (((SurfaceRequest) this.payload).config.isYuvCapable() && listener.yuvEnabled) {
      inputFormat = InputFormat.YUV;
    } else {
      inputFormat = InputFormat.DEFAULT;
    }
    ProcessorCore core = processorState.state;
    // Both checks must pass before core state is touched: the core has to be initialized and the
    // call has to run on its GL thread.
    GlUtils.checkInitialized(core.initialized, true);
    GlUtils.checkThread(core.glThread);
    // The program is rebuilt only on a real format change, so repeated calls with the same format
    // cost nothing.
    if (core.inputFormat != inputFormat) {
      core.inputFormat = inputFormat;
      core.updateProgram(core.currentSurface);
    }
  }

  /**
   * Hands the key's value and the current parameters to the factory; a GeneralSecurityException
   * from create reaches the caller unchanged.
   */
  public Object computeTag(KeyMaterial key) throws GeneralSecurityException {
    PrimitiveFactory factory = (PrimitiveFactory) this.owner;
    ParameterSource parameters = (ParameterSource) this.payload;
    return factory.create(key.value(), parameters.get());
  }

  /**
   * Both branches ignore the reader and forward the owner to the ConfigCallback held in payload;
   * kind 17 passes a SurfaceEntry, any other kind a ChannelHandler.
   */
  @Override
  public void onConfigured(ImageReader reader) {
    switch (kind) {
      case 17: {
        SurfaceEntry entry = (SurfaceEntry) this.owner;
        ((ConfigCallback) payload).onConfigured(entry);
        return;
      }
      default: {
        ChannelHandler channelHandler = (ChannelHandler) this.owner;
        ((ConfigCallback) payload).onConfigured(channelHandler);
        return;
      }
    }
  }

  /**
   * Removes the key's handle while holding the holder's monitor, so other code touching handles
   * must lock the same object; the task is returned unchanged so the chain continues with its
   * original result.
   */
  @Override
  public Object then(Task task) {
    RegistryHolder holder = (RegistryHolder) this.owner;
    String key = (String) this.payload;
    synchronized (holder) {
      holder.handles.remove(key);
      return task;
    }
  }

  public void onDrop(Emitted event) {
    Emitter emitter = (Emitter) this.owner;
    EmitTarget target = (EmitTarget) this.payload;
    // The ready flag is cleared before emitting, so the emitter is already marked not ready when
    // the target sees the event.
    emitter.ready = false;
    target.emit(event);
  }

  /**
   * Kind 15 builds a Tag from a detail of the installed app; any other kind calls the delegate's
   * provideValue inside a named trace section.
   */
  @Override
  public Object provideValue(CaptureNode container) {
    switch (kind) {
      case 15: {
        String sourceName = (String) this.payload;
        AppInfo appInfo = (AppInfo) this.owner;
        Context appContext = (Context) container.get(Context.class);
        // The provider's mode picks which detail of the installed app is reported.
        String actual;
        switch (appInfo.mode) {
          case 9: {
            ApplicationInfo applicationInfo = appContext.getApplicationInfo();
            if (applicationInfo != null) {
              actual = String.valueOf(applicationInfo.targetSdkVersion);
              break;
            }
            // A missing ApplicationInfo yields an empty string rather than null, so the Tag always
            // carries a value.
            actual = "";
            break;
          }
          case 10: {
            ApplicationInfo applicationInfo = appContext.getApplicationInfo();
            if (applicationInfo != null) {
              actual = String.valueOf(applicationInfo.minSdkVersion);
              break;
            }
            actual = "";
            break;
          }
          // Features are tested in a fixed order and the first match wins; a device reporting both
          // television and watch is tagged "tv".
          case 11:
            if (appContext.getPackageManager().hasSystemFeature("android.hardware.type.television")) {
              actual = "tv";
              break;
            }
            if (appContext.getPackageManager().hasSystemFeature("android.hardware.type.watch")) {
              actual = "watch";
              break;
            }
            if (appContext.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) {
              actual = "auto";
              break;
            }
            if (appContext.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) {
              actual = "embedded";
              break;
            }
            actual = "";
            break;
          // Any other mode reports the installer package; a null installer name becomes an empty
          // string.
          default: {
            String installerPackageName = appContext.getPackageManager()
                .getInstallerPackageName(appContext.getPackageName());
            if (installerPackageName != null) {
              actual = FirebaseCommonRegistrar.safeValue(installerPackageName);
              break;
            }
            actual = "";
            break;
          }
        }
        return new Tag(sourceName, actual);
      }
      default: {
        String sectionName = (String) this.payload;
        TraceScope tracingProvider = (TraceScope) this.owner;
        // endSection sits in finally so every beginSection is closed even when the delegate
        // throws.
        try {
          Trace.beginSection(sectionName);
          return tracingProvider.delegate.provideValue(container);
        } finally {
          Trace.endSection();
        }
      }
    }
  }

  @Override
  public void onComplete(Task task) {
    FirebaseMessagingService firebaseMessagingService = (FirebaseMessagingService) this.owner;
    Intent intent = (Intent) this.payload;
    // Called once the task completes, telling the service that the work for this intent is
    // finished.
    firebaseMessagingService.finishTask(intent);
  }

  /**
   * Ties the completer to some pending work and returns a label string for the future; kind picks
   * what the completer is attached to.
   */
  @Override
  public Object attachCompleter(Completer completer) {
    switch (kind) {
      case 0: {
        TaskQueue taskQueue = (TaskQueue) this.owner;
        String returnValue = (String) this.payload;
        // Kind 0 queues a ProcessTask holding the completer and returns the payload string as the
        // label.
        taskQueue.enqueue(new ProcessTask(completer, 2, taskQueue));
        return returnValue;
      }
      case 6: {
        CallbackHolder holder = (CallbackHolder) this.owner;
        CallbackTarget target = (CallbackTarget) this.payload;
        CallbackTask callbackTask = new CallbackTask(holder, 0, completer);
        ExecutorSet executorSet = holder.executorSet;
        Scheduler scheduler = holder.scheduler;
        // Kind 6 runs the callback task on the holder's executor and adds a listener to the
        // holder's completion future on the same scheduler.
        MultiHandler handler = new MultiHandler(holder, 20, callbackTask);
        executorSet.executor.execute(new TaskWrapper(executorSet, scheduler, handler, 9));
        holder.completion.addListener(
            new MetricsUploader(holder, completer, callbackTask, target, 10, false), scheduler);
        return "audioEncodingFuture";
      }
      default: {
        SurfaceRequest request = (SurfaceRequest) this.owner;
        ((AtomicReference) this.payload).set(completer);
        return "SurfaceRequest-surface-recreation(" + request.hashCode() + ")";
      }
    }
  }

  /**
   * Every supported call checks its required argument, answers INVALID_ARG at once when it is
   * missing, and otherwise hands the work and the result to a new thread so the caller is not
   * blocked.
   */
  @Override
  public void onMethodCall(MethodCall call, Result result) {
    MainActivity activity = (MainActivity) this.payload;

    switch (call.method) {
      case "deleteBackup": {
        String uri = (String) call.argument("uri");
        if (uri == null) {
          result.error("INVALID_ARG", "uri is required", null);
          return;
        }
        Thread worker = new Thread(new BackupTask(activity, uri, result, 1));
        worker.start();
        return;
      }

      case "readBackup": {
        String uri = (String) call.argument("uri");
        if (uri == null) {
          result.error("INVALID_ARG", "uri is required", null);
          return;
        }
        Thread worker = new Thread(new BackupTask(activity, uri, result, 0));
        worker.start();
        return;
      }

      case "listBackups": {
        // listBackups takes no arguments, so it starts its worker straight away.
        Thread worker = new Thread(new DeferredTask(result, 22, activity));
        worker.start();
        return;
      }

      case "writeLatestBackup": {
        byte[] bytes = (byte[]) call.argument("bytes");
        if (bytes == null) {
          result.error("INVALID_ARG", "bytes is required", null);
          return;
        }
        Thread worker = new Thread(new TaskWrapper(activity, bytes, result, 24));
        worker.start();
        return;
      }

      // Reached only for unknown method names, since every handled case returns before this point.
      default:
        break;
    }
    result.notImplemented();
  }

  /**
   * Same fields as the other constructor with the parameters in another order and the payload
   * typed as String.
   */
  public TaskRunner(String payload, Object owner, int kind) {
    this.kind = kind;
    this.payload = payload;
    this.owner = owner;
  }

  /**
   * Reads capture settings from the first config only, so configs must be non-empty; quality
   * defaults to 100 and rotation to 0 when unset.
   */
  @Override
  public PendingResult apply(Object input) {
    CaptureStage stage = (CaptureStage) this.owner;
    ArrayList configs = (ArrayList) this.payload;
    BoundTask binding = (BoundTask) stage.binding;
    Integer quality = (Integer) ((CaptureConfig) configs.get(0)).config.retrieve(CaptureConfig.QUALITY, 100);
    Objects.requireNonNull(quality);
    int jpegQuality = quality;
    Integer rotation = (Integer) ((CaptureConfig) configs.get(0)).config.retrieve(CaptureConfig.ROTATION, 0);
    Objects.requireNonNull(rotation);
    int rotationDegrees = rotation;
    Holder processorRef = ((PipelineNode) binding.owner).processorRef;
    // A null processor reference means no processor is attached, and the call returns an already
    // failed future.
    if (processorRef != null) {
      ProcessorState processor = (ProcessorState) processorRef.value;
      // The completer and its future are linked both ways before submission, so the snapshot
      // request can complete the same future that is returned.
      Completer completer = new Completer();
      completer.cancellationFuture = new PendingFuture();
      CompleterFuture future = new CompleterFuture(completer);
      completer.future = future;
      completer.tag = SnapshotStep.class;
      try {
        SnapshotRequest request = new SnapshotRequest(jpegQuality, rotationDegrees, completer);
        // If submitting throws, the exception is put into the future instead of propagating, so
        // the caller always gets a future back.
        processor.submit(new DeferredTask(processor, 17, request), new FailureHandler(6, completer));
        // The tag is switched to a readable label only after submission succeeds.
        completer.tag = "DefaultSurfaceProcessor#snapshot";
      } catch (Exception e) {
        future.setException(e);
      }
      return FutureChain.propagate(future);
    }
    Exception error = new Exception("Failed to take picture: pipeline is not ready.");
    return new FailedFuture(1, error);
  }
}
