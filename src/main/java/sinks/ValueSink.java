/*
 * Single-method callback that takes a Signal through accept.
 */
package sinks;

import signals.Signal;

public interface ValueSink {
    void accept(Signal value);
}
