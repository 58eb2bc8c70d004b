package com.belvoto.transfer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.belvoto.filemanager.filemonitor.FileMonitorService;
import com.belvoto.filemanager.service.FileManagerService;

import unnamed.RecommendNotifier;

/**
 * The application: holds the app context and the screen width that dialogs size themselves by,
 * and the explorer activity while it is alive.
 */
public class TheApplication extends Application {
    public static Context appContext;
    /**
     * Both fields hold the same application context.
     */
    public static Context context;
    public static int screenWidth;

    public final ExplorerHolder explorerHolder = new ExplorerHolder();

    public static class ExplorerHolder {
        public Activity activity;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        context = appContext;
        // Read once at start, so later rotation or display changes do not update it.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        // the recommended-app notification, within its daily cap (r_com_prop.json)
        RecommendNotifier.getInstance().show(this);
        // the usage report when due, and the new-file monitor
        startService(new Intent(this, FileManagerService.class));
        // The monitor is started with the application, so it runs whenever the process does.
        startService(new Intent(this, FileMonitorService.class));
    }
}
