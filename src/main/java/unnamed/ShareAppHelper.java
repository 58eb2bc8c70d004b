/*
 * Builds a send intent that carries the app's package file as a file URI and the store link as
 * text. It then opens the system chooser for a result under the caller's request code.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Shares this app: its package file and its store link, through the system share sheet. */
public final class ShareAppHelper {

    public static void shareApp(Activity activity, int requestCode) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.android.package-archive");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(ApkFileHelper.getApkFile(activity)));
        intent.putExtra(Intent.EXTRA_TEXT, CommonUtil.getStoreUrl(activity));
        // Any failure to start the chooser shows a toast instead of failing the caller.
        try {
            activity.startActivityForResult(Intent.createChooser(intent,
                    activity.getString(R.string.send_message_title)), requestCode);
        } catch (Exception e) {
            UiUtils.showToast(activity, R.string.bt_failed_share_file);
        }
    }
}
