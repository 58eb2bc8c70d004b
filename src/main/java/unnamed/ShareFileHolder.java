package unnamed;

import java.util.ArrayList;

/** Hands the files chosen for a web share to WebShareActivity, which the intent only flags. */
public final class ShareFileHolder {
    private static final ShareFileHolder instance = new ShareFileHolder();
    private ArrayList<FileItem> files = new ArrayList<>();

    public static ShareFileHolder getInstance() {
        return instance;
    }

    public void setFiles(ArrayList<FileItem> files) {
        // Keeps the caller's list itself, so later changes to that list show here.
        this.files = files;
    }

    public ArrayList<FileItem> getFiles() {
        return files;
    }
}
