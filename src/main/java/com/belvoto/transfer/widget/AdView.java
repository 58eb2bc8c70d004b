package com.belvoto.transfer.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.R;
import com.belvoto.transfer.TheApplication;

import unnamed.AdContent;
import unnamed.AdImage;
import unnamed.AdViewBinder;
import unnamed.CommonUtil;
import unnamed.FileMonitorConfig;
import unnamed.NativeAd3;
import unnamed.PlaceholderDrawable;
import unnamed.ProprietaryAdItem;

/**
 * A general ad view that shows either a native ad or a proprietary item, never both; the layout
 * comes from attributes or a remote style.
 */
public class AdView extends BaseAdView {

    public interface AdClickListener {
        void onAdClick();
    }

    /**
     * The placeholders are static, so every instance shares the same two drawables.
     */
    public static PlaceholderDrawable coverPlaceholder = new PlaceholderDrawable(TheApplication.appContext);
    public static PlaceholderDrawable iconPlaceholder = new PlaceholderDrawable(TheApplication.appContext);

    // Loaded ad item
    public NativeAd3 nativeAd = null;

    private ProprietaryAdItem proprietaryAd;
    private AdClickListener clickListener;

    // Views
    public  ImageView iconView;
    public  ImageView coverView;
    private TextView  titleView;
    private TextView  bodyView;
    private Button    ctaButton;

    /**
     * Created without attributes, the view takes the same default layout as the attributes give.
     */
    private int     layoutRes = 2130968711;
    private boolean hideEmptyBody;
    private boolean compactStyle;

