/*
 * Shows one native ad as a medium card. setNativeAd fills the title and call-to-action text, asks
 * the base class's loadImage for the icon, and binds the card's subviews to the ad object.
 * onImageLoaded later receives the downloaded bitmap. The ad is kept in a field, so a null
 * argument re-renders the last ad. The image callback checks the URL against that current ad, so a
 * bitmap requested for an earlier ad is dropped. Every constructor runs initViews first, because
 * both methods use the views it looks up.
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

import com.belvoto.transfer.TheApplication;

import unnamed.AdContent;
import unnamed.AdViewBinder;
import unnamed.NativeAd3;
import unnamed.PlaceholderDrawable;

public class AdCategoryMediumView extends BaseAdView {

    /**
     * Shared by every instance and built from TheApplication.appContext when the class is first
     * loaded.
     */
    private static Drawable placeholder = new PlaceholderDrawable(TheApplication.appContext);

    // Loaded ad item
    private NativeAd3 nativeAd = null;

    // Views
    private ImageView   iconView;
    private ImageView   imageView;
    private TextView    titleView;
    private TextView    bodyView;

    public AdCategoryMediumView(Context context) {
        super(context);
        initViews(context);
    }

    public AdCategoryMediumView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AdCategoryMediumView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @Override
    protected final void onImageLoaded(String url, Bitmap image) {
        // With no current ad there is no URL to match the bitmap against, so it is discarded.
        if (nativeAd == null) {
            return;
        }
        AdContent adContent = nativeAd.getAdContent();
        if (adContent == null) {
            return;
        }
        // The icon URL is the key, but the bitmap goes into imageView, whose visibility
        // setNativeAd ties to that same URL. A late bitmap for a replaced ad's icon fails the
        // equals test and changes nothing.
        if (adContent.icon != null && TextUtils.equals(url, adContent.icon.url)) {
            imageView.setImageBitmap(image);
        }
    }

    private void initViews(Context context) {
        // Inflates into this view itself, so the findViewById calls below search the new children;
        // each cast assumes the layout's view types.
        inflate(context, 2130968659, this);
        this.iconView = (ImageView)findViewById(2131624167);
        this.imageView = (ImageView)findViewById(2131624169);
        this.titleView = (TextView)findViewById(2131624170);
        this.bodyView = (TextView)findViewById(2131624171);
    }

    @Override
    public void setNativeAd(NativeAd3 ad) {
        // A null argument keeps the previous ad, so setNativeAd(null) re-applies it. If no ad was
        // ever set, nothing happens and visibility is left as it was.
        if (ad != null) {
            this.nativeAd = ad;
        }
        if (this.nativeAd != null) {
            setVisibility(View.VISIBLE);
            final AdContent adContent = this.nativeAd.getAdContent();
            if (adContent != null) {
                final String title = adContent.title;
                // A null field leaves the text an earlier ad set, while an empty string is applied
                // and clears it.
                if (title != null) {
                    this.titleView.setText(title);
                }
                final String body = adContent.callToAction;
                if (body != null) {
                    this.bodyView.setText(body);
                }
                if (adContent != null && adContent.icon != null) {
                    final String imageUrl = adContent.icon.url;
                    // A null URL hides the image; an empty URL keeps it visible but starts no
                    // download.
                    this.imageView.setVisibility(imageUrl != null ? View.VISIBLE : View.GONE);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        loadImage(imageUrl);
                    }
                } else {
                    // an ad without an icon hides the image an earlier ad left
                    this.imageView.setVisibility(View.GONE);
                }
            }
            // Binding runs even when getAdContent returned null, giving the ad the cover, title,
            // media, ad-choices and call-to-action view IDs.
            AdViewBinder.Builder builder = new AdViewBinder.Builder(this);
            builder.coverViewId = 2131624167;
            builder.titleViewId = 2131624170;
            builder.mediaViewId = 2131624166;
            builder.adChoicesViewId = 2131624172;
            builder.ctaViewId = 2131624171;
            final AdViewBinder binder = builder.build();
            this.nativeAd.bindViews(binder);
        }
    }

    @Override
    public final void release() {}

}
