package unnamed;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/** Asks for an encrypted archive's password and hands it on once the archive accepts it. */
public final class PasswordDialog extends BaseDialog implements View.OnClickListener {
    private final String archivePath;
    private final OnPasswordListener listener;
    private final EditText passwordEdit;

    public PasswordDialog(Activity activity, String archivePath, OnPasswordListener listener) {
        super(activity);
        setContentView(R.layout.dialog_name_input);
        this.archivePath = archivePath;
        this.listener = listener;
        ((TextView) findViewById(R.id.title)).setText(R.string.password_title);
        findViewById(R.id.fp_cancel).setOnClickListener(this);
        findViewById(R.id.cfs_text).setOnClickListener(this);
        passwordEdit = (EditText) findViewById(android.R.id.edit);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /** A wrong password keeps the dialog open with an error on the field. */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cfs_text) {
            String password = passwordEdit.getText().toString();
            if (!ArchiveHelper.isPasswordRight(archivePath, password)) {
                passwordEdit.setError(getContext().getString(R.string.password_wrong));
                return;
            }
            dismiss();
            listener.onPassword(password);
        } else {
            dismiss();
        }
    }

    public interface OnPasswordListener {
        void onPassword(String password);
    }
}
