/*
 * Collects the names of the listed items once, at construction. The base dialog then enables
 * confirm only for a trimmed, non-empty name missing from that set. On confirm, it builds a
 * FileSource for the name inside the given folder and passes it to the listener.
 */
package unnamed;

import android.app.Activity;

import java.util.HashSet;
import java.util.List;

/** Asks for the name of a new folder; confirm is enabled for a name that no listed item has. */
public final class NewFolderDialog extends NameInputDialog {
    private final Activity activity;
    private final FileItem folder;
    private final HashSet<String> takenNames = new HashSet<>();
    private final Listener listener;

    public NewFolderDialog(Activity activity, FileItem folder, List<FileItem> items, Listener listener) {
        super(activity, R.string.new_folder_title);
        this.activity = activity;
        this.folder = folder;
        this.listener = listener;
        for (FileItem child : items) {
            takenNames.add(child.getName());
        }
        // Starts disabled because no text change has fired yet for the empty field.
        confirmButton.setEnabled(false);
    }

    @Override
    protected boolean accepts(String name) {
        // The match is exact and case-sensitive: with "Photos" listed, "photos" is accepted.
        return name.length() > 0 && !takenNames.contains(name);
    }

    @Override
    protected void onConfirmed(String text) {
        // The text is trimmed again here so the name passed on is the same one accepts approved.
        listener.onNameEntered(new FileSource(activity, folder, text.trim()));
    }

    public interface Listener {
        void onNameEntered(FileItem folder);
    }
}
