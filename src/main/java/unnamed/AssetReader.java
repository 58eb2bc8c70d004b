/*
 * Reads a text asset from the app's asset folder into a list with one string per line. It returns
 * null instead of throwing when the context, its resources or the file name are missing, or when
 * the read fails.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple asset reader.
 */
public final class AssetReader {

    /**
     * @param context  obj
     * @param fileName src
     * @return null if exception
     */
    public static List<String> readLines(Context context, String fileName) {
        // An empty or null file name is handled like a missing context, so the result is null
        // rather than an empty list.
        if (null == context || null == context.getResources()
                || TextUtils.isEmpty(fileName)) {
            return null;
        }
        List<String> stringList = new ArrayList<>();
        // Try-with-resources closes the reader, and the asset stream under it, whether the read
        // succeeds or fails. With no charset given, the reader decodes bytes with the platform
        // default.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources()
                .getAssets().open(fileName)))) {
            String str;
            while ((str = reader.readLine()) != null) {
                stringList.add(str);
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Lines read before the failure are discarded, so callers see only null and must check
            // for it.
            return null;
        }
        return stringList;
    }
}
