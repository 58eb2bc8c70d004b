package unnamed;

import java.io.File;
import java.util.ArrayList;

/** A file met while a selected list entry is walked, e.g. for a web share. */
public class FileEntry2 extends FileItem {
    public FileEntry2(File file) {
        super(file);
    }

    /** The entry as nodes: a file gives itself; a folder gives a PlaceholderNode, then everything under it. */
    public static ArrayList<FileItem> expand(FileItem2 item) {
        ArrayList<FileItem> nodes = new ArrayList<>();
        walk(item.getFile(), nodes);
        return nodes;
    }

    private static void walk(File file, ArrayList<FileItem> nodes) {
        // listFiles() is null for a plain file or an unreadable folder, so such a path is added as
        // a file.
        File[] children = file.listFiles();
        if (children == null) {
            nodes.add(new FileEntry2(file));
            return;
        }
        // The placeholder comes before the folder's contents, so each folder is met ahead of its
        // children.
        nodes.add(new PlaceholderNode(file));
        for (File child : children) {
            walk(child, nodes);
        }
    }
}
