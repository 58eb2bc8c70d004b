package unnamed;

import java.io.IOException;

/** Thrown when a path is on storage that needs the user's write access (a granted document tree). */
public final class WritePermissionException extends IOException {
    public WritePermissionException(String path) {
        // The path is put into the message so the refused location shows up wherever the message
        // is logged or shown.
        super("No write access: " + path);
    }
}
