package unnamed;

/** A picture of the media store; group is the folder it is shown under. */
public class ImageFile extends MediaFileItem {
    /**
     * No field is checked here; any may be null or 0 until filled.
     */
    public long id;
    public String title;
    public String name;
    public String group;
}
