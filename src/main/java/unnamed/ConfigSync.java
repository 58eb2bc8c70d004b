package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * Pulls the remote strategy values from the config server named in config_sync.prop into the
 * preferences that StrategyHelper reads, and the newer versions of the JSON configs into the files
 * dir where their readers look; when the server can't be reached the stored values, or the assets'
 * ones, stand. start() rebuilds the configs that keep a copy of their values.
 */
public final class ConfigSync {
    private static ConfigSync instance;
    final Context context;
    final String serverUrl;

    private ConfigSync(Context context) {
        // Keeps the application context, so the singleton holds no activity.
        this.context = context.getApplicationContext();
        // An empty default means no server; SyncTask then returns without a request.
        serverUrl = new PropConfig(this.context, "config_sync.prop").getString("config.server.url", "");
    }

    public static synchronized ConfigSync getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigSync(context);
        }
        return instance;
    }

    public void start() {
        ItemClickConfig.reset(context);
        AnalyzeConfig.reset(context);
        NativeAdsConfig.reset(context);
        GgConfig.reset(context);
        FileMonitorConfig.reset(context);
    }

    /**
     * One request for the product's values: a JSON object of remote keys to values, and of JSON
     * config names (proprietary_ad.json, r_com_prop.json) to their contents.
     */
    public static final class SyncTask implements Runnable {
        private final ConfigSync sync;
        private final String productId;

        public SyncTask(ConfigSync sync, String productId) {
            this.sync = sync;
            this.productId = productId;
        }

        @Override
        public void run() {
            if (sync.serverUrl.isEmpty()) {
                return;
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(sync.serverUrl + "?pid=" + productId).openConnection();
                // Neither connecting nor any single read waits longer than 5 s, so a dead server
                // ends the task quickly.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);
                InputStream in = conn.getInputStream();
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                // An empty body is read as {} and changes nothing.
                JSONObject values = new JSONObject(scanner.hasNext() ? scanner.next() : "{}");
                in.close();
                SharedPreferences.Editor editor = sync.context.getSharedPreferences(StrategyHelper.PREFS, Context.MODE_PRIVATE).edit();
                for (Iterator<String> keys = values.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    JSONObject config = values.optJSONObject(key);
                    // Plain values are strategy values, stored as strings; getString turns numbers
                    // and booleans into their text form.
                    if (config == null) {
                        editor.putString(key, values.getString(key));
                    } else if (config.optInt("version", 0)
                            > AssetFiles.getFileVersion(sync.context.getFileStreamPath(key).getPath(), false)) {
                        // The file name is the key itself, in the files dir where
                        // getFileStreamPath looks.
                        OutputStream out = sync.context.openFileOutput(key, Context.MODE_PRIVATE);
                        out.write(config.toString().getBytes("UTF-8"));
                        out.close();
                    }
                }
                // Applied once after the loop. If an entry fails, no strategy value of this
                // response is stored, while config files written before the failure remain.
                editor.apply();
            } catch (Exception e) {
                // no server: the stored values stand
            }
        }
    }
}
