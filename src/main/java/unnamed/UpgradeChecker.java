package unnamed;

import android.content.Context;

import java.net.URL;

/**
 * Asks the upgrade server that upgrade.prop names for the newest version, on a worker thread, and
 * hands a version newer than the installed one to the listener. With no server there, nothing is
 * offered.
 */
public final class UpgradeChecker {
    public interface Listener {
        /** Returns whether the offer was taken up; it may be called off the UI thread. */
        boolean onUpgradeInfo(UpgradeInfo info);
    }

    public static void check(Context context, final Listener listener) {
        // The thread keeps only the application context, so an Activity is not held while the
        // request runs.
        final Context appContext = context.getApplicationContext();
        final String serverUrl = new PropConfig(appContext, "upgrade.prop").getString("upgrade.server.url", "");
        // Without a server URL, no thread is started.
        if (serverUrl.isEmpty()) {
            return;
        }
        // Each call starts its own thread, so repeated checks run side by side.
        new Thread() {
            @Override
            public void run() {
                try {
                    UpgradeInfo info = UpgradeInfo.parse(FileOpener.readToString(new URL(serverUrl).openStream()));
                    int installed = appContext.getPackageManager()
                            .getPackageInfo(appContext.getPackageName(), 0).versionCode;
                    // Only a strictly higher version code is offered. An equal or older one is
                    // dropped silently.
                    if (info.versionCode > installed) {
                        // The listener runs on this worker thread, and its result is not used
                        // here.
                        listener.onUpgradeInfo(info);
                    }
                } catch (Exception e) {
                    // no server, or no valid answer: no upgrade is offered
                }
            }
        }.start();
    }
}
