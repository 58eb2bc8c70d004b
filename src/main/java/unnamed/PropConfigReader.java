package unnamed;

// Reads a string from a .prop config, the default standing for a missing or empty value.
public final class PropConfigReader {
    /**
     * Values come back trimmed, as getStringOrDefault returns them.
     */
    public static String readString(PropConfig config, String key, String def) {
        return config.getStringOrDefault(key, def);
    }
}
