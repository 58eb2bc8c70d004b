/*
 * Shows a read-only list of FileItems under an optional title and message, with a single button
 * that closes it. Title and message resources are read once, in onCreate, and every dismissal is
 * also reported to DialogManager.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.belvoto.transfer.TheApplication;

import java.util.ArrayList;

public final class ItemListDialog extends Dialog implements View.OnClickListener {
    /**
     * String resource for the message, where 0 keeps the layout's text; it is only read in
     * onCreate, so it must be set before the first show.
     */
    public int messageResId;
    private final FileListAdapter listAdapter;
    private int titleResId;

    public ItemListDialog(Context context, ArrayList<FileItem> items) {
        super(context, R.style.StyledDialog);
        listAdapter = new FileListAdapter((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE), items);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.item_list_dialog);
        findViewById(R.id.cfs_text).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        // Only read here, so a setTitle call made after the dialog is created does not reach this
        // view.
        if (titleResId != 0) {
            title.setText(titleResId);
        }

        TextView message = (TextView) findViewById(R.id.message);
        if (messageResId != 0) {
            message.setText(messageResId);
        }

        ((ListView) findViewById(R.id.list)).setAdapter(this.listAdapter);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = TheApplication.screenWidth - getContext().getResources().
                getDimensionPixelSize(R.dimen.dialog_margin) * 2;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // On dismissal, whether by button, outside touch or back, DialogManager.dismiss finds the
        // dialog closed and does nothing.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialog) {
                DialogManager.dismiss(ItemListDialog.this);
            }
        });
    }

    @Override
    public final void setTitle(int resId) {
        super.setTitle(resId);
        // Remembered so onCreate can put it in the layout's own title view, since the window title
        // bar is removed.
        this.titleResId = resId;
    }

    @Override
    public final void onClick(View v) {
        // Also fires the dismiss listener set in onCreate.
        dismiss();
    }
}
