/*
 * Key/value pair with equality on both fields, so equal entries collapse in a set or act as the
 * same map key.
 */
package persistence;

import java.util.Objects;

/** One event_metadata row; equal name/value pairs are one entry. */
public final class MetadataEntry {
    public final String key;
    public final String value;

    public MetadataEntry(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        // Objects.equals treats two nulls as equal, so entries with null in the same field still
        // match.
        return o instanceof MetadataEntry && Objects.equals(((MetadataEntry) o).key, key)
                && Objects.equals(((MetadataEntry) o).value, value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, value);
    }
}
