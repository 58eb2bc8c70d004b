// Stands in for the ad SDK's view binder: the root view and the ids of its ad parts.
package unnamed;

import android.view.View;

public class AdViewBinder {
    public final View view;
    public final Builder builder;

    AdViewBinder(Builder builder) {
        this.view = builder.view;
        this.builder = builder;
    }

    public static class Builder {
        final View view;
        public int layoutResId, coverViewId, iconViewId, titleViewId, bodyViewId, adChoicesViewId, ctaViewId, mediaViewId;

        public Builder(View view) {
            this.view = view;
        }

        public AdViewBinder build() {
            return new AdViewBinder(this);
        }
    }
}
