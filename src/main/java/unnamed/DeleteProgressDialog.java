/*
 * Shows a delete-in-progress animation, then a success or failure message with a close button and,
 * when one is loaded, a native ad. The result appears only once two conditions hold: the timer
 * started in onCreate has fired, and the caller has set adLoaded (with succeeded) and called
 * showResult. Whether back press and outside touch cancel the dialog, and how long the timer runs,
 * come from FileDelNativeConfig, with fixed fallbacks when no config is available.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvoto.filemanager.widget.FileDelAnimView;
import com.belvoto.transfer.TheApplication;

public final class DeleteProgressDialog extends Dialog
        implements View.OnClickListener, CallbackHandler.HandlerCallback {
    public boolean adLoaded;
    public boolean succeeded;
    private TextView adBodyView;
    private View closeView;
    private CallbackHandler handler = new CallbackHandler(this);
    private FileDelAnimView animView;
    private View progressView;
    private TextView adTitleView;
    private TextView messageView;
    private boolean timeUp;

    /**
     * Content is set and the animation started in the constructor, so the animation runs before
     * the dialog is first shown.
     */
    public DeleteProgressDialog(Context context) {
        super(context, R.style.StyledDialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.file_del_progress_dialog);
        animView = (FileDelAnimView) findViewById(R.id.icon);
        animView.setVisibility(View.VISIBLE);
        if (animView.animator != null) {
            animView.animator.start();
        }
        progressView = findViewById(R.id.native_layout);
        messageView = (TextView) findViewById(R.id.msg);
        messageView.setText(context.getString(R.string.file_del_progress_message,
                context.getString(R.string.file_del_button_name_quick)));
        closeView = findViewById(2131624604);
        closeView.setOnClickListener(this);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = TheApplication.screenWidth -
                getContext().getResources().getDimensionPixelSize(R.dimen.dialog_margin) * 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);

        FileDelNativeConfig config = FileDelNativeConfig.getInstance(
                getContext().getApplicationContext());
        // remote values outside 0..1 count as 0
        boolean outsideCancelable;
        if (config != null) {
            int defaultValue = config.getInt("file_del.native.ad.dialog.outside.cancelable", 0);
            // The value stored under the short key wins, and the named config entry only supplies
            // its default.
            long value = config.strategyHelper.getLong(config.context, "baNEllm", (long) defaultValue);
            outsideCancelable = (value < 0L || value > 1L ? 0L : value) == 1L;
        } else {
            outsideCancelable = false;
        }
        setCanceledOnTouchOutside(outsideCancelable);
        boolean backCancelable;
        if (config != null) {
            int defaultValue = config.getInt("file_del.native.ad.dialog.back.cancelable", 0);
            long value = config.strategyHelper.getLong(config.context, "ufK3jH", (long) defaultValue);
            backCancelable = (value < 0L || value > 1L ? 0L : value) == 1L;
        } else {
            backCancelable = false;
        }
        // Without config both options are off, so only the close button, which is hidden until the
        // result shows, can dismiss the dialog.
        setCancelable(backCancelable);

        long delay;
        if (config == null) {
            delay = 3000L;
        } else {
            long defaultSeconds = config.getLong("file_del.native.ad.progress.delay.for.ad.sec", 3L);
            long seconds = config.strategyHelper.getLong(config.context, "bc1sEq", defaultSeconds);
            // Seconds become milliseconds, e.g. 5 gives 5000, and a negative value falls back to 3
            // s, matching the no-config case.
            delay = (seconds < 0L ? 3L : seconds) * 1000L;
        }
        // Starts the minimum display time, and the message it posts sets timeUp.
        handler.sendEmptyMessageDelayed(0, delay);
    }

    @Override
    public final void handleMessage(Message msg) {
        // showResult still waits for adLoaded, so a timer that ends before the ad is ready keeps
        // the animation running.
        timeUp = true;
        showResult();
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        handler.release();
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            // Only the close view is wired to this listener; any other id is ignored.
            case 2131624604:
                dismiss();
                break;
            default:
                break;
        }
    }

    public final void showResult() {
        // Both flags must be true, so a caller that sets adLoaded after the timer must call
        // showResult again to finish.
        if (adLoaded && timeUp) {
            if (animView.animator != null) {
                animView.animator.stop();
            }
            animView.setVisibility(View.INVISIBLE);
            messageView.setText(succeeded
                    ? R.string.file_del_progress_succeed : R.string.file_del_progress_failed);
            closeView.setVisibility(View.VISIBLE);
            // A visible ad area means the ad was already bound, so repeated calls skip binding it
            // again.
            if (progressView.getVisibility() != View.VISIBLE) {
                FileDelNativeAdLoader loader = FileDelNativeAdLoader.
                        getInstance(getContext());
                // With no ad, or an ad without content, the ad area stays hidden, and a later call
                // can still bind one.
                NativeAd3 nativeAd = loader.hasNativeAd() ? loader.nativeAd : null;
                if (nativeAd != null && nativeAd.getAdContent() != null) {
                    AdContent adContent = nativeAd.getAdContent();
                    adTitleView = (TextView) findViewById(R.id.native_ad_title);
                    adBodyView = (TextView) findViewById(R.id.native_ad_body);
                    adTitleView.setText(adContent.title);
                    if (!TextUtils.isEmpty(adContent.body)) {
                        adBodyView.setText(adContent.body);
                    } else {
                        adBodyView.setText(getContext().getString(R.string.native_ad_default_body));
                    }
                    // The binder maps the ad onto the title and body views that were just filled
                    // inside the ad area.
                    AdViewBinder.Builder builder = new AdViewBinder.Builder(progressView);
                    builder.layoutResId = 2131624271;
                    builder.titleViewId = R.id.native_ad_title;
                    builder.bodyViewId = R.id.native_ad_body;
                    nativeAd.bindViews(builder.build());
                    progressView.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
