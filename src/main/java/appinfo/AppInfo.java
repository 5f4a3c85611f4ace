package appinfo;

public final class AppInfo {
    // 9 targetSdkVersion, 10 minSdkVersion, 11 device type, else installer package.
    public final int mode;

    public AppInfo(int mode) {
        this.mode = mode;
    }
}
