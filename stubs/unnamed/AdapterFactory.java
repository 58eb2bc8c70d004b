// Stands in for the ad SDK's adapter factory: no network adapter is there.
package unnamed;

public class AdapterFactory {
    public static NativeAdAdapter create(String className) {
        return null;
    }
}
