package unnamed;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One item of a transfer (type 102): a file, or a folder with every file under it. The frame's
 * JSON names its entries (paths relative to the item's parent) and their sizes; their bytes
 * follow the frame, in that order.
 */
public final class SendItem extends BaseMessage {
    public String name;
    /** Where the item is on this device: the sender's source, the receiver's written copy. */
    public String path;
    /** The file kind code: 11 video, 12 image, 13 audio, 14 apk, 15 contact, 16 other, 17 folder, 18 document. */
    public int type;
    public long size;
    public final ArrayList<String> entries = new ArrayList<>();
    public final ArrayList<Long> sizes = new ArrayList<>();

    /** The item for a file or folder of this device; a folder takes every file under it. */
    public SendItem(File file, int type) {
        name = file.getName();
        path = file.getPath();
        // A type of 0 lets typeOf pick the kind.
        this.type = type != 0 ? type : typeOf(file);
        // Entries start with the item's own name, so folder "a" holding "b" gives the entry "a/b".
        addEntries(file, name);
    }

    /**
     * Reads a received frame. The size is the sum of the entry sizes, and path is not set here.
     */
    public SendItem(String message) throws JSONException {
        super((byte) 0);
        JSONObject jo = new JSONObject(message);
        name = jo.getString("name");
        type = jo.getInt("type");
        JSONArray array = jo.getJSONArray("entries");
        for (int i = 0; i < array.length(); i++) {
            JSONObject entry = array.getJSONObject(i);
            entries.add(entry.getString("path"));
            sizes.add(entry.getLong("size"));
            size += entry.getLong("size");
        }
    }

    /** The kind code of a file by its extension (CommonUtil's table), 17 for a folder. */
    private static int typeOf(File file) {
        if (file.isDirectory()) {
            return 17;
        }
        String fileName = file.getName();
        int dot = fileName.lastIndexOf('.');
        // The lookup uses the extension with its dot, lowercased: "Clip.MP4" looks up ".mp4". A
        // name without a dot gives 16.
        Integer type = dot < 0 ? null : CommonUtil.EXTENSION_TYPE_MAP.get(fileName.substring(dot).toLowerCase());
        return type == null ? 16 : type;
    }

    private void addEntries(File file, String relative) {
        if (file.isDirectory()) {
            // listFiles gives null for an unreadable folder, which then adds nothing. An empty
            // folder adds no entries either.
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addEntries(child, relative + "/" + child.getName());
                }
            }
        } else {
            entries.add(relative);
            sizes.add(file.length());
            size += file.length();
        }
    }

    @Override
    public int getType() {
        return 102;
    }

    @Override
    public void toJson(JSONObject message) throws JSONException {
        // Writes the same keys the String constructor reads.
        message.put("name", name);
        message.put("type", type);
        JSONArray array = new JSONArray();
        // entries and sizes are parallel lists, and index i of each describes one file.
        for (int i = 0; i < entries.size(); i++) {
            array.put(new JSONObject().put("path", entries.get(i)).put("size", sizes.get(i)));
        }
        message.put("entries", array);
    }
}
