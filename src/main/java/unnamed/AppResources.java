/*
 * Static shortcuts that read resources through TheApplication.appContext, returning null or 0
 * instead of throwing while that context is still unset, plus a background clear that picks its
 * call by platform version.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import com.belvoto.transfer.TheApplication;

@SuppressWarnings("deprecation")
public final class AppResources
{
    public static Resources getAppResources()
    {
        return TheApplication.appContext != null ? TheApplication.appContext.getResources() : null;
    }

    public static int getColorById(final int id)
    {
        // A missing context yields 0, which as a color is fully transparent black, so callers
        // cannot tell it from a real transparent color.
        return getAppResources() != null ? getAppResources().getColor(id) : 0;
    }

    public static Drawable getDrawableById(final int id)
    {
        return getAppResources() != null ? getAppResources().getDrawable(id) : null;
    }

    public static String getStringById(final int id)
    {
        return getAppResources() != null ? getAppResources().getString(id) : null;
    }

    public static String getFormattedString(final int id, final Object... args)
    {
        return getAppResources() != null ? getAppResources().getString(id, args) : null;
    }

    public static void clearBackground(final View view)
    {
        // setBackground exists only from API 16; older releases use the deprecated
        // setBackgroundDrawable, which clears the background the same way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            view.setBackground(null);
        }
        else
        {
            @SuppressWarnings("deprecation")
            final Drawable from = null;
            view.setBackgroundDrawable(from);
        }
    }
}
