/*
 * Keeps in-house ads grouped into nine numbered slots, filled from proprietary_ad.json, and picks
 * the next unseen ad for a category. reload rebuilds the slots from the newer of the bundled asset
 * and the app's stored copy. parseAds files each entry under every slot its type lists, and
 * getNextAd maps the category to a slot and skips ads recorded in the prop_ads_today_shown
 * preference. The singleton is created without locking and loads on construction.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProprietaryAdManager {
    private static ProprietaryAdManager instance;
    SparseArray<List<ProprietaryAdItem>> adsByType = new SparseArray<>();

    public static ProprietaryAdManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProprietaryAdManager(context);
        }
        return instance;
    }

    private ProprietaryAdManager(Context context) {
        reload(context, false);
    }

    public final void reload(Context context, boolean forceReload) {
        if (context != null) {
            // Forcing a reload also empties the shown-ads record, so every ad becomes eligible
            // again.
            if (forceReload) {
                PrefUtil.putString(context, "prop_ads_today_shown", "");
            }

            int assetsVersion = AssetFiles.getAssetVersion(context, "proprietary_ad.json");
            int jsonVersion = AssetFiles.getFileVersion(context.getFileStreamPath("proprietary_ad.json").getAbsolutePath(), false);

            // Slots are recreated before reading, so a missing or malformed file leaves nine empty
            // lists instead of the previous ads, and adsByType.size() is 9 for the range checks
            // that follow.
            adsByType.clear();
            adsByType.put(0, new ArrayList());
            adsByType.put(1, new ArrayList());
            adsByType.put(2, new ArrayList());
            adsByType.put(3, new ArrayList());
            adsByType.put(4, new ArrayList());
            adsByType.put(5, new ArrayList());
            adsByType.put(6, new ArrayList());
            adsByType.put(7, new ArrayList());
            adsByType.put(8, new ArrayList());

            // Read whichever copy is newer: the bundled asset or the stored file
            try {
                // When both versions are equal the stored file is read; any read or parse error is
                // swallowed.
                String jsonString = FileOpener.readToString(assetsVersion > jsonVersion ? context.getAssets().open("proprietary_ad.json") : new FileInputStream(context.getFileStreamPath("proprietary_ad.json")));
                parseAds(new JSONObject(jsonString));
            } catch (Exception e) {
            }
        }
    }

    private void parseAds(JSONObject json) {
        JSONArray array = json.optJSONArray("data");
        if (array != null) {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                JSONObject item = array.optJSONObject(i);
                if (item != null) {
                    try {
                        String type = item.optString("type");
                        if (!TextUtils.isEmpty(type)) {
                            // A type of "1, 3" adds one new item to slot 1 and a separate one to
                            // slot 3; numbers outside 0 to 8 are ignored. A JSONException from the
                            // item constructor also skips the rest of the entry.
                            for (String s : type.split(",")) {
                                // A non-numeric part throws NumberFormatException, which skips
                                // the rest of this entry only.
                                int t = Integer.parseInt(s.trim());
                                if (t >= 0 && t < adsByType.size()) {
                                    adsByType.get(t).add(new ProprietaryAdItem(item));
                                }
                            }
                        }
                    } catch (JSONException | NumberFormatException e) {
                    }
                }
            }
        }
    }

    /**
     * Returns null when context is null, category is empty or unmatched, or every ad in the slot
     * counts as shown; otherwise the first unshown ad in file order. It only reads the shown
     * record and does not add the returned ad to it.
     */
    public final ProprietaryAdItem getNextAd(Context context, String category) {
        ProprietaryAdItem adItem = null;
        if (context != null && !TextUtils.isEmpty(category)) {
            int type = -1;
            // Map the category's hash to its ad type slot
            switch (FileTypeUtils.hash(category)) {
                case -2110585905:
                    type = 8;
                    break;
                case -2110585901:
                    type = 5;
                    break;
                case -2012998673:
                    type = 7;
                    break;
                case -1926101852:
                    type = 3;
                    break;
                case -1912532062:
                    type = 6;
                    break;
                case -1579237458:
                    type = 1;
                    break;
                case -1550991544:
                    type = 4;
                    break;
                case -1417657770:
                    type = 0;
                    break;
                case -1308639260:
                    type = 2;
                    break;
            }
            if (type >= 0 && type < adsByType.size()) {
                List ads = adsByType.get(type);
                String shownAds = PrefUtil.getString(context, "prop_ads_today_shown", "");
                int size = ads.size();
                for (int i = 0; i < size; i++) {
                    // The shown check is a substring test on the stored string, so an id that
                    // occurs anywhere inside it counts as shown; an empty record lets the first ad
                    // through.
                    if (TextUtils.isEmpty(shownAds) || !shownAds.contains(((ProprietaryAdItem) ads.get(i)).id)) {
                        adItem = (ProprietaryAdItem) ads.get(i);
                        break;
                    }
                }
            }
        }
        return adItem;
    }
}
