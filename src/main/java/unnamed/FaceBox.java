package unnamed;

/** Where a face is in its photo, in pixels; tagged once the box holds a face. */
public class FaceBox {
    /**
     * Position and size both use the photo's pixel coordinates.
     */
    public int x;
    public int y;
    public int width;
    public int height;
    public boolean tagged;
}
