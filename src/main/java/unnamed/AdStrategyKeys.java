package unnamed;

// Remote key of a native ad slot's setting: "<slot>.<field>", field as NativeAdsConfig numbers them.
public final class AdStrategyKeys {
    public static String getKey(int position, int field) {
        // Slot 3, field 2 gives "n3.2".
        return "n" + position + "." + field;
    }
}
