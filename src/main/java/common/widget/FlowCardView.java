/*
 * Builds a titled card with a cover from a bundled layout: each constructor hands its attributes
 * to applyAttributes, which reads them once, inflates the layout into this view and applies text,
 * colors, cover height and cover image. setDesc and setTitle later change the text through the
 * views bound there. A color or resource of 0 means "not set" throughout, so a zero value leaves
 * the layout's own look. On detach the inflated content is taken out and kept in a field, and it
 * is put back on the next attach.
 */
package common.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belvoto.transfer.R;
import com.belvoto.transfer.widget.RoundRectImageView;

import unnamed.RoundedBitmapDrawable;
import unnamed.DeviceUtil;

/**
 * <p>带标题、描述和封面的卡片.</p>
 *
 */
public class FlowCardView extends FrameLayout {

    private TextView descView;
    private TextView titleView;
    private View coverView;
    private RoundRectImageView imageView;
    /**
     * The inflated content held while the view is detached; null until the first detach.
     */
    private View card;

    public FlowCardView(Context context) {
        super(context);
        applyAttributes(context, null);
    }

    public FlowCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
    }

    public FlowCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FlowCardView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attributeSet){
        // Defaults used when there are no attributes; an unset string attribute comes back null
        // from the array, which setText shows as empty text.
        String descText = "";
        String titleText = "";
        @ColorInt int descColor = 0;
        @ColorInt int titleColor = 0;
        @DrawableRes int coverRes = 0;
        @DrawableRes int coverBackgroundRes = 0;
        @ColorInt int coverColor = 0;
        int coverHeight = 0;
        @ColorInt int cardColor = 0;
        if (attributeSet != null) {
            // Read by position in R.styleable.FlowCardView, so these indices must match the
            // order of that array.
            TypedArray array = context.obtainStyledAttributes(attributeSet, R.styleable.FlowCardView);
            try {
                titleText = array.getString(0);
                descText = array.getString(4);
                coverRes = array.getResourceId(2, 0);
                coverBackgroundRes = array.getResourceId(3, 0);
                titleColor = array.getColor(1, 0);
                coverColor = array.getColor(5, 0);
                descColor = array.getColor(6, 0);
                coverHeight = array.getDimensionPixelSize(7, 0);
                cardColor = array.getColor(8, 0);
            } catch (Exception e){
                e.printStackTrace();
            } finally {
                array.recycle();
            }
        }
        inflate(context, R.layout.layout_custom_discover_flow, this);
        descView = findViewById(R.id.desc);
        titleView = findViewById(R.id.title);
        coverView = findViewById(R.id.cover);
        imageView = findViewById(R.id.image);
        descView.setText(descText);
        // 0 doubles as "unset" for every color here, so a fully transparent color from the
        // attributes is ignored.
        if (cardColor != 0){
            ((CardView) findViewById(R.id.card)).setCardBackgroundColor(cardColor);
        }
        // Cover and image get the same explicit height at full width; with 0 or less they keep the
        // heights from the layout.
        if (coverHeight > 0){
            FrameLayout.LayoutParams coverParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, coverHeight);
            coverView.setLayoutParams(coverParams);
            FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, coverHeight);
            imageView.setLayoutParams(imageParams);
        }
        if (titleColor != 0){
            titleView.setTextColor(titleColor);
        }
        if (descColor != 0){
            descView.setTextColor(descColor);
        }
        titleView.setText(titleText);
        // Only one cover source is used, in this order: image resource, then color, then
        // background resource. The image is decoded and given 2dp rounded corners, and a failed
        // decode, out of memory included, leaves the cover as the layout made it. The cover color
        // is applied to the whole card's background, replacing the cardColor set above.
        if (coverRes != 0){
            try {
                RoundedBitmapDrawable drawable =
                        new RoundedBitmapDrawable(BitmapFactory.decodeResource(getResources(), coverRes),
                                                  DeviceUtil.dpToPx(context, 2F), true);
                coverView.setBackgroundDrawable(drawable);
            } catch (OutOfMemoryError | Exception ignored) {}
        } else if (coverColor != 0){
            ((CardView) findViewById(R.id.card)).setCardBackgroundColor(coverColor);
        } else if (coverBackgroundRes != 0){
            coverView.setBackgroundResource(coverBackgroundRes);
        }
    }

    public void setDesc(int descStringId) {
        descView.setText(descStringId);
    }

    public void setDesc(String descString) {
        // An empty or null string is skipped, so these String setters can't clear the text; only
        // setDesc(int) writes unconditionally.
        if (!TextUtils.isEmpty(descString)){
            descView.setText(descString);
        }
    }

    public void setTitle(String titleString) {
        if (!TextUtils.isEmpty(titleString)){
            titleView.setText(titleString);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The children are inflated only in the constructor: the ones the last detach removed
        // come back.
        if (card != null && getChildCount() == 0) {
            addView(card);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only the first child is kept, which is the root the constructor inflated;
        // onAttachedToWindow re-adds it when the view has no children.
        card = getChildAt(0);
        removeAllViews();
    }
}
