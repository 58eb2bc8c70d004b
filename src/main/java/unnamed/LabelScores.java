package unnamed;

import java.util.List;

/** The scores of one tag's labels, highest first, and how many rows have a first label. */
public class LabelScores {
    public List<LabelScore> scores;
    /**
     * Counts rows, not entries of scores.
     */
    public int count;
}
