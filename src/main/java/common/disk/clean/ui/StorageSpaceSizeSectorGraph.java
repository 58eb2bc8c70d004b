package common.disk.clean.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring of the storage's capacity with a sector for each kind of file (images, audio, videos,
 * apps, documents, others). Message 0 on its handler draws the sectors, message 1 clears them.
 */
public class StorageSpaceSizeSectorGraph extends View {
    /** The sectors' colours, in the order image, audio, video, app, doc, other. */
    static final int[] COLORS = {0xFF42A5F5, 0xFFAB47BC, 0xFFEF5350, 0xFF66BB6A, 0xFFFFA726, 0xFF78909C};

    public long totalSize;
    public long imageSize;
    public long audioSize;
    public long videoSize;
    public long appSize;
    public long docSize;
    public long otherSize;
    private boolean shown;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();

    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            shown = msg.what == 0;
            invalidate();
        }
    };

    public StorageSpaceSizeSectorGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring's thickness is an eighth of the shorter side, so a 240 x 320 view gets a 30 px
        // stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 8f;
        paint.setStrokeWidth(stroke);
        // Insetting by half the stroke keeps the whole stroke inside the view. At 240 wide, the
        // arc runs from 15 to 225.
        bounds.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
        paint.setColor(Color.LTGRAY);
        canvas.drawArc(bounds, 0, 360, false, paint);
        // Until message 0 arrives, only the grey ring is drawn. A total of zero also stops here,
        // before it can be divided by.
        if (!shown || totalSize <= 0) {
            return;
        }
        long[] sizes = {imageSize, audioSize, videoSize, appSize, docSize, otherSize};
        // The first sector starts at twelve o'clock, and each later one starts where the last
        // ended.
        float start = -90;
        for (int i = 0; i < sizes.length; i++) {
            // Each sweep is that kind's share of the total, so 1 GB of 4 GB sweeps 90 degrees.
            // Kinds that add up to less than totalSize leave grey showing.
            float sweep = 360f * sizes[i] / totalSize;
            paint.setColor(COLORS[i]);
            canvas.drawArc(bounds, start, sweep, false, paint);
            start += sweep;
        }
    }
}
