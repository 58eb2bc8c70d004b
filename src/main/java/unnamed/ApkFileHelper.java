package unnamed;

import android.content.Context;

import java.io.File;

/** The package file this app was installed from. */
public final class ApkFileHelper {
    public static File getApkFile(Context context) {
        // sourceDir is the base package file only; split packages are not included.
        return new File(context.getApplicationInfo().sourceDir);
    }
}
