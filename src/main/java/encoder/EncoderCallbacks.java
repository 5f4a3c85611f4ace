/*
 * An empty interface declaring no callbacks of its own.
 */
package encoder;

public interface EncoderCallbacks {
}
