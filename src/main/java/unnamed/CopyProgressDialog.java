/*
 * Shows the progress of a multi-item copy as an "n/total" counter, the current item's name and a
 * folder or file icon. A worker calls sendProgress with the count still to go. That call is queued
 * on a CallbackHandler built around this dialog, and handleMessage then updates the views.
 * Cancelling by back press, outside touch or the cancel button notifies the CancelListener, while
 * the confirm text only closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvoto.transfer.TheApplication;

public final class CopyProgressDialog extends Dialog implements DialogInterface.OnCancelListener,
        View.OnClickListener, CallbackHandler.HandlerCallback {
    private CancelListener listener;
    private TextView nameView;
    private ImageView iconView;
    private TextView titleView;
    private CallbackHandler handler = new CallbackHandler(this);
    /**
     * Number of selected items, fixed at construction and used as the counter's denominator.
     */
    private final int total;


    public CopyProgressDialog(Context context, int numSelected, CancelListener listener) {
        super(context, R.style.StyledDialog);
        total = numSelected;
        this.listener = listener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.chp_dialog);

        titleView = (TextView) findViewById(R.id.chp_title);
        iconView = (ImageView) findViewById(R.id.chp_icon);
        nameView = (TextView) findViewById(2131624444);

        findViewById(R.id.fp_cancel).setOnClickListener(this);
        findViewById(R.id.cfs_text).setOnClickListener(this);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Width is the screen width less the margin on each side, e.g. 1080 - 2*24 = 1032 px, and
        // height wraps content.
        params.width = TheApplication.screenWidth - getContext().getResources().
                getDimensionPixelSize(R.dimen.dialog_margin) * 2;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setOnCancelListener(this);
    }

    public final void sendProgress(int progress, FileItem current) {
        if (current != null) {
            Context context = getContext();
            // The dialog's context is usually a wrapper around the activity, so one level is
            // unwrapped to reach it.
            if (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // Updates are dropped once the owning activity is finishing, while a context that is
            // not an activity always passes.
            if ((!(context instanceof Activity)) || !((Activity) context).isFinishing()) {
                // The remaining count travels as the message's what field and the current item as
                // its obj.
                handler.sendMessage(handler.obtainMessage(progress, current));
            }
        }
    }

    @Override
    public final void handleMessage(Message msg) {
        if (isShowing()) {
            int remain = msg.what;
            FileItem current = (FileItem) msg.obj;
            // msg.what is the number still to copy, so a total of 10 with 3 left shows "7/10".
            int handled = total - remain;
            titleView.setText(handled + "/" + total);
            nameView.setText(current.getName());
            iconView.setImageResource(current.isDirectory()
                    ? R.drawable.f_yearly : R.drawable.f_month);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The handler is released when the window detaches, and the isShowing check in
        // handleMessage also ignores late messages.
        handler.release();
    }

    @Override
    public final void onClick(View v) {
        // dismiss() does not fire onCancel, so the cancel button calls the listener itself, while
        // the confirm text only closes the dialog.
        dismiss();
        if (v.getId() == R.id.fp_cancel && listener != null) {
            listener.onCancelled();
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // Reached on back press or an outside touch, both enabled in onCreate.
        if (listener != null) {
            listener.onCancelled();
        }
    }

    public interface CancelListener {
        void onCancelled();
    }
}
