package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.Socket;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A nearby device that shares files, as its Wi-Fi name ("TShare-<name>-<version>") tells it, or as
 * it introduced itself over a connection (name, avatar and app version, see NewDeviceMessage).
 */
public class DeviceInfo {
    public String name;
    /**
     * Null for a device parsed from JSON without "ssid".
     */
    public String ssid;
    public int version;
    public int avatarId;
    /** The open connection to this peer, or null while there is none. */
    public Socket connection;

    public DeviceInfo(String name, String ssid, int version) {
        this.name = name;
        this.ssid = ssid;
        this.version = version;
    }

    public DeviceInfo(String json) throws JSONException {
        JSONObject jo = new JSONObject(json);
        // "name" is required; JSON without it throws JSONException.
        name = jo.getString("name");
        // An absent ssid stays null instead of becoming an empty string.
        ssid = jo.optString("ssid", null);
        avatarId = jo.optInt("avatar");
        // An absent avatar or version reads as 0.
        version = jo.optInt("version");
    }

    /** This device: the account name and avatar, its hotspot name and the app's version. */
    public static DeviceInfo getLocalDevice(Context context) {
        DeviceInfo device = new DeviceInfo(AvatarUtil.getAccountName(context),
                NetworkUtil.getHotspotName(context), VersionHelper.getVersionCode(context));
        device.avatarId = AvatarUtil.getOrCreateAvatarIndex(context);
        return device;
    }

    public void toJson(JSONObject message) throws JSONException {
        message.put("name", name);
        // A null ssid removes the key, which the JSON constructor reads back as null, so the round
        // trip holds.
        message.put("ssid", ssid);
        message.put("avatar", avatarId);
        message.put("version", version);
    }

    /** Writes the message to this peer's connection; a failed write closes it. */
    public void sendMessage(BaseMessage message) {
        try {
            MessageSender.write(connection, message);
        } catch (IOException | JSONException e) {
            // Either kind of write failure ends the connection through MessageSender.
            MessageSender.getInstance().disconnect(this);
        }
    }

    @Override
    public String toString() {
        return "DeviceInfo{" + name + ", " + ssid + ", " + version + "}";
    }
}
