package unnamed;

/** A target that CarSelectPopup offers, shown by its title. */
public class ShareItem {
    /**
     * Public and mutable, so the popup shows whatever it holds.
     */
    public String title;

    public ShareItem(String title) {
        this.title = title;
    }
}
