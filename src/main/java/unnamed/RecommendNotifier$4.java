package unnamed;

import android.graphics.Bitmap;

import com.belvoto.transfer.TheApplication;

import java.util.concurrent.Callable;

final class RecommendNotifier$4 implements Callable {
    final String url;
    final RecommendNotifier notifier;

    RecommendNotifier$4(RecommendNotifier recommendNotifier, String str) {
        this.notifier = recommendNotifier;
        this.url = str;
    }

    /**
     * Blocks until the banner is fetched at full screen width by 64dp, center-cropped after
     * BannerTransform.
     */
    @Override
    public final Object call() throws Exception {
        return (Bitmap) ImageFetcher.with(TheApplication.appContext).load(this.url).asBitmap().transform(new ImageTransform[]{new BannerTransform(TheApplication.appContext)}).dontAnimate().centerCrop().into(DisplayUtils.getScreenWidth(TheApplication.appContext), DeviceUtil.dpToPx(TheApplication.appContext, 64.0f)).get();
    }
}
