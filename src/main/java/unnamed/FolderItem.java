package unnamed;

/** A list entry that may stand for a whole folder (isFolder), whose files go along with it. */
public class FolderItem extends FileItem2 {
    /**
     * True for an entry standing for a folder; false for a single file.
     */
    public boolean isFolder;
}
