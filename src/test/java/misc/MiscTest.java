/*
 * Exercises small forwarding classes built around DispatchHandler, TaskRunner and ChannelHandler.
 * They cover instance creation by constructor or by class, delivery to receivers, sinks and
 * callbacks, task-queue futures, an action-mode callback wrapper and the storage preferences pair.
 * Each test gathers what the forwarded calls produce into one list and compares the list in a
 * single assertion, so the order of the calls matters.
 */
package misc;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.*;
import app.dispatch.*;
import app.platform.ChannelHandler;
import java.util.*;
import java.util.concurrent.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MiscTest {
    public static class Plain { int x = 5; }
    public static class Boom { public Boom() { throw new IllegalStateException("boom"); } }

    @Test
    public void createsInstancesAndForwards() throws Exception {
        assertEquals(5, ((Plain) new DispatchHandler(15, Plain.class.getConstructor()).createInstance()).x);
        Exception e = assertThrows(RuntimeException.class, () -> new DispatchHandler(15, Boom.class.getConstructor()).createInstance());
        // A throwing constructor is wrapped in a RuntimeException whose message names the
        // constructor, and the original exception is its cause.
        assertEquals("Failed to invoke constructor 'misc.MiscTest$Boom()' with no args boom", e.getMessage() + " " + e.getCause().getMessage());
        // Given a class rather than a constructor, the instance has x equal to 0, not 5, so the
        // field initializer did not run.
        assertEquals(0, ((Plain) new DispatchHandler(0, Plain.class).createInstance()).x);
        // java.lang.Class cannot be created this way, and the error message names the class.
        e = assertThrows(RuntimeException.class, () -> new DispatchHandler(0, Class.class).createInstance());
        assertTrue(e.getMessage().startsWith("Unable to create instance of class java.lang.Class."));

        List<Object> got = new ArrayList<>();
        new DispatchHandler(27, (receivers.Receiver) got::add).deliver("v");
        android.os.Binder binder = new android.os.Binder();
        // The binder from the supplier is passed on to the consumer.
        new DispatchHandler(0, new support.GsonLogger()).notifyBinder(() -> binder, got::add);
        // 9L becomes new Date(9), nine milliseconds after the epoch.
        got.add(new DispatchHandler(0, new converters.LongConverter()).applyValue(9L));
        signals.Gate gate = new signals.Gate();
        // Both runners share one gate, and only "first" is recorded, so the gate lets a single
        // delivery through.
        for (String s : new String[] {"first", "second"}) new TaskRunner(gate, 0, (sinks.ValueSink) v -> got.add(s)).deliverOnce(null);
        emission.Emitter emitter = new emission.Emitter();
        emitter.ready = true;
        // ready was set to true, yet the target sees false, so onDrop clears it before calling the
        // target.
        new TaskRunner(emitter, 0, (emission.EmitTarget) ev -> got.add(emitter.ready)).onDrop(null);
        ChannelHandler reader = new ChannelHandler(0);
        // The target receives the reader itself, not the null argument.
        new TaskRunner(reader, 0, (camera.ConfigCallback) got::add).onConfigured(null);
        assertEquals(Arrays.asList("v", binder, new Date(9), "first", false, reader), got);
        assertSame(gate, new DispatchHandler(0, gate).getTarget(null));
    }

    @Test
    public void taskQueueCompletesFutures() throws Exception {
        jobs.TaskQueue queue = new jobs.TaskQueue();
        // The future completes with null once the Runnable has run on the queue.
        Future<Object> ran = new DispatchHandler(0, new flutter.health.sync.TaskFunction(0, queue)).apply((Runnable) () -> { });
        assertNull(ran.get(5, TimeUnit.SECONDS));
        assertNull(common.Futures.getFuture(new TaskRunner(queue, 0, "label")).get(5, TimeUnit.SECONDS));
        queue.enqueue(() -> { throw new IllegalStateException("failed"); });
        // A task that throws on the queue fails this future with an ExecutionException that
        // carries the original message.
        Future<Object> failed = common.Futures.getFuture(new DispatchHandler(0, queue));
        assertEquals("failed", assertThrows(ExecutionException.class, () -> failed.get(5, TimeUnit.SECONDS)).getCause().getMessage());
    }

    @Test
    public void actionModeFadesOutAndStorageOpensPreferences() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        List<Object> calls = new ArrayList<>();
        // The proxy records the name of each ActionCallback method it is called with.
        actions.ActionCallback callback = (actions.ActionCallback) java.lang.reflect.Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {actions.ActionCallback.class}, (p, m, a) -> calls.add(m.getName()));
        delegate.ActivityDelegate state = new delegate.ActivityDelegate();
        // One view serves as both the sub-decor and the action-mode view, and it is also the
        // content, so its visibility can be checked after the fade.
        state.subDecor = state.actionModeView = new View(activity);
        activity.setContentView(state.actionModeView);
        actions.ActionModeHandle mode = state.actionMode = new actions.ActionModeHandle() { };
        state.compatCallback = (delegate.CompatCallback) calls::add;
        ChannelHandler handler = new ChannelHandler(callback, 0, state);
        Menu menu = new android.widget.PopupMenu(activity, state.subDecor).getMenu();
        handler.onCreateActionMode(mode, menu);
        handler.onPrepareActionMode(mode, menu);
        handler.onActionItemClicked(mode, menu.add("x"));
        handler.onDestroyActionMode(mode);
        // Destroying the action mode posts a fade-out. Idling the main looper lets it finish,
        // after which the mode and the animation are cleared and the view is GONE.
        org.robolectric.shadows.ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Each callback method is forwarded in turn, and destroy also passes the mode to
        // compatCallback, which is why the mode ends the list.
        assertEquals(List.of("onCreateActionMode", "onPrepareActionMode", "onActionItemClicked", "onDestroyActionMode", mode), calls);
        assertTrue(state.actionMode == null && state.fadeAnimation == null && state.actionModeView.getVisibility() == View.GONE);

        // With the name "s", first is the configuration preferences file suffixed with ":s" and
        // second is the unsuffixed one.
        ChannelHandler storage = new ChannelHandler(0, activity, "s");
        assertSame(activity.getSharedPreferences("FlutterSecureStorageConfiguration:s", 0), storage.first);
        assertSame(activity.getSharedPreferences("FlutterSecureStorageConfiguration", 0), storage.second);
    }
}
