/*
 * Base for dialogs that take one line of text. The constructor wires the cancel and confirm
 * buttons to onClick and watches the field, so each edit enables or disables confirm through
 * accepts. Subclasses may override accepts to gate the button and check to veto a confirm. They
 * must implement onConfirmed, which runs after the dialog is dismissed.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/** The one-field dialogs of the file operations: a title, a text field, cancel and confirm. */
abstract class NameInputDialog extends BaseDialog implements TextWatcher, View.OnClickListener {
    protected final EditText nameEdit;
    protected final View confirmButton;

    NameInputDialog(Activity activity, int titleRes) {
        super(activity);
        setContentView(R.layout.dialog_name_input);
        ((TextView) findViewById(R.id.title)).setText(titleRes);
        findViewById(R.id.fp_cancel).setOnClickListener(this);
        confirmButton = findViewById(R.id.cfs_text);
        confirmButton.setOnClickListener(this);
        nameEdit = (EditText) findViewById(android.R.id.edit);
        nameEdit.addTextChangedListener(this);
    }

    /** Whether confirm is enabled for the trimmed text. */
    protected boolean accepts(String name) {
        return true;
    }

    /** Whether the confirmed text may close the dialog. */
    protected boolean check(String text) {
        return true;
    }

    protected abstract void onConfirmed(String text);

    @Override
    public void onClick(View v) {
        boolean confirm = v.getId() == R.id.cfs_text;
        // Only a confirm is checked: a rejected text leaves the dialog open with its input, while
        // cancel always dismisses.
        if (confirm && !check(nameEdit.getText().toString())) {
            return;
        }
        // The dialog is dismissed before onConfirmed runs, and onConfirmed receives the raw,
        // untrimmed text.
        dismiss();
        if (confirm) {
            onConfirmed(nameEdit.getText().toString());
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each edit; the text is trimmed first, so a name of only spaces reaches
        // accepts as empty.
        confirmButton.setEnabled(accepts(s.toString().trim()));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
