/*
 * Message of type 101 carrying a device description plus an app version code, encoded as one flat
 * JSON object.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public final class NewDeviceMessage extends BaseMessage {

  public int versionCode;
  public DeviceInfo device;

  public NewDeviceMessage(DeviceInfo device) {
    this.device = device;
  }

  public NewDeviceMessage(String message) throws JSONException {
    super((byte) 0);
    device = new DeviceInfo(message);
    JSONObject json = new JSONObject(message);
    versionCode = json.getInt("version");
  }

  @Override
  public int getType() {
    return 101;
  }

  @Override
  public void toJson(JSONObject message) throws JSONException {
    device.toJson(message);
    // Parsing reads "version" from the same object as the device fields, but writing puts the
    // running app's version code here, not the versionCode field.
    message.put("version", VersionHelper.getVersionCode(AppContext.getContext()));
  }

  @Override
  public String toString() {
    return "NewDeviceMessage{" +
        "versionCode=" + versionCode +
        ", mDevice=" + device +
        '}';
  }
}
