/*
 * Draws a dialog button whose text sits inside a shadow layout and which handles its own touches.
 * init reads the attributes, inflates the layout and settles the resting text color, size, width
 * and padding. onTouchEvent switches between a pressed look (pressed background drawable, pressed
 * text color, shadow shown) and the resting look restored by resetPressedState, and fires the
 * click on release. normalTextColor is the color the resting look returns to, so setTextColor
 * updates it as well as the view.
 */
package common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvoto.transfer.R;
import com.belvoto.transfer.widget.ShadowLayout;

import unnamed.DeviceUtil;

/**
 * <p>material design 的对话框里面的按钮.</p>
 *
 */
public class MaterialDialogButton extends FrameLayout {

    /**
     * 0 means unset; init replaces it with the layout's text color, so the resting look always has
     * a real color to restore.
     */
    private int normalTextColor = 0;
    private int pressedTextColor = Color.WHITE;
    private float textSize = 0;

    /**
     * Drawable shown behind the text only while pressed, not the resting background.
     */
    private Drawable background;
    private CharSequence text;

    private ShadowLayout shadowLayout;
    private TextView textView;
    private boolean allCaps;
    private int minWidth;
    private int padding;

    public MaterialDialogButton(Context context) {
        super(context);
        init(context, null);
    }

    public MaterialDialogButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MaterialDialogButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Without attrs the text keeps the layout's color and size, turns white while pressed, and
     * background falls back to the bundled drawable below.
     */
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null){
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.MaterialDialogButton);
            try {
                normalTextColor = array.getColor(0, getResources().getColor(R.color.social_blue));
                pressedTextColor = array.getColor(1, Color.WHITE);
                background = array.getDrawable(2);
                text = array.getText(3);
                // Read as a plain number and later passed to setTextSize, which treats it as sp;
                // 14 applies when the attribute is absent.
                textSize = array.getFloat(4, 14);
                minWidth = array.getDimensionPixelOffset(5, 0);
                padding = array.getDimensionPixelOffset(6, 0);
                allCaps = array.getBoolean(7, false);
            } catch (Exception ignored){
            } finally {
                array.recycle();
            }
        }
        inflate(context, R.layout.layout_custom_material_dialog_button, this);
        shadowLayout = findViewById(R.id.shadow_layout);
        // The shadow is shown only while pressed.
        shadowLayout.setShowShadow(false);
        textView = findViewById(R.id.text);
        textView.setAllCaps(allCaps);
        if (normalTextColor != 0){
            textView.setTextColor(normalTextColor);
        } else {
            normalTextColor = textView.getCurrentTextColor();
        }
        if (!TextUtils.isEmpty(text)){
            textView.setText(text);
        }
        if (background == null){
            background = getResources().getDrawable(R.drawable.icon_dialog_material_button_bg);
        }
        if (textSize > 0){
            textView.setTextSize(textSize);
        }
        if (minWidth > 0){
            textView.setMinWidth(minWidth);
        } else {
            // Without a positive minimum width from the attributes, the text view gets 88dp.
            textView.setMinWidth(DeviceUtil.dpToPx(context, 88F));
        }
        if (padding > 0){
            // Only left and right padding are replaced; top and bottom keep the layout's values.
            textView.setPadding(padding, textView.getPaddingTop(), padding, textView.getPaddingBottom());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When not clickable, presses change nothing, yet the event is still consumed by the
        // return below.
        if (isClickable()){
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN:
                    textView.setBackgroundDrawable(background);
                    textView.setTextColor(pressedTextColor);
                    shadowLayout.setShowShadow(true);
                    break;

                case MotionEvent.ACTION_CANCEL:
                    resetPressedState();
                    break;
                case MotionEvent.ACTION_UP:
                    resetPressedState();
                    // The look is reset before performClick, so the click runs with the button
                    // already back at rest.
                    performClick();
                    break;
                default:
                    break;
            }
        }
        // Every event is reported as handled, so touches never pass to the views behind this
        // button.
        return true;
    }

    private void resetPressedState() {
        // Clearing to color 0 removes any background on the text view, including one set through
        // setBackground, until it is set again.
        textView.setBackgroundColor(0);
        textView.setTextColor(normalTextColor);
        shadowLayout.setShowShadow(false);
    }

    public void setText(CharSequence t){
        if (!TextUtils.isEmpty(t)){
            textView.setText(t);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // A disabled button stops responding to presses through the isClickable check in
        // onTouchEvent, and its text is shown at 20% opacity.
        setClickable(enabled);
        if (enabled){
            textView.setAlpha(1);
        } else {
            textView.setAlpha(0.2F);
        }
    }

    public void setTextColor(@ColorInt int textColor){
        this.normalTextColor = textColor;
        textView.setTextColor(textColor);
    }

    @Override
    public void setBackground(Drawable background) {
        // A layout's background comes from the super constructor, before the text view exists, and
        // stays on the button itself.
        if (textView == null) {
            super.setBackground(background);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            textView.setBackground(background);
        } else {
            textView.setBackgroundDrawable(background);
        }
    }
}
