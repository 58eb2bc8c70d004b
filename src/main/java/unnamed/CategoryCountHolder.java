package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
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
        final Context appContext = context.getApplicationContext();
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final int count = countMedia(appContext);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        TextView countView = (TextView) view.findViewById(R.id.text_view_count);
                        if (countView != null) {
                            countView.setText(String.valueOf(count));
                        }
                    }
                });
            }
        });
    }

    static int countMedia(Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.Files.FileColumns._ID},
                    MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (?,?,?)",
                    new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
                            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO),
                            String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_AUDIO)}, null);
            return cursor == null ? 0 : cursor.getCount();
        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
