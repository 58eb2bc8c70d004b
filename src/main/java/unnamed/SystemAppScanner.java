/*
 * Walks the installed apps once and turns each one with the system flag into an ApkItem whose
 * path, icon key and size come from its installed package file.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;

/** The apps that came with the system, for the second group of the apps list. */
public final class SystemAppScanner {
    public static ArrayList<ApkItem> scan(PackageManager packageManager) {
        ArrayList<ApkItem> apps = new ArrayList<>();
        for (ApplicationInfo info : packageManager.getInstalledApplications(0)) {
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                ApkItem app = new ApkItem();
                app.path = app.sourcePath = info.sourceDir;
                app.packageName = info.packageName;
                app.label = info.loadLabel(packageManager).toString();
                // The icon key is built from the package name rather than the file path.
                app.mediaId = MediaIdUtil.idFor(info.packageName);
                // Size is the base APK file's length; File.length() gives 0 when the file can't be
                // read.
                app.setSize(new File(info.sourceDir).length());
                apps.add(app);
            }
        }
        return apps;
    }
}
