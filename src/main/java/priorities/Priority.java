package priorities;

/** Stored as the ordinal in events.priority. */
public enum Priority {
    DEFAULT, VERY_LOW, HIGHEST
}
