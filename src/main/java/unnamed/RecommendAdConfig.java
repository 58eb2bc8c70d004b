/*
 * Holds the recommended-app settings from r_com_prop.json: a daily cap, an interval and a static
 * list of offers. reload reads the newer of the bundled asset and the stored copy, parseConfig
 * replaces the limits and offers, and getAvailableOffer picks the first complete offer whose app
 * is not installed.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.belvoto.transfer.TheApplication;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAdConfig {
    /**
     * Static, so getAvailableOffer sees whatever the singleton last parsed; it stays empty until
     * getInstance has run.
     */
    private static List<AdOffer> adOffers = new ArrayList();
    private static RecommendAdConfig instance;
    public long interval;
    /**
     * Stays 99 only until a config parses; parseConfig then uses optInt, so a file without
     * max_time_in_day gives 0.
     */
    public int maxTimeInDay = 99;

    public static RecommendAdConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (RecommendAdConfig.class) {
                if (instance == null) {
                    instance = new RecommendAdConfig(context);
                }
            }
        }
        return instance;
    }

    private RecommendAdConfig(Context context) {
        reload(context);
    }

    public final void reload(Context context) {
        if (context != null) {
            int assetsVersion = AssetFiles.getAssetVersion(context, "r_com_prop.json");
            int fileVersion = AssetFiles.getFileVersion(context.getFileStreamPath("r_com_prop.json").getAbsolutePath(), false);
            // Read whichever copy is newer: the bundled asset or the stored file
            try {
                // On equal versions the stored file is read. A read or JSON error happens before
                // parseConfig, so the previous offers and limits stay in place.
                parseConfig(new JSONObject(FileOpener.readToString(assetsVersion > fileVersion ? context.getAssets().open("r_com_prop.json") : new FileInputStream(context.getFileStreamPath("r_com_prop.json")))));
            } catch (Exception e) {
            }
        }
    }

    private void parseConfig(JSONObject json) {
        // Offers are cleared before the entries are read; an entry whose constructor throws, for
        // example one lacking "title", is skipped while the others load.
        adOffers.clear();
        this.maxTimeInDay = json.optInt("max_time_in_day");
        this.interval = json.optLong("interval");
        JSONArray array = json.optJSONArray("data");
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    try {
                        adOffers.add(new AdOffer(item));
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }

    public static AdOffer getAvailableOffer() {
        for (AdOffer offer : adOffers) {
            if (!CommonUtil.isPackageInstalled(TheApplication.appContext, offer.packageName)) {
                // Offers with any empty field, or with no titles or texts, are passed over; null
                // is returned when none qualifies.
                if (!TextUtils.isEmpty(offer.packageName) && !TextUtils.isEmpty(offer.iconUrl) && !TextUtils.isEmpty(offer.bannerUrl) && !TextUtils.isEmpty(offer.gpOffer) && !TextUtils.isEmpty(offer.apkUrl) && !offer.titles.isEmpty() && !offer.texts.isEmpty()) {
                    return offer;
                }
            }
        }
        return null;
    }
}
