package common.window;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.belvoto.filemanager.filemonitor.LatestFileActivity;

import common.widget.SnackBarFloatView;
import unnamed.FloatWindowPermission;

/**
 * Hosts the float window over other apps: start(context, 1) starts the host, show(...) puts the
 * window up (a SnackBarFloatView, at the top or bottom that FileMonitorConfig gives). A tap opens
 * the new files and takes the window down.
 */
public class FloatWindowService extends Service implements View.OnClickListener {
    private static final String EXTRA_COMMAND = "command";
    private static final int COMMAND_SHOW = 2;
    private SnackBarFloatView window;

    /** The window's options: FloatWindowLauncher sets none, and the window reads none. */
    public static class Options {
    }

    /**
     * The command travels as an intent extra. Any value other than COMMAND_SHOW, such as 1, only
     * starts the service.
     */
    public static void start(Context context, int command) {
        context.startService(new Intent(context, FloatWindowService.class).putExtra(EXTRA_COMMAND, command));
    }

    /**
     * The options are not read; showing is just the show command.
     */
    public static void show(Context context, Options options) {
        start(context, COMMAND_SHOW);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A missing intent, or any other command, leaves the window as it is.
        if (intent != null && intent.getIntExtra(EXTRA_COMMAND, 0) == COMMAND_SHOW) {
            showWindow();
        }
        // If the system kills the service, it is not recreated.
        return START_NOT_STICKY;
    }

    private void showWindow() {
        // Only one window is up at a time, and none without the overlay permission. A second show
        // while the window is up does nothing.
        if (window != null || !FloatWindowPermission.isGranted(this)) {
            return;
        }
        window = new SnackBarFloatView(this);
        window.setOnClickListener(this);
        // The window is full width and as tall as its content. Being not focusable, it leaves key
        // input to the app beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // The view lays its bar out at the configured edge; the window takes the same edge.
        params.gravity = ((FrameLayout.LayoutParams) window.getChildAt(0).getLayoutParams()).gravity;
        ((WindowManager) getSystemService(WINDOW_SERVICE)).addView(window, params);
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, LatestFileActivity.class);
        intent.putExtra("fromNotification", true);
        // An activity started from a service needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        hideWindow();
    }

    private void hideWindow() {
        if (window != null) {
            ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(window);
            // Cleared so that a later show can add a fresh window.
            window = null;
        }
    }

    @Override
    public void onDestroy() {
        // Removes the window so it does not outlive the service.
        hideWindow();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
