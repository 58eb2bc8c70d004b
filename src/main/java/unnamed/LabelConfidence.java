package unnamed;

/** A label given to a photo or face, with how sure it is. */
public class LabelConfidence {
    public String label;
    /**
     * How sure the label is.
     */
    public float confidence;
}
