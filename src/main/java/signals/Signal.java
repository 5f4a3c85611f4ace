/*
 * Marker interface with no members, used as ValueSink's argument type.
 */
package signals;

public interface Signal {
}
