package unnamed;

/** Where a photo was taken. */
public class GeoLocation {
    /**
     * Plain fields with no range check; any double is kept as given.
     */
    public double latitude;
    public double longitude;
}
