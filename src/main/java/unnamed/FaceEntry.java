package unnamed;

/** A tagged face that still lacks a label. */
public class FaceEntry {
    public long id;
    /**
     * The box of this face in its photo, in pixels.
     */
    public FaceBox box;
}
