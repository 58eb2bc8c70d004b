/*
 * Watches a fixed set of folders on external storage and reacts to each file created in them or
 * moved into them. FileObserver events arrive off the main thread and are posted to a main-looper
 * handler, so onNewFile, the shared recent-file lists and the counters are touched only on the
 * main thread. onNewFile filters each file by kind and by the settings, records it in
 * ScanState.recentFiles and the RecentFileStore, then either opens the float window or posts a
 * notification. The observers are started in onCreate and stopped in onDestroy.
 */
package com.belvoto.filemanager.filemonitor;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.FileObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.belvoto.transfer.R;

import java.io.File;
import java.util.ArrayList;

import unnamed.FileSource;
import unnamed.FileTypeUtils;
import unnamed.FloatWindowLauncher;
import unnamed.FloatWindowPermission;
import unnamed.FloatWindowPrefs;
import unnamed.PrefUtil;
import unnamed.RecentFileStore;
import unnamed.RowCounter;
import unnamed.ScanState;

// The new-file monitor service; its config pushes the float window chance (1 or 2) in here.
// It watches the storage folders; each new photo, video, music, apk or document file that the
// file-type settings ("nofctpw" and its type keys) allow is kept for the latest-files screen and
// told of: one notice in windowRequestChance goes to the float window, where the user allowed it,
// the others to a notification that opens the screen.
public class FileMonitorService extends Service {
    public static int windowRequestChance = 1;
    private static final int NOTIFICATION_ID = 4126;
    /**
     * Paths under the external storage root; the empty name watches the root itself. FileObserver
     * does not watch subfolders, so DCIM and DCIM/Camera are listed separately, and a folder
     * missing when the service is created is skipped and never watched.
     */
    private static final String[] FOLDERS = {"", Environment.DIRECTORY_DOWNLOADS, Environment.DIRECTORY_DCIM,
            Environment.DIRECTORY_DCIM + "/Camera", Environment.DIRECTORY_PICTURES, Environment.DIRECTORY_MOVIES,
            Environment.DIRECTORY_MUSIC, Environment.DIRECTORY_DOCUMENTS, "bluetooth"};
    /**
     * Keeps each observer referenced while it watches, so onDestroy can stop it.
     */
    private final ArrayList<FileObserver> observers = new ArrayList<FileObserver>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts only the files that reached the float-window test with the window enabled and
     * permitted; its remainder picks which of them open the window.
     */
    private int notices;

    @Override
    public void onCreate() {
        super.onCreate();
        File root = Environment.getExternalStorageDirectory();
        for (String name : FOLDERS) {
            final File folder = new File(root, name);
            if (folder.isDirectory()) {
                FileObserver observer = new FileObserver(folder.getPath(), FileObserver.CREATE | FileObserver.MOVED_TO) {
                    @Override
                    public void onEvent(int event, final String path) {
                        // path is relative to the watched folder and can be null for some events;
                        // those events are dropped.
                        if (path != null) {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onNewFile(new File(folder, path));
                                }
                            });
                        }
                    }
                };
                observer.startWatching();
                observers.add(observer);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Asks the system to recreate the service after it is killed, so watching resumes; the
        // intent carries nothing used here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        for (FileObserver observer : observers) {
            observer.stopWatching();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** The file-type switch that a file's kind falls under, or null for other files. */
    private static String typeKey(String name) {
        // The first matching test wins, so a name that two tests accept takes the earlier key.
        if (FileTypeUtils.isImage(name)) {
            return "nofctpw_photos";
        } else if (FileTypeUtils.isVideo(name)) {
            return "nofctpw_videos";
        } else if (FileTypeUtils.isAudio(name)) {
            return "nofctpw_music";
        } else if (FileTypeUtils.isApk(name)) {
            return "nofctpw_apk";
        } else if (FileTypeUtils.isDocument(name)) {
            return "nofctpw_docs";
        }
        return null;
    }

    private void onNewFile(File file) {
        String key = typeKey(file.getName());
        // Drops hidden dot-files, folders and unsupported kinds, and drops every file while the
        // master switch is off; both switches count as on when never set.
        if (key == null || file.getName().startsWith(".") || file.isDirectory()
                || !PrefUtil.getBoolean(this, "nofctpw", true) || !PrefUtil.getBoolean(this, key, true)) {
            return;
        }
        FileSource source = new FileSource(file);
        RecentFileStore store = RecentFileStore.get(this);
        // Once the screen took the store, the files of the earlier notice have been seen.
        if (store.consumed) {
            store.consumed = false;
            ScanState.recentFiles.clear();
        }
        ScanState.recentFiles.add(source);
        store.files.add(source);
        RowCounter.count++;
        // The && short-circuits, so notices grows only while the window is enabled and permitted.
        // With windowRequestChance 2, the first such file gives 1 % 2 = 1 and a notification, and
        // the second gives 2 % 2 = 0 and the float window.
        if (FloatWindowPrefs.isEnabled(this) && FloatWindowPermission.isGranted(this)
                && ++notices % windowRequestChance == 0) {
            FloatWindowLauncher.startFloatWindow(this);
        } else {
            notifyNewFiles(file);
        }
    }

    private void notifyNewFiles(File file) {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Notification.Builder builder = new Notification.Builder(this);
        Intent intent = new Intent(this, LatestFileActivity.class);
        intent.putExtra("fromNotification", true);
        // Needed because the activity is started from a service context, which has no task of its
        // own.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The title shows RowCounter.count, the running total of recorded files, while the text
        // names only the latest file.
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done)
                .setContentTitle(getString(R.string.monitor_new_files, RowCounter.count))
                .setContentText(file.getName())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        // The fixed id makes each new notice replace the previous one instead of adding another.
        manager.notify(NOTIFICATION_ID, builder.build());
    }
}
