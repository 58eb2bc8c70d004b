package unnamed;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The installed apps of the device that sends it (type 103), for peers whose version is above 128.
 */
public final class AppListMessage extends BaseMessage {
    /**
     * Must be set before toJson, which reads it without a null check.
     */
    public DeviceInfo device;
    public final List<AppInfo> apps;

    public AppListMessage(List<AppInfo> apps) {
        this.apps = apps;
    }

    @Override
    public int getType() {
        // The number 103 marks this message's type.
        return 103;
    }

    @Override
    public void toJson(JSONObject message) throws JSONException {
        JSONObject deviceJson = new JSONObject();
        device.toJson(deviceJson);
        message.put("device", deviceJson);
        JSONArray array = new JSONArray();
        for (AppInfo info : apps) {
            // JSONObject.put drops a key whose value is null, so an app with no versionName sends
            // none.
            array.put(new JSONObject().put("label", info.label).put("package", info.packageName)
                    .put("versionName", info.versionName).put("versionCode", info.versionCode)
                    .put("size", info.size));
        }
        message.put("apps", array);
    }

    /** One installed app: its label, package, version and the size of its package file. */
    public static final class AppInfo {
        public String label;
        public String packageName;
        public String versionName;
        public int versionCode;
        public long size;
    }
}
