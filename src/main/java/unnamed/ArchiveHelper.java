package unnamed;

import java.io.File;
import java.util.Collection;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

/** Makes zip archives and unpacks them, encrypted ones with their password (zip4j). */
public final class ArchiveHelper {

    /** Zips the files and folders into one archive. */
    public static void compress(Collection<File> files, File archive) throws Exception {
        // A place that needs storage access is refused before anything is written.
        if (SafFileHelper.needsAccess(archive)) {
            throw new WritePermissionException(archive.getPath());
        }
        ZipFile zip = new ZipFile(archive);
        ZipParameters params = new ZipParameters();
        params.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
        params.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
        for (File file : files) {
            if (file.isDirectory()) {
                // A folder goes in with everything under it.
                zip.addFolder(file, params);
            } else {
                zip.addFile(file, params);
            }
        }
    }

    /**
     * Unpacks the archive into the folder. With a name, the archive's single entry is written
     * under that name; without overwrite an entry whose file exists is left out.
     */
    public static void extract(String archivePath, String folder, String name, boolean overwrite,
            String password) throws Exception {
        // The probe is a child path, since needsAccess takes a file within the folder.
        if (SafFileHelper.needsAccess(new File(folder, "x"))) {
            throw new WritePermissionException(folder);
        }
        ZipFile zip = new ZipFile(archivePath);
        // Entry names are read as UTF-8.
        zip.setFileNameCharset("utf-8");
        // The password is set only for encrypted archives, and a wrong one fails during
        // extraction.
        if (password != null && zip.isEncrypted()) {
            zip.setPassword(password);
        }
        List headers = zip.getFileHeaders();
        for (Object object : headers) {
            FileHeader header = (FileHeader) object;
            // With a name, only the first entry is written, under that name, and the rest are left
            // out.
            if (name != null) {
                zip.extractFile(header, folder, null, name);
                return;
            }
            // Folder entries are always extracted. An existing file is overwritten only when
            // overwrite is set.
            if (overwrite || header.isDirectory() || !new File(folder, header.getFileName()).exists()) {
                zip.extractFile(header, folder);
            }
        }
    }

    /** True when the password opens the archive's smallest file (read through, so its CRC is checked). */
    static boolean isPasswordRight(String archivePath, String password) {
        try {
            ZipFile zip = new ZipFile(archivePath);
            zip.setPassword(password);
            // The smallest file is chosen to keep the check short.
            FileHeader smallest = null;
            for (Object object : zip.getFileHeaders()) {
                FileHeader header = (FileHeader) object;
                if (!header.isDirectory() && (smallest == null
                        || header.getUncompressedSize() < smallest.getUncompressedSize())) {
                    smallest = header;
                }
            }
            if (smallest != null) {
                ZipInputStream in = zip.getInputStream(smallest);
                byte[] buffer = new byte[8192];
                // Reading through to the end is what makes zip4j check the entry and throw on a
                // wrong password.
                while (in.read(buffer) > 0) {
                }
                in.close();
            }
            // An archive with no files passes, and so does an unencrypted one.
            return true;
        } catch (Exception e) {
            // Any failure, including an unreadable archive, counts as a wrong password.
            return false;
        }
    }
}
