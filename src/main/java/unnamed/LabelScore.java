package unnamed;

/** A label's share of all the labels of one tag. */
public class LabelScore {
    public String label;
    /**
     * The label's share of its tag.
     */
    public float score;
}
