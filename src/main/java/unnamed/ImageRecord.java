package unnamed;

import java.util.List;
import java.util.Map;

/** One photo of ImageDatabase: its EXIF values, its source and its labels per tag. */
public class ImageRecord {
    /**
     * Keyed by tag; each list holds that tag's labels with their confidence.
     */
    public Map<String, List<LabelConfidence>> labels;
    public float aperture;
    public long dateTaken;
    public float exposureTime;
    public PhotoConstants.Flash flash;
    public float focalLength;
    public GeoLocation location;
    public int width;
    public int height;
    public int iso;
    public PhotoConstants.WhiteBalance whiteBalance;
    public PhotoConstants.Orientation orientation;
    public String make;
    public String model;
    public PhotoConstants.PhotoSource photoSource;
    /**
     * Where the photo is stored.
     */
    public String imagePath;
    /** When the record was stored, in milliseconds. */
    public long timestamp;
}
