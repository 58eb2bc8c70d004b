/*
 * Collects the names of the listed items once, when the dialog is built, and answers the base
 * dialog's checks against them. The confirmed text is trimmed and handed to the listener along
 * with the item being renamed.
 */
package unnamed;

import android.app.Activity;

import java.util.HashSet;
import java.util.List;

/** Asks for a new name of one item; confirm is enabled for a changed name that no listed item has. */
public final class RenameFileDialog extends NameInputDialog {
    private final FileItem item;
    /**
     * Holds the name of every listed item, including the renamed item's own name when it is in the
     * list; it stays empty when items is null.
     */
    private final HashSet<String> takenNames = new HashSet<>();
    private final Listener listener;

    public RenameFileDialog(Activity activity, FileItem item, List<FileItem> items, Listener listener) {
        super(activity, R.string.rename_title);
        this.item = item;
        this.listener = listener;
        if (items != null) {
            for (FileItem child : items) {
                takenNames.add(child.getName());
            }
        }
        nameEdit.setText(item.getName());
    }

    @Override
    protected boolean accepts(String name) {
        // Example: with a.txt and b.txt listed and a.txt being renamed, "", "a.txt" and "b.txt"
        // are refused, while "c.txt" passes.
        return name.length() > 0 && !name.equals(item.getName()) && !takenNames.contains(name);
    }

    @Override
    protected void onConfirmed(String text) {
        listener.onRename(item, text.trim());
    }

    public interface Listener {
        void onRename(FileItem item, String name);
    }
}
