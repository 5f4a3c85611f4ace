/*
 * Reads a package's version code as a long from PackageInfo.
 */
package compat

import android.content.pm.PackageInfo

object PackageVersions {
    fun longVersionCode(info: PackageInfo): Long = info.longVersionCode
}
