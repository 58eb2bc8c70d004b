/*
 * Holds one recommended-app offer read from a JSON object: an action code, a package name, four
 * URL strings and per-language titles and texts. The simple fields use opt getters, so a missing
 * key gives 0 or an empty string.
 */
package unnamed;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdOffer {
    final int action;
    public final String packageName;
    public final String iconUrl;
    public final String bannerUrl;
    public final String gpOffer;
    public final String apkUrl;
    Map<String, String> titles = new HashMap();
    Map<String, String> texts = new HashMap();

    public AdOffer(JSONObject json) throws JSONException {
        this.action = json.optInt("action");
        this.packageName = json.optString("package_name");
        this.iconUrl = json.optString("icon_url");
        this.bannerUrl = json.optString("banner_url");
        this.gpOffer = json.optString("gp_offer");
        this.apkUrl = json.optString("apk_url");
        // getJSONObject throws JSONException when "title" or "text" is missing or not an object,
        // which fails the whole offer. Title keys are lower-cased, so "EN" and "en" share one
        // entry and one value overwrites the other; text keys are stored exactly as given.
        JSONObject name = json.getJSONObject("title");
        Iterator<String> key = name.keys();
        while (key.hasNext()) {
            String originalKey = key.next();
            String lang = originalKey.toLowerCase();
            this.titles.put(lang, name.optString(originalKey));
        }

        JSONObject text = json.getJSONObject("text");
        Iterator<String> textKey = text.keys();
        while (textKey.hasNext()) {
            String lang = textKey.next();
            this.texts.put(lang, text.optString(lang));
        }
    }
}
