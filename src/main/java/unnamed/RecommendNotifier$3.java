package unnamed;

import android.graphics.Bitmap;

import com.belvoto.transfer.TheApplication;

import java.util.concurrent.Callable;

final class RecommendNotifier$3 implements Callable {
    final String url;
    final RecommendNotifier notifier;

    RecommendNotifier$3(RecommendNotifier recommendNotifier, String str) {
        this.notifier = recommendNotifier;
        this.url = str;
    }

    /**
     * Blocks until the icon is fetched as a 40dp by 40dp center-cropped bitmap.
     */
    @Override
    public final Object call() throws Exception {
        return (Bitmap) ImageFetcher.with(TheApplication.appContext).load(this.url).asBitmap().dontAnimate().centerCrop().into(DeviceUtil.dpToPx(TheApplication.appContext, 40.0f), DeviceUtil.dpToPx(TheApplication.appContext, 40.0f)).get();
    }
}
