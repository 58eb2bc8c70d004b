/*
 * Paints an image placeholder: a light grey fill with the ic_image_empty icon, 24 dp square, in
 * the centre. The picture is rendered into a cached bitmap sized to the drawable's bounds and
 * rebuilt on every bounds change. draw copies that bitmap to the bounds' top-left corner using the
 * paint whose alpha and colour filter callers set.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.belvoto.transfer.TheApplication;

// 占位的drawable，用于图片。
public final class PlaceholderDrawable extends Drawable {
    private Bitmap bitmap;
    private Context context;
    private Paint paint = new Paint();
    private Canvas canvas = new Canvas();

    public PlaceholderDrawable(final Context context) {
        this.context = context;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Builds the bitmap lazily when the bounds had no size earlier or the last build failed;
        // if it still fails, nothing is drawn.
        if (bitmap == null) {
            rebuildBitmap(getBounds());
        }
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, getBounds().left, getBounds().top, paint);
        }
    }

    private void rebuildBitmap(Rect bounds) {
        // Missing or empty bounds leave the existing bitmap in place.
        if (bounds == null || bounds.isEmpty()) return;

        if (bitmap != null) {
            // The previous bitmap is recycled before a new one is allocated, so each rebuild holds
            // at most one bitmap.
            bitmap.recycle();
            bitmap = null;
        }

        int iconSize = DeviceUtil.dpToPx(context, 24.0f);

        float width = bounds.width();
        float height = bounds.height();

        try {
            bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        } catch (IllegalArgumentException e) {
            try {
                // If the bounds size is rejected, a fallback of 80% of the screen width at a 1.91
                // aspect ratio is tried, e.g. 1080 px gives 864 × 452. Any other failure leaves
                // bitmap null.
                int w = (int) (TheApplication.appContext.getResources().getDisplayMetrics().widthPixels * 0.8f);
                bitmap = Bitmap.createBitmap(w, (int) (w / 1.91), Bitmap.Config.ARGB_8888);
            } catch (Throwable t) { }
        } catch (Throwable t) { }

        if (bitmap != null) {
            canvas.setBitmap(bitmap);
            // The icon is decoded from resources on every rebuild.
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_image_empty);

            Paint paint1 = new Paint();
            paint1.setColor(Color.parseColor("#F2F2F2"));
            canvas.drawRect(0, 0, width, height, paint1);
            // The icon rect is centred in the bounds, e.g. 300 × 200 bounds with a 48 px icon size
            // give (126, 76, 174, 124).
            canvas.drawBitmap(icon,
                    null,
                    new RectF((width - iconSize) / 2, (height - iconSize) / 2, (width + iconSize) / 2, (height + iconSize) / 2),
                    paint1);
        }
    }

    @Override
    protected final void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        rebuildBitmap(bounds);
    }

    @Override
    public final void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public final void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public final int getOpacity() {
        // Reported as OPAQUE whatever alpha setAlpha has applied.
        return PixelFormat.OPAQUE;
    }
}
