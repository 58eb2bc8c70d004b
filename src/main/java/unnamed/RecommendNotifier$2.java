package unnamed;

import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class RecommendNotifier$2 implements Callable {
    final AdOffer offer;
    final RecommendNotifier notifier;

    public RecommendNotifier$2(RecommendNotifier recommendNotifier, AdOffer adOffer) {
        this.notifier = recommendNotifier;
        this.offer = adOffer;
    }

    /**
     * Blocks its own background thread until both image loads finish, then returns the tasks in
     * fixed order, icon first, then banner.
     */
    @Override
    public final Object call() throws Exception {
        List arrayList = new ArrayList();
        arrayList.add(0, RecommendNotifier.loadIcon(this.notifier, this.offer.iconUrl));
        arrayList.add(1, RecommendNotifier.loadBanner(this.notifier, this.offer.bannerUrl));
        Task.whenAll(arrayList).waitForCompletion();
        return arrayList;
    }
}
