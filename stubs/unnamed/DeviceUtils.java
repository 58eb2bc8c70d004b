// Stands in for the ad SDK's device check.
package unnamed;

public class DeviceUtils {
    public static boolean isLowEnd() {
        return false;
    }
}
