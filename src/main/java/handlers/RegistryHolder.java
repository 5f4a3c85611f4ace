/*
 * Holds an insertion-ordered map of handles as a public field.
 */
package handlers;

import maps.IndexedMap;

public final class RegistryHolder {
    public final IndexedMap handles = new IndexedMap();
}
