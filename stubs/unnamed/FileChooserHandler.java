// Stands in for the browser SDK's file chooser state of a web page's upload.
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.webkit.ValueCallback;

public class FileChooserHandler {
    public Activity hostActivity;
    public boolean pendingCapture;
    public String cameraPath;
    public Uri cameraUri;
    public ValueCallback<Uri> uploadCallback;
    public ValueCallback<Uri[]> uploadCallbackMulti;
}
