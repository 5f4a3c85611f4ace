package healthapi

import healthfeatures.FeatureVersion

/** The provider version code each feature needs, by feature id. */
object FeatureVersions {
    @JvmField
    val byFeature: Map<Int, FeatureVersion> = mapOf(
        1 to FeatureVersion(131_000L),
        2 to FeatureVersion(141_000L),
    )
}
