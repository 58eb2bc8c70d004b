/*
 * Runs one side of a transfer on MainLayout's radar, choosing its role from the intent's "action".
 * A sender lets RefreshScheduler report the receivers it scans and connects to the one tapped; a
 * receiver listens through MessageSender, turns its hotspot on and accepts the sender tapped.
 * MessageSender's callbacks come back through runOnUiThread to update the radar, the status text
 * and the timer. onDestroy stops the scheduler, closes the sender and turns the receiver's hotspot
 * off.
 */
package com.belvoto.transfer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.belvoto.transfer.R;
import com.belvoto.transfer.widget.MainLayout;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.AccountDialog;
import unnamed.AvatarUtil;
import unnamed.BaseActivity;
import unnamed.DeviceInfo;
import unnamed.DialogManager;
import unnamed.MessageSender;
import unnamed.NetworkUtil;
import unnamed.PrefUtil;
import unnamed.RefreshScheduler;
import unnamed.SendItem;
import unnamed.TransferQueue;
import unnamed.WifiPeerDialog;
import unnamed.WifiUtil;

/**
 * The transfer session, "action" "send" or "receive": MainLayout's radar (mode 2 sends, 1
 * receives). A sender shows the receivers that the Wi-Fi scan finds and connects to the one
 * tapped, then sends the queued files; a receiver opens its hotspot and shows itself under its
 * name, shows the senders that ask to connect and accepts the one tapped, then takes its files.
 */
public class TransferSessionActivity extends BaseActivity implements MessageSender.Listener,
        RefreshScheduler.Listener, MainLayout.HostPhotoListener {
    /**
     * Built in onCreate; every callback and click works through its views, handler and timer.
     */
    MainLayout mainLayout;
    boolean receiving;

    /** Opens the send session for the files just queued (TransferQueue). */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, TransferSessionActivity.class);
        intent.putExtra("action", "send");
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any action other than "receive", including none, runs the session as a sender.
        receiving = "receive".equals(getIntent().getStringExtra("action"));
        mainLayout = new MainLayout(this, receiving ? 1 : 2);
        setContentView(mainLayout);
        mainLayout.setOnClickHostPhotoListener(this);
        mainLayout.hostAvatar.setOnClickListener(this);
        mainLayout.cancelView.setOnClickListener(this);
        mainLayout.radarView.setOnDeviceClickListener(this);
        // A receiver starts listening at once, while a sender registers for scan results before
        // starting the scan so that no result is missed.
        if (receiving) {
            listen();
        } else {
            RefreshScheduler.getInstance().listener = this;
            RefreshScheduler.getInstance().start(context);
        }
    }

    /**
     * Also used by onRetryClick. An IOException from listening skips the hotspot and puts its
     * message in the status line instead.
     */
    private void listen() {
        try {
            MessageSender.getInstance().listen(context, this);
            WifiUtil.setHotspot(context, NetworkUtil.getHotspotName(context), true);
            showStatus(NetworkUtil.getHotspotName(context));
        } catch (IOException e) {
            showStatus(getString(R.string.ts_listen_failed, e.getMessage()));
        }
    }

    private void showStatus(String text) {
        // Hands the text to MainLayout's handler as message 4, so the status is set on the
        // handler's thread.
        mainLayout.handler.obtainMessage(4, text).sendToTarget();
    }

    @Override
    public void onClick(View v) {
        if (v == mainLayout.hostAvatar) {
            DialogManager.show(new WifiPeerDialog(this));
        } else if (v == mainLayout.cancelView) {
            finish();
        } else if (v.getTag() instanceof DeviceInfo) {
            DeviceInfo device = (DeviceInfo) v.getTag();
            if (receiving) {
                PrefUtil.putBoolean(context, "ts_tapped", true);
                MessageSender.getInstance().accept(context, device);
            } else {
                showStatus(getString(R.string.ts_connecting, device.name));
                MessageSender.getInstance().connect(context, device, this);
            }
        }
    }

    /**
     * Each receiver from a scan is passed to the radar in turn.
     */
    @Override
    public void onScanResults(ArrayList<DeviceInfo> receivers) {
        for (DeviceInfo receiver : receivers) {
            mainLayout.radarView.showDevice(receiver);
        }
    }

    @Override
    public void onPeer(final DeviceInfo peer) {
        // MessageSender's callbacks are moved onto the UI thread before any view is touched.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For a receiver a peer is a sender asking to connect, which is shown for tapping;
                // for a sender it means the connection is made.
                if (receiving) {
                    mainLayout.radarView.showDevice(peer);
                } else {
                    mainLayout.handler.sendEmptyMessage(1);
                    showStatus(getString(R.string.ts_connected, peer.name));
                }
            }
        });
    }

    @Override
    public void onTransfer(DeviceInfo peer, final SendItem item, final boolean done) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An unfinished item opens the panel, starts the timer and shows the item's name.
                if (!done) {
                    mainLayout.expandPanel();
                    mainLayout.setTimerRunning(true);
                    showStatus(item.name);
                } else {
                    showStatus(getString(receiving ? R.string.ts_received : R.string.ts_sent, item.name));
                    // A receiver stops the timer and asks for the rate-us dialog after each
                    // received item, a sender only once its queue is empty.
                    if (receiving || TransferQueue.getInstance().isEmpty()) {
                        mainLayout.setTimerRunning(false);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.belvoto.intent.action.show_rate_us_dialog"));
                    }
                }
            }
        });
    }

    @Override
    public void onPeerLost(final DeviceInfo peer) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mainLayout.setTimerRunning(false);
                mainLayout.radarView.removeDevice(peer);
                // A peer lost with no connection never connected, so the status reports a failed
                // connection.
                if (peer.connection == null) {
                    showStatus(getString(R.string.send_connect_failed, peer.name));
                }
            }
        });
    }

    @Override
    public void onSettingsClick() {
        // Once the account dialog runs its callback, the avatar and name are reloaded and a
        // receiver shows its hotspot name again.
        DialogManager.show(new AccountDialog(this, new Runnable() {
            @Override
            public void run() {
                mainLayout.hostAvatar.setImageResource(AvatarUtil.getAvatarRes(context));
                mainLayout.hostName = AvatarUtil.getAccountName(context);
                mainLayout.setWaiting(false);
                if (receiving) {
                    showStatus(NetworkUtil.getHotspotName(context));
                }
            }
        }));
    }

    @Override
    public void onRetryClick() {
        if (receiving) {
            listen();
        } else {
            RefreshScheduler.getInstance().start(context);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is cleared before the scan stops, so no result reaches a destroyed screen;
        // both steps run whatever the role.
        RefreshScheduler.getInstance().listener = null;
        RefreshScheduler.getInstance().stop(context);
        MessageSender.getInstance().close();
        if (receiving) {
            WifiUtil.setHotspot(context, NetworkUtil.getHotspotName(context), false);
        }
        mainLayout.timer.cancel();
    }
}
