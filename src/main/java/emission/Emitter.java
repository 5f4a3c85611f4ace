/*
 * The ready flag is volatile, so a write is seen across threads.
 */
package emission;

public final class Emitter {
    public volatile boolean ready;
}
