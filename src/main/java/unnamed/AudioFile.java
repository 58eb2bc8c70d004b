package unnamed;

/** A song of the media store; filePath is its file (as path), coverPath its album art. */
public class AudioFile extends MediaFileItem {
    public String title;
    public String album;
    public String artist;
    public String filePath;
    public String coverPath;

    public String getArtist() {
        return artist;
    }

    /**
     * Returns the inherited path field, not filePath; the two are separate fields.
     */
    public String getPath() {
        return path;
    }
}
