package signals;

import java.util.concurrent.atomic.AtomicBoolean;

/** Open until the first value passes. */
public final class Gate {
    public final AtomicBoolean open = new AtomicBoolean(true);
}
