package work;

import events.LogEvent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/** Uploads scheduled per event context; a run fetches (and clears) what is scheduled. */
public final class FetchTask {
    // Context -> attempt number, in scheduling order.
    public final Map<LogEvent, Integer> scheduled = new LinkedHashMap<>();

    /** A context already scheduled keeps its attempt unless force is set. */
    public synchronized void schedule(LogEvent event, int attempt, boolean force) {
        if (force || !scheduled.containsKey(event)) {
            scheduled.put(event, attempt);
        }
    }

    public synchronized ArrayList<LogEvent> run() {
        ArrayList<LogEvent> batch = new ArrayList<>(scheduled.keySet());
        scheduled.clear();
        return batch;
    }
}
