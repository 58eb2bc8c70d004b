package unnamed;

import android.Manifest;
import android.content.pm.PackageManager;

import com.belvoto.transfer.TheApplication;

/** Whether the app holds its storage permission; screens ignore clicks until it does. */
public final class PermissionChecker {
    public static boolean isGranted() {
        return TheApplication.context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
