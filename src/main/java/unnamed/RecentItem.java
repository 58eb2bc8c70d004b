package unnamed;

/** A row of the recent files list: a date label over its content. */
public class RecentItem {
    /**
     * Public and settable through setLabel alike. It is null until a label is set.
     */
    public String label;

    public void setLabel(String label) {
        this.label = label;
    }
}
