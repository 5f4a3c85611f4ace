/*
 * Reads the granted permission strings and revokes all of them, suspending.
 */
package healthapi

interface PermissionsController {
    suspend fun getGrantedPermissions(): Set<String>

    suspend fun revokeAllPermissions()
}
