/*
 * Dialog that shows a layout centred on screen at a fixed size of 300 by 200 density-independent
 * pixels, converted to pixels with the screen density when it is built.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * A simple dialog with set width and height.
 */
public final class SizedDialog extends Dialog {
    /**
     * Sizes are in dp and are turned into pixels in the constructor.
     */
    private static int defaultWidth = 300;
    private static int defaultHeight = 200;

    public SizedDialog(Context context, int layout, int themeId) {
        this(context, defaultWidth, defaultHeight, layout, themeId);
    }

    private SizedDialog(Context context, int width, int height, int layout, int themeId) {
        super(context, themeId);
        // The content view is set first, and the window attributes are then overwritten with the
        // fixed size and centre gravity.
        setContentView(layout);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        float density = context.getResources().getDisplayMetrics().density;
        // Truncates rather than rounds: at density 1.5, 300 dp gives 450 px and 200 dp gives 300
        // px.
        params.width = (int) (density * width);
        params.height = (int) (density * height);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }
}
