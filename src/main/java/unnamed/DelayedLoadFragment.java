package unnamed;

import android.os.Message;

/**
 * Holds back the first load by the ad delay when an interstitial ad is ready, and otherwise loads
 * at once, so the ad can show before the list appears.
 */
public class DelayedLoadFragment extends SelectableListFragment implements ItemClickInterstitialAd.Listener, CallbackHandler.HandlerCallback {
    protected boolean adDelayStarted;
    CallbackHandler delayHandler;

    public DelayedLoadFragment() {
        super();
        this.delayHandler = new CallbackHandler(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if(!this.adDelayStarted) {
            long delay = 0;
            this.adDelayStarted = true;
            if(ItemClickInterstitialAd.getInstance(this.context).isLoaded()) {
                ItemClickConfig config = ItemClickConfig.getInstance(this.context);
                // The delay is in seconds. A negative value falls back to 3; for example, 3 gives
                // 3000 ms.
                delay = config.getLong("item.click.ia.progress.delay.for.ad.sec", 3L);
                delay = config.strategyHelper.getLong(config.context, "QPM2Rti", delay);
                if(delay < 0) {
                    delay = 3;
                }

                delay *= 1000;
            }

            // Sent once per fragment, because adDelayStarted stays set (unless the view goes
            // before it arrives). handleMessage then starts the load.
            this.delayHandler.sendEmptyMessageDelayed(0, delay);
        }

        ItemClickInterstitialAd.getInstance(this.context).show();
        ItemClickInterstitialAd.getInstance(this.context).setListener(this);
    }

    @Override
    public final void onPause() {
        super.onPause();
        ItemClickInterstitialAd.getInstance(this.context).setListener((ItemClickInterstitialAd.Listener) null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(this.delayHandler != null) {
            this.delayHandler.release();
        }
    }

    @Override
    public final void onDestroyView() {
        // Pending delayed messages are dropped with the view so no load fires into a destroyed
        // view. A load dropped so is sent again when the fragment starts once more.
        super.onDestroyView();
        if(this.delayHandler != null) {
            if(this.delayHandler.hasMessages(0)) {
                this.adDelayStarted = false;
            }

            this.delayHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void onAdShown() {
        ItemClickInterstitialAd.getInstance(this.getContext()).show();
    }

    @Override
    public final void handleMessage(Message msg) {
        this.scheduleLoad();
    }
}
