package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Opens the assets, and reads the versions of the JSON configs: the "version" field of the bundled
 * asset and of the copy that the config sync stored in the files dir; a missing or unreadable copy
 * has version -1.
 */
public final class AssetFiles {
    /**
     * Reads the whole stream as one token, since "\\A" matches only at the start. Empty or
     * non-JSON text fails to parse and gives -1.
     */
    private static int version(InputStream in) {
        try {
            Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
            String text = scanner.hasNext() ? scanner.next() : "";
            in.close();
            // A config without a "version" field counts as 0, so any readable config ranks above a
            // missing one (-1).
            return new JSONObject(text).optInt("version", 0);
        } catch (Exception e) {
            return -1;
        }
    }

    public static InputStream open(Context context, String name) throws IOException {
        return context.getAssets().open(name);
    }

    public static int getAssetVersion(Context context, String name) {
        try {
            return version(context.getAssets().open(name));
        } catch (Exception e) {
            return -1;
        }
    }

    public static int getFileVersion(String path, boolean unused) {
        try {
            // A missing file gives -1 without being opened.
            return new File(path).exists() ? version(new FileInputStream(path)) : -1;
        } catch (Exception e) {
            return -1;
        }
    }
}
