/*
 * Asks for a new name for one FileItem and reports it through RenameListener as a rename or a
 * copy, or reports a cancel. The confirm button is enabled only while the trimmed text is
 * non-empty, differs from the current name and matches no visible sibling's name. That check is
 * repeated after every edit.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belvoto.transfer.TheApplication;

import java.util.ArrayList;
import java.util.HashSet;

public final class RenameDialog extends Dialog implements TextWatcher, View.OnClickListener {
    private TextView confirmButton;
    /**
     * Names of visible siblings; a new name that matches one keeps confirm disabled.
     */
    private final HashSet<String> existingNames;
    private final FileItem item;
    private RenameListener listener;
    private EditText nameEdit;
    private final String originalName;

    public RenameDialog(Context context, FileItem item, ArrayList<FileItem> children,
            RenameListener listener) {
        super(context);
        this.item = item;
        originalName = this.item.getName();
        existingNames = new HashSet<>();
        // Visible files and folders are kept; hidden entries do not block a name.
        for (FileItem child : children) {
            if (!child.isHidden()) {
                existingNames.add(child.getName());
            }
        }
        this.listener = listener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.rename_dialog);

        nameEdit = (EditText) findViewById(android.R.id.edit);
        // The watcher is added before setText, but confirmButton is still null at that point, so
        // the first callback changes nothing.
        nameEdit.addTextChangedListener(this);
        nameEdit.setText(originalName);

        findViewById(R.id.fp_cancel).setOnClickListener(this);
        confirmButton = (TextView) findViewById(R.id.cfs_text);
        confirmButton.setOnClickListener(this);
        // Starts disabled because the field holds the unchanged name.
        confirmButton.setEnabled(false);
        findViewById(R.id.vaultext).setOnClickListener(this);

        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = TheApplication.screenWidth - getContext().getResources().
            getDimensionPixelSize(R.dimen.dialog_margin) * 2;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    public final void onClick(View v) {
        // Every click dismisses first, and the listener then gets the field text as typed, without
        // trimming.
        dismiss();
        if (listener != null) {
            int id = v.getId();
            if (id == R.id.fp_cancel) {
                nameEdit.getText().toString();
                this.listener.onCancel();
            } else if (id == R.id.vaultext) {
                // The copy action does not depend on the confirm button's enabled state.
                this.listener.onCopy(item, nameEdit.getText().toString());
            } else if (id == R.id.cfs_text) {
                this.listener.onRename(item, nameEdit.getText().toString());
            }
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        boolean enabled = false;
        String newName = s.toString().trim();
        if (confirmButton != null) {
            // Example: with original name "a.txt", typing " b.txt " trims to "b.txt" and enables
            // confirm unless a visible sibling is named "b.txt", while clearing the field disables
            // it.
            if (newName.length() > 0 && !TextUtils.equals(newName, originalName) &&
                    !existingNames.contains(newName)) {
                enabled = true;
            }
            confirmButton.setEnabled(enabled);
        }
    }

    public interface RenameListener {
        void onCancel();

        void onRename(FileItem fileItem, String newName);

        void onCopy(FileItem fileItem, String name);
    }

}
