package unnamed;

import android.content.Context;

/** The rate prompt is offered once the user has sent or received something. */
public final class RateDialogPolicy {

    public static boolean shouldShow(Context context) {
        // Any saved history entry is enough. The daily limit is in PrefUtil.canShowRateDialog.
        return !HistoryDao.loadAll(context).isEmpty();
    }
}
