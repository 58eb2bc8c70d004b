/*
 * Loads a single native ad for one unit by choosing a loader strategy from the shared
 * AdLoaderState and driving it. load registers each loader it creates by weak reference, and
 * setListener, isReady and destroy act on those still alive. In waterfall mode load registers
 * nothing and only builds an AdLoaderCacheTask, and it does even that only when AdManager.instance
 * and its proxy config exist.
 */
package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;

public final class AdLoader2 {
    private AdLoaderState loader;

    AdLoader2(AdLoaderState adLoaderState) {
        this.loader = adLoaderState;
    }

    public static final class AdLoaderBuilder {
        protected Context context;
        protected LoadRequest.Builder builder;

        public AdLoaderBuilder(Context context, String unitId) {
            this.context = context;
            this.builder = new LoadRequest.Builder(unitId);
        }

        public final AdLoaderBuilder setLongOption(String key, long value) {
            OptionUtils.setLong(this.builder, key, value);
            return this;
        }

        public final AdLoaderBuilder setConfig(LoaderConfig loaderConfig) {
            this.builder.config = loaderConfig;
            return this;
        }

        /**
         * Entries are prepared with the current config here, so setConfig has to be called before
         * build.
         */
        public final AdLoader2 build() {
            return new AdLoader2(new AdLoaderState(this.context, this.builder.build()));
        }
    }

    public final void load() {
        AdLoaderBase adLoaderBase;
        AdLoaderState adLoaderState = this.loader;
        // Waterfall requests never reach the strategy loaders below; when AdManager.instance or
        // its proxy is null, load does nothing at all.
        if (adLoaderState.request.builder.preferWaterfall) {
            if (!(AdManager.instance == null || AdManager.instance.config.proxy == null)) {
                new AdLoaderCacheTask(adLoaderState);
                return;
            }
            return;
        }
        // delayed takes precedence over sequential, and with neither flag set the DefaultAdLoader
        // is used.
        if (adLoaderState.delayed) {
            adLoaderBase = new DelayedAdLoader(adLoaderState.context, adLoaderState.request);
        } else if (adLoaderState.sequential) {
            adLoaderBase = new SequentialAdLoader(adLoaderState.context, adLoaderState.request);
        } else {
            adLoaderBase = new DefaultAdLoader(adLoaderState.context, adLoaderState.request);
        }
        // The loader is registered before load starts, so setListener, isReady and destroy cover
        // it; the weak reference does not keep it alive.
        adLoaderState.loaders.add(new WeakReference(adLoaderBase));
        adLoaderBase.setListener(adLoaderState.listener);
        adLoaderBase.load();
    }

    /**
     * The listener is kept for future loads and pushed into every loader still alive.
     */
    public final void setListener(AdLoaderListener adLoaderListener) {
        AdLoaderState adLoaderState = this.loader;
        adLoaderState.listener = adLoaderListener;
        if (adLoaderState.loaders != null && !adLoaderState.loaders.isEmpty()) {
            for (int i = 0, size = adLoaderState.loaders.size(); i < size; i++) {
                WeakReference<AdLoaderBase> weakReference = adLoaderState.loaders.get(i);
                if (!(weakReference == null || weakReference.get() == null)) {
                    weakReference.get().setListener(adLoaderListener);
                }
            }
        }
    }

    /**
     * Returns true as soon as any live loader reports ready, and false when there are no loaders
     * or all of them were collected.
     */
    public final boolean isReady() {
        AdLoaderState adLoaderState = this.loader;
        if (adLoaderState.loaders == null || adLoaderState.loaders.isEmpty()) {
            return false;
        }
        int size = adLoaderState.loaders.size();
        for (int i = 0; i < size; i++) {
            WeakReference<AdLoaderBase> weakReference = adLoaderState.loaders.get(i);
            if (!(weakReference == null || weakReference.get() == null)) {
                if (weakReference.get().isReady()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Destroys every live loader, then drops all references and the listener, so a later load
     * hands its new loader a null listener until setListener is called again.
     */
    public final void destroy() {
        AdLoaderState adLoaderState = this.loader;
        if (!(adLoaderState.loaders == null || adLoaderState.loaders.isEmpty())) {
            for (int i = 0, size = adLoaderState.loaders.size(); i < size; i++) {
                WeakReference<AdLoaderBase> weakReference = adLoaderState.loaders.get(i);
                if (!(weakReference == null || weakReference.get() == null)) {
                    weakReference.get().destroy();
                }
            }
        }
        adLoaderState.loaders.clear();
        adLoaderState.listener = null;
    }
}
