// Stands in for the ad SDK's manager: never initialised, so it has no instance.
package unnamed;

public class AdManager {
    public static AdManager instance;
    public Config config;

    public static class Config {
        public Object proxy;
    }
}
