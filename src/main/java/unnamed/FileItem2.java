package unnamed;

import java.io.File;

/** An entry of the category and recent lists that can be selected: a path with its time (seconds) and kind. */
public class FileItem2 {
    public boolean checked;
    public String path;
    /**
     * Seconds, not milliseconds; FileEntry divides by 1000.
     */
    public long time;
    /** The kind code of the lists (11 video, 12 image, 13 audio, 16 other, 18 document). */
    public int type;

    /**
     * A new File each call; path is not checked here.
     */
    public File getFile() {
        return new File(path);
    }

    public int getType() {
        return type;
    }
}