    public AdView(Context context) {
        super(context);
        initViews(context, null);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AdView);
            try {
                // attributes in order: layout, hide empty body, compact style
                this.layoutRes = attributes.getResourceId(R.styleable.AdView_adLayout, 2130968711);
                this.hideEmptyBody = attributes.getBoolean(R.styleable.AdView_hideEmptyBody, false);
                this.compactStyle = attributes.getBoolean(R.styleable.AdView_compactStyle, false);
            } catch (Exception e) {
                // ignored
            } finally {
                attributes.recycle();
            }
        }
        // In compact style the remote setting overrides the layout from XML.
        if (compactStyle) {
            final int defaultStyle = 1;
            final int specifiedStyle = FileMonitorConfig.getInstance(getContext()).getInt("window.ad.style", -1);
            // Values outside 1 to 4, including the missing-value default of -1, fall back to style
            // 1, which keeps the XML layout. For example, 3 picks the third layout and 7 falls
            // back to 1.
            int styleNumber = specifiedStyle <= 0 || specifiedStyle > 4 ? defaultStyle : specifiedStyle;
            switch (styleNumber) {
                case 2:
                    layoutRes = 2130968713;
                    break;
                case 3:
                    layoutRes = 2130968714;
                    break;
                case 4:
                    layoutRes = 2130968728;
                    break;
                default:
                    break;
            }
        }
        // The findViewById calls below may return null if the chosen layout lacks a view; cover,
        // title and body are null-checked later.
        inflate(context, layoutRes, this);
        this.coverView = (ImageView)findViewById(2131624489);
        this.iconView = (ImageView)findViewById(2131624389);
        this.titleView = (TextView)findViewById(R.id.title);
        this.bodyView = (TextView)findViewById(2131624343);
        this.ctaButton = (Button)findViewById(2131624397);
    }

    @Override
    protected final void onImageLoaded(String url, Bitmap image) {
        // With no native ad, the URL decides whether the bitmap goes to the proprietary icon or
        // the cover; unmatched URLs are dropped.
        if (nativeAd == null) {
            if (proprietaryAd != null) {
                if (TextUtils.equals(url, proprietaryAd.iconUrl)) {
                    iconView.setImageBitmap(image);
                } else if (TextUtils.equals(url, proprietaryAd.coverUrl)) {
                    coverView.setImageBitmap(image);
                }
            }
        } else {
            AdContent adContent = nativeAd.getAdContent();
            if (adContent == null) {
                return;
            }
            // For a native ad, only a URL that matches the icon goes to the icon.
            final AdImage icon = adContent.icon;
            if (icon != null) {
                final String imageUrl = icon.url;
                if (!TextUtils.isEmpty(imageUrl) && TextUtils.equals(url, imageUrl)) {
                    iconView.setImageBitmap(image);
                    return;
                }
            }
            // only the current cover's URL goes to the cover; other URLs are dropped
            final AdImage cover = adContent.coverImage;
            if (cover != null && TextUtils.equals(url, cover.url)) {
                coverView.setImageBitmap(image);
            }
        }
    }

    /**
     * Set the max width of the install button in this view, negative values
     * are ignored
     * @param width width to be set
     */
    public void setInstallMaxWidth(int width) {
        // Zero is allowed and caps the button at width 0.
        if (ctaButton != null && width >= 0) {
            ctaButton.setMaxWidth(width);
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
        // A null argument re-renders the previous native ad.
        if (ad != null) {
            this.nativeAd = ad;
            // a native ad replaces any proprietary ad item
            clearProprietaryAd();
        }
        if (this.nativeAd != null) {
            if (coverView != null) {
                this.coverView.setImageDrawable(coverPlaceholder);
            }
            this.iconView.setImageDrawable(iconPlaceholder);
            setVisibility(View.VISIBLE);
            // Without a title view nothing is filled or bound, though the view is still made
            // visible.
            if (titleView != null) {
                final AdContent adContent = this.nativeAd.getAdContent();
                if (adContent != null) {
                    final String title = adContent.title;
                    if (!TextUtils.isEmpty(title)) {
                        this.titleView.setText(title);
                    }
                    if (bodyView != null) {
                        final String body = adContent.body;
                        // Text made only of whitespace counts as empty.
                        if (!TextUtils.isEmpty(body) && !TextUtils.isEmpty(body.trim())) {
                            // show the body again in case an earlier ad hid it
                            if (bodyView.getVisibility() != View.VISIBLE) {
                                bodyView.setVisibility(View.VISIBLE);
                            }
                            this.bodyView.setText(body);
                        } else {
                            // Without the hide flag, empty text leaves the previous body in place.
                            if (hideEmptyBody) {
                                bodyView.setVisibility(View.GONE);
                            }
                        }
                    }
                    final String cta = adContent.callToAction;
                    if (!TextUtils.isEmpty(cta)) {
                        this.ctaButton.setText(cta);
                    }
                    final AdImage icon = adContent.icon;
                    if (icon != null) {
                        final String imageUrl = icon.url;
                        if (!TextUtils.isEmpty(imageUrl)) {
                            loadImage(imageUrl);
                        }
                    }
                    final AdImage cover = adContent.coverImage;
                    if (cover != null) {
                        final String imageUrl = cover.url;
                        // The cover is loaded only when the layout has a cover view, so compact
                        // layouts skip the download.
                        if (coverView != null && !TextUtils.isEmpty(imageUrl)) {
                            loadImage(imageUrl);
                        }
                    }

                    AdViewBinder.Builder builder = new AdViewBinder.Builder(this);
                    builder.coverViewId = 2131624489;
                    builder.iconViewId = 2131624389;
                    builder.titleViewId = 2131624170;
                    builder.adChoicesViewId = 2131624172;
                    builder.ctaViewId = 2131624397;
                    final AdViewBinder binder = builder.build();
                    this.nativeAd.bindViews(binder);
                }
            }
        }
    }

    /**
     * Similar to {@link #setNativeAd(NativeAd3)}, but using prop ad item
     * @param ad the proprietary ad to show; <code>null</code> is ignored
     */
    public void setProprietaryAd(ProprietaryAdItem ad) {
        // A null argument is ignored; the previous content stays.
        if (ad != null) {
            this.proprietaryAd = ad;
            // This drops the button listener only if a native ad was set earlier; that ad is then
            // dropped too, so the image callback routes by this item's URLs.
            release();
            this.nativeAd = null;
            if (coverView != null) {
                this.coverView.setImageDrawable(coverPlaceholder);
            }
            this.iconView.setImageDrawable(iconPlaceholder);
            setVisibility(View.VISIBLE);
            if (titleView != null && !TextUtils.isEmpty(ad.title)) {
                this.titleView.setText(ad.title);
            }
            if (bodyView != null) {
                final String body = ad.body;
                if (!TextUtils.isEmpty(body) && !TextUtils.isEmpty(body.trim())) {
                    // show the body again in case an earlier ad hid it
                    if (bodyView.getVisibility() != View.VISIBLE) {
                        bodyView.setVisibility(View.VISIBLE);
                    }
                    this.bodyView.setText(body);
                } else {
                    if (hideEmptyBody) {
                        bodyView.setVisibility(View.GONE);
                    }
                }
            }
            if (!TextUtils.isEmpty(ad.callToAction)) {
                this.ctaButton.setText(ad.callToAction);
            }
            if (!TextUtils.isEmpty(ad.iconUrl)) {
                loadImage(ad.iconUrl);
            }
            if (coverView != null && !TextUtils.isEmpty(ad.coverUrl)) {
                loadImage(ad.coverUrl);
            }

            // Without a click URL the earlier handlers stay in place.
            final String clickUrl = ad.clickUrl;
            if (!TextUtils.isEmpty(clickUrl)) {
                setOnClickListener(new OnClickListener() {

                    @Override
                    public final void onClick(View v) {
                        // perform open market
                        CommonUtil.openMarket(getContext(), clickUrl);
                        if (clickListener != null) {
                            clickListener.onAdClick();
                        }
                    }
                });
                // The button forwards to the view's click handler, so both open the same market
                // link and notify once.
                ctaButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public final void onClick(View v) {
                        performClick();
                    }
                });
            }
        }
    }

    /**
     * A listener is cleared only when a native ad has been set.
     */
    @Override
    public final void release() {
        // clear the button's click listener
        if (nativeAd != null) {
            if (ctaButton != null) {
                ctaButton.setOnClickListener(null);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching drops the proprietary item and its listeners; it is not restored when the view
        // is attached again.
        clearProprietaryAd();
    }

    /**
     * The item and its listener are cleared together with both click handlers, so no stale click
     * opens the market.
     */
    private void clearProprietaryAd() {
        if (proprietaryAd != null) {
            setOnClickListener(null);
            this.clickListener = null;
            proprietaryAd = null;
            if (ctaButton != null) {
                ctaButton.setOnClickListener(null);
            }
        }
    }

    /**
     * set the listener notified when a proprietary ad item is clicked
     *
     * @param listener the listener, or <code>null</code> to remove it
     */
    public void setLocalAdClickListener(AdClickListener listener) {
        this.clickListener = listener;
    }

}
