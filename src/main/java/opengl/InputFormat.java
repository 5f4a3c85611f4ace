/*
 * Input kind a renderer program is built for; ProcessorCore records one for each program update.
 */
package opengl;

public enum InputFormat {
    DEFAULT,
    YUV
}
