package cameracore;

/** The image-available listener under DispatchHandler's name. */
public interface ConfigCallback extends ImageAvailableListener {
}
