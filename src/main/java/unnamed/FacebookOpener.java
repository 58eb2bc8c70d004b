package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Opens the app's Facebook page in whatever app views the link. */
public final class FacebookOpener {
    /** True when an app took the link. */
    public static boolean openFacebookPage(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(context.getString(R.string.facebook_page_url)));
        // Needed when the context is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
