/*
 * Accepts one Emitted event per call to emit.
 */
package emission;

public interface EmitTarget {
    void emit(Emitted event);
}
