package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

/** Asks for the name of the zip to make in a folder; confirm is enabled for a name not taken there. */
public final class CompressDialog extends BaseDialog implements TextWatcher, View.OnClickListener {
    private final FileItem folder;
    private final OnConfirmListener listener;
    private final EditText nameEdit;
    private final View confirmButton;

    public CompressDialog(Activity activity, FileItem folder, OnConfirmListener listener) {
        super(activity);
        setContentView(R.layout.dialog_name_input);
        this.folder = folder;
        this.listener = listener;
        ((TextView) findViewById(R.id.title)).setText(R.string.compress_title);
        findViewById(R.id.fp_cancel).setOnClickListener(this);
        confirmButton = findViewById(R.id.cfs_text);
        confirmButton.setOnClickListener(this);
        nameEdit = (EditText) findViewById(android.R.id.edit);
        nameEdit.addTextChangedListener(this);
        nameEdit.setText(folder.getName() + ".zip");
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.cfs_text) {
            listener.onConfirm(folder, nameEdit.getText().toString().trim());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String name = s.toString().trim();
        confirmButton.setEnabled(name.length() > 0 && !new File(folder.getPath(), name).exists());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public interface OnConfirmListener {
        void onConfirm(FileItem folder, String name);
    }
}
