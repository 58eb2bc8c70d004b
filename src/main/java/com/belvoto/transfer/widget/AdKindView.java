/*
 * Shows a native ad as an icon with a title, plus a fixed label read from app resources at
 * inflation. setNativeAd keeps the last non-null ad, fills the title and starts an icon download
 * through the base class. It then reads the placement flag from NativeAdsConfig, which decides
 * both whether the ad-choices view shows and whether the ad is bound to the views. onImageLoaded
 * puts each delivered bitmap into the icon.
 */
package com.belvoto.transfer.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.AdContent;
import unnamed.AdImage;
import unnamed.AdViewBinder;
import unnamed.AppResources;
import unnamed.NativeAd3;
import unnamed.NativeAdType;
import unnamed.NativeAdsConfig;

public class AdKindView extends BaseAdView{

    // Loaded ad item
    public NativeAd3 nativeAd = null;

    // Views
    private ImageView iconView;
    private TextView titleView;
    public AdKindView(Context context) {
        super(context);
        initViews(context);
    }

    public AdKindView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public AdKindView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        inflate(context, 2130968840, this);
        this.iconView = (ImageView) findViewById(2131624706);
        this.titleView = (TextView) findViewById(2131624641);

        ((TextView)this.findViewById(2131624444)).setText(AppResources.getStringById(2131296834));
    }

    @Override
    public void setNativeAd(NativeAd3 ad) {
        if (ad != null) {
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

                // The result of isPlacementEnabled is stored as placementDisable. When it is true,
                // the ad-choices view is hidden and no binding happens. When it is false, binding
                // runs and ad-choices shows only for an ad of type ADMOB_NATIVE.
                boolean placementDisable = NativeAdsConfig.getInstance(getContext()).isPlacementEnabled();
                if (nativeAd.getAdType() == NativeAdType.ADMOB_NATIVE && !placementDisable){
                    findViewById(2131624172).setVisibility(VISIBLE);
                }else {
                    findViewById(2131624172).setVisibility(GONE);
                }

                if (!placementDisable){
                    AdViewBinder.Builder builder = new AdViewBinder.Builder(this);
                    builder.iconViewId = 2131624706;
                    builder.adChoicesViewId = 2131624172;
                    builder.titleViewId = 2131624641;
                    final AdViewBinder binder = builder.build();
                    this.nativeAd.bindViews(binder);
                }
            }
        }
    }

    @Override
    protected final void onImageLoaded(String url, Bitmap image) {
        // Any delivered bitmap goes to the icon without a URL check.
        iconView.setImageBitmap(image);
    }

    @Override
    public final void release() {

    }
}
