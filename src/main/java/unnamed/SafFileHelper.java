/*
 * Records a document tree the user grants through an activity round trip: requestAccess starts the
 * picker, and handleActivityResult, matched by REQUEST_CODE, persists the grant and stores the
 * tree's URI in the settings. Each file operation maps its path to a document inside that stored
 * tree through document, then calls DocumentsContract on it. deleteFile tries a plain java.io
 * delete first. A path outside the tree, or no stored tree, raises WritePermissionException, which
 * every operation passes on. mkdir, rename and deleteFile turn any other failure into false.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;

import com.belvoto.transfer.TheApplication;

import java.io.File;
import java.io.OutputStream;

/** Writes where the app has no direct access (removable storage) through a document tree the user grants. */
public final class SafFileHelper {
    private static final int REQUEST_CODE = 4660;
    private static final String PREF_TREE = "saf_tree_uri";
    private static SafFileHelper instance;
    /**
     * This is read when the single instance is built, so the application's context must already be
     * set by then.
     */
    private final Context context = TheApplication.appContext;

    public static synchronized SafFileHelper getInstance() {
        if (instance == null) {
            instance = new SafFileHelper();
        }
        return instance;
    }

    public static boolean isSafRequest(int requestCode) {
        return requestCode == REQUEST_CODE;
    }

    /** Asks the user to pick the storage root to grant; the answer comes to handleActivityResult. */
    public static void requestAccess(Activity activity) {
        activity.startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), REQUEST_CODE);
    }

    /** Keeps the granted tree; true when access was granted. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled picks, results of other requests and results without a URI leave the stored
        // tree unchanged.
        if (requestCode != REQUEST_CODE || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null) {
            return false;
        }
        Uri tree = data.getData();
        // Taking the persistable grant keeps the stored URI usable after the app or device
        // restarts, not only for this session.
        context.getContentResolver().takePersistableUriPermission(tree,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        PrefUtil.putString(context, PREF_TREE, tree.toString());
        return true;
    }

    /** True when the folder holding the file can't be written directly. */
    static boolean needsAccess(File file) {
        File parent = file.getAbsoluteFile().getParentFile();
        // A missing parent folder gives false, so deleteFile reports the plain delete failure
        // instead of trying the tree.
        return parent != null && parent.exists() && !parent.canWrite();
    }

    /** Deletes a file or folder, through the granted tree where needed; false when it stays. */
    public boolean deleteFile(String path) throws WritePermissionException {
        File file = new File(path);
        // deleteTree reports only whether the top file or folder went. Children that fail to
        // delete make a folder's own delete fail.
        if (deleteTree(file)) {
            return true;
        }
        // When the folder is directly writable, the plain failure stands and the tree is not
        // tried.
        if (!needsAccess(file)) {
            return false;
        }
        try {
            return DocumentsContract.deleteDocument(resolver(), document(file));
        } catch (WritePermissionException e) {
            throw e;
        } catch (Exception e) {
            return false;
        }
    }

    boolean mkdir(File dir) throws WritePermissionException {
        try {
            return DocumentsContract.createDocument(resolver(), document(dir.getParentFile()),
                    DocumentsContract.Document.MIME_TYPE_DIR, dir.getName()) != null;
        } catch (WritePermissionException e) {
            throw e;
        } catch (Exception e) {
            return false;
        }
    }

    boolean rename(File file, String name) throws WritePermissionException {
        try {
            return DocumentsContract.renameDocument(resolver(), document(file), name) != null;
        } catch (WritePermissionException e) {
            throw e;
        } catch (Exception e) {
            return false;
        }
    }

    OutputStream openOutputStream(File file) throws java.io.IOException {
        // The file is created as a new document under its parent's document, named by the file's
        // name. A null result becomes an IOException, not false.
        Uri uri = DocumentsContract.createDocument(resolver(), document(file.getParentFile()),
                "application/octet-stream", file.getName());
        if (uri == null) {
            throw new java.io.IOException("Can't create " + file);
        }
        return resolver().openOutputStream(uri);
    }

    private static boolean deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        return file.delete();
    }

    private ContentResolver resolver() {
        return context.getContentResolver();
    }

    /** The document of a path under the granted tree ("<volume>:<relative path>"). */
    private Uri document(File file) throws WritePermissionException {
        // No stored tree falls through to WritePermissionException, so callers can start
        // requestAccess.
        String tree = PrefUtil.getString(context, PREF_TREE, null);
        if (tree != null) {
            Uri treeUri = Uri.parse(tree);
            String treeId = DocumentsContract.getTreeDocumentId(treeUri);
            String volume = treeId.substring(0, treeId.indexOf(':'));
            // The primary volume is mapped to the external storage root. Any other volume is
            // mapped to /storage/ followed by the volume part of the tree id.
            String root = "primary".equals(volume)
                    ? Environment.getExternalStorageDirectory().getPath() : "/storage/" + volume;
            String path = file.getAbsolutePath();
            if (path.startsWith(root)) {
                // Example: tree id "primary:Download", storage root /storage/emulated/0 and path
                // /storage/emulated/0/Download/a.txt give "primary:Download/a.txt". The leading
                // slash is dropped.
                String id = volume + ":" + path.substring(root.length()).replaceFirst("^/", "");
                // Only ids inside the granted tree are turned into URIs. Any other path ends in
                // the exception below.
                if (id.startsWith(treeId)) {
                    return DocumentsContract.buildDocumentUriUsingTree(treeUri, id);
                }
            }
        }
        throw new WritePermissionException(file.getPath());
    }
}
