package unnamed;

// A promo item made in code: an icon (resource or URL), a title and a market link.
public final class HandAdItem {
    public String clickUrl;
    public String iconUrl;
    public String title;
    /**
     * 0 until set, and 0 is no resource id.
     */
    public int iconResId;
}
