package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** Sends the feedback dialog's text: a mail to the feedback address, in the user's mail app. */
public final class FeedbackSender {
    /** Told whether a mail app took the feedback; cleared when the dialog stops. */
    public Callback callback;
    private final Context context;

    public FeedbackSender(Context context) {
        this.context = context;
    }

    /** devices and ssid describe the transfer peers, when there are any. */
    public void doSendFeedback(String devices, String ssid, String message) {
        // SENDTO with a mailto link offers only mail apps.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + context.getString(R.string.feedback_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.feedback_subject));
        // The message, the peer devices and the network name, each on its own line.
        intent.putExtra(Intent.EXTRA_TEXT, message + "\n" + devices + "\n" + ssid);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        boolean sent = true;
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            // With no mail app, the callback is told false.
            sent = false;
        }
        if (callback != null) {
            callback.onSent(sent);
        }
    }

    public interface Callback {
        void onSent(boolean sent);
    }
}
