package healthfeatures

import healthapi.FeatureSupport

object FeatureDefaults {
    /** For providers other than the known one: every feature unavailable. */
    @JvmField
    val unsupported = FeatureSupport { 1 }
}
