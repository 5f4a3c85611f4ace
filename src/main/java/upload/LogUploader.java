package upload;

import persistence.LogStore;

/** Uploads from store; dropped-event metrics go to metricsStore. */
public final class LogUploader {
    public final LogStore store;
    public final LogStore metricsStore;

    public LogUploader(LogStore store, LogStore metricsStore) {
        this.store = store;
        this.metricsStore = metricsStore;
    }
}
