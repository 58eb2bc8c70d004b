/*
 * Paints a divider as a one-pixel-wide, bounds-high bitmap holding two vertical gradients, then
 * stretches that strip across the bounds when drawn. A single shared instance is handed out
 * through a lazily loaded holder class. The strip is rebuilt whenever the bounds change, and
 * draw() builds it itself if no bounds change has happened yet. The highlight gradient uses the
 * same colour at both ends, so it is a solid base; a translucent dark-to-light shadow gradient is
 * drawn over it.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Gradient divider generator
 */
public final class GradientDividerDrawable extends Drawable {
  /**
   * One pixel wide and as high as the last non-empty bounds.
   */
  private Bitmap bitmap;
  /**
   * Reused for every rebuild; a bitmap is attached only while drawGradient runs.
   */
  private Canvas canvas = new Canvas();
  private Paint bitmapPaint;
  private Paint highlightPaint;
  private Paint shadowPaint;

  private GradientDividerDrawable() {
    this.bitmapPaint = new Paint();
    this.bitmapPaint.setAntiAlias(true);

    this.highlightPaint = new Paint();
    this.highlightPaint.setStrokeWidth(2);

    this.shadowPaint = new Paint();
    this.shadowPaint.setStrokeWidth(2);
  }

  /**
   * The JVM creates INSTANCE when InstanceHolder is first loaded, so the first call builds it and
   * every later call returns that same object, whose bounds all users share.
   */
  public static GradientDividerDrawable getInstance() {
    return InstanceHolder.INSTANCE;
  }

  private static final class InstanceHolder {
    private static final GradientDividerDrawable INSTANCE = new GradientDividerDrawable();
  }

  @Override
  public final void draw(Canvas canvas) {
    Rect drawingBounds = getBounds();
    // Covers drawing before any bounds change has produced the strip.
    if (this.bitmap == null) {
      drawGradient(drawingBounds);
    }

    // The whole one-pixel strip is the source, scaled across the bounds.
    if (this.bitmap != null) {
      canvas.drawBitmap(this.bitmap, null, drawingBounds, this.bitmapPaint);
    }
  }

  @Override
  protected final void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);
    drawGradient(bounds);
  }

  /**
   * Draw divider gradient pattern
   *
   * @param bounds Bound
   */
  private void drawGradient(Rect bounds) {
    // Empty bounds keep the previous strip, if any.
    if ((bounds == null) || bounds.isEmpty()) {
      return;
    }

    // The old strip is recycled before a new one replaces it.
    if (this.bitmap != null) {
      this.bitmap.recycle();
      this.bitmap = null;
    }

    final int height = bounds.height();
    this.bitmap = Bitmap.createBitmap(1, height, Bitmap.Config.ARGB_8888);
    this.canvas.setBitmap(this.bitmap);

    // Paint highlight and shadow
    final int[] colors = {
        AppResources.getColorById(R.color.settings_divider_inner),
        AppResources.getColorById(R.color.settings_divider_inner)
    };
    // Both stops use the same colour, so the highlight is uniform along the strip's height.
    final Shader shader = new LinearGradient(0, 0, 0, this.canvas.getHeight(), colors, null, Shader.TileMode.REPEAT);

    final int[] shadowColors = {Color.parseColor("#3f000000"), Color.parseColor("#3fFFFFFF")};
    final Shader shadowShader = new LinearGradient(0, 0, 0, this.canvas.getHeight(), shadowColors, null, Shader.TileMode.REPEAT);

    this.highlightPaint.setShader(shader);
    this.shadowPaint.setShader(shadowShader);

    // A 2-pixel stroke at x = 0 covers the single column; the shadow line is drawn second so it
    // blends over the highlight.
    this.canvas.drawLine(0, 0, 0, height, this.highlightPaint);
    this.canvas.drawLine(0, 0, 0, height, this.shadowPaint);

    // Detaching the bitmap leaves the reused canvas holding no reference to it.
    this.canvas.setBitmap(null);
  }

  @Override
  public final void setAlpha(int alpha) {
    this.bitmapPaint.setAlpha(alpha);
  }

  @Override
  public final void setColorFilter(ColorFilter colorFilter) {
    this.bitmapPaint.setColorFilter(colorFilter);
  }

  @Override
  public final int getOpacity() {
    // Opaque: the translucent shadow is drawn over the opaque highlight.
    return PixelFormat.OPAQUE;
  }
}
