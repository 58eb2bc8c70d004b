/*
 * Shows a small icon-and-title ad from one of two sources: a native ad passed to setNativeAd, or a
 * HandAdItem passed to setAdByHand. Both paths reset the icon to the shared placeholder and set
 * the title. A native ad's icon is loaded by URL through the base class, while a hand item uses
 * its resource ID first and its URL second. onImageLoaded puts the delivered bitmap into the icon.
 * A native ad is bound to the view IDs through AdViewBinder, while a hand item gets a click
 * handler that opens its URL. release clears the stored click listener.
 */
package com.belvoto.transfer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.R;
import com.belvoto.transfer.TheApplication;

import unnamed.AdContent;
import unnamed.AdImage;
import unnamed.AdViewBinder;
import unnamed.CommonUtil;
import unnamed.HandAdItem;
import unnamed.NativeAd3;
import unnamed.PlaceholderDrawable;

public class AdIconTitleView extends BaseAdView {

    public interface IconTitleClickListener {
    }

    /**
     * Shared by all instances; it reads TheApplication.appContext once, when the class is loaded.
     */
    private static Drawable placeholder = new PlaceholderDrawable(TheApplication.appContext);

    private NativeAd3 nativeAd = null;
    // Fixed ad area
    private ImageView iconView;
    private TextView titleView;
    /**
     * Stored by setLocalAdClickListener and cleared by release; the hand-item click handler reads
     * it at tap time, not when the handler is made.
     */
    private IconTitleClickListener clickListener;

    public AdIconTitleView(Context context) {
        super(context);
        initViews(context);
    }

    public AdIconTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AdIconTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @Override
    protected final void onImageLoaded(String url, Bitmap image) {
        // Every delivered bitmap goes into the icon without checking which URL it was requested
        // for.
        iconView.setImageBitmap(image);
    }

    private void initViews(Context context) {
        inflate(context, 2130968821, this);
        this.iconView = (ImageView)findViewById(2131624389);

        this.titleView = (TextView)findViewById(R.id.title);
    }

    public void setAdByHand(HandAdItem item) {
        // A null item is ignored and leaves the view exactly as it was.
        if (item != null){
            // Reset first, so an earlier item's icon does not stay visible while a download runs
            // or when this item has no icon at all.
            iconView.setImageDrawable(placeholder);
            final String clickUrl = item.clickUrl;
            setVisibility(View.VISIBLE);
            // A bundled resource takes priority: an item with both a non-zero iconResId and an
            // iconUrl never starts a download.
            if (item.iconResId != 0){
                iconView.setImageResource(item.iconResId);
            }else if (!TextUtils.isEmpty(item.iconUrl)) {
                loadImage(item.iconUrl);
            }
            // Unlike the native path, the title is applied even when empty, so a null or empty
            // title clears the previous text.
            titleView.setText(item.title);
            // The click handler is set only for a non-empty URL; otherwise an earlier handler is
            // cleared, so a tap opens no other item's page.
            if (!TextUtils.isEmpty(clickUrl)) {
                // clickUrl is captured as a final local, so each handler opens the URL of the item
                // it was created for.
                setOnClickListener(new OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        // perform open market
                        CommonUtil.openMarket(getContext(), clickUrl);
                        if (clickListener != null) {
                            IconTitleClickListener listener = clickListener;
                        }
                    }
                });
            } else {
                setOnClickListener(null);
            }
        }
    }

    /**
     * Set a native ad to replace the ad area, make the view visible if the given
     * <code>NativeAd</code> object is not <code>null</code>. Using a <code>null</code>
     * will restore used <code>NativeAd</code> object(i.e. restore to a previously
     * valid <code>NativeAd</code> before this method call)
     *
     * @param ad the ad to show, or <code>null</code> to show the previous one
     */
    @Override
    public void setNativeAd(NativeAd3 ad) {
        if (ad != null) {
            // Clearing first makes ImageView apply the placeholder afresh even when it already
            // holds that same drawable instance.
            iconView.setImageDrawable(null);
            iconView.setImageDrawable(placeholder);
            // Only a non-null ad replaces the stored one. setNativeAd(null) redraws the last ad
            // and leaves the icon as it is.
            this.nativeAd = ad;
        }
        if (this.nativeAd != null) {
            setVisibility(View.VISIBLE);
            final AdContent adContent = this.nativeAd.getAdContent();
            if (adContent != null) {
                final String title = adContent.title;
                if (!TextUtils.isEmpty(title)) {
                    this.titleView.setText(title);
                }
                final AdImage icon = adContent.icon;
                if (icon != null) {
                    final String imageUrl = icon.url;
                    if (!TextUtils.isEmpty(imageUrl)) {
                        loadImage(imageUrl);
                    }
                }

                // Binding runs only when the ad has content, so an ad whose getAdContent returns
                // null is made visible but never bound.
                AdViewBinder.Builder builder = new AdViewBinder.Builder(this);
                builder.coverViewId = 2131624489;
                builder.iconViewId = 2131624389;
                builder.titleViewId = 2131624170;
                final AdViewBinder binder = builder.build();
                this.nativeAd.bindViews(binder);
            }
        }
    }

    /**
     * Replaces the listener read by hand-item taps; null removes it.
     */
    public void setLocalAdClickListener(IconTitleClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public final void release() {
        // Only the stored listener is dropped; the click handler set on the view by setAdByHand
        // stays attached.
        clickListener = null;
    }

}
