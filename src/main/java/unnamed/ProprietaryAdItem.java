/*
 * Reads one ad from a JSON object. The id is required, and getString throws JSONException when it
 * is missing; each other field uses optString, which gives an empty string when absent.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

// One house ad from proprietary_ad.json.
public final class ProprietaryAdItem {
    public final String id, iconUrl, coverUrl, title, body, callToAction, clickUrl;

    public ProprietaryAdItem(JSONObject json) throws JSONException {
        id = json.getString("id");
        iconUrl = json.optString("icon_url");
        coverUrl = json.optString("cover_url");
        title = json.optString("title");
        body = json.optString("body");
        callToAction = json.optString("call_to_action");
        clickUrl = json.optString("click_url");
    }
}
