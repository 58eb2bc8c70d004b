/*
 * Fills its area with one color under a curved top edge. onDraw builds a quadratic curve across
 * the top arcHeight band and fills the rest of the view as a rectangle. setParamArc moves the
 * curve's control point to change how far it bulges, and onSizeChanged records the size used for
 * drawing.
 */
package common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.DeviceUtil;
import unnamed.R;

/**
 * <p>带着弧度的顶部View.</p>
 */
public class TopRadianView extends FrameLayout {

    /**
     * 弧线控制点纵坐标相对圆弧高度的系数，取值 -1 到 1，为 1 时顶部平直.
     */
    private float arcRatio = -1F;

    /**
     * 值的跨度.
     */
    private float arcRange;

    /**
     * 圆弧的高度.
     */
    private int arcHeight;

    private Path path = new Path();
    private Paint paint;

    private int viewWidth, viewHeight;

    public TopRadianView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TopRadianView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        // FrameLayout skips onDraw by default; this turns drawing on.
        setWillNotDraw(false);
        int color = Color.WHITE;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TopRadianView);
            if (array != null){
                color = array.getColor(0, Color.WHITE);
                array.recycle();
            }
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        // 2, the span from -1 to 1 that arcRatio covers.
        arcRange = Math.abs(-2F);
        arcHeight = DeviceUtil.dpToPx(context, 24F);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        path.moveTo(0, arcHeight);
        // The curve's peak lies halfway between the edge line and the control point: with arcRatio
        // -1 the control point is at -arcHeight and the peak touches y 0, and with 1 the curve is
        // a straight line at arcHeight.
        path.quadTo(viewWidth / 2, arcHeight * arcRatio, viewWidth, arcHeight);
        path.lineTo(viewWidth, arcHeight);
        path.lineTo(0, arcHeight);
        canvas.drawPath(path, paint);
        canvas.drawRect(0, arcHeight, viewWidth, viewHeight, paint);
    }

    /**
     * 设置圆弧的弯曲程度.
     * @param param 0 到 1 之间的比例，超出范围时取边界值
     */
    public void setParamArc(float param) {
        if (param < 0F){
            param = 0F;
        } else if (param > 1F){
            param = 1F;
        }
        // Maps 0 to -1 (full arc), 0.5 to 0 (peak at half of arcHeight) and 1 to 1 (flat).
        arcRatio = -1 + arcRange * param;
        postInvalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
    }

}
