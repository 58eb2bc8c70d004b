package unnamed;

import android.graphics.drawable.Drawable;

/** An app (installed, or a package file) of the apps list. */
public class ApkItem extends FileItem2 {
    public enum AppStatus { NEW, CURRENT, OLD }

    public String packageName;
    public String label;
    public String sourcePath;
    public String mediaId;
    public String sizeText;
    public Drawable icon;
    public AppStatus status;

    public void setSize(long size) {
        // Only the formatted text is kept, not the byte count.
        sizeText = DeviceUtil.formatSize(size);
    }

    public String getFilePath() {
        // The item's file is its package file.
        return sourcePath;
    }
}
