package sync;

/** Work that runs while the store's critical section is held. */
public interface CriticalSection {
    Object runDbTask();
}
