package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashSet;
import java.util.List;

/** Asks for the name of a new folder; confirm is enabled for a name that no listed item has. */
public final class NewFolderDialog extends BaseDialog implements TextWatcher, View.OnClickListener {
    private final Activity activity;
    private final FileItem folder;
    private final HashSet<String> takenNames = new HashSet<>();
    private final Listener listener;
    private final EditText nameEdit;
    private final View confirmButton;

    public NewFolderDialog(Activity activity, FileItem folder, List<FileItem> items, Listener listener) {
        super(activity);
        setContentView(R.layout.dialog_name_input);
        this.activity = activity;
        this.folder = folder;
        this.listener = listener;
        for (FileItem child : items) {
            takenNames.add(child.getName());
        }
        ((TextView) findViewById(R.id.title)).setText(R.string.new_folder_title);
        findViewById(R.id.fp_cancel).setOnClickListener(this);
        confirmButton = findViewById(R.id.cfs_text);
        confirmButton.setOnClickListener(this);
        confirmButton.setEnabled(false);
        nameEdit = (EditText) findViewById(android.R.id.edit);
        nameEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.cfs_text) {
            listener.onNameEntered(new FileSource(activity, folder, nameEdit.getText().toString().trim()));
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String name = s.toString().trim();
        confirmButton.setEnabled(name.length() > 0 && !takenNames.contains(name));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public interface Listener {
        void onNameEntered(FileItem folder);
    }
}
