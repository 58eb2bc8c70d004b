// Stand-in for the Android support library class android.support.v7.widget.CardView, written on the
// framework's FrameLayout: a frame on a rounded card background (2dp corners, white by default)
// raised by a 2dp elevation, whose colour setCardBackgroundColor changes.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CardView extends FrameLayout {
    private final GradientDrawable card = new GradientDrawable();

    public CardView(Context context) {
        this(context, null);
    }

    public CardView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Card attributes from XML are ignored here, unlike the support CardView.
        float density = getResources().getDisplayMetrics().density;
        card.setColor(Color.WHITE);
        card.setCornerRadius(2 * density);
        setBackground(card);
        setElevation(2 * density);
    }

    public void setCardBackgroundColor(int color) {
        card.setColor(color);
    }
}
