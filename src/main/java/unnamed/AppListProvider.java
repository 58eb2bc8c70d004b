/*
 * Walks the package manager's installed packages and keeps those that are not system apps. It
 * copies each app's label, package, version and package file size into an AppInfo, in the order
 * the package manager returns them.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.File;
import java.util.ArrayList;

/** The installed apps and their sizes. */
public final class AppListProvider {
    /** Receives a size in bytes. */
    public interface SizeCallback {
        void onResult(long size);
    }

    /** The apps the user installed (system apps left out), with their package file's size. */
    public static ArrayList<AppListMessage.AppInfo> getAppList(Context context) {
        PackageManager pm = context.getPackageManager();
        ArrayList<AppListMessage.AppInfo> apps = new ArrayList<>();
        for (PackageInfo pack : pm.getInstalledPackages(0)) {
            ApplicationInfo app = pack.applicationInfo;
            // Updated system apps still carry FLAG_SYSTEM, so they are left out as well.
            if (app == null || (app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            AppListMessage.AppInfo info = new AppListMessage.AppInfo();
            info.label = String.valueOf(app.loadLabel(pm));
            info.packageName = pack.packageName;
            info.versionName = pack.versionName;
            info.versionCode = pack.versionCode;
            // Only the base package file is measured. A missing sourceDir gives 0, and so does a
            // file that File.length cannot read.
            info.size = app.sourceDir == null ? 0 : new File(app.sourceDir).length();
            apps.add(info);
        }
        return apps;
    }
}
