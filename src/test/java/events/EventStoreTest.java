/*
 * Tests a SQLite-backed event store under Robolectric. Rows are inserted straight into the events
 * and event_metadata tables. Queries, deletions, drop counters and state resets are then driven
 * through TaskRunner and DispatchHandler. The store comes from a ChannelHandler given a
 * SchemaManager provider and a package-name provider. The helpers write and read raw SQL, so
 * assertions check table contents rather than only return values.
 */
package events;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.Cursor;
import app.dispatch.*;
import app.platform.ChannelHandler;
import eventstore.*;
import inject.Provider;
import java.util.*;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import persistence.*;
import priorities.Priority;
import transport.EventContext;
import upload.LogUploader;
import work.FetchTask;

@RunWith(RobolectricTestRunner.class)
public class EventStoreTest {
    /**
     * The two contexts share a target and differ only in priority, so the query's priority
     * handling can be told apart.
     */
    private final EventContext high = new EventContext("cct", Priority.HIGHEST, null);
    private final EventContext low = new EventContext("cct", Priority.DEFAULT, null);
    // Built as ChannelHandler.get() builds it.
    private final LogStore store = (LogStore) new ChannelHandler(
            (Provider) () -> new SchemaManager(RuntimeEnvironment.getApplication()), 0, (Provider) () -> "pkg").get();

    /**
     * Inserts one event row and returns its id, reading meta as name, value pairs, so meta must
     * have an even length.
     */
    private long insert(EventContext c, String payload, String... meta) {
        ContentValues v = new ContentValues();
        v.put("backend_name", c.target);
        v.put("priority", c.priority.ordinal());
        v.put("payload", payload);
        // Priority is stored as the enum ordinal.
        long id = store.getDatabase().insert("events", null, v);
        for (int i = 0; i < meta.length; i += 2) {
            store.getDatabase().execSQL("INSERT INTO event_metadata (event_id, name, value) VALUES (?, ?, ?)",
                    new Object[] {id, meta[i], meta[i + 1]});
        }
        return id;
    }

    private long number(String sql) {
        try (Cursor c = store.getDatabase().rawQuery(sql, null)) {
            // Returns the first column of the first row as a long, or -1 when the query yields no
            // rows.
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    @Test
    public void loadsOwnPriorityFirstWithMergedMetadata() {
        assertTrue(store instanceof LocalEventStore);
        insert(low, "a");
        // The pair k=v is inserted twice but appears once in the loaded metadata.
        insert(high, "b", "k", "v", "k", "v", "n", "1");
        insert(low, "c");
        // Querying for the high context returns its own event first, then the low events in
        // insertion order.
        List<EventRow> rows = (List<EventRow>) store.query(new TaskRunner(store, 0, high));
        assertEquals(3, rows.size());
        assertEquals(Map.of("k", "v", "n", "1"), rows.get(0).event.metadata);
        assertEquals(low, rows.get(1).context);
        assertEquals("c", rows.get(2).event.payload);
        // A store built with StoreConfig(2) returns only two of the three rows.
        LogStore small = new LocalEventStore(store.clock, null, new StoreConfig(2), new SchemaManager(RuntimeEnvironment.getApplication()), null);
        assertEquals(2, ((List<?>) small.query(new TaskRunner(small, 0, high))).size());
    }

    @Test
    public void deletesIdsRecordsAndClearsDrops() {
        long a = insert(low, "a");
        long b = insert(low, "b");
        LogUploader uploader = new LogUploader(store, store);
        // Code 20 with a list deletes those ids, and an empty list deletes nothing, so only b
        // remains.
        new TaskRunner(uploader, 20, List.of(a)).runDbTask();
        new TaskRunner(uploader, 20, List.of()).runDbTask();
        // group_concat over a single row gives that id as text, which getLong reads back as a
        // number.
        assertEquals(b, number("SELECT group_concat(_id) FROM events"));

        HashMap<String, Integer> drops = new HashMap<>(Map.of("src", 3));
        // Two runs with code 21 add up, 3 + 3 = 6, under the reason string the store writes.
        new TaskRunner(uploader, 21, drops).runDbTask();
        new TaskRunner(uploader, 21, drops).runDbTask();
        assertEquals(6, number("SELECT events_dropped_count FROM log_event_dropped WHERE reason = 'INVALID_PAYLOD'"));

        long before = System.currentTimeMillis();
        // Clearing empties log_event_dropped and stamps last_metrics_upload_ms no earlier than
        // before.
        new DispatchHandler(24, new scheduling.LogHolder(store)).clearLogState();
        assertEquals(0, number("SELECT count(*) FROM log_event_dropped"));
        assertTrue(number("SELECT last_metrics_upload_ms FROM global_log_event_state") >= before);
    }

    @Test
    public void reschedulesStoredContextsAndFetchesThem() throws Exception {
        insert(low, "a");
        insert(low, "b");
        insert(high, "c");
        FetchTask fetch = new FetchTask();
        // Scheduling counts each distinct stored context once, so two low rows still give low 1.
        new DispatchHandler(0, new messaging.MetricsUploader(store, fetch)).clearLogState();
        assertEquals(Map.of(low, 1, high, 1), fetch.scheduled);
        // The fetch runs on the background executor and completes the future.
        futures.Deferred future = common.Futures.getFuture(new DispatchHandler(99, fetch));
        // Compared as a set, because the order of the returned contexts is not checked.
        assertEquals(Set.of(low, high), new HashSet<>((List<?>) future.get(5, TimeUnit.SECONDS)));
        // toString must end with the task's default Object form followed by a bracketed fetch@ and
        // digits.
        assertTrue(future.toString().matches("(?s).*\\[work\\.FetchTask@\\w+ \\[fetch@\\d+\\]\\]"));
    }
}
