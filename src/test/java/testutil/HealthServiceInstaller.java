/*
 * Registers the provider package with Robolectric's package manager at the given version code. It
 * then binds the health data bind-action intent for that package to a new HealthDataService, and
 * returns that service so tests can kill it. Tests call it before the client's first request.
 */
package testutil;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import healthconnect.HealthDataService;
import permissions.PermissionList;

/** Installs the health app (the host) with its stand-in data service, which grants every permission the app asks for. */
public final class HealthServiceInstaller {
    public static final String PACKAGE = "com.google.android.apps.healthdata";

    public static HealthDataService install(Application app, long versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.setLongVersionCode(versionCode);
        shadowOf(app.getPackageManager()).installPackage(info);
        // Each install creates a fresh service, so records and grants from an earlier install are
        // not seen.
        HealthDataService service = new HealthDataService(PermissionList.INSTANCE.getAll());
        Intent intent = new Intent("androidx.health.ACTION_BIND_HEALTH_DATA_SERVICE").setPackage(PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                intent, new ComponentName(PACKAGE, PACKAGE + ".HealthDataService"), service);
        return service;
    }
}
