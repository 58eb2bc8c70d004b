package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import common.disk.clean.ui.MagnifierScanView;

/**
 * The dialog of a running disk analysis: the scan picture and the percent done. When the analysis
 * ends it tells the listener, and shortly after, if it is still showing, it closes and asks the
 * listener to show the result. Hidden with Back, the analysis goes on.
 */
public final class DiskScanDialog extends BaseDialog implements ProgressTracker.Listener {
    public Listener listener;
    public MagnifierScanView scanView;
    /** The result step waiting to run; cleared, it does nothing. */
    public Runnable pendingAction;
    public DiskAnalyzer scanner;
    public BroadcastReceiver receiver;
    public ProgressTracker progressTracker;
    private TextView progressView;

    public DiskScanDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.dialog_disk_scan);
        scanView = findViewById(R.id.view_scan);
        progressView = findViewById(R.id.txt_progress);
        // These are the app-wide instances that the analysis itself uses.
        scanner = DiskAnalyzer.getInstance(activity);
        progressTracker = ProgressTracker.getInstance(activity);
        progressTracker.register(this);
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onAnalyseFinished();
            }
        };
        // Only ACTION_FINISHED reaches this receiver, and only over the app-local broadcast.
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, new IntentFilter(DiskAnalyzer.ACTION_FINISHED));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Shown again during an analysis, the dialog starts from the walk's recorded progress.
        DiskScanManager.ProgressInfo info = DiskScanManager.getInstance(getContext()).progressInfo;
        // The recorded progress is in percent: 45 becomes 0.45 and shows as "45%".
        onProgressChanged(info == null ? 0f : info.progress / 100f);
        // The animation runs only while an analysis does; after a finished one it stays still.
        if (scanner.running) {
            scanView.start();
        }
    }

    @Override
    protected void onStop() {
        scanView.stop();
        super.onStop();
    }

    @Override
    public void onProgressChanged(float progress) {
        // Rounded to a whole percent: 0.456 shows as "46%".
        progressView.setText(Math.round(100 * progress) + "%");
    }

    private void onAnalyseFinished() {
        scanView.stop();
        // The listener is told even when the dialog is hidden.
        if (listener != null) {
            listener.onScanFinished();
        }
        // A hidden dialog stays hidden, and the result is not opened by itself.
        if (isShowing()) {
            pendingAction = new Runnable() {
                @Override
                public void run() {
                    // Only the step still pending acts. Clearing or replacing pendingAction within
                    // the 500 ms cancels this one.
                    if (pendingAction == this) {
                        pendingAction = null;
                        DialogManager.dismiss(DiskScanDialog.this);
                        if (listener != null) {
                            listener.onShowResult();
                        }
                    }
                }
            };
            scanView.postDelayed(pendingAction, 500);
        }
    }

    public interface Listener {
        void onScanFinished();

        void onShowResult();
    }
}
