/*
 * Runnable that builds the notification white list from the asset file notification_white.prop
 * plus this app's own package. It stores that list under notification_white in notification_pre.
 * It then hands WhiteListManager the set cached before this run if there was one, and otherwise
 * the new set.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Loads the notification white list.
 */
public final class WhiteListLoader implements Runnable {

    final Context context;

    public WhiteListLoader(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        WhiteListManager instance = WhiteListManager.getInstance();
        Context appContext = this.context;
        // Load cache
        SharedPreferences sp = appContext.getSharedPreferences("notification_pre", Context.MODE_PRIVATE);
        // Read before the overwrite below, so it holds what an earlier run or saveWhiteList
        // stored, or null on the first run.
        Set<String> set = sp.getStringSet("notification_white", null);

        // Load white list from assets
        List<String> list = AssetReader.readLines(appContext, "notification_white.prop");
        // Build result
        Set<String> result = new HashSet<>();
        // The set removes duplicates among the asset lines, and the app's own package is always
        // added.
        result.addAll(list);
        result.add(appContext.getPackageName());

        // Update cache
        sp = appContext.getSharedPreferences("notification_pre", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The cache is overwritten with the asset-based set on every run, so the next run
        // publishes that set rather than anything saved earlier.
        editor.putStringSet("notification_white", result);
        editor.apply();

        // Publish result
        instance.whiteList = null != set ? set : result;
    }
}
