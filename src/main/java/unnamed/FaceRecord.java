package unnamed;

import java.util.List;
import java.util.Map;

/** A face row of ImageDatabase: its box and its labels per tag. */
public class FaceRecord {
    public long id;
    public FaceBox box;
    /**
     * Each tag maps to a list, so one tag can hold several labels with their confidences.
     */
    public Map<String, List<LabelConfidence>> labels;
}
