/*
 * Shows found devices around the wave centre, with waves spreading from it while searching. Each
 * found DeviceInfo gets one TextView child, added and removed at the same index as its list entry.
 * onLayout places child i on a circle by that index. showDevice reports onReadyConnect and
 * removeDevice reports onCancelConnect, plus onAllDeviceLost when the last device goes. A tap
 * reports onAddDevice before the outer click listener. onDraw draws three rings and schedules the
 * next frame while waves run outside state 3, so the animation stops by itself.
 */
package com.belvoto.transfer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;

import unnamed.AvatarUtil;
import unnamed.DeviceInfo;

/**
 * The search radar: waves spread from the host's photo while searching, and the devices found sit
 * around it, each with its avatar and name. A device shown is ready to connect; a tap on it adds
 * it (the session connects to it or accepts it); a device gone is cancelled.
 */
public class RadarView extends FrameLayout implements View.OnClickListener {
    /**
     * Each ring takes 2000 ms to grow from the centre to the largest radius.
     */
    private static final long WAVE_PERIOD = 2000L;
    public boolean headPositionChanged;
    private OnStateChangeListener listener;
    private View.OnClickListener deviceClickListener;
    private final Point waveCenter = new Point();
    /**
     * Only its height is used: it sets the smallest radius of the device circle.
     */
    private Rect hostPhotoRect = new Rect();
    /**
     * Waves run from construction, timed from waveStart.
     */
    private boolean waveRunning = true;
    private long waveStart = SystemClock.uptimeMillis();
    private int state = 1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<DeviceInfo> devices = new ArrayList<>();

    public interface OnStateChangeListener {
        void onReadyConnect(DeviceInfo deviceInfo);

        void onAllDeviceLost();

        void onCancelConnect(DeviceInfo deviceInfo);

        void onAddDevice(DeviceInfo deviceInfo);

        void onChangeHeadPosition();
    }

    public RadarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3F);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        this.listener = listener;
    }

    /** Hears taps on the devices; the view's tag is the DeviceInfo. */
    public void setOnDeviceClickListener(View.OnClickListener listener) {
        deviceClickListener = listener;
    }

    public void setHostPhotoRect(Rect rect) {
        hostPhotoRect = rect;
    }

    public void setWaveCenter(int x, int y) {
        waveCenter.set(x, y);
        // The device positions depend on the centre, so the view is laid out again as well as
        // redrawn.
        requestLayout();
        invalidate();
    }

    public Point getWaveCenter() {
        // Returns a copy, so a caller cannot move the centre without setWaveCenter.
        return new Point(waveCenter);
    }

    public void startWave() {
        setWaveRunning(true);
    }

    public void setWaveRunning(boolean running) {
        // waveStart is reset only when the waves go from off to on, so the rings restart at the
        // centre; calling it while they run keeps the phase.
        if (running && !waveRunning) {
            waveStart = SystemClock.uptimeMillis();
        }
        waveRunning = running;
        invalidate();
    }

    /** 1 searching, 2 connected, 3 transferring (the waves rest). */
    public void setState(int state) {
        this.state = state;
        invalidate();
    }

    public boolean hasDevices() {
        return !devices.isEmpty();
    }

    /** Shows a device found (or asking to connect) as ready to connect; one already shown is kept. */
    public void showDevice(DeviceInfo device) {
        for (DeviceInfo shown : devices) {
            // Skipped if it is the same object, or if it has the same non-null ssid and the new
            // device has no connection. A device with a connection is added even when its ssid is
            // already shown.
            if (shown == device || (shown.ssid != null && shown.ssid.equals(device.ssid) && device.connection == null)) {
                return;
            }
        }
        devices.add(device);
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER_HORIZONTAL);
        view.setTextColor(Color.DKGRAY);
        // The avatar is drawn above the name.
        view.setCompoundDrawablesWithIntrinsicBounds(0, AvatarUtil.getAvatarResId(device.avatarId), 0, 0);
        view.setText(device.name);
        view.setTag(device);
        view.setOnClickListener(this);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        if (listener != null) {
            listener.onReadyConnect(device);
        }
    }

    public void removeDevice(DeviceInfo device) {
        // The list index is also used as the child index below, so the children must be exactly
        // the device views in the order they were added.
        int index = devices.indexOf(device);
        if (index < 0) {
            return;
        }
        devices.remove(index);
        removeViewAt(index);
        if (listener != null) {
            listener.onCancelConnect(device);
            // Fires only when a real removal leaves the list empty; an unknown device returns
            // earlier.
            if (devices.isEmpty()) {
                listener.onAllDeviceLost();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            // The tag set in showDevice is the DeviceInfo.
            listener.onAddDevice((DeviceInfo) v.getTag());
        }
        if (deviceClickListener != null) {
            deviceClickListener.onClick(v);
        }
    }

    /** The devices sit on a circle around the wave center, the first one above it. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A coordinate of 0 means the centre was never set, so the view's centre is used; a real
        // centre at x = 0 cannot be told apart from that.
        int cx = waveCenter.x == 0 ? getWidth() / 2 : waveCenter.x;
        int cy = waveCenter.y == 0 ? getHeight() / 2 : waveCenter.y;
        // For a 900x1200 view with a 200 px photo, a third of 900 is 300, and max(200, 300) gives
        // a radius of 300.
        int radius = Math.max(hostPhotoRect.height(), Math.min(getWidth(), getHeight()) / 3);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Steps of 72 degrees starting at -90, which is straight up because y grows downward.
            // Device 1 sits at -18 degrees and device 2 at 54.
            double angle = Math.toRadians(-90 + i * 72);
            // The measured half-size is subtracted so each child is centred on its point.
            int x = cx + (int) (radius * Math.cos(angle)) - child.getMeasuredWidth() / 2;
            int y = cy + (int) (radius * Math.sin(angle)) - child.getMeasuredHeight() / 2;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Returns without scheduling a frame, so the loop stops; setWaveRunning and setState call
        // invalidate to start it again.
        if (!waveRunning || state == 3) {
            return;
        }
        int cx = waveCenter.x == 0 ? getWidth() / 2 : waveCenter.x;
        int cy = waveCenter.y == 0 ? getHeight() / 2 : waveCenter.y;
        float maxRadius = Math.max(getWidth(), getHeight()) / 2F;
        long elapsed = SystemClock.uptimeMillis() - waveStart;
        for (int k = 0; k < 3; k++) {
            // The three rings are a third of a period apart. At 2500 ms elapsed, 500/2000 gives
            // phases 0.25, 0.583 and 0.917.
            float phase = ((elapsed % WAVE_PERIOD) / (float) WAVE_PERIOD + k / 3F) % 1F;
            // Alpha goes from 200 at the centre to 0 at the largest radius, so each ring fades out
            // as it grows.
            paint.setColor(Color.argb((int) (200 * (1 - phase)), 255, 152, 0));
            canvas.drawCircle(cx, cy, phase * maxRadius, paint);
        }
        // Asks for the next frame, which keeps the rings moving.
        postInvalidateOnAnimation();
    }
}
