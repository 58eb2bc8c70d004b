package unnamed;

/** A picture of the media store; group is the folder it is shown under. */
public class ImageFile extends FileItem2 {
    public long id;
    public String title;
    public String name;
    public String group;
}
