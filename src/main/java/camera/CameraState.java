/*
 * Rotation state, with its orientation listener and a listener map.
 */
package camera;

import android.view.OrientationEventListener;
import java.util.HashMap;
import java.util.Map;

public final class CameraState {
    /**
     * Monitor object; HashMap is not synchronized, so shared access to listeners needs a common
     * lock such as this one.
     */
    public final Object lock = new Object();
    public final OrientationEventListener orientationListener;
    public final Map<Object, Object> listeners = new HashMap<>();
    public int rotation;

    public CameraState(OrientationEventListener orientationListener) {
        this.orientationListener = orientationListener;
    }
}
