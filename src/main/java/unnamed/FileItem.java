package unnamed;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A file or folder of the file browser, with the operations on it; name, size and time are read once. */
public class FileItem implements Serializable {
    /** Set when the paste may replace a file of the same name in the target. */
    public boolean copyPending;
    /** The name a paste gives the copy instead of this item's own. */
    public String newName;
    /** While set, a listing that ends after this activity finished is dropped. */
    public transient Activity activity;

    /**
     * Replaced by a successful rename; name, size and time stay as read until updateInfo() runs.
     */
    protected File file;
    private String name;
    private boolean directory;
    private long size;
    private long lastModified;

    protected FileItem(File file) {
        this.file = file;
        updateInfo();
    }

    /** Reads name, kind, size and time again, e.g. after a rename. */
    public void updateInfo() {
        name = file.getName();
        directory = file.isDirectory();
        // A folder's size is always 0; only a plain file's length is read.
        size = directory ? 0 : file.length();
        lastModified = file.lastModified();
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return file.getPath();
    }

    public boolean isDirectory() {
        return directory;
    }

    public boolean isHidden() {
        // Dot names count as hidden; listChildren drops them unless showHidden.
        return name.startsWith(".");
    }

    public long getSize() {
        return size;
    }

    public long getLastModified() {
        return lastModified;
    }

    public boolean exists() {
        return file.exists();
    }

    public boolean canWrite() {
        return file.canWrite();
    }

    public File toFile() {
        return file;
    }

    /** The name this item gets in a paste target. */
    public String getChildName() {
        return newName != null ? newName : name;
    }

    /** The folder holding this item, or null at the root. */
    public FileItem getParent() {
        File parent = file.getParentFile();
        // The parent is always a FileSource, whatever class this item is.
        return parent == null ? null : new FileSource(parent);
    }

    public ArrayList<FileItem> listChildren(boolean showHidden, FileFilter filter) {
        ArrayList<FileItem> children = new ArrayList<>();
        // Null for a plain file or an unreadable folder; either gives an empty list.
        File[] files = file.listFiles();
        if (files != null) {
            for (File child : files) {
                FileItem item = new FileSource(child);
                if ((showHidden || !item.isHidden()) && (filter == null || filter.accept(item))) {
                    children.add(item);
                }
            }
        }
        return children;
    }

    /** Lists the children on a worker thread and hands them to the callback there. */
    public void loadChildren(final boolean showHidden, final ListCallback callback) {
        new Thread() {
            @Override
            public void run() {
                // No filter is passed here, so only showHidden narrows the children.
                List<FileItem> children = listChildren(showHidden, null);
                // With no activity the callback always runs; with one, a listing that ends while
                // it finishes is dropped.
                if (activity == null || !activity.isFinishing()) {
                    callback.onListed(children);
                }
            }
        }.start();
    }

    /** Renames or moves this item to the given path; throws when that storage needs write access. */
    public void rename(String path, Callback callback) throws WritePermissionException {
        File target = new File(path);
        // An existing target is never replaced: the callback gets an error and nothing moves.
        if (target.exists()) {
            callback.onError(new IOException(path + " exists"));
        } else if (file.renameTo(target)) {
            file = target;
            callback.onSuccess();
        } else if (SafFileHelper.needsAccess(file) && SafFileHelper.getInstance().rename(file, target.getName())) {
            file = target;
            callback.onSuccess();
        } else {
            callback.onError(new IOException("Can't rename " + file));
        }
    }

    /** Makes this folder; a folder that needs write access reports a WritePermissionException. */
    public void mkdirs(Callback callback) {
        try {
            // && binds tighter than ||, so the helper is tried only when mkdirs() fails and the
            // path needs access.
            if (file.mkdirs() || SafFileHelper.needsAccess(file) && SafFileHelper.getInstance().mkdir(file)) {
                updateInfo();
                callback.onSuccess();
            } else {
                callback.onError(new IOException("Can't create " + file));
            }
        } catch (WritePermissionException e) {
            callback.onError(e);
        }
    }

