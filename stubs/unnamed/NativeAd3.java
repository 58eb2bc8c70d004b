// Stands in for the ad SDK's loaded native ad; only a test hands one out, the loaders give none.
package unnamed;

import android.view.View;

public class NativeAd3 {
    public interface EventListener {
        void onClick(View view);

        void onImpression(View view);
    }

    private final NativeAdType type;
    private final AdContent content;
    /** Absolute time after which the ad is stale; 0 never expires. */
    public long expireAt;
    private EventListener listener;
    private boolean destroyed, clicked, impressed;

    public NativeAd3(NativeAdType type, AdContent content) {
        this.type = type;
        this.content = content;
    }

    public AdContent getAdContent() {
        return content;
    }

    public NativeAdType getAdType() {
        return type;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public boolean isExpired() {
        return expireAt > 0 && System.currentTimeMillis() > expireAt;
    }

    public boolean isClicked() {
        return clicked;
    }

    public boolean isImpressed() {
        return impressed;
    }

    public void destroy() {
        destroyed = true;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    /** Registers the binder's view for clicks; binding counts as the impression. */
    public void bindViews(AdViewBinder binder) {
        final View root = binder.view;
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clicked = true;
                if (listener != null) listener.onClick(v);
            }
        });
        impressed = true;
        if (listener != null) listener.onImpression(root);
    }
}
