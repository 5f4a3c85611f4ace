package logging;

/** common.Logger under DispatchHandler's name. */
public final class CameraLog extends common.Logger {
}
