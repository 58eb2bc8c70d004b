package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;

/** Asks for a new name of one item; confirm is enabled for a changed name that no listed item has. */
public final class RenameFileDialog extends BaseDialog implements TextWatcher, View.OnClickListener {
    private final FileItem item;
    private final HashSet<String> takenNames = new HashSet<>();
    private final Listener listener;
    private final EditText nameEdit;
    private final View confirmButton;

    public RenameFileDialog(Activity activity, FileItem item, List<FileItem> items, Listener listener) {
        super(activity);
        setContentView(R.layout.dialog_name_input);
        this.item = item;
        this.listener = listener;
        if (items != null) {
            for (FileItem child : items) {
                takenNames.add(child.getName());
            }
        }
        ((TextView) findViewById(R.id.title)).setText(R.string.rename_title);
        findViewById(R.id.fp_cancel).setOnClickListener(this);
        confirmButton = findViewById(R.id.cfs_text);
        confirmButton.setOnClickListener(this);
        nameEdit = (EditText) findViewById(android.R.id.edit);
        nameEdit.addTextChangedListener(this);
        nameEdit.setText(item.getName());
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.cfs_text) {
            listener.onRename(item, nameEdit.getText().toString().trim());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String name = s.toString().trim();
        confirmButton.setEnabled(name.length() > 0 && !name.equals(item.getName())
                && !takenNames.contains(name));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public interface Listener {
        void onRename(FileItem item, String name);
    }
}
