package camera;

/** Any image reader; cameracore.ImageReader is the same thing with its acquire call. */
public interface ImageReader {
}
