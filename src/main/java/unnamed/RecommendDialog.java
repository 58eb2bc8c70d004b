/*
 * Offers two choices: the open button calls CommonUtil.openMarket with a fixed package id, and the
 * remind button calls the optional RecommendCallback. Each tap records a stats event and closes
 * the dialog through DialogManager. The callback is dropped when the window detaches.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

// 推荐对话框
public final class RecommendDialog 
        extends BaseDialog
        implements View.OnClickListener {
    public interface RecommendCallback {
        void onAction();
    }

    public  RecommendCallback listener;

    public RecommendDialog(Context context) {
        super(context);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        listener = null;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_recommend);
        findViewById(R.id.tv_open).setOnClickListener(this);
        findViewById(R.id.tv_remind).setOnClickListener(this);
    }

    // 点击之后关闭
    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_open) {
            // 打开 com.maxvideoplayer
            CommonUtil.openMarket(
                    getContext(), 
                    "com.maxvideoplayer");
            // Each button records its own fixed event id with StatsTracker.
            StatsTracker.record(4132);
        } 
        // 点击的是“提醒”
        else if (id == R.id.tv_remind) {
            if (listener != null) {
                listener.onAction();
            }

            StatsTracker.record(4133);
        }

        // Every click ends here, so the remind callback runs before the dialog is closed.
        DialogManager.dismiss(this);
    }
}
