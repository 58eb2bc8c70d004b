package unnamed;

import java.util.List;

/** A photo with the faces found in it. */
public class ImageWithFaces {
    public ImageRecord record;
    /**
     * One entry per face found in the record's photo.
     */
    public List<FaceRecord> faces;
}
