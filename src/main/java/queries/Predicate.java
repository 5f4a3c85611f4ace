/*
 * A DbFunction for LogStore.query. transform switches on kind, and only kind 19 is handled: it
 * reads the distinct (backend_name, priority, extras) triples of the events table and returns them
 * as EventContexts.
 */
package queries;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import java.util.ArrayList;
import persistence.DbFunction;
import priorities.Priority;
import transport.EventContext;

/** Store queries by kind. 19: the distinct contexts that have stored events. */
public final class Predicate implements DbFunction {
    public final int kind;

    public Predicate(int kind) {
        this.kind = kind;
    }

    @Override
    public Object transform(Object input) {
        switch (kind) {
            case 19: {
                ArrayList<EventContext> contexts = new ArrayList<>();
                try (Cursor cursor = ((SQLiteDatabase) input).rawQuery(
                        "SELECT DISTINCT backend_name, priority, extras FROM events", null)) {
                    while (cursor.moveToNext()) {
                        // The priority column holds the enum ordinal used as an index into
                        // Priority.values(), e.g. 1 gives VERY_LOW; a null extras column stays
                        // null.
                        contexts.add(new EventContext(cursor.getString(0), Priority.values()[cursor.getInt(1)],
                                cursor.getString(2)));
                    }
                }
                return contexts;
            }
            default:
                // Any other kind throws instead of returning a result.
                throw new IllegalStateException("Unknown query kind " + kind);
        }
    }
}
