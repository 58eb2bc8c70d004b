package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * A generic image loading class that supports loading images
 * into async contexts like ListViews (which recycle their item
 * Views).
 */
public final class ImageLoader3 {
    DrawableCache cache;
    private Context context;
    private Resources resources;
    private BitmapDrawable placeholder;

    public ImageLoader3(final Context c) {
        context = c;
        resources = c.getResources();
        // Every loader shares one process-wide cache; the check is not synchronized.
        if (null == DrawableCache.instance) {
            DrawableCache.instance = new DrawableCache();
        }
        cache = DrawableCache.instance;

        placeholder = (BitmapDrawable) resources.getDrawable(R.drawable.notification_box_empty_white);
    }

    public void display(final Object source, final ImageView view) {
        // source must implement DrawableSource or this throws ClassCastException.
        DrawableSource ds = (DrawableSource) source;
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
                Object key2 = task.key;
                // task.key is set only once the background work starts, so a still-queued task is
                // always replaced. equals compares the source object itself, not its key string.
                if (key2 == null || !key2.equals(source)) {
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

    final class LoadTask extends AsyncTask<Object, Integer, Object> {
        private final WeakReference<ImageView> imageRef;
        private Object key;
        private Context context;

        @Override
        protected Object doInBackground(Object[] params) {
            key = params[0];
            DrawableSource dataSource = (DrawableSource) key;
            String key2 = dataSource.getKey();
            ImageView view = getImageView();
            Drawable result = null;
            // Skips loading when the task was cancelled or the view has been rebound to another
            // task.
            if (null != cache
                    && !isCancelled() && null != view) {
                result = cache.get(key2);
                if (null == result) {
                    result = dataSource.loadDrawable(context);
                    if (result != null) {
                        if (null != cache) {
                            DrawableCache inMemoryCache = ImageLoader3.this.cache;
                            // Re-checks the cache so a drawable put by a parallel task for the
                            // same key is not replaced.
                            if (null == inMemoryCache.get(key2)) {
                                inMemoryCache.cache.put(key2, result);
                            }
                        }
                        dataSource.setDrawable(result);
                    }
                } else {
                    // Cache hit: hand the cached drawable to the source.
                    dataSource.setDrawable(result);
                }
            }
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
            imageRef = new WeakReference<>(view);
        }

        private ImageView getImageView() {
            ImageView view = imageRef.get();
            // Returns null once the view holds another task's placeholder, so a reused view never
            // receives an old result.
            return this != ImageLoader3.getLoadTask(view) ? null : view;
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
}
