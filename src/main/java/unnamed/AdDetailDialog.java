/*
 * Wraps a Dialog whose content is an AdMediumView bound to the given ad. It relays the ad's click,
 * the dialog's show and its dismiss to the public listener. The listener is read only when an
 * event fires, so it may be set after construction, and events are dropped while it is null.
 * Impressions from the ad are ignored. The caller shows the dialog through the public dialog
 * field.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.belvoto.transfer.widget.AdMediumView;

/** The dialog that shows a native ad tile of the category grid in a medium ad view. */
public final class AdDetailDialog {
    public interface Listener {
        void onActionClick();

        void onClose();

        void onShow();
    }

    public Listener listener;
    public Dialog dialog;

    public AdDetailDialog(Context context, NativeAd3 ad) {
        dialog = new Dialog(context);
        AdMediumView view = new AdMediumView(context);
        view.setNativeAd(ad);
        ad.setEventListener(new NativeAd3.EventListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onActionClick();
                }
            }

            @Override
            public void onImpression(View v) {
            }
        });
        dialog.setContentView(view);
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                if (listener != null) {
                    listener.onShow();
                }
            }
        });
        // A dismiss listener runs on every dismissal, whether from back, a tap outside or a call
        // in code, so onClose covers every way the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }
}
