/*
 * Wraps the database that SchemaManager opens. query runs a DbFunction inside a transaction.
 * queryEvents reads one context's events in ascending _id order up to a limit. recordDroppedEvent
 * keeps a running count per log source and reason with an upsert.
 */
package persistence;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import clocks.WallClock;
import eventstore.SchemaManager;
import java.util.ArrayList;
import java.util.HashMap;
import metrics.DropReason;
import transport.EventContext;
import transport.LoggedEvent;

/** SQLite store of events and dropped-event counts (tables made by SchemaManager). */
public class LogStore {
    public final WallClock clock;
    public final LogLimits limits;
    private final SchemaManager schema;

    public LogStore(WallClock clock, LogLimits limits, SchemaManager schema) {
        this.clock = clock;
        this.limits = limits;
        this.schema = schema;
    }

    public SQLiteDatabase database() {
        return schema.getWritableDatabase();
    }

    /**
     * Returns the same database as database(); both ask SchemaManager each time.
     */
    public SQLiteDatabase getDatabase() {
        return database();
    }

    /** Runs the function on the database in one transaction and returns its result. */
    public Object query(DbFunction function) {
        SQLiteDatabase db = database();
        db.beginTransaction();
        try {
            // The function receives the SQLiteDatabase typed as Object and has to cast it.
            Object result = function.transform(db);
            // This is reached only when transform returns, so an exception skips it and
            // endTransaction in finally rolls back every write the function made.
            db.setTransactionSuccessful();
            return result;
        } finally {
            db.endTransaction();
        }
    }

    /** The oldest events (at most max) stored for this context. */
    public ArrayList<EventRow> queryEvents(SQLiteDatabase db, EventContext context, int max) {
        // Priority is matched as its ordinal in text form, e.g. HIGHEST gives "2", so reordering
        // Priority changes which rows match.
        String priority = String.valueOf(context.priority.ordinal());
        // In SQL "= NULL" never matches, so null extras switches the clause to IS NULL and drops
        // the third argument; there must be exactly one argument per "?".
        String[] args = context.extras == null ? new String[] {context.target, priority}
                : new String[] {context.target, priority, context.extras};
        ArrayList<EventRow> rows = new ArrayList<>();
        // Ordering by _id with LIMIT max returns the oldest rows first; each event gets an empty
        // metadata map.
        try (Cursor cursor = db.query("events", new String[] {"_id", "payload"},
                "backend_name = ? AND priority = ? AND extras " + (context.extras == null ? "IS NULL" : "= ?"),
                args, null, null, "_id", String.valueOf(max))) {
            while (cursor.moveToNext()) {
                rows.add(new EventRow(cursor.getLong(0), context, new LoggedEvent(cursor.getString(1), new HashMap<>())));
            }
        }
        return rows;
    }

    /** "(1,2,3)" for the ids 1, 2, 3. */
    public static String joinIds(Iterable ids) {
        StringBuilder sb = new StringBuilder("(");
        for (Object id : ids) {
            // A comma goes before every id except the first, detected while the builder still
            // holds only "("; an empty iterable gives "()".
            sb.append(sb.length() > 1 ? "," : "").append(id);
        }
        return sb.append(')').toString();
    }

    /** Adds count to the dropped events of this log source and reason. */
    public void recordDroppedEvent(long count, DropReason reason, String logSource) {
        // Needs a unique constraint on (log_source, reason): the first drop inserts its count and
        // later ones add to it, e.g. 3 then 2 leaves 5.
        database().execSQL("INSERT INTO log_event_dropped (log_source, reason, events_dropped_count) VALUES (?, ?, ?)"
                + " ON CONFLICT (log_source, reason) DO UPDATE SET events_dropped_count"
                + " = events_dropped_count + excluded.events_dropped_count",
                new Object[] {logSource, reason.name(), count});
    }
}
