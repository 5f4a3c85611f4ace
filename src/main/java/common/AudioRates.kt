package common

import android.util.Rational

/** Captures at the given rate; encodes at that rate scaled by the rational. */
class AudioRates(val captureRate: Int, val encodeRate: Int) {
    companion object {
        fun resolve(sampleRate: Int, channelCount: Int, scale: Rational) =
            AudioRates(sampleRate, (sampleRate.toLong() * scale.numerator / scale.denominator).toInt())
    }
}
