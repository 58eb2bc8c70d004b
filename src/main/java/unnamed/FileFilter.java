package unnamed;

/** Chooses which children a folder listing keeps. */
public interface FileFilter {
    /**
     * Asked only after hidden names are dropped; a null filter keeps every child.
     */
    boolean accept(FileItem item);
}
