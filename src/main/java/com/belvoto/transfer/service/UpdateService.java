package com.belvoto.transfer.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.MessageSender;
import unnamed.NetworkUtil;

/**
 * Started with the transfer home: brings this device's share identity (its hotspot name) up to
 * date and makes the receive folder, then stops.
 */
public class UpdateService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NetworkUtil.getHotspotName(this);
        MessageSender.getReceiveFolder().mkdirs();
        // stopSelf(startId) stops only if no later start came in meanwhile; NOT_STICKY keeps the
        // system from restarting it.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
