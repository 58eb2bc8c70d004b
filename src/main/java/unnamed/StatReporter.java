package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.webkit.URLUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The usage report that FileManagerService sends: version, product id, tablet flag and the
 * "stat_pref" counts, posted as JSON to the stats server that stat_report.prop names, or to the
 * one sendTo gives. Made where no send is scheduled in "pref_tsr", it schedules the first.
 */
public final class StatReporter {
    public static boolean disabled;
    public final Context context;
    public String version;
    public int productId;
    public int tabletFlag;
    public ArrayList<String[]> recentStats = new ArrayList<String[]>();
    private String serverUrl;

    public StatReporter(Context context) {
        this.context = context;
        // "" when the prop lacks the key. send then fails with MalformedURLException unless sendTo
        // set a server.
        serverUrl = new PropConfig(context, "stat_report.prop").getString("stat.server.url", "");
        SharedPreferences sp = context.getSharedPreferences("pref_tsr", Context.MODE_PRIVATE);
        if (sp.getLong("sch", 0L) == 0L) {
            // Schedules the first send 300000 ms (five minutes) after the first construction. An
            // existing schedule is left alone.
            sp.edit().putLong("sch", System.currentTimeMillis() + 300000L).commit();
        }
    }

    /** Takes the given server for this report; false, keeping the configured one, if it is no web address. */
    public boolean sendTo(String url) {
        // Only http and https addresses pass.
        if (!URLUtil.isNetworkUrl(url)) {
            return false;
        }
        serverUrl = url;
        return true;
    }

    public void send() throws IOException, JSONException {
        JSONObject stats = new JSONObject();
        // Each entry is a key and value. A repeated key keeps the last value.
        for (String[] entry : recentStats) {
            stats.put(entry[0], entry[1]);
        }
        JSONObject report = new JSONObject();
        report.put("version", version);
        report.put("productId", productId);
        report.put("tablet", tabletFlag);
        report.put("stats", stats);
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl).openConnection();
        try {
            // Each wait, connecting and reading, gives up after 5 seconds.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = conn.getOutputStream();
            // UTF-8, matching the charset in the header.
            out.write(report.toString().getBytes("UTF-8"));
            out.close();
            // Any status outside 200 to 299 throws: 204 passes, 301 fails.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("stats server answered " + conn.getResponseCode());
            }
        } finally {
            // Runs on success and on every failure.
            conn.disconnect();
        }
    }
}
