/*
 * Robolectric tests that drive the app's "backup" method channel from the engine's Dart side and
 * await each reply. They check write, list, read and delete round trips as well as argument
 * errors. Each reply carries a result, an error code and message, or a not-implemented flag.
 */
package backup;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.merichutti.merichutti.MainActivity;
import engine.DartSide;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import testutil.Channels;

@RunWith(RobolectricTestRunner.class)
public class BackupChannelTest {
    /**
     * Setting up the main activity starts its engine, whose Dart side sends the channel calls.
     */
    final DartSide dart = Robolectric.buildActivity(MainActivity.class).setup().get().engine.dart;

    DartSide.Reply call(String method, Object args) {
        return Channels.await(dart.invoke("backup", method, args));
    }

    /**
     * Lists the backups and keeps only each entry's "uri" value, in listing order.
     */
    List<Object> uris() {
        List<Object> uris = new ArrayList<>();
        for (Object entry : (List<?>) call("listBackups", null).result) {
            uris.add(((Map<?, ?>) entry).get("uri"));
        }
        return uris;
    }

    @Test
    public void writeListReadDelete() {
        Object first = call("writeLatestBackup", Map.of("bytes", new byte[] {1, 2})).result;
        Object second = call("writeLatestBackup", Map.of("bytes", new byte[] {3})).result;
        // The listing puts the newest backup first.
        assertEquals(List.of(second, first), uris());
        assertArrayEquals(new byte[] {1, 2}, (byte[]) call("readBackup", Map.of("uri", first)).result);
        // Deleting an existing backup replies true and removes it from the listing.
        assertEquals(true, call("deleteBackup", Map.of("uri", second)).result);
        assertEquals(List.of(first), uris());
        assertEquals("NOT_FOUND", call("readBackup", Map.of("uri", second)).errorCode);
        // A URI that no write returned is answered with NOT_FOUND.
        assertEquals("NOT_FOUND", call("deleteBackup", Map.of("uri", "file:///etc/hosts")).errorCode);
    }

    @Test
    public void missingArgumentsAndUnknownMethod() {
        DartSide.Reply noBytes = call("writeLatestBackup", Map.of());
        // A missing argument replies INVALID_ARG, with a message naming the argument.
        assertEquals("INVALID_ARG", noBytes.errorCode);
        assertEquals("bytes is required", noBytes.errorMessage);
        assertEquals("uri is required", call("readBackup", Map.of()).errorMessage);
        // Null arguments count as missing.
        assertEquals("uri is required", call("deleteBackup", null).errorMessage);
        // An unknown method replies not-implemented.
        assertTrue(call("restoreBackup", null).notImplemented);
    }
}
