/*
 * An empty marker interface for events passed to emit.
 */
package emission;

public interface Emitted {
}
