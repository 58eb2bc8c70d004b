package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/** This app's own version, as peers see it in the handshake. */
public final class VersionHelper {

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup reports 0, which is below any real version code.
            return 0;
        }
    }
}
