package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/** A version the upgrade server offers: its number and name, what is new, and where to get it. */
public final class UpgradeInfo {
    public final int versionCode;
    public final String versionName;
    public final String description;
    public final String url;

    public UpgradeInfo(int versionCode, String versionName, String description, String url) {
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.description = description;
        this.url = url;
    }

    /** Reads the server's answer, e.g. {"versionCode":13,"versionName":"1.3","description":"...","url":"..."}. */
    public static UpgradeInfo parse(String json) throws JSONException {
        // Text that is not a JSON object throws JSONException.
        JSONObject object = new JSONObject(json);
        // Only versionCode is required: getInt throws when it is missing or not a number. The
        // other fields fall back to a default instead of throwing.
        return new UpgradeInfo(object.getInt("versionCode"), object.optString("versionName"),
                object.optString("description"), object.optString("url"));
    }
}
