/*
 * Small UI helpers: a single reused toast, a two-stage 3D flip between two views, a color tint for
 * resource bitmaps, a status-bar height lookup and a software-layer switch for old releases. The
 * flip chains two Rotate3dAnimation halves through their listeners and relays start and end to an
 * optional Animator listener. The other helpers stand alone.
 */
package unnamed;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Toast;

public final class UiUtils
{
    /**
     * One toast is kept for the whole process, so a new message replaces the text of the one on
     * screen instead of queueing behind it.
     */
    private static Toast toast;

    public static void showToast(final Context context, final int stringId)
    {
        // getString runs outside the try below, so a null context or a bad id throws to the
        // caller.
        showToastText(context, context.getString(stringId));
    }

    public static void showToastText(final Context context, final String text)
    {
        try
        {
            if (toast == null)
            {
                // Built on the application context, so the kept toast does not hold on to the
                // first caller's activity.
                toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
            }
            else
            {
                toast.setText(text);
                toast.setDuration(Toast.LENGTH_SHORT);
            }

            toast.show();
        }
        catch (Exception ex)
        {
            // No need to crash
        }
    }

    public static Animation startFlipAnimation(final View viewFrom, final View viewTo, final float depthRatio, final Animator.AnimatorListener listener)
    {
        float width = viewFrom.getWidth();
        float height = viewFrom.getHeight();

        // The first half turns 0 to 90 degrees around the view's center; depthRatio is a fraction of
        // the width used as the depth value.
        Rotate3dAnimation animation = new Rotate3dAnimation(0, 90, width / 2, height / 2, width * depthRatio, true);
        // Each half lasts 500 ms, so a full flip takes about one second. Example: a 200 × 100 view
        // with depthRatio 0.5 turns around (100, 50) with depth 100.
        animation.setDuration(500);
        animation.setInterpolator(new AccelerateInterpolator(2f));
        animation.setAnimationListener(new Animation.AnimationListener()
        {
            public void onAnimationStart(Animation anim)
            {
                if (listener != null)
                {
                    // Listeners receive null for the Animator argument, both here and at the end.
                    listener.onAnimationStart(null);
                }
            }

            public void onAnimationRepeat(Animation anim)
            {
            }

            public void onAnimationEnd(Animation anim)
            {
                // Runs from -90 back to 0, so viewTo comes in from edge-on. The pivot and depth
                // use viewFrom's size as measured now, not viewTo's.
                Rotate3dAnimation rotation = new Rotate3dAnimation(-90, 0, viewFrom.getWidth() / 2, viewFrom.getHeight() / 2, viewFrom.getWidth() * depthRatio, false);
                rotation.setDuration(500);
                rotation.setInterpolator(new DecelerateInterpolator());
                rotation.setAnimationListener(new Animation.AnimationListener()
                {
                    public void onAnimationStart(Animation anim)
                    {
                        // The visibility swap happens only when the second half starts, so
                        // viewFrom stays visible through the whole first half.
                        viewTo.setVisibility(View.VISIBLE);
                        viewFrom.setVisibility(View.GONE);
                    }

                    public void onAnimationRepeat(Animation anim)
                    {
                    }

                    public void onAnimationEnd(Animation anim)
                    {
                        if (listener != null)
                        {
                            listener.onAnimationEnd(null);
                        }
                    }

                });
                // startAnimation also invalidates viewTo, so the rotation runs while viewTo is
                // still hidden, and its start makes viewTo visible.
                viewTo.startAnimation(rotation);
            }
        });
        // Only the first half is returned; the second half is created later inside the listener.
        viewFrom.startAnimation(animation);

        return animation;
    }

    public static Bitmap tintBitmap(final Context ctx, final int iconId, final int color)
    {
        Bitmap origBmp = BitmapFactory.decodeResource(ctx.getResources(), iconId);

        ColorMatrix matrix = new ColorMatrix();
        // Every color channel ignores the source and takes the tint's value, while alpha is the
        // source alpha scaled by the tint alpha. Example: a pixel of alpha 255 tinted with alpha
        // 128 ends at 128, so the icon's shape stays and each visible pixel takes the tint color.
        matrix.set(new float[]
                {
                        0f, 0f, 0f, 0f, Color.red(color),
                        0f, 0f, 0f, 0f, Color.green(color),
                        0f, 0f, 0f, 0f, Color.blue(color),
                        0f, 0f, 0f, (float) Color.alpha(color) / 255f, 0f
                });

        Bitmap result = Bitmap.createBitmap(origBmp.getWidth(), origBmp.getHeight(), origBmp.getConfig());
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        canvas.drawBitmap(origBmp, 0, 0, paint);

        return result;
    }

    public static int getStatusBarHeight(final Context context)
    {
        int result = 0;
        // getIdentifier returns 0 when the platform has no such dimen, which keeps the result at
        // 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");

        if (resourceId > 0)
        {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }

        return result;
    }

    public static boolean setSoftwareLayer(final View view)
    {
        boolean success = false;

        // Only releases before API 18 get a software layer; the return value tells whether this
        // call changed anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
        {
            view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            success = true;
        }

        return success;
    }
}
