package unnamed;

import android.app.Activity;
import android.text.InputType;

/** Asks for an encrypted archive's password and hands it on once the archive accepts it. */
public final class PasswordDialog extends NameInputDialog {
    private final String archivePath;
    private final OnPasswordListener listener;

    public PasswordDialog(Activity activity, String archivePath, OnPasswordListener listener) {
        super(activity, R.string.password_title);
        this.archivePath = archivePath;
        this.listener = listener;
        // Masks the typed characters.
        nameEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    /** A wrong password keeps the dialog open with an error on the field. */
    @Override
    protected boolean check(String password) {
        // Checked against the archive on confirm. A wrong password keeps the dialog open with the
        // error shown. Confirm stays enabled even for an empty field.
        if (!ArchiveHelper.isPasswordRight(archivePath, password)) {
            nameEdit.setError(getContext().getString(R.string.password_wrong));
            return false;
        }
        return true;
    }

    @Override
    protected void onConfirmed(String password) {
        // Reached only after check accepted this exact, untrimmed text.
        listener.onPassword(password);
    }

    public interface OnPasswordListener {
        void onPassword(String password);
    }
}
