package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * A generic image loading class that supports loading images
 * into async contexts like ListViews (which recycle their item
 * Views).
 */
public final class ImageLoader2 {
    /**
     * One loader per config name, kept for the life of the process; it is only reached through the
     * synchronized getInstance.
     */
    private static final HashMap<String, ImageLoader2> loaders = new HashMap<>();
    DrawableCache cache;
    private Context context;
    private Resources resources;
    private BitmapDrawable placeholder;
    /** Makes the drawables of the keys given to display(String, ...); the video list sets its own. */
    public ThumbnailCallback thumbnailCallback;

    public ImageLoader2(final Context c) {
        context = c;
        resources = c.getResources();
        // Every loader shares one process-wide cache; the check is not synchronized.
        if (null == DrawableCache.instance) {
            DrawableCache.instance = new DrawableCache();
        }
        // Every loader reads and fills this same cache, so clear() on any one of them empties it
        // for all.
        cache = DrawableCache.instance;

        // The cast needs a bitmap resource; any other drawable type throws ClassCastException
        // here.
        placeholder = (BitmapDrawable) resources.getDrawable(R.drawable.notification_box_empty_white);
        thumbnailCallback = new ThumbnailCallback(resources);
    }

    /** The loader of the config's name, made at its first request; all loaders share one cache. */
    public static synchronized ImageLoader2 getInstance(Context context, CacheConfig config) {
        ImageLoader2 loader = loaders.get(config.name);
        if (loader == null) {
            // The application context is kept so that a cached loader never holds on to an
            // activity.
            loader = new ImageLoader2(context.getApplicationContext());
            loaders.put(config.name, loader);
        }
        return loader;
    }

    public static ImageLoader2 getInstance(Context context) {
        return getInstance(context, CacheConfig.build(new CacheConfig.Builder(context, "")));
    }

    /** The picture shown until a drawable arrives; an id that names no picture leaves it empty. */
    public void setPlaceholder(int resId) {
        placeholder = new BitmapDrawable(resources, BitmapFactory.decodeResource(resources, resId));
    }

    /** Empties the memory cache that every loader shares. */
    public void clear() {
        cache.cache.evictAll();
    }

    /** Shows the thumbnail of a file path or an app key (see MediaIdUtil) at the options' size. */
    public void display(String key, DisplayOptions options, ImageView view) {
        display(new Thumbnail(key, options), view);
    }

    public void display(String key, ImageView view) {
        display(key, new DisplayOptions(), view);
    }

    public void display(final Object source, final ImageView view) {
        // source must implement DrawableSource or this throws ClassCastException.
        DrawableSource ds = (DrawableSource) source;
        // The cache is looked up by this key, not by the source object, so two sources with equal
        // keys share one cached drawable.
        String key = ds.getKey();
        Drawable drawable = null;

        if (null != cache) {
            drawable = cache.get(key);
        }

        if (null != drawable) {
            view.setImageDrawable(drawable);
        } else {
            LoadTask task = getLoadTask(view);
            boolean go;
            // If a task was already created for this view, then we will either:
            // - Cancel it and start a new one if it loads a different source (e.g. the view
            // was recycled)
            // - Let it finish if it already loads the same source.
            if (task != null) {
                Object taskKey = task.key;
                // task.key is set only once the background work starts, so a still-queued task is
                // always replaced. equals compares the source object itself, not its key string.
                if (taskKey == null || !taskKey.equals(source)) {
                    task.cancel(true);
                    go = true;
                } else {
                    go = false;
                }
            } else {
                go = true;
            }
            if (go) {
                task = new LoadTask(context, view);
                // The placeholder ties the view to this task, letting a recycled view find and
                // cancel its old request.
                LoadingDrawable loadingDrawable = new LoadingDrawable(resources, placeholder.getBitmap(), task);
                view.setImageDrawable(loadingDrawable);
                // Run on the thread pool so several images can load at once.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, source);
            }
        }
    }

    /**
     * Null for a null view, for a view not showing a LoadingDrawable, or once the task has been
     * collected.
     */
    static LoadTask getLoadTask(ImageView view) {
        if (null != view) {
            Drawable drawable = view.getDrawable();
            if (drawable instanceof LoadingDrawable) {
                LoadingDrawable loadingDrawable = (LoadingDrawable) drawable;
                return loadingDrawable.taskRef.get();
            }
        }
        return null;
    }

