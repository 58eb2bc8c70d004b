package unnamed;

import java.io.File;

/** A file of the downloads list; info is its date text. */
public class FileEntry extends FileItem2 {
    public String name;
    public String info;

    public FileEntry(String path) {
        File file = new File(path);
        this.path = path;
        name = file.getName();
        // Kept in seconds like FileItem2.time (12345 ms gives 12); info formats the full
        // milliseconds.
        time = file.lastModified() / 1000L;
        info = java.text.DateFormat.getDateInstance().format(new java.util.Date(file.lastModified()));
    }

    public long getSize() {
        return getFile().length();
    }
}
