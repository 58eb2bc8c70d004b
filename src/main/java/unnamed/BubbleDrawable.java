/*
 * Draws a translucent dark speech bubble: a rounded rectangle with a shadow and a small triangular
 * arrow pointing down from its bottom edge. The whole shape is painted into a bitmap each time the
 * bounds change, and draw() only copies that bitmap onto the canvas. getPadding() reports the
 * shadow width plus a content margin, so a view using this background keeps its content inside the
 * bubble. The arrow's horizontal place is a 0..1 fraction of the bubble width given at
 * construction.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

public final class BubbleDrawable extends Drawable {
  /**
   * Static, so every instance shares the value written by the most recently constructed one.
   */
  private static int arrowSize;
  private final Paint paint;
  private float contentPadding;

  private int cornerRadius;
  private float shadowRadius;
  private int shadowColor = Color.parseColor("#33000000");

  private Bitmap shadowBitmap;
  private int backgroundColor = Color.parseColor("#99000000");
  private float arrowPosition = 0.5f;

  private BubbleDrawable(Context context) {
    this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    this.contentPadding = DeviceUtil.dpToPx(context, 12);
    this.cornerRadius = DeviceUtil.dpToPx(context, 5);
    this.shadowRadius = DeviceUtil.dpToPx(context, 5);
    arrowSize = DeviceUtil.dpToPx(context, 5);
  }

  /**
   * Values outside 0..1 are ignored and the arrow stays centred at the default 0.5.
   */
  public BubbleDrawable(Context context, float arrowPosition) {
    this(context);
    if ((arrowPosition < 0f) || (arrowPosition > 1f)) {
      // Only accepts legal value
    } else {
      this.arrowPosition = arrowPosition;
    }
  }

  @Override
  public final void draw(Canvas canvas) {
    canvas.drawBitmap(this.shadowBitmap, 0, 0, this.paint);
  }

  @Override
  public final boolean getPadding(Rect padding) {
    // Same inset on all four sides; for example 5 dp shadow plus 12 dp padding at density 2 gives
    // 10 + 24 = 34 px, truncated by the int cast.
    final int pad = (int) (this.shadowRadius + this.contentPadding);
    padding.set(pad, pad, pad, pad);
    return true;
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
    return PixelFormat.TRANSLUCENT;
  }

  @Override
  protected final void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);

    final int width = bounds.width();
    final int height = bounds.height();
    final float cornerRadius = this.cornerRadius;
    final float shadowRadius = this.shadowRadius;
    final int shadowColor = this.shadowColor;
    final int backgroundColor = this.backgroundColor;
    // The bitmap covers the full bounds so the blurred shadow and the arrow, both drawn outside
    // shadowRect, still fit inside it.
    final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
    final Canvas canvas = new Canvas(bitmap);

    // Shadow inner region
    final RectF shadowRect = new RectF(shadowRadius, shadowRadius,
        width - shadowRadius, height - shadowRadius);
    final Paint paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(backgroundColor);
    paint.setStyle(Paint.Style.FILL);
    // Zero offsets spread the shadow evenly on all sides; shadowRect is inset by shadowRadius so
    // the blur is not clipped at the bitmap edge.
    paint.setShadowLayer(shadowRadius, 0f, 0f, shadowColor);

    final Path bubblePath = new Path();
    bubblePath.addRoundRect(shadowRect, cornerRadius, cornerRadius, Path.Direction.CCW);

    // Only the left side is clamped: with width 200, shadow 10, position 0, arrowSize 10 and
    // radius 10, arrowX starts at 10, and 10 - 10 = 0 < 10 moves it to 20.
    float arrowX = shadowRect.left + shadowRect.width() * this.arrowPosition;
    if ((arrowX - arrowSize) < cornerRadius) {
      arrowX = cornerRadius + arrowSize;
    }

    // The triangle's base sits on the bubble's bottom edge and its tip reaches arrowSize below it,
    // into the shadow margin.
    bubblePath.moveTo(arrowX - arrowSize, shadowRect.bottom);
    bubblePath.lineTo(arrowX, shadowRect.bottom + arrowSize);
    bubblePath.lineTo(arrowX + arrowSize, shadowRect.bottom);
    canvas.drawPath(bubblePath, paint);

    this.shadowBitmap = bitmap;
  }
}