    /**
     * Takes one source and yields a Drawable or null; the result is applied on the main thread.
     */
    final class LoadTask extends AsyncTask<Object, Integer, Object> {
        private final WeakReference<ImageView> imageRef;
        private Object key;
        private Context context;

        @Override
        protected Object doInBackground(Object[] params) {
            // display() reads this to tell whether a running task already loads the same source.
            key = params[0];
            DrawableSource dataSource = (DrawableSource) key;
            String cacheKey = dataSource.getKey();
            // Null here means the view was rebound or collected, so nothing is loaded.
            ImageView view = getImageView();
            Drawable result = null;
            // Skips loading when the task was cancelled or the view has been rebound to another
            // task.
            if (null != cache
                    && !isCancelled() && null != view) {
                result = cache.get(cacheKey);
                if (null == result) {
                    // Runs on a background thread; a null result is neither cached nor handed on.
                    result = dataSource.loadDrawable(context);
                    if (result != null) {
                        if (null != cache) {
                            DrawableCache inMemoryCache = ImageLoader2.this.cache;
                            // Re-checks the cache so a drawable put by a parallel task for the
                            // same key is not replaced.
                            if (null == inMemoryCache.get(cacheKey)) {
                                inMemoryCache.cache.put(cacheKey, result);
                            }
                        }
                        dataSource.setDrawable(result);
                    }
                } else {
                    // Cache hit: hand the cached drawable to the source.
                    dataSource.setDrawable(result);
                }
            }
            // Null when cancelled, rebound or nothing was loaded; onPostExecute then leaves the
            // placeholder in place.
            return result;
        }

        @Override
        protected void onPostExecute(Object _result) {
            Drawable result = (Drawable) _result;
            // Cancelled results are dropped so a stale image never overwrites a newer request.
            if (isCancelled()) {
                result = null;
            }
            ImageView view = getImageView();
            if (null != result && view != null) {
                view.setImageDrawable(result);
            }
        }

        public LoadTask(Context context, ImageView view) {
            this.context = context;
            // Weak, so a queued or running task does not keep a recycled or closed view alive.
            imageRef = new WeakReference<>(view);
        }

        private ImageView getImageView() {
            ImageView view = imageRef.get();
            // Returns null once the view holds another task's placeholder, so a reused view never
            // receives an old result.
            return this != ImageLoader2.getLoadTask(view) ? null : view;
        }
    }

    // ImageViews may be recycled, so the placeholder drawable binds the ImageView to its
    // load task so we know which request to cancel.
    static final class LoadingDrawable extends BitmapDrawable {
        /**
         * Weak, so the drawable does not keep a finished task alive.
         */
        final WeakReference<LoadTask> taskRef;

        public LoadingDrawable(Resources res, Bitmap bitmap, LoadTask task) {
            super(res, bitmap);
            taskRef = new WeakReference<>(task);
        }
    }

    /** A key with its display options, as the source that the load task loads. */
    final class Thumbnail implements DrawableSource {
        private final String key;
        private final DisplayOptions options;

        Thumbnail(String key, DisplayOptions options) {
            this.key = key;
            this.options = options;
        }

        @Override
        public String getKey() {
            // Example: key "/sdcard/a.jpg" at 200x150 gives "/sdcard/a.jpg@200x150:" followed by
            // the display mode, so each size is cached separately.
            return key + "@" + options.width + "x" + options.height + ":" + options.displayMode;
        }

        @Override
        public Drawable loadDrawable(Context context) {
            return thumbnailCallback.loadThumbnail(context, key, options);
        }

        @Override
        public void setDrawable(Drawable drawable) {
            // The load task puts the drawable into the view.
        }

        @Override
        public boolean equals(Object o) {
            // An equal key means the same request, so display() lets a task that already loads it
            // finish.
            return o instanceof Thumbnail && getKey().equals(((Thumbnail) o).getKey());
        }

        @Override
        public int hashCode() {
            return getKey().hashCode();
        }
    }
}
