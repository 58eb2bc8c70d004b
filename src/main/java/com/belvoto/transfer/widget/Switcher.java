/*
 * Draws a pill-shaped track with a round thumb at its left end when off and its right end when on,
 * sized 48x28dp unless the parent decides otherwise. A click goes through onClick: the pre-change
 * listener may veto it, and otherwise the state flips, the view redraws and the change listener
 * hears the new state. setOn only stores the state and redraws, so setting it from code calls no
 * listener.
 */
package com.belvoto.transfer.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An on/off switch of the settings screens: a click flips it and tells the change listener, unless
 * the pre-change listener takes the click; setOn changes it quietly.
 */
public class Switcher extends View implements View.OnClickListener {
    private boolean on;
    private OnSwitcherChangedListener changedListener;
    private PreChangeListener preChangeListener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();

    public interface OnSwitcherChangedListener {
        void onSwitchChanged(View switchView, boolean isChecked);
    }

    /** Told the state before a click changes it; returning true keeps the state as it is. */
    public interface PreChangeListener {
        boolean onPreChange(boolean isChecked);
    }

    public Switcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener, so a later setOnClickListener from outside would
        // replace this one and the switch would stop flipping on clicks.
        setOnClickListener(this);
    }

    public boolean isOn() {
        return on;
    }

    public void setOn(boolean on) {
        this.on = on;
        invalidate();
    }

    public void setOnSwitcherChangedListener(OnSwitcherChangedListener listener) {
        changedListener = listener;
    }

    public void setPreChangeListener(PreChangeListener listener) {
        preChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        // The pre-change listener is passed the state from before the flip.
        if (preChangeListener != null && preChangeListener.onPreChange(on)) {
            return;
        }
        // The flip happens before notifying, so the listener receives the new state and isOn
        // already agrees with it.
        setOn(!on);
        if (changedListener != null) {
            changedListener.onSwitchChanged(this, on);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize takes 48dp by 28dp as the wanted size; an exact spec replaces it and an
        // at-most spec caps it.
        setMeasuredDimension(resolveSize((int) (48 * density), widthMeasureSpec),
                resolveSize((int) (28 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        // Insetting the track by a sixth of the height makes it thinner than the thumb: at 84px
        // high, the track spans 14 to 70 while the thumb fills 0 to 84.
        float inset = h / 6;
        track.set(0, inset, w, h - inset);
        paint.setColor(on ? 0xFF80CBC4 : 0xFFBDBDBD);
        canvas.drawRoundRect(track, h / 2, h / 2, paint);
        paint.setColor(on ? 0xFF009688 : 0xFF757575);
        // Placing the thumb's centre half a height from one end makes it touch that end of the
        // view.
        canvas.drawCircle(on ? w - h / 2 : h / 2, h / 2, h / 2, paint);
    }
}
