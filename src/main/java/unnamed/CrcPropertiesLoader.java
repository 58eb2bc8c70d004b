/*
 * Loads the ts_crc.prop asset into a Properties object once per instance. getInstance creates the
 * instance lazily with double-checked locking, and reset swaps in a freshly loaded one. Failures
 * while opening or loading are swallowed, so crcProperties can be empty or partly filled instead
 * of an exception reaching the caller.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class CrcPropertiesLoader {
    public final Properties crcProperties;
    private static CrcPropertiesLoader instance;

    public static CrcPropertiesLoader getInstance(Context context) {
        if (instance == null) {
            synchronized (CrcPropertiesLoader.class) {
                if (instance == null) {
                    instance = new CrcPropertiesLoader(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Reloads from the asset even when an instance exists; code still holding the old instance
     * keeps the old properties.
     */
    public static void reset(Context context) {
        synchronized (CrcPropertiesLoader.class) {
            instance = new CrcPropertiesLoader(context.getApplicationContext());
        }
    }

    private CrcPropertiesLoader(Context context) {
        crcProperties = new Properties();
        InputStream inputStream = null;
        // Ordinary exceptions end in the first catch below, which only closes the stream; other
        // throwables, such as errors, are rethrown after the close. A failing close is ignored in
        // each branch.
        try {
            inputStream = AssetFiles.open(context, "ts_crc.prop");
            crcProperties.load(inputStream);
            if (inputStream != null) {
                try {
                    inputStream.close();
                    return;
                } catch (IOException e) {
                }
            }
        } catch (Exception e2) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                    return;
                } catch (IOException e3) {
                }
            }
        } catch (Throwable th) {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
    }
}
