/*
 * Shows a native ad as a card whose main picture is the ad's cover image, drawn over a background
 * tiled from a bitmap resource. setNativeAd keeps the last non-null ad, resets the picture to the
 * shared placeholder and fills the title and call-to-action text. It then requests the cover
 * through the base class's loadImage and binds the views to the ad. onImageLoaded shows a bitmap
 * only if its URL is the current ad's cover URL. Only the two attribute-taking constructors exist,
 * so the view must be built with an AttributeSet, as from XML.
 */
package com.belvoto.transfer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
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
import unnamed.TiledBitmapDrawable;

public class AdMediumView_bak extends BaseAdView {

    /**
     * Shared by every instance and created once from TheApplication.appContext when the class
     * loads.
     */
    private static Drawable placeholder = new PlaceholderDrawable(TheApplication.appContext);

    // Loaded ad item
    private NativeAd3 nativeAd = null;

    // Views
    private ImageView   iconView;
    private TextView    titleView;
    private TextView    bodyView;

    public AdMediumView_bak(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AdMediumView_bak(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    @Override
    protected final void onImageLoaded(String url, Bitmap image) {
        if (nativeAd == null) {
            return;
        }
        AdContent adContent = nativeAd.getAdContent();
        if (adContent == null) {
            return;
        }
        // The picture is keyed on the cover URL, not the icon, so only a bitmap for the current
        // ad's cover lands in iconView.
        if (adContent.coverImage != null && TextUtils.equals(url, adContent.coverImage.url)) {
            iconView.setImageBitmap(image);
        }
    }

    private void initViews(Context context) {
        inflate(context, 2130968596, this);
        this.iconView = (ImageView)findViewById(2131624167);
        // The placeholder shows until the first cover arrives.
        this.iconView.setImageDrawable(placeholder);
        this.titleView = (TextView)findViewById(2131624170);
        this.bodyView = (TextView)findViewById(2131624171);
        // The cast assumes the resource is a BitmapDrawable; any other drawable type throws
        // ClassCastException here.
        final BitmapDrawable textureDrawable = (BitmapDrawable)getResources().getDrawable(2130837510);
        if (textureDrawable != null) {
            final Bitmap texture = textureDrawable.getBitmap();
            if (texture != null) {
                // Shader.TileMode.REPEAT repeats the bitmap across the area instead of stretching
                // one copy.
                TiledBitmapDrawable drawable = new TiledBitmapDrawable(texture, Shader.TileMode.REPEAT);
                findViewById(2131624168).setBackgroundDrawable(drawable);
            }
        }
    }

    @Override
    public void setNativeAd(NativeAd3 ad) {
        if (ad != null) {
            this.nativeAd = ad;
        }
        if (this.nativeAd != null) {
            // This runs on every call, including setNativeAd(null), so the old picture is hidden
            // until the cover is fetched again.
            if (iconView != null && placeholder != null) {
                this.iconView.setImageDrawable(placeholder);
            }
            setVisibility(View.VISIBLE);
            final AdContent adContent = this.nativeAd.getAdContent();
            if (adContent != null) {
                final String title = adContent.title;
                if (title != null) {
                    this.titleView.setText(title);
                }
                final String body = adContent.callToAction;
                if (body != null) {
                    this.bodyView.setText(body);
                }
                // Only the cover image is requested; the content's icon is not used by this view.
                if (adContent.coverImage != null) {
                    final String imageUrl = adContent.coverImage.url;
                    if (!TextUtils.isEmpty(imageUrl)) {
                        loadImage(imageUrl);
                    }
                }
            }
            // Binding runs whenever an ad is stored, even if getAdContent returned null.
            AdViewBinder.Builder builder = new AdViewBinder.Builder(this);
            builder.coverViewId = 2131624167;
            builder.titleViewId = 2131624170;
            builder.adChoicesViewId = 2131624172;
            builder.ctaViewId = 2131624171;
            final AdViewBinder binder = builder.build();
            this.nativeAd.bindViews(binder);
        }
    }

    @Override
    public final void release() {

    }

}
