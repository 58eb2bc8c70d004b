package unnamed;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;
import android.provider.Settings;

/**
 * The permission to draw over other apps that the float window needs; it is granted at install
 * before Android 6 and on the system's settings screen after.
 */
public final class FloatWindowPermission {
    public static boolean isGranted(Context context) {
        // Where PermissionChecker reports no support, the permission counts as granted, as it is
        // at install.
        return !PermissionChecker.isSupported() || Settings.canDrawOverlays(context);
    }

    /**
     * Right after the user comes back from the settings screen (requested), the app-op is asked
     * too, as canDrawOverlays can still give the answer from before the change.
     */
    public static boolean isGranted(Context context, boolean requested) {
        boolean granted = isGranted(context);
        // A grant or a plain check returns at once; only a refusal right after a request asks the
        // app-op.
        if (granted || !requested) {
            return granted;
        }
        AppOpsManager ops = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // Any mode other than MODE_ALLOWED counts as not granted.
        return ops.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, Process.myUid(),
                context.getPackageName()) == AppOpsManager.MODE_ALLOWED;
    }

    /** Keeps the time the in-page prompt for the permission was last shown. */
    public static void markPromptShown(Context context) {
        // Stored in milliseconds under this key.
        PrefUtil.putLong(context, "float_window_prompt_time", System.currentTimeMillis());
    }

    /** Opens the system's screen for the permission; false where there is none to open. */
    public static boolean request(Context context) {
        if (!PermissionChecker.isSupported()) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                Uri.parse("package:" + context.getPackageName()));
        // NEW_TASK lets a context that is not an activity start the screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
