package unnamed;

import java.util.ArrayList;

/** Recent files of one kind in one folder under one date label. */
public class FileGroup extends RecentItem {
    public int type;
    public String folderName;
    public String folderPath;
    /**
     * The group's entries, each with its own path, time and kind.
     */
    public ArrayList<FileItem2> items;
}
