package unnamed;

/** A video of the media store, grouped by its folder (parentDir). */
public class MediaItem extends MediaFileItem {
    public long id;
    public String title;
    public String mediaKey;
    public String parentDir;
    public long date;
    public String summary;
    /**
     * queryVideos sets this to the video's own path.
     */
    public String thumbPath;
}
