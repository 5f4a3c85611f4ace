package messaging;

import persistence.LogStore;
import work.FetchTask;

/** Reschedules the store's pending events on the fetch scheduler. */
public final class MetricsUploader {
    public final LogStore store;
    public final FetchTask scheduler;

    public MetricsUploader(LogStore store, FetchTask scheduler) {
        this.store = store;
        this.scheduler = scheduler;
    }
}
