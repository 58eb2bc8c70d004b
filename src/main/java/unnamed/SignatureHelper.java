package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

/** The app's signing certificate and install channel, for the feedback mail. */
public final class SignatureHelper {
    /** The first signing certificate as hex text, or the default when it can't be read. */
    public static String getSignature(Context context, String defaultValue) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // A null or empty signature array gives the default. toCharsString gives hex text.
            return signatures != null && signatures.length > 0 ? signatures[0].toCharsString() : defaultValue;
        } catch (Exception e) {
            return defaultValue;
        }
    }

    /** The package that installed the app (the store), or "" when unknown. */
    public static String getChannelId(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // The installer is null for an app installed outside a store, and that gives "".
            return installer != null ? installer : "";
        } catch (Exception e) {
            return "";
        }
    }
}
