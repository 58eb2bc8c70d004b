package unnamed;

/**
 * How ImageLoader2 shows a thumbnail: decoded near width x height pixels (0 keeps the picture's
 * own size) and, with displayMode 1, cropped to exactly that size.
 */
public class DisplayOptions {
    /**
     * With 1 the picture is cropped; otherwise the sizes only steer decoding.
     */
    public int displayMode;
    public int width;
    public int height;
}
