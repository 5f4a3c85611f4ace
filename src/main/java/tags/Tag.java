/*
 * Immutable name/value string pair, both set at construction.
 */
package tags;

public final class Tag {
    public final String name;
    public final String value;

    public Tag(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
