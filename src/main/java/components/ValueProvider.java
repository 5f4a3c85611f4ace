/*
 * Supplies a value for a given capture node container.
 */
package components;

import nodes.CaptureNode;

public interface ValueProvider {
    Object provideValue(CaptureNode container);
}
