package unnamed;

import java.io.File;

/** A document (or any other plain file) of the lists; detail is its size text. */
public class DocFile extends FileItem2 {
    public String name;
    public String detail;

    public DocFile() {
    }

    public DocFile(FileSource source) {
        this(source.toFile());
    }

    public DocFile(File file) {
        path = file.getPath();
        name = file.getName();
        // Stored in seconds, not milliseconds: 1,500,000,000,000 ms is stored as 1,500,000,000.
        time = file.lastModified() / 1000L;
        detail = DeviceUtil.formatSize(file.length());
    }
}
