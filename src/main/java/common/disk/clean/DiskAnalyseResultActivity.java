/*
 * Shows the result of a disk analysis. onCreate may first show an interstitial, then builds the
 * info-flow card list through a card manager, takes its content view from the flow adapter, and
 * starts a native ad loader. It binds three result cards, first empty and then from the items of
 * the shared AnalyseResult. Each card's button opens DiskAnalyseFileListActivity with a type code
 * (1 cache, 2 large files, 3 duplicates) under request code 11, and onActivityResult credits the
 * released bytes back to the matching card and to remainingSize. An ad click sets a flag that
 * onResume consumes to refresh the ad. onDestroy tears down requests, the ad loader and the card
 * manager, and broadcasts the remaining size locally if anything was released.
 */
package common.disk.clean;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.Formatter;
import android.view.View;

import atlas.moses.view.AtlasInfoFlow;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.belvoto.transfer.widget.AdMediumView;

import common.disk.clean.ui.DiskCleanResultCard;
import common.disk.clean.ui.StorageSpaceSizeGraph;

import java.util.List;

import unnamed.InterstitialAd;
import unnamed.InterstitialAdType;
import unnamed.AdListener;
import unnamed.AdLoader;
import unnamed.AnalyseItem;
import unnamed.AnalyseResult;
import unnamed.AnalyseSummary;
import unnamed.AnalyzeConfig;
import unnamed.AnalyzeInterstitialAd;
import unnamed.BaseActivity;
import unnamed.CacheItem;
import unnamed.CardManager;
import unnamed.CardManagerFactory;
import unnamed.DuplicateItem;
import unnamed.FlowAdapter;
import unnamed.FlowCallback;
import unnamed.FlowCard;
import unnamed.FlowContext;
import unnamed.BitmapCache;
import unnamed.LargeFileItem;
import unnamed.NativeAdType;
import unnamed.R;
import unnamed.RequestQueueProvider;
import unnamed.SizeSummary;
import unnamed.StatsTracker;

/**
 * Disk analyse result page
 */
public class DiskAnalyseResultActivity extends BaseActivity {
    
    /**
     * Page queue taken from RequestQueueProvider; it also backs the ad image loader and is
     * cancelled and stopped in onDestroy.
     */
    private RequestQueue requestQueue;
    
    /**
     * Created in onCreate, refreshed from onResume after an ad click and released in onDestroy.
     */
    private AdLoader adController;
    
    /**
     * Root view taken from the flow adapter; while it is null every bind method does nothing.
     */
    private View contentView;
    
    /**
     * Each card is looked up lazily from contentView on its first bind and kept for rebinding and
     * for released-size updates.
     */
    private DiskCleanResultCard cacheCard;

    private DiskCleanResultCard largeFileCard;
    
    private DiskCleanResultCard duplicateCard;
    
    /**
     * Set by any ad click; onResume clears it and refreshes the ad once.
     */
    private boolean needsRefresh = false;
    
    /**
     * Becomes true once a file list screen returns a positive type, and gates the broadcast in
     * onDestroy.
     */
    private boolean sizeReleased;
    
