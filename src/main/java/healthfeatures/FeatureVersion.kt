/*
 * The minimum provider version code a feature needs, as FeatureVersions uses it.
 */
package healthfeatures

class FeatureVersion(val minVersion: Long)
