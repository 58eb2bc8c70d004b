package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * Shows on a button how many photos, videos and music files there are to send: checkState counts
 * them off the main thread and the handler puts the count in the button's text_view_count.
 */
public final class CategoryCountHolder {
    public final CallbackHandler handler = new CallbackHandler();
    private final View view;

    public CategoryCountHolder(View view) {
        this.view = view;
    }

    public void checkState(Context context) {
        // Only the application context reaches the background job, so the job holds no activity.
        final Context appContext = context.getApplicationContext();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final int count = countMedia(appContext);
                // The count is computed off the main thread, but the view is only touched on it.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TextView countView = (TextView) view.findViewById(R.id.text_view_count);
                        // The inflated layout may lack the count view; the text is then left
                        // alone.
                        if (countView != null) {
                            countView.setText(String.valueOf(count));
                        }
                    }
                });
            }
        });
    }

    private static int countMedia(Context context) {
        try {
            return MediaScanner.countPhotos(context, 0).count + MediaScanner.countVideos(context).count
                    + MediaScanner.countMusic(context).count;
        } catch (Exception e) {
            // Any failure of the three queries shows 0 rather than a partial sum.
            return 0;
        }
    }
}
