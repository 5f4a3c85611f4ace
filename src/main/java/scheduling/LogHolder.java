/*
 * Immutable holder for a single LogStore, set once at construction.
 */
package scheduling;

import persistence.LogStore;

public final class LogHolder {
    public final LogStore logStore;

    public LogHolder(LogStore logStore) {
        this.logStore = logStore;
    }
}