    /** Deletes this item with everything in it; the callback may be null. */
    public void delete(Callback callback) throws WritePermissionException {
        // Every path goes through the helper, whether or not it needs access.
        boolean deleted = SafFileHelper.getInstance().deleteFile(getPath());
        if (callback != null) {
            if (deleted) {
                callback.onSuccess();
            } else {
                callback.onError(new IOException("Can't delete " + file));
            }
        }
    }

    /**
     * Copies this item to the target: onSkipped for each file done (a file already in the target is
     * left as it is unless copyPending), then onPasted with the target once every file of it was
     * copied, or onError; the callbacks come on the main thread.
     */
    public void pasteTo(final FileItem target, final PasteCallback callback) {
        try {
            // The trailing separator keeps a sibling out: target /a/bc does not start with
            // "/a/b/", while /a/b/c does.
            String from = file.getCanonicalPath() + File.separator;
            if (target.file.getCanonicalPath().startsWith(from)) {
                throw new IOException("Can't paste " + file + " into itself");
            }
            // The copying runs on the caller's thread; only the callbacks are posted.
            boolean copied = copy(file, target.file, callback);
            // Refreshed even when files were left as they were, so the target shows what it now
            // holds.
            target.updateInfo();
            // When any file was left as it was, onPasted never comes, only the onSkipped calls.
            if (copied) {
                new CallbackHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onPasted(target);
                    }
                });
            }
        } catch (final Exception e) {
            // Any failure, the self-paste check included, arrives as onError; files copied before
            // it stay in the target.
            new CallbackHandler().post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(e);
                }
            });
        }
    }

    /** False when a file was left as it is because the target already held its name. */
    private boolean copy(File from, File to, final PasteCallback callback) throws IOException {
        if (from.isDirectory()) {
            // An existing folder is merged into; only a missing one is made, with the helper as
            // the fallback.
            if (!to.isDirectory() && !to.mkdirs()
                    && !(SafFileHelper.needsAccess(to) && SafFileHelper.getInstance().mkdir(to))) {
                throw new IOException("Can't create " + to);
            }
            // &= does not short-circuit, so every child is still copied after one is left; one
            // left file anywhere below makes the folder report false.
            boolean copied = true;
            File[] children = from.listFiles();
            if (children != null) {
                for (File child : children) {
                    copied &= copy(child, new File(to, child.getName()), callback);
                }
            }
            return copied;
        }
        // copyPending is read from this item for every file of the tree, never from the child.
        boolean copied = !to.exists() || copyPending;
        if (copied) {
            InputStream in = new FileInputStream(from);
            try {
                // Paths that need access are written through the helper's stream, all others
                // directly.
                OutputStream out = SafFileHelper.needsAccess(to)
                        ? SafFileHelper.getInstance().openOutputStream(to) : new FileOutputStream(to);
                try {
                    // Copies in 64 KiB pieces until read() returns -1.
                    byte[] buffer = new byte[65536];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    // Each stream has its own finally, so a failed read or write still closes
                    // both, out first.
                    out.close();
                }
            } finally {
                in.close();
            }
            // The copy takes the source's modification time.
            to.setLastModified(from.lastModified());
        }
        // Sent for every file, copied or left, so it can count progress; folders get none.
        final FileItem done = new FileSource(from);
        new CallbackHandler().post(new Runnable() {
            @Override
            public void run() {
                callback.onSkipped(done);
            }
        });
        return copied;
    }

    @Override
    public boolean equals(Object o) {
        // Equal by path alone, whatever the class, so a FileSource and a FileEntry2 of one path
        // match in the selection lists.
        return o instanceof FileItem && ((FileItem) o).getPath().equals(getPath());
    }

    @Override
    public int hashCode() {
        // Hashes the same path that equals compares.
        return getPath().hashCode();
    }

    public interface Callback {
        void onSuccess();

        void onError(Exception e);
    }

    public interface PasteCallback {
        void onPasted(FileItem target);

        void onSkipped(FileItem file);

        void onError(Exception e);
    }

    public interface ListCallback {
        void onListed(List<FileItem> children);
    }
}
