package unnamed;

/** The kinds of guide card that the home shows inline, named in the guide config by their key. */
public enum GuideType {
    /**
     * Both types use one layout; only id tells them apart, see usesAppName.
     */
    CARD(1, R.layout.layout_guide_card),
    APP_CARD(2, R.layout.layout_guide_card);

    public final int id;
    public final int layoutRes;

    GuideType(int id, int layoutRes) {
        this.id = id;
        this.layoutRes = layoutRes;
    }

    /** The type a config key names, ignoring case ("card", "app_card"), or null. */
    public static GuideType fromKey(String key) {
        for (GuideType type : values()) {
            // Matches CARD or APP_CARD; a null key matches nothing and gives null.
            if (type.name().equalsIgnoreCase(key)) {
                return type;
            }
        }
        return null;
    }

    /** Whether a card of this type fills the app's name into its summary. */
    public static boolean usesAppName(int id) {
        return id == APP_CARD.id;
    }
}
