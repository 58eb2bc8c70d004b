package unnamed;

import android.app.Activity;

import java.io.File;

/** Asks for the name of the zip to make in a folder; confirm is enabled for a name not taken there. */
public final class CompressDialog extends NameInputDialog {
    private final FileItem folder;
    private final OnConfirmListener listener;

    public CompressDialog(Activity activity, FileItem folder, OnConfirmListener listener) {
        super(activity, R.string.compress_title);
        this.folder = folder;
        this.listener = listener;
        // Proposes the folder's own name, e.g. "Photos" gives "Photos.zip".
        nameEdit.setText(folder.getName() + ".zip");
    }

    @Override
    protected boolean accepts(String name) {
        // Refuses an empty name and any name already used by a file or folder there.
        return name.length() > 0 && !new File(folder.getPath(), name).exists();
    }

    @Override
    protected void onConfirmed(String text) {
        // The name reaches the listener trimmed.
        listener.onConfirm(folder, text.trim());
    }

    public interface OnConfirmListener {
        void onConfirm(FileItem folder, String name);
    }
}
