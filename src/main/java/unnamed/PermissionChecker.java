package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import com.belvoto.transfer.TheApplication;

/** Whether the app holds its storage permission; screens ignore clicks until it does. */
public final class PermissionChecker {
    /** Whether the platform asks for permissions at run time. */
    public static boolean isSupported() {
        // Runtime permissions start at API 23 (M).
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean isGranted() {
        // Checked on the application context. Below API 23 this reflects the install-time grant.
        return TheApplication.context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
