/*
 * Converts between views, drawables, bitmaps and Base64 text, and builds a tinted checkbox
 * selector. captureView renders a view offscreen into its drawing cache. getAppIcon and toBitmap
 * together turn an installed package's icon into a bitmap. createCheckboxSelector tints two
 * checkbox resources once and keeps the results in static fields, so later calls reuse them.
 * encodeToBase64 and decodeFromBase64 are the two directions of a PNG-in-Base64 round trip, and
 * most failures here come back as null rather than exceptions.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.util.Base64;
import android.view.View;

import java.io.ByteArrayOutputStream;

/**
 * Utility class for bitmap.
 */
public final class BitmapUtils {

    /**
     * Tinted bitmap for the checked state, shared by every selector this class builds. It is
     * rebuilt only when it is null or has been recycled.
     */
    private static Bitmap checkedBitmap;
    /**
     * Same lazily built cache, for the unchecked state.
     */
    private static Bitmap uncheckedBitmap;

    /**
     * Return the content view of the input.
     *
     * @param view src
     * @return bitmap
     */
    public static Bitmap captureView(final View view) {
        // UNSPECIFIED specs let the view choose its own wanted size, so the capture has the view's
        // natural content size rather than the size of any parent.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The view must be laid out at its measured size before the drawing cache has any area to
        // draw into.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The bitmap handed back belongs to the view's drawing cache rather than being a separate
        // copy.
        return view.getDrawingCache();
    }

    /**
     * Return app icon.
     *
     * @param context  context obj.
     * @param location app's package name
     * @return drawable
     */
    public static Drawable getAppIcon(final Context context, final String location) {
        // Any failure, such as a package that isn't installed, yields null instead of an
        // exception.
        try {
            return context.getPackageManager().getApplicationIcon(location);
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * Transfer drawable object to bitmap.
     *
     * @param drawable src
     * @return bitmap
     */
    public static Bitmap toBitmap(final Drawable drawable) {
        Bitmap bitmap = null;
        // A null drawable gives a null bitmap.
        if (drawable != null) {
            if (drawable instanceof BitmapDrawable) {
                // A BitmapDrawable's own bitmap is returned as it is, so recycling the result also
                // recycles the drawable's pixels.
                bitmap = ((BitmapDrawable) drawable).getBitmap();
            } else {
                // Other drawables are drawn into a new ARGB_8888 bitmap at their intrinsic size. A
                // drawable with no intrinsic size reports -1, and createBitmap throws for sizes
                // that aren't positive.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                        drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);
            }
        }
        return bitmap;
    }

    /**
     * Create a checkbox selector.
     *
     * @param context Cocntext object.
     * @return StateListDrawable object.
     */
    public static StateListDrawable createCheckboxSelector(Context context) {
        try {
            // Built lazily: the pressed checkbox resource is decoded, then redrawn through a
            // SRC_ATOP colour filter, so only its opaque pixels take the main colour and
            // transparency is kept.
            if (checkedBitmap == null || checkedBitmap.isRecycled()) {
                Bitmap bmpSrc = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.notification_box_checkbox_press);
                Bitmap bitmap = Bitmap.createBitmap(bmpSrc.getWidth(), bmpSrc.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                Paint paint = new Paint();
                paint.setColorFilter(new PorterDuffColorFilter(
                        ContextCompat.getColor(context, R.color.notification_box_main_color),
                        PorterDuff.Mode.SRC_ATOP));
                canvas.drawBitmap(bmpSrc, 0, 0, paint);
                // The decoded source is recycled once it has been drawn, so only the tinted copy
                // stays in memory.
                bmpSrc.recycle();
                checkedBitmap = bitmap;
            }

            // Each call wraps the cached bitmaps in new drawables, so selectors share pixels but
            // not drawable state.
            BitmapDrawable selectedBitamp = new BitmapDrawable(context.getResources(), checkedBitmap);

            if (uncheckedBitmap == null || uncheckedBitmap.isRecycled()) {
                Bitmap unSelectedBmpSrc = BitmapFactory.decodeResource(
                        context.getResources(), R.drawable.notification_box_checkbox_unpress);
                Bitmap unSelectedBitmap = Bitmap.createBitmap(unSelectedBmpSrc.getWidth(),
                        unSelectedBmpSrc.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas unSelectedCanvas = new Canvas(unSelectedBitmap);
                Paint unSelectedPaint = new Paint();
                unSelectedPaint.setColorFilter(new PorterDuffColorFilter(
                        ContextCompat.getColor(context,
                                R.color.notification_box_switch_off_color),
                        PorterDuff.Mode.SRC_ATOP));
                unSelectedCanvas.drawBitmap(unSelectedBmpSrc, 0, 0, unSelectedPaint);
                unSelectedBmpSrc.recycle();
                uncheckedBitmap = unSelectedBitmap;
            }

            BitmapDrawable unSelectedBitmapDrawable = new BitmapDrawable(context.getResources(), uncheckedBitmap);

            StateListDrawable stateListDrawable = new StateListDrawable();
            // The two state sets are exclusive, checked versus not checked, so exactly one entry
            // matches whatever the widget's state is.
            stateListDrawable.addState(new int[]{-android.R.attr.state_checked}, unSelectedBitmapDrawable);
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, selectedBitamp);
            return stateListDrawable;
        } catch (Exception e) {
        }
        // Any failure while decoding or tinting, for example a null context, ends here with no
        // selector.
        return null;
    }

    /**
     * Compresses to PNG, which is lossless, so the quality value of 100 has no effect.
     * Base64.DEFAULT also inserts line breaks into the encoded text.
     */
    public static String encodeToBase64(Bitmap bitmap) {
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
        byte[] bmp = bao.toByteArray();
        String result = null;
        try {
            result = Base64.encodeToString(bmp, Base64.DEFAULT);
        } catch (Exception e) {
        }
        return result;
    }

    public static Bitmap decodeFromBase64(String src) {
        Bitmap result = null;
        try {
            // Malformed Base64 makes decode throw, which is caught here. Bytes that aren't an
            // image make decodeByteArray return null. Either way the result is null.
            byte[] bmp = Base64.decode(src, Base64.DEFAULT);
            result = BitmapFactory.decodeByteArray(bmp, 0, bmp.length);
        } catch (Exception e) {
        }
        return result;
    }
}
