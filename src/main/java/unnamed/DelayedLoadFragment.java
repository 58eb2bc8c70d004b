package unnamed;

import android.os.Message;

/**
 * Holds back the first load by the ad delay when an interstitial ad is ready, and otherwise loads
 * at once, so the ad can show before the list appears.
 */
public class DelayedLoadFragment extends SelectableListFragment implements ItemClickInterstitialAd.Listener, CallbackHandler.HandlerCallback {
    protected boolean adDelayStarted;
    CallbackHandler handler2;

    public DelayedLoadFragment() {
        super();
        this.handler2 = new CallbackHandler(this);
    }

    @Override
    public final void onStart() {
        super.onStart();
        if(!this.adDelayStarted) {
            long v2 = 0;
            this.adDelayStarted = true;
            if(ItemClickInterstitialAd.getInstance(this.context).isLoaded()) {
                ItemClickConfig v0 = ItemClickConfig.getInstance(this.context);
                // The delay is in seconds. A negative value falls back to 3; for example, 3 gives
                // 3000 ms.
                v2 = v0.getLong("item.click.ia.progress.delay.for.ad.sec", 3L);
                v2 = v0.strategyHelper.getLong(v0.context, "QPM2Rti", v2);
                if(v2 < 0) {
                    v2 = 3;
                }

                v2 *= 1000;
            }

            // Sent once per fragment, because adDelayStarted stays set (unless the view goes
            // before it arrives). handleMessage then starts the load.
            this.handler2.sendEmptyMessageDelayed(0, v2);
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
        if(this.handler2 != null) {
            this.handler2.release();
        }
    }

    @Override
    public final void onDestroyView() {
        // Pending delayed messages are dropped with the view so no load fires into a destroyed
        // view. A load dropped so is sent again when the fragment starts once more.
        super.onDestroyView();
        if(this.handler2 != null) {
            if(this.handler2.hasMessages(0)) {
                this.adDelayStarted = false;
            }

            this.handler2.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public final void onAdShown() {
        ItemClickInterstitialAd.getInstance(this.getContext()).show();
    }

    @Override
    public final void handleMessage(Message arg1) {
        this.scheduleLoad();
    }
}
