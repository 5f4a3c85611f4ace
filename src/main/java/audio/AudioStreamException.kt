/*
 * Checked exception thrown by AudioStream.start when a stream cannot start.
 */
package audio

class AudioStreamException(message: String) : Exception(message)
