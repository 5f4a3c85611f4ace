package models;

/** A registrar class named in the manifest (kind 0: found by component discovery). */
public final class RegistrarEntry {
    public final int kind;
    public final String name;

    public RegistrarEntry(int kind, String name) {
        this.kind = kind;
        this.name = name;
    }
}
