package healthapi

/** Feature status by feature id: 2 available, 1 unavailable. */
fun interface FeatureSupport {
    fun getFeatureStatus(feature: Int): Int
}
