package unnamed;

/** One record of the transfer history: a file or folder sent to or received from a peer. */
public class FileOperation extends FileItem2 {
    public long id;
    /** The day of the transfer (yyyy-MM-dd): the history groups by it. */
    public String category;
    public AppGroup group;
    public String name;
    /** The peer it went to or came from. */
    public String sourceName;
    /**
     * Agrees with channel, which holds 4 when this is true and 0 when it is false.
     */
    public boolean received;
    public String typeText;
    public String sizeText;
    public String iconPath;
    /** 4 for a received record, 0 for a sent one. */
    public int channel;
}
