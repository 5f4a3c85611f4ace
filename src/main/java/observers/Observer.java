/*
 * Returns an object chosen from the given capture node.
 */
package observers;

import capture.CaptureNode;

public interface Observer {
    Object getTarget(CaptureNode captureNode);
}
