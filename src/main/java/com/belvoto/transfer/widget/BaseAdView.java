/*
 * Base class for ad slot views. Subclasses bind an ad in setNativeAd, call loadImage for each
 * image URL and get each bitmap back in onImageLoaded with the same URL, which tells them which
 * image arrived. setImageLoader must come before loadImage, since loads without a loader do
 * nothing. destroy runs the subclass's release and then drops the loader, so any later load is
 * ignored.
 */
package com.belvoto.transfer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import unnamed.NativeAd3;

/**
 * Base of the ad slot views: binds one native ad and fetches its images through the screen's
 * volley image loader, handing each bitmap back by its URL.
 */
public abstract class BaseAdView extends FrameLayout {
    /**
     * Null until setImageLoader is called and again after destroy.
     */
    private ImageLoader imageLoader;

    public BaseAdView(Context context) {
        super(context);
    }

    public BaseAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    protected void loadImage(final String url) {
        if (imageLoader == null) {
            return;
        }
        imageLoader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                // Volley first calls onResponse with a null bitmap when the image is not cached;
                // only a real bitmap is passed on.
                if (response.getBitmap() != null) {
                    onImageLoaded(url, response.getBitmap());
                }
            }

            // Failures are dropped, so onImageLoaded is simply never called for that URL.
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }

    protected abstract void onImageLoaded(String url, Bitmap image);

    public abstract void setNativeAd(NativeAd3 ad);

    public abstract void release();

    public void destroy() {
        release();
        imageLoader = null;
    }
}
