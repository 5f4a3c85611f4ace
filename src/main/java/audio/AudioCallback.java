/*
 * Listener for audio amplitude updates and for errors.
 */
package audio;

public interface AudioCallback {
    void onAmplitude(double amplitude);

    void onError(Throwable error);
}
