/*
 * Fills its bounds with vertical stripes that alternate between two light greys, each 2 dp wide.
 * The pattern is rendered into an RGB_565 bitmap on each bounds change, or on the first draw if no
 * bitmap exists yet. draw() copies that bitmap to the bounds' top-left using a paint whose alpha
 * and colour filter are set by the caller.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Drawable with a vertical striped pattern, rendered into a cached bitmap.
 */
public final class StripedDrawable extends Drawable {
  private Bitmap bitmap;
  private final Paint paint;
  private final float stripeWidth;
  private Canvas canvas;

  // Alternating pattern
  private static final int[] stripeColors = new int[]{
      Color.parseColor("#F5F5F5"),
      Color.parseColor("#F7F7F7")
  };

  public StripedDrawable(Context context) {
    this.paint = new Paint();
    this.stripeWidth = DeviceUtil.dpToPx(context, 2);
  }

  @Override
  public final void draw(Canvas canvas) {
    if (this.bitmap == null) {
      renderStripes(getBounds());
    }

    if (this.bitmap != null) {
      canvas.drawBitmap(this.bitmap, getBounds().left, getBounds().top, this.paint);
    }
  }

  /**
   * Draw striped pattern
   *
   * @param bounds Bound
   */
  private void renderStripes(Rect bounds) {
    // Empty bounds leave the previous bitmap in place.
    if (bounds.isEmpty()) {
      return;
    }

    // The previous bitmap is recycled before a new one replaces it.
    if (this.bitmap != null) {
      this.bitmap.recycle();
      this.bitmap = null;
    }

    final float bottom = bounds.bottom;
    try {
      // RGB_565 stores no alpha, which matches getOpacity(); on OutOfMemoryError the bitmap stays
      // null and the next draw tries again.
      this.bitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.RGB_565);
    } catch (OutOfMemoryError e) {
      return;
    }

    // Create internal canvas instance.
    if (this.canvas == null) {
      this.canvas = new Canvas();
    }
    this.canvas.setBitmap(this.bitmap);

    // Draw alternating stripes
    int index = 0;
    final int colorCount = stripeColors.length;
    // The loop runs up to bounds.right inclusive; for example width 100 with 4 px stripes draws
    // rects at x = 0, 4, ... 100, and anything past the bitmap edge is clipped.
    for (float x = 0f, end = (float) bounds.right; x <= end; x += this.stripeWidth) {
      this.paint.setColor(stripeColors[index]);
      this.canvas.drawRect(x, 0, x + this.stripeWidth, bottom, this.paint);
      // With the two colours the index goes 0, 1, 0, 1 and so on.
      index = (index == (colorCount - 1)) ? 0 : 1;
    }

    this.canvas.setBitmap(null);
  }

  @Override
  protected final void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    renderStripes(bounds);
  }

  @Override
  public final void setAlpha(int alpha) {
    this.paint.setAlpha(alpha);
  }

  @Override
  public final void setColorFilter(ColorFilter colorFilter) {
    this.paint.setColorFilter(colorFilter);
  }

  @Override
  public final int getOpacity() {
    // Both stripe colours are opaque and the bitmap has no alpha channel.
    return PixelFormat.OPAQUE;
  }
}
