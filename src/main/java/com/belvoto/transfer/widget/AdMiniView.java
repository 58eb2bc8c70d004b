/*
 * Shows a compact native ad row with an icon, a title and a call-to-action button, plus a close
 * button that an XML attribute can reveal. initViews inflates the layout, puts the placeholder in
 * the icon and reads the showClose attribute. setNativeAd keeps the last non-null ad, fills the
 * texts, requests the icon through the base class and binds the ad to an inner click container
 * rather than to the whole view. onImageLoaded accepts a bitmap only when its URL is the current
 * ad's icon URL. setOnCloseClickListener sets the close button's listener and release removes it.
 */
package com.belvoto.transfer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.R;
import com.belvoto.transfer.TheApplication;

import unnamed.AdContent;
import unnamed.AdViewBinder;
import unnamed.NativeAd3;
import unnamed.PlaceholderDrawable;

public class AdMiniView extends BaseAdView {

    private static Drawable placeholder = new PlaceholderDrawable(TheApplication.appContext);

    // Loaded ad item
    private NativeAd3 nativeAd = null;

    // Views
    private ImageView iconView;
    private TextView  titleView;
    private Button    ctaButton;
    private View      closeButton;
    /**
     * Root given to AdViewBinder; if the layout has no view with this ID it stays null and the ad
     * is never bound.
     */
    private View clickContainer;

    public AdMiniView(Context context) {
        super(context);
        // With null attributes the styled-attribute read is skipped, so a view built in code never
        // shows the close button.
        initViews(context, null);
    }

    public AdMiniView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public AdMiniView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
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
        // For example, a bitmap for a replaced ad's icon no longer matches the stored ad's icon
        // URL and is discarded.
        if (adContent.icon != null && TextUtils.equals(url, adContent.icon.url)) {
            iconView.setImageBitmap(image);
        }
    }

    private void initViews(Context context, AttributeSet attrs) {
        inflate(context, 2130968728, this);
        this.iconView = (ImageView)findViewById(2131624389);
        // The placeholder is set only here, not per ad, so a new ad keeps showing the previous
        // icon until its own bitmap arrives.
        this.iconView.setImageDrawable(placeholder);
        this.titleView = (TextView)findViewById(R.id.title);
        this.ctaButton = (Button)findViewById(2131624397);
        this.clickContainer = findViewById(2131624244);

        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AdMiniView);
            if (attributes != null) {
                // first attribute: whether the close button is shown
                if (attributes.getBoolean(R.styleable.AdMiniView_showClose, false)) {
                    // Looked up only when shown, so closeButton stays null otherwise;
                    // setOnCloseClickListener and release both check for that.
                    this.closeButton = findViewById(2131624871);
                    this.closeButton.setVisibility(VISIBLE);
                }
                attributes.recycle();
            }
        }
    }

    @Override
    public void setNativeAd(NativeAd3 ad) {
        // A null argument keeps the previous ad and re-applies it.
        if (ad != null) {
            this.nativeAd = ad;
        }
        if (this.nativeAd != null) {
            setVisibility(View.VISIBLE);
            final AdContent adContent = this.nativeAd.getAdContent();
            if (adContent != null) {
                final String title = adContent.title;
                // An empty or null title or call-to-action leaves the text an earlier ad set.
                if (!TextUtils.isEmpty(title)) {
                    this.titleView.setText(title);
                }
                final String cta = adContent.callToAction;
                if (!TextUtils.isEmpty(cta)) {
                    this.ctaButton.setText(cta);
                }
                if (adContent != null && adContent.icon != null) {
                    final String imageUrl = adContent.icon.url;
                    if (!TextUtils.isEmpty(imageUrl)) {
                        loadImage(imageUrl);
                    }
                }
                if (clickContainer != null) {  // the ad is bound to the inner container
                    AdViewBinder.Builder builder = new AdViewBinder.Builder(clickContainer);
                    builder.iconViewId = 2131624389;
                    builder.titleViewId = R.id.title;
                    builder.adChoicesViewId = 2131624172;
                    builder.ctaViewId = 2131624397;
                    final AdViewBinder binder = builder.build();
                    this.nativeAd.bindViews(binder);
                }
            }
        }
    }

    /**
     * Has an effect only if the close button was revealed at inflation; otherwise the listener is
     * silently dropped.
     */
    public void setOnCloseClickListener(OnClickListener listener) {
        if (closeButton != null) {
            closeButton.setOnClickListener(listener);
        }
    }

    @Override
    public final void release() {
        // Removes the close listener so the view no longer calls back into whoever registered it.
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(null);
        }
    }

}
