// Stands in for the ad SDK's option helper: the stand-in's loaders read no ad unit strategy.
package unnamed;

public class OptionUtils {
    public static void setLong(LoadRequest.Builder builder, String key, long value) {
    }
}
