/*
 * Shows a bitmap with rounded corners by rendering it into a cached bitmap sized to the bounds.
 * First a rounded rectangle is drawn as a mask, then the source is drawn over it in SRC_IN mode,
 * so only pixels inside the mask survive. When not all corners are rounded, the mask extends
 * cornerRadius below the bitmap, so the bottom corners fall outside and stay square. The cache is
 * rebuilt on each bounds change, or on the first draw if none exists, and draw() copies it to the
 * bounds' top-left.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;

/**
 * Bitmap drawable that renders its bitmap with rounded corners
 * into a cached bitmap.
 */
public final class RoundedBitmapDrawable extends BitmapDrawable {
  /**
   * Used both for the mask and for the masked blit; the xfermode is set in between and cleared by
   * reset() afterwards.
   */
  private final Paint paint;
  private boolean roundAllCorners = true;
  private float cornerRadius = 5f;
  private Bitmap bitmap;
  private RectF rect = new RectF();

  /**
   * Created on first render and then reused by pointing it at each new target bitmap.
   */
  private Canvas canvas;
  private final PorterDuffXfermode xfermode;

  public RoundedBitmapDrawable(Bitmap bitmap, float radius) {
    super(bitmap);
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.paint.setAntiAlias(true);
    xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    cornerRadius = radius;
  }

  public RoundedBitmapDrawable(Bitmap bitmap, float radius, boolean isRoundAll) {
    super(bitmap);
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.paint.setAntiAlias(true);
    xfermode = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);
    cornerRadius = radius;
    roundAllCorners = isRoundAll;
  }

  @Override
  public final void draw(Canvas canvas) {
    if (this.bitmap == null) {
      renderRounded(getBounds());
    }

    if (this.bitmap != null) {
      canvas.drawBitmap(this.bitmap, getBounds().left, getBounds().top, this.paint);
    }
  }

  /**
   * Draw rounded edge bitmap via another canvas
   *
   * @param bound Bound
   */
  private void renderRounded(Rect bound) {
    final Bitmap bitmap = getBitmap();
    if (bitmap == null) {
      return;
    }

    // The previous result is recycled before a new one replaces it.
    if ((this.bitmap != null) && !this.bitmap.isRecycled()) {
      this.bitmap.recycle();
    }

    // Create the target bitmap
    try {
      // On OutOfMemoryError the cache stays null and draw() skips drawing.
      this.bitmap = Bitmap.createBitmap(bound.width(), bound.height(), bitmap.getConfig());
    } catch (OutOfMemoryError e) {
      this.bitmap = null;
      return;
    }

    // Use an internal canvas to draw a rounded bitmap.
    if (canvas == null) {
      canvas = new Canvas(this.bitmap);
      // This filter adds anti-aliasing and bitmap filtering to every paint drawn on this canvas.
      canvas.setDrawFilter(new PaintFlagsDrawFilter(0, (Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG)));
    } else {
      canvas.setBitmap(this.bitmap);
    }
    // Create rounded edge rectangle, bottom half corners are possible to be omitted
    if (roundAllCorners) {
      rect.set(0, 0, bound.width(), bound.height());
    } else {
      // Example: bounds 100x60 with radius 8 give a 100x68 mask, so the bottom rounded corners lie
      // past the 60-pixel bitmap and the bottom edge stays square.
      rect.set(0, 0, bound.width(), bound.height() + cornerRadius);
    }

    canvas.drawRoundRect(rect, cornerRadius, cornerRadius, this.paint);
    this.paint.setXfermode(xfermode);

    // The source is scaled to the full bounds size, and SRC_IN keeps it only where the mask has
    // alpha.
    canvas.drawBitmap(bitmap, null, new Rect(0, 0, bound.width(), bound.height()), this.paint);
    // Release canvas
    canvas.setBitmap(null);
    // reset() clears the xfermode so later blits are not masked; it also drops the anti-alias flag
    // set in the constructor.
    this.paint.reset();
  }

  @Override
  protected final void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    renderRounded(bounds);
  }
}
