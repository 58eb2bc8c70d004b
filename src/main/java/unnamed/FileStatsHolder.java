/*
 * Counts the history's records by their type code on a background thread. The summary text is then
 * sent through handler as a message, and handleMessage puts it into the card's detail view.
 */
package unnamed;

import android.content.Context;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

/**
 * The history card: counts the history's records by kind off the main thread and shows the
 * summary ("20 pics and 3 docs") in the card's detail text.
 */
public final class FileStatsHolder implements CallbackHandler.HandlerCallback {
    public final CallbackHandler handler = new CallbackHandler(this);
    private final TextView summaryView;

    public FileStatsHolder(View card) {
        summaryView = (TextView) card.findViewById(R.id.detail);
    }

    public void loadFileStats(final Context context) {
        new Thread("history-stats") {
            @Override
            public void run() {
                SparseIntArray counts = new SparseIntArray();
                for (FileOperation record : HistoryDao.loadAll(context)) {
                    // SparseIntArray.get returns 0 for a key it does not hold, so the first record
                    // of a type stores 1.
                    counts.put(record.type, counts.get(record.type) + 1);
                }
                // When there are no records at all, the empty-history hint is shown in place of a
                // summary.
                handler.obtainMessage(1, counts.size() == 0 ? context.getString(R.string.hint_empty_history)
                        : CommonUtil.buildCountSummary(counts, context)).sendToTarget();
            }
        }.start();
    }

    @Override
    public void handleMessage(Message msg) {
        if (summaryView != null) {
            summaryView.setText((String) msg.obj);
        }
    }
}
