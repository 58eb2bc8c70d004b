package com.belvoto.transfer.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import unnamed.AppResources;
import unnamed.DocFile;
import unnamed.FileItem;
import unnamed.FileOpener;
import unnamed.FileSource;
import unnamed.FileTypeUtils;
import unnamed.MediaScanner;
import unnamed.R;

/** Walks folders to count, measure, list and search what they hold. */
public final class DiskScanner {
    /**
     * Written only by getFilesCountInDirs and 0 before its first call.
     */
    private long totalSize;

    /** Counts the files in the items (folders counted through), keeping their total size for getTotalSize. */
    public int getFilesCountInDirs(List<FileItem> items, boolean includeHidden) {
        // Slots filled by walk: [0] folders, [1] files, [2] bytes of files.
        long[] result = new long[3];
        for (FileItem item : items) {
            walk(item.toFile(), includeHidden, result);
        }
        totalSize = result[2];
        // The file count is cut to int; the byte total stays long.
        return (int) result[1];
    }

    public long getTotalSize() {
        return totalSize;
    }

    /** {folders, files, bytes} inside a folder. */
    public long[] getContains(String path) {
        long[] result = new long[3];
        // The folder's children are walked, never the folder itself, so it is missing from [0].
        // The collection overload counts its items themselves.
        File[] children = new File(path).listFiles();
        if (children != null) {
            for (File child : children) {
                walk(child, true, result);
            }
        }
        return result;
    }

    /** {folders, files, bytes} of the items, themselves included. */
    public long[] getContains(Collection<FileItem> items) {
        long[] result = new long[3];
        for (FileItem item : items) {
            walk(item.toFile(), true, result);
        }
        return result;
    }

    /**
     * Whatever listFiles cannot list counts as a file, including unreadable folders and missing
     * paths, which add length 0. A hidden item is skipped along with all it holds, at the top
     * level too.
     */
    private static void walk(File file, boolean includeHidden, long[] result) {
        if (!includeHidden && file.getName().startsWith(".")) {
            return;
        }
        File[] children = file.listFiles();
        if (children == null) {
            result[1]++;
            result[2] += file.length();
            return;
        }
        result[0]++;
        for (File child : children) {
            walk(child, includeHidden, result);
        }
    }

    /** Every file and folder under a folder. */
    public ArrayList<File> queryFiles(String path) {
        ArrayList<File> files = new ArrayList<>();
        collect(new File(path), null, files);
        return files;
    }

    /** Files and folders under the roots whose names contain the query, ignoring case. */
    public ArrayList<FileItem> searchFilesInDir(String query, ArrayList<String> paths) {
        ArrayList<File> found = new ArrayList<>();
        for (String path : paths) {
            // A root that cannot be listed adds nothing. The query is lower-cased with the same
            // locale as the names it is compared with.
            collect(new File(path), query.toLowerCase(Locale.getDefault()), found);
        }
        ArrayList<FileItem> items = new ArrayList<>(found.size());
        for (File file : found) {
            items.add(new FileSource(file));
        }
        return items;
    }

    /**
     * The root itself is never added. Folders are entered whether or not their names match, so
     * matches below a non-matching folder are found. A null query takes everything.
     */
    private static void collect(File dir, String query, ArrayList<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (query == null || child.getName().toLowerCase(Locale.getDefault()).contains(query)) {
                out.add(child);
            }
            if (child.isDirectory()) {
                collect(child, query, out);
            }
        }
    }

    /** Fills the map with the documents on the storage, by upper-case extension; returns their count and size. */
    public MediaScanner.CountResult getDocsCount(HashMap<String, ArrayList<DocFile>> docs) {
        return collectByExtension(docs, true);
    }

    /** Fills the map the same way with the files of no category: no image, audio, video, document, archive or app. */
    public void getOthers(HashMap<String, ArrayList<DocFile>> others) {
        collectByExtension(others, false);
    }

    private static MediaScanner.CountResult collectByExtension(HashMap<String, ArrayList<DocFile>> map,
            boolean documents) {
        ArrayList<File> files = new ArrayList<>();
        // The whole external storage is walked again on every call.
        collect(Environment.getExternalStorageDirectory(), null, files);
        int count = 0;
        long size = 0;
        for (File file : files) {
            String name = file.getName();
            // Folders and dot-named files are never counted; only files inside folders, hidden or
            // not, can be.
            if (!file.isDirectory() && !name.startsWith(".") && (documents ? FileTypeUtils.isDocument(name)
                    : !FileTypeUtils.isImage(name) && !FileTypeUtils.isAudio(name) && !FileTypeUtils.isVideo(name)
                    && !FileTypeUtils.isDocument(name) && !FileTypeUtils.isArchive(name) && !FileTypeUtils.isApk(name))) {
                // Upper-casing in Locale.US gives the same key on every device: "report.pdf" files
                // under "PDF". An empty extension files under the localised "others" string.
                String key = FileOpener.getExtension(name).toUpperCase(Locale.US);
                if (key.isEmpty()) {
                    key = AppResources.getStringById(R.string.explorer_category_others);
                }
                ArrayList<DocFile> list = map.get(key);
                if (list == null) {
                    map.put(key, list = new ArrayList<>());
                }
                list.add(new DocFile(file));
                count++;
                size += file.length();
            }
        }
        return new MediaScanner.CountResult(count, size);
    }
}
