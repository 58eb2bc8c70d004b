package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * A config read from a .prop file (key=value lines) in the app's assets. A missing file or key
 * gives the caller's default. Subclasses ask StrategyHelper for remote values over these.
 */
public class PropConfig {
    private final Properties properties = new Properties();

    /**
     * A missing asset or an unreadable file leaves the properties empty, so every getter returns
     * its default.
     */
    public PropConfig(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                properties.load(in);
            } finally {
                in.close();
            }
        } catch (IOException ignored) {
            // no such asset: every key takes its default
        }
    }

    /**
     * Untrimmed, and null for a missing key.
     */
    public String getString(String key) {
        return properties.getProperty(key);
    }

    public String getString(String key, String def) {
        return getStringOrDefault(key, def);
    }

    public String getStringOrDefault(String key, String def) {
        String value = getString(key);
        // An empty value counts as missing. Other values come back trimmed, e.g. "5 " gives "5".
        return TextUtils.isEmpty(value) ? def : value.trim();
    }

    public int getInt(String key, int def) {
        try {
            // The default goes to text and back. A value that doesn't parse, e.g. "5.0" for an
            // int, also gives the default.
            return Integer.parseInt(getStringOrDefault(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public float getFloat(String key, float def) {
        try {
            return Float.parseFloat(getStringOrDefault(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public long getLong(String key, long def) {
        try {
            return Long.parseLong(getStringOrDefault(key, String.valueOf(def)));
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
