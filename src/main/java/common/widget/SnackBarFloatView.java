/*
 * Inflates one of two layouts chosen by the configured "window.ad.position" value: "top" selects
 * the top layout, and anything else, an empty or unknown value included, falls back to the bottom
 * layout. The choice is made once, when the view is constructed.
 */
package common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.belvoto.transfer.R;

import unnamed.FileMonitorConfig;

/**
 * <p>根据配置显示在顶部或底部的浮动广告视图.</p>
 *
 */

public class SnackBarFloatView extends FrameLayout {

    public SnackBarFloatView(Context context) {
        super(context);
        initView(context);
    }

    public SnackBarFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SnackBarFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        String advPos = FileMonitorConfig.getInstance(context).getString("window.ad.position", "bottom");
        if (TextUtils.isEmpty(advPos) || (!"bottom".equals(advPos) && !"top".equals(advPos))){
            advPos = "bottom";
        }
        // After the normalisation above, only "top" leads away from the bottom layout.
        if (!TextUtils.isEmpty(advPos) && "top".equals(advPos)){
            inflate(context, R.layout.loading_3rd_ad_top, this);
        } else {
            inflate(context, R.layout.loading_3rd_ad, this);
        }
    }
}
