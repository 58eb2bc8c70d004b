package unnamed;

/**
 * A nearby device that shares files, as its Wi-Fi name ("TShare-<name>-<version>") tells it.
 */
public class DeviceInfo {
    public String name;
    public String ssid;
    public int version;

    public DeviceInfo(String name, String ssid, int version) {
        this.name = name;
        this.ssid = ssid;
        this.version = version;
    }
}
