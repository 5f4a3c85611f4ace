/*
 * Tests pieces built on Firebase and Tink through ChannelHandler, DispatchHandler and TaskRunner,
 * under Robolectric. The areas covered are registrar discovery, app-info tags read from package
 * manager state, and finishing or cancelling wakeful intents, result sources and scheduled
 * futures. They also include removing entries from a handle registry and a keyed hash that picks
 * one of two functions by input length.
 */
package firebase;

import static org.junit.Assert.*;

import android.content.*;
import app.dispatch.*;
import app.platform.ChannelHandler;
import com.google.crypto.tink.*;
import com.google.crypto.tink.prf.Prf;
import com.google.crypto.tink.subtle.PrfHmacJce;
import com.google.firebase.messaging.FirebaseMessagingService;
import java.util.concurrent.*;
import javax.crypto.spec.SecretKeySpec;
import messaging.IntentHandler;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    Context context = RuntimeEnvironment.getApplication();

    java.util.List<models.RegistrarEntry> registrars(Object service) {
        // Discovers the registrars declared for the given service class, and a class with none
        // gives an empty list.
        return new ChannelHandler(context, 0, new adapters.CallRouter(0, service)).discoverRegistrars();
    }

    String tag(int mode) {
        // Reads the tag value produced for a mode, with a CaptureNode holding the context.
        return ((tags.Tag) new TaskRunner(new appinfo.AppInfo(mode), 15, "s").provideValue(new nodes.CaptureNode(1, context))).value;
    }

    @Test
    public void registrarsAndAppInfo() {
        assertEquals("com.google.firebase.FirebaseCommonRegistrar", registrars(com.google.firebase.components.ComponentDiscoveryService.class).get(0).name);
        assertTrue(registrars(Intent.class).isEmpty());
        // Before any package manager change, modes 9, 10, 11 and 0 give 34, 21, an empty string
        // and an empty string.
        assertEquals("34 21  ", tag(9) + " " + tag(10) + " " + tag(11) + " " + tag(0));
        Shadows.shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.type.watch", true);
        context.getPackageManager().setInstallerPackageName(context.getPackageName(), "my store/v 2");
        // With the watch feature on, mode 11 gives watch, and mode 0 gives the installer with
        // spaces and slashes turned into underscores.
        assertEquals("watch my_store_v_2", tag(11) + " " + tag(0));
        components.TraceScope scope = new components.TraceScope(c -> c.get(Context.class));
        // The scope's lambda pulls Context from the container, so the same application instance
        // comes back.
        assertSame(context, new TaskRunner(scope, 0, "section").provideValue(new nodes.CaptureNode(1, context)));
    }

    @Test
    public void finishesIntentsAndCancels() {
        Intent intent = new Intent(context, FirebaseMessagingService.class);
        IntentHandler.startWakeful(context, intent);
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().startCommand(0, 1).get();
        // Completing the task for the started intent releases the wake lock, and the service then
        // stops itself.
        new TaskRunner(service, 0, intent).onComplete(null);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(Shadows.shadowOf(service).isStoppedBySelf());
        IntentHandler.startWakeful(context, intent);
        // Cancelling with the intent also releases the lock taken by the second startWakeful.
        new DispatchHandler(3, intent).cancel(null);
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        messaging.ScheduleHolder holder = new messaging.ScheduleHolder();
        new DispatchHandler(4, holder).cancel(null);
        // After cancel, the result source has completed with null, so the fallback 1 is not
        // returned.
        assertNull(holder.resultSource.getNow(1));
        ScheduledFuture<?> future = Executors.newScheduledThreadPool(1).schedule(() -> { }, 1, TimeUnit.HOURS);
        // The one-hour delay keeps the future pending, so only the cancel can mark it cancelled.
        new DispatchHandler(0, future).cancel(null);
        assertTrue(future.isCancelled());
    }

    @Test
    public void registryKeyedHashAndUserId() throws Exception {
        handlers.RegistryHolder holder = new handlers.RegistryHolder();
        holder.handles.put("k", 1);
        tasks.Task task = new tasks.Task() { };
        // then returns the task it was given and removes the entry for k.
        assertSame(task, new TaskRunner(holder, 0, "k").then(task));
        assertTrue(holder.handles.isEmpty());
        byte[] key = new byte[32];
        Prf a = new PrfHmacJce("HMACSHA256", new SecretKeySpec(key, "HMAC"));
        Prf b = new PrfHmacJce("HMACSHA512", new SecretKeySpec(key, "HMAC"));
        // A 64-byte input is hashed by the first Prf and a 65-byte input by the second.
        ChannelHandler hash = new ChannelHandler((crypto.ShortInputHash) a::compute, 0, new base.SharedDelegate(b));
        assertArrayEquals(a.compute(new byte[64], 9), hash.compute(new byte[64], 9));
        assertArrayEquals(b.compute(new byte[65], 9), hash.compute(new byte[65], 9));
        keys.KeyMaterial material = new keys.KeyMaterial(com.google.crypto.tink.util.SecretBytes.copyFrom(key, InsecureSecretKeyAccess.get()));
        bridge.ParameterSource tagSize = () -> 16;
        // The tag size of 16 comes from the parameter source, so the MAC matches HMAC-SHA256
        // output cut to 16 bytes.
        Mac mac = (Mac) new TaskRunner(new bridge.PrimitiveFactory("HMACSHA256"), 0, tagSize).computeTag(material);
        assertArrayEquals(a.compute(key, 16), mac.computeMac(key));
        // An empty first argument is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> new ChannelHandler("", "value"));
    }
}
