/*
 * Draws a line-wrapped caption over the bottom-left of an image. init sets up a white, shadowed
 * paint and reads the caption and margins from the attributes; onSizeChanged lays the caption out
 * for the new width and works out where its top goes; onDraw paints the image first and then the
 * caption at that spot. Bitmap images are swapped for rounded-corner versions as they are set.
 */
package common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.belvoto.transfer.widget.RatioImageView;

import unnamed.RoundedBitmapDrawable;
import unnamed.DeviceUtil;
import unnamed.R;

/**
 * <p>在图片底部绘制文字的ImageView.</p>
 *
 */

public class TextCoverImageView extends RatioImageView {

    private TextPaint textPaint;
    private StaticLayout textLayout;

    private int marginLeft;
    private int marginBottom;
    private int textX;
    private int textY;
    private String text;

    public TextCoverImageView(Context context) {
        super(context);
        init(context, null);
    }

    public TextCoverImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TextCoverImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // Only bitmap drawables get 2dp rounded corners; any other drawable, or null, is passed
        // through unchanged.
        if (drawable instanceof BitmapDrawable){
            drawable = new RoundedBitmapDrawable(((BitmapDrawable) drawable).getBitmap(), DeviceUtil.dpToPx(getContext(), 2F));
        }
        super.setImageDrawable(drawable);
    }

    private void init(Context context, AttributeSet attrs) {
        textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(DeviceUtil.getDefaultTextSize(context));
        int shadowSize = DeviceUtil.dpToPx(context, 1);
        // Shadow with a 1dp blur, shifted 1dp below the text.
        textPaint.setShadowLayer(shadowSize, 0, shadowSize, Color.parseColor("#1A000000"));

        if (attrs != null){
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextCoverImageView);
            // Read by position in R.styleable.TextCoverImageView. Text is set only here, so
            // there is nothing to draw without the attribute.
            marginLeft = array.getDimensionPixelSize(1, 0);
            marginBottom = array.getDimensionPixelSize(2, 0);
            text = array.getString(0);
            array.recycle();
        }
        // Only the left margin sets the x position; the wrap width in onSizeChanged leaves no
        // margin on the right.
        textX = marginLeft;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // There is no layout before the first size change, or at all when the caption is empty.
        if (textLayout != null){
            canvas.save();
            canvas.translate(textX, textY);
            textLayout.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!TextUtils.isEmpty(text)){
            // Wrap width is the view width less the left margin. The top is placed so the
            // caption's bottom sits marginBottom above the view's bottom edge: with h 300, a 40px
            // layout and a 16px margin, textY is 244.
            textLayout = new StaticLayout(text, textPaint, w - marginLeft,
                                          Layout.Alignment.ALIGN_NORMAL, 1F, 0F, false);
            textY = h - textLayout.getHeight() - marginBottom;
        }
    }
}