    /**
     * Bytes still in use. It is seeded from the SizeSummary item, reduced by each released size
     * and sent out in onDestroy.
     */
    private long remainingSize;
    /**
     * Built only when the page is not finishing, so onDestroy checks it for null before releasing.
     */
    private CardManager cardManager;
    private FlowAdapter flowAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_disk_analyse_result);
        
        // The interstitial is handled before any layout work, and only when the analyze config
        // enables it and an ad is available.
        AnalyzeInterstitialAd interstitialAd = AnalyzeInterstitialAd.getInstance(context);
        if (AnalyzeConfig.getInstance(interstitialAd.context).isEnabled() && interstitialAd.isAdAvailable()) {
            InterstitialAd ad = interstitialAd.ad;
            if (ad != null && ad.adSource != null) {
                InterstitialAdType adType = ad.adSource.adType;
                // The listener is only replaced when the ad has a source; show runs either way, so
                // ad must never be null once isAdAvailable passes.
                ad.listener = new AnalyzeInterstitialAd.EventStatsListener(interstitialAd, adType);
            }
            interstitialAd.ad.show();
        }

        // infoFlow is a field declared below onCreate, because the load callback reads it after
        // onCreate has returned.
        infoFlow = findViewById(R.id.flow);
        if(!isFinishing()) {
            FlowContext flowContext = new FlowContext(this, "sfm_flow");
            flowAdapter = new FlowAdapter(flowContext, 2);
            // The callback takes the cards from the loaded flow context's provider, appends one
            // extra FlowCard with position -1 and an added flag bit, and hands the whole list to
            // the info flow view.
            cardManager = CardManagerFactory.create(this, flowContext, flowAdapter, infoFlow, new FlowCallback() {
                @Override
                public void onLoaded(Object result) {
                    List cards = ((FlowContext) result).cardProvider.getCards();
                    FlowCard card = new FlowCard(38);
                    card.position = -1;
                    card.flags |= 0x100;
                    cards.add(card);
                    infoFlow.setCards(cards);
                }
            });
            StatsTracker.record(4302);
        }
        // A page finishing already has no flowAdapter and shows nothing.
        if (isFinishing()) {
            return;
        }
        // The result cards, the graph and the ad views below are all looked up inside the flow
        // adapter's view, not the activity layout.
        contentView = flowAdapter.getView();
        findViewById(R.id.btn_close).setOnClickListener(this);
        
        // Native ad
        AdMediumView adMediumView = contentView.findViewById(R.id.res_ad_medium_view);
        View container = contentView.findViewById(R.id.res_ad_container);
        
        // The ad image loader shares the page queue with the process-wide bitmap cache.
        requestQueue = RequestQueueProvider.getInstance(this).getRequestQueue();
        ImageLoader imageLoader = new ImageLoader(requestQueue, BitmapCache.getInstance());
        // The listener callbacks only record stats, except clicks, which also mark the ad for a
        // refresh on the next resume.
        adController = new AdLoader(context, adMediumView, container, 9, imageLoader, new AdListener() {

            @Override
            public void onAdStarted() {
                StatsTracker.record(4286);
            }

            @Override
            public void onAdLoaded() {
                StatsTracker.record(4287);
            }

            @Override
            public void onAdFailed() {
                StatsTracker.record(4288);
            }

            @Override
            public void onAdClicked(NativeAdType type) {
                // The flag is set before the network checks, so a click from any ad type triggers
                // the refresh, even a type that has no stats event.
                needsRefresh = true;
                if (type == NativeAdType.FACEBOOK_NATIVE) {
                    StatsTracker.record(4289);
                } else if (type == NativeAdType.ADMOB_NATIVE) {
                    StatsTracker.record(4373);
                } else if (type == NativeAdType.APP_LOVIN_NATIVE) {
                    StatsTracker.record(4374);
                }
            }

            @Override
            public void onAdImpression() {
                StatsTracker.record(4309);
            }
            
        });
        
        // Start binding cards
        bindLargeFileCard(null);
        bindDuplicateCard(null);
        bindCacheCard(null);
        
        // The three cards were first bound with null above, so they already show zero counts and
        // working buttons even if no matching item exists.
        AnalyseResult result = AnalyseResult.getInstance(context);
        AnalyseSummary summary = result.summary;
        AnalyseItem[] items = result.items;
        
        // A missing summary or a total of zero closes the page without binding any item.
        if (summary == null || summary.totalSize == 0) {
            finish();
        } else {
            // Items are dispatched by runtime type. Other types are ignored, and a later item of
            // the same type rebinds the same card.
            for (AnalyseItem item : items) {
                if (item instanceof LargeFileItem) {
                    bindLargeFileCard((LargeFileItem) item);
                } else if (item instanceof DuplicateItem) {
                    bindDuplicateCard((DuplicateItem) item);
                } else if (item instanceof CacheItem) {
                    bindCacheCard((CacheItem) item);
                } else if (item instanceof SizeSummary) {
                    if (contentView != null) {
                        SizeSummary size = (SizeSummary) item;
                        StorageSpaceSizeGraph graph = contentView.findViewById(R.id.view_stg_graph);
                        long cacheSize = size.cacheSize();
                        long duplicateSize = size.duplicateSize();
                        long largeSize = size.largeFileSize();
                        long videoSize = size.videoSize();
                        long imageSize = size.imageSize();
                        long audioSize = size.audioSize();
                        // Seeded here; onActivityResult later subtracts the released bytes from
                        // it.
                        remainingSize = size.remainingSize();
                        graph.setData(summary, size.totalSize(), size.remainingSize(), cacheSize, duplicateSize, largeSize, videoSize, imageSize, audioSize);
                        
                        // Sizes are reported in whole megabytes by integer division. For example,
                        // 5,767,168 bytes / 1024 / 1024 is 5.5, truncated to 5.
                        StatsTracker.record(4177, (int) (cacheSize / 1024 / 1024));
                        StatsTracker.record(4178, (int) (duplicateSize / 1024 / 1024));
                        StatsTracker.record(4179, (int) (largeSize / 1024 / 1024));
                        StatsTracker.record(4180, (int) (videoSize / 1024 / 1024));
                        StatsTracker.record(4181, (int) (imageSize / 1024 / 1024));
                        StatsTracker.record(4182, (int) (audioSize / 1024 / 1024));
                    }
                }
            }
        }
    }

    AtlasInfoFlow infoFlow;
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.btn_close) {
            finish();
        }
    }
    
    /**
     * Fills the cache card from item, or as empty when item is null. A zero size picks the first
     * description and leaves any earlier secondary title as it was. A non-zero size shows the
     * formatted size in brackets and inside the second description.
     */
    private void bindCacheCard(CacheItem item) {
        if (contentView != null) {
            if (cacheCard == null) {
                cacheCard = contentView.findViewById(R.id.card_cache);
            }
            
            long cacheSize = 0;
            if (item != null) {
                cacheSize = item.size.get();
            }
            String desc;
            
            if (cacheSize == 0) {
                desc = getString(R.string.disk_analyse_res_cache_card_desc1);
            } else {
                String cacheSizeStr = Formatter.formatFileSize(context, cacheSize);
                cacheCard.setSecondaryTitle("(" + cacheSizeStr + ")");
                desc = getString(R.string.disk_analyse_res_cache_card_desc2, cacheSizeStr);
            }
            cacheCard.setDesc(desc);
            
            // Each bind replaces the listener. Type 1 identifies the cache card to the list screen
            // and to onActivityResult.
            cacheCard.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DiskAnalyseResultActivity.this, 
                            DiskAnalyseFileListActivity.class);
                    intent.putExtra("extraType", 1);
                    startActivityForResult(intent, 11);
                    StatsTracker.record(4168);
                }
            });
            
            // Stats are recorded only for a real item, not for the initial empty bind.
            if (item != null) {
                StatsTracker.record(4171, item.count);
                StatsTracker.record(4172, (int) (item.size.get() / 1024 / 1024));
            }
        }
    }
    
    /**
     * The count in the secondary title comes from the size of the item's files list, so an empty
     * bind shows a count of 0 followed by the file unit.
     */
    private void bindDuplicateCard(DuplicateItem item) {
        if (contentView != null) {
            if (duplicateCard == null) {
                duplicateCard = contentView.findViewById(R.id.card_duplicate);
            }
            
            int duplicateCount = item == null ? 0 : item.files.size();
            String secondary = "(" + duplicateCount + " " + getString(R.string.disk_unit_file) + ")";
            duplicateCard.setSecondaryTitle(secondary);
            duplicateCard.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DiskAnalyseResultActivity.this, 
                            DiskAnalyseFileListActivity.class);
                    // Type 3 routes the released size back to duplicateCard in onActivityResult.
                    intent.putExtra("extraType", 3);
                    startActivityForResult(intent, 11);
                    StatsTracker.record(4170);
                }
            });
            
            if (item != null) {
                StatsTracker.record(4175, item.files.size());
                StatsTracker.record(4176, (int) (item.size.get() / 1024 / 1024));
            }
        }
    }
    
    /**
     * Unlike the duplicate card, the count here comes from item.count rather than from a list
     * size.
     */
    private void bindLargeFileCard(LargeFileItem item) {
        if (contentView != null) {
            if (largeFileCard == null) {
                largeFileCard = contentView.findViewById(R.id.card_large_file);
            }

            int largeFileCount = item == null ? 0 : item.count;
            String secondary = "(" + largeFileCount + " " + getString(R.string.disk_unit_file) + ")";
            largeFileCard.setSecondaryTitle(secondary);
            largeFileCard.setButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(DiskAnalyseResultActivity.this, 
                            DiskAnalyseFileListActivity.class);
                    // Type 2 matches the largeFileCard case in onActivityResult.
                    intent.putExtra("extraType", 2);
                    startActivityForResult(intent, 11);
                    StatsTracker.record(4169);
                }
            });
            
            if (item != null) {
                StatsTracker.record(4173, item.count);
                StatsTracker.record(4174, (int) (item.size.get() / 1024 / 1024));
            }
        }
    }
    
    /**
     * A stats event is recorded on every resume. The flag is cleared before refresh, so each click
     * causes at most one refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        StatsTracker.record(4290);
        
        if (needsRefresh) {
            needsRefresh = false;
            adController.refresh();
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 11 with data is used. A missing type defaults to -1 and is ignored. A
        // missing size defaults to 0, which marks a release but changes no amount.
        if (requestCode == 11 && data != null) {
            long size = data.getLongExtra("extra_size", 0);
            int type = data.getIntExtra("extraType", -1);
            
            if (type > 0) {
                sizeReleased = true;
                // Example: with remainingSize at 800 MB and a returned size of 200 MB, 600 MB
                // remains, and that figure is sent in onDestroy.
                remainingSize -= size;
                // An unknown positive type still counts as released and reduces remainingSize, but
                // updates no card.
                switch (type) {
                case 1:
                    cacheCard.addReleasedSize(size);
                    break;
                case 2:
                    largeFileCard.addReleasedSize(size);
                    break;
                case 3:
                    duplicateCard.addReleasedSize(size);
                    break;
                }
            }
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        
        // Teardown runs in this order: pending network requests first, then the ad loader, then
        // the card manager.
        if (requestQueue != null) {
            // The filter matches every request on this page's own queue.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            requestQueue.stop();
        }
        if (adController != null) {
            adController.release();
        }
        if (cardManager != null) {
            cardManager.release();
        }
        
        // The broadcast carries the remaining size, not the freed amount.
        if (sizeReleased) {
            Intent intent = new Intent("action_deleted_file");
            intent.putExtra("extra_size", remainingSize);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }
}
