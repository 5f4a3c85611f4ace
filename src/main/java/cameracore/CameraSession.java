/*
 * Owns one SessionConfig, created together with the session.
 */
package cameracore;

public final class CameraSession {
    public final SessionConfig sessionConfig = new SessionConfig();
}
