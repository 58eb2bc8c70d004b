package com.belvoto.filemanager.filemonitor;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

// The new-file monitor service; its config pushes the float window chance (1 or 2) in here.
public class FileMonitorService extends Service {
    public static int windowRequestChance = 1;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
