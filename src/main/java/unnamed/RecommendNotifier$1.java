package unnamed;

import android.graphics.Bitmap;

import bolts.Task;

import java.util.List;

public final class RecommendNotifier$1 implements bolts.Continuation {
    final AdOffer offer;
    final RecommendNotifier notifier;

    public RecommendNotifier$1(RecommendNotifier recommendNotifier, AdOffer adOffer) {
        this.notifier = recommendNotifier;
        this.offer = adOffer;
    }

    /**
     * Expects the two-element list built by RecommendNotifier$2, with the icon task at 0 and the
     * banner task at 1.
     */
    @Override
    public final Object then(Task task) throws Exception {
        if (task == null || task.getResult() == null) {
            RecommendNotifier.stopLoading(this.notifier);
            return null;
        }
        Task task2 = (Task) ((List) task.getResult()).get(0);
        Task task3 = (Task) ((List) task.getResult()).get(1);
        // A null task means that url was empty; showNotification still checks the bitmaps, which
        // are null if the fetch failed.
        if (task2 == null || task3 == null) {
            RecommendNotifier.stopLoading(this.notifier);
            return null;
        }
        RecommendNotifier.showNotification(this.notifier, this.offer, (Bitmap) task2.getResult(), (Bitmap) task3.getResult());
        return null;
    }
}
