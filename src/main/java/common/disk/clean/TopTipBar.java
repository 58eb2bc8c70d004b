/*
 * Bar shown at the top of a screen that displays cleaning progress. In mode 1 it receives
 * fractional progress from the shared ProgressTracker while attached to a window and turns it into
 * a percentage that slides an indicator view and switches the status and action texts; at 100 it
 * shows the finished texts. Mode 0 switches to an amber result look with dark text. Drawing is
 * clipped to a rounded rectangle that is rebuilt on each size change, optionally after painting an
 * overlay color. Clicks on the action text record a stats event and notify the registered
 * listener.
 */
package common.disk.clean;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.ProgressTracker;
import unnamed.R;
import unnamed.StatsTracker;
import unnamed.UiUtils;
import unnamed.DeviceUtil;

/**
 * Top tip bar
 */
public class TopTipBar extends RelativeLayout implements View.OnClickListener, ProgressTracker.Listener {
    
    private static final int TEAL_COLOR = Color.parseColor("#4DBCB5");
    private static final int AMBER_COLOR = Color.parseColor("#FFD24D");
    
    /** 1: follows the tracked progress, 0: result mode. */
    public int mode = 1;
    
    /**
     * Read from the first styled attribute. It is reset to 0 if the software layer cannot be set,
     * which turns the overlay off in draw.
     */
    private int overlayColor;

    /**
     * Status template that appends the percentage, so 42 renders as "(42%)" after the base text.
     */
    private String statusFormat;
    
    public TextView statusView;
    public TextView actionView;

    private View indicator;
    private int darkTextColor;
    /**
     * Last applied percentage, 0 to 100 when driven by the tracker. setProgress skips repeated
     * values.
     */
    private int progress;
    private Resources resources;
    
    /**
     * Updated in onSizeChanged. Until the first layout it is 0, so the indicator offset is also 0.
     */
    private int width;
    private int cornerRadius;
    private Path clipPath;
    
    private ProgressTracker progressTracker;
    
    private TipBarActionListener actionListener;
    
    /**
     * Reset to 0 on every action click.
     */
    public int pendingClicks;
    public boolean completed;
    public boolean showAction;
    /**
     * One-shot stats event id that the next action click records instead of the default. It is
     * cleared after use and when returning to mode 1.
     */
    public int actionCode;

    public TopTipBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TopTipBar);
            if (ta != null) {
                overlayColor = ta.getColor(0, 0);
                ta.recycle();
            }
        }
        
        inflate(context, R.layout.view_top_tip_bar, this);
        setWillNotDraw(false);
        setBackgroundColor(TEAL_COLOR);
        resources = getResources();
        cornerRadius = DeviceUtil.dpToPx(context, 2);
        clipPath = new Path();
        statusView = findViewById(R.id.txt_title);
        actionView = findViewById(R.id.txt_action);
        actionView.setOnClickListener(this);
        
        indicator = findViewById(R.id.view_indicator);
        darkTextColor = getResources().getColor(R.color.color_charge_green_wallpaper_text);
        
        statusFormat = resources.getString(
                R.string.charge_lock_juice_boost_from_order) + "(%d%%)";
        
        progressTracker = ProgressTracker.getInstance(getContext().getApplicationContext());
        
        if (!UiUtils.setSoftwareLayer(this)) {
            overlayColor = 0;
        }
    }
    
    public void setProgress(int progress) {
        if (progress != this.progress) {
            this.progress = progress;
            refreshDisplay();
            invalidate();
        }
    }
    
    public int getMode() {
        return mode;
    }
    
    /**
     * setProgress(0) runs first and may reset completed to false through refreshDisplay, which is
     * why each branch sets completed afterwards.
     */
    public void setMode(int mode) {
        if (mode != this.mode) {
            this.mode = mode;
            setProgress(0);
            if (mode == 0) {
                setBackgroundColor(AMBER_COLOR);
                statusView.setTextColor(darkTextColor);
                actionView.setTextColor(darkTextColor);
                completed = true;
            } else {
                actionCode = 0;
                setBackgroundColor(TEAL_COLOR);
                statusView.setTextColor(Color.WHITE);
                actionView.setTextColor(Color.WHITE);
                completed = false;
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Progress arrives only between attach and detach, because registration follows the window
        // lifecycle.
        progressTracker.register(this);
    }
    
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        progressTracker.unregister(this);
    }
    
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        width = w;
        
        clipPath.reset();
        RectF rect = new RectF(0, 0, w, h);
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CCW);
        
        refreshDisplay();
    }

    private void refreshDisplay() {
        // The indicator shifts left by the missing share of the width. At width 400 and progress
        // 25 it sits at 400 * (25 - 100) / 100 = -300, and at 100 it sits at 0.
        indicator.setTranslationX(width * 1f * (progress - 100) / 100);
        if (progress == 100) {
            setStatus(resources.getString(R.string.charge_lock_result_status_success));
            actionView.setText(R.string.charge_lock_result_action_done);
            showAction = false;
            completed = true;
        } else {
            setStatus(String.format(statusFormat, progress));
            actionView.setText(R.string.charge_lock_result_action_text);
            showAction = true;
            completed = false;
        }
    }
    
    public void setStatus(String status) {
        statusView.setText(status);
    }
    
    public void setAction(String action) {
        actionView.setText(action);
    }
    
    @Override
    public void draw(Canvas canvas) {
        // The overlay is painted before clipping, so it covers the whole canvas. The clip then
        // rounds the corners of the bar and its children.
        if (overlayColor != 0) {
            canvas.drawColor(overlayColor);
        }
        canvas.clipPath(clipPath);
        super.draw(canvas);
    }

    @Override
    public final void onProgressChanged(float progress) {
        // Tracker updates are ignored in result mode. A fraction of 0.426 becomes Math.round(42.6)
        // = 43.
        if (mode == 1) {
            setProgress(Math.round(100 * progress));
        }
    }
    
    public void setOnClickTipBarActionListener(TipBarActionListener l) {
        actionListener = l;
    }
    
    @Override
    public void onClick(View v) {
        pendingClicks = 0;
        // A pending actionCode takes precedence over the default event, and the default event is
        // recorded only while the action is shown. The listener runs in every case.
        if (actionCode > 0) {
            StatsTracker.record(actionCode);
            actionCode = 0;
        } else if (showAction) {
            StatsTracker.record(4162);
        }
        
        if (actionListener != null) {
            actionListener.onAction();
        }
    }
    
    public interface TipBarActionListener {
        void onAction();
    }
}
