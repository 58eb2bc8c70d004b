/*
 * Shows a grid of file categories, native ad cells and promo cells inside an info-flow card, and
 * handles taps on them. onCreate builds the adapter and appends promo entries read from two remote
 * configs. onViewCreated finds the grid inside the flow adapter's view and sizes it, then wires
 * the banner ad loader, the overlay permission prompt, the guide view and the storage graph.
 * refreshCounts runs six counting tasks on a thread pool that post results through messageHandler
 * to handleMessage, which sets each category's count text and a badge of new files since its last
 * tap. The visible flag gates ad refresh and promo icon pulses, and s() releases every resource
 * and nulls the adapter so later results are dropped.
 */
package unnamed;

import android.support.v4.app.FragmentActivity;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import atlas.moses.view.AtlasInfoFlow;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.belvoto.filemanager.FileExplorerActivity;
import com.belvoto.filemanager.SafeWebViewActivity;
import com.belvoto.filemanager.widget.InScrollGridView;
import com.belvoto.transfer.TheApplication;
import com.belvoto.transfer.utils.DiskScanner;
import com.belvoto.transfer.widget.AdCategoryMediumView;
import com.belvoto.transfer.widget.AdKindView;

import common.disk.clean.ui.StorageSpaceSizeGraph;
import common.disk.clean.ui.StorageSpaceSizeSectorGraph;
import common.window.FloatWindowService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Owns the adapter, the pool and the handler that connect background counts to the grid. It is
 * also the click target for the permission prompt and the grid items.
 */
public final class CategoryHomeFragment extends BasePageFragment
        implements View.OnClickListener, AdapterView.OnItemClickListener, CallbackHandler.HandlerCallback {

    /**
     * Passes this fragment as its callback. refreshCounts posts messages with what 11 and 12
     * through it, and s() releases it.
     */
    protected CallbackHandler messageHandler = new CallbackHandler(this);
    AtlasInfoFlow infoFlow;
    private CardManager infoFlowManager;
    private FlowAdapter flowAdapter;
    /**
     * Reset to false in onCreate and set to true at the end of onViewCreated's grid setup. Only
     * the first view creation after onCreate therefore marks the permission prompt as shown.
     */
    private boolean adViewCreated;
    /**
     * Set in onClick when the overlay permission request returns true, and consumed once by the
     * next onResume.
     */
    private boolean pendingFloatWindow;
    private AdLoader adLoader;
    private ImageLoader imageLoader;
    public GridView gridView;
    private CategoryAdapter adapter;
    private View permissionPromptView;
    private RequestQueue requestQueue;
    /**
     * Read once in onCreate and handed to the photo counting task in refreshCounts.
     */
    private long photoTimestamp = 0L;

    private boolean hidden = false;
    /**
     * Set by the banner ad click callback. onResume reloads the banner only while this is set and
     * the fragment is visible, then clears it, so each click causes at most one reload.
     */
    private boolean pendingAdRefresh = false;
    /**
     * True after onStart or w(), false after k_(). It is mirrored into the adapter by
     * syncVisibility.
     */
    private boolean visible = false;
    /**
     * The queue is unbounded, so the pool never grows past its three core threads. The six
     * refreshCounts tasks therefore run at most three at a time. s() shuts the pool down and nulls
     * it, which turns refreshCounts into a no-op.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(3, 10,
            1L, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * Found in onViewCreated. needsRefresh and resetStorageGraph test it for null because it stays
     * unset when the flow view was never built.
     */
    StorageSpaceSizeGraph storageGraph;

    @Override
    public final void onResume() {
        super.onResume();
        // The prompt logic runs only when it was inflated in onViewCreated, which happens only
        // while the permission was missing.
        if (PermissionChecker.isSupported() && permissionPromptView != null) {
            FragmentActivity hostActivity = getActivity();
            if (hostActivity != null && !hostActivity.isFinishing()) {
                Context applicationContext = hostActivity.getApplicationContext();
                if (FloatWindowPermission.isGranted(applicationContext, pendingFloatWindow)) {
                    permissionPromptView.setVisibility(View.GONE);
                    FloatWindowPrefs.setEnabled(h, true);
                }
                // This runs whether or not the grant check above passed. It only requires that the
                // user came back from the request started in onClick.
                if (pendingFloatWindow) {
                    PrefUtil.putBoolean(applicationContext, "nofctpw", true);
                    FloatWindowService.start(h, 1);
                }
                // Cleared so that a later resume does not write the preference or start the
                // service again.
                pendingFloatWindow = false;
            }
        }
        // The reload waits until the fragment is visible. A click made while hidden keeps the flag
        // set until a visible resume.
        if (visible && pendingAdRefresh && adLoader != null) {
            pendingAdRefresh = false;
            adLoader.refresh();
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Cached so that the photo count in refreshCounts uses the timestamp read at creation.
        photoTimestamp = ScanSettings.getInstance(h).getPhotoTimestamp();
        // Both are created lazily, so an existing queue or loader is kept. The adapter's promo
        // images are fetched through this loader.
        if (requestQueue == null) requestQueue = RequestQueueProvider.getInstance(h).getRequestQueue();
        if (imageLoader == null) imageLoader = new ImageLoader(requestQueue, BitmapCache.getInstance());
        // The adapter starts with all six categories in declaration order: PHOTOS, MUSIC, VIDEOS,
        // APPS, DOWNLOADS, DOCS. These fill grid positions 0 to 5.
        adapter = new CategoryAdapter(getActivity().getLayoutInflater(),
                CategoryType.values(), imageLoader, h);
        adViewCreated = false;
        adapter.promoItems.clear();

        // 添加 Topic 广告位
        boolean mIsAddTopic = false;
        String mQuery = GgConfig.getInstance(h).getString("iconUrl");
        String mQuery1 = GgConfig.getInstance(h).getString("title");
        String mQuery2 = GgConfig.getInstance(h).getString("jumpAddress");
        // The topic promo is added only when the icon, the title and the jump address are all
        // non-empty. One missing value skips it entirely.
        boolean mIsTopic = !TextUtils.isEmpty(mQuery) && !TextUtils.isEmpty(mQuery1) && !TextUtils.isEmpty(mQuery2);
        if (mIsTopic) {
            mIsAddTopic = true;
        }
        if (mIsAddTopic) {
            StatsTracker.record(4388);
            AdInfo topicInfo = new AdInfo();
            topicInfo.source = GgConfig.getInstance(h).getString("jumpAddress");// 跳转地址
            topicInfo.key = GgConfig.getInstance(h).getString("title");// 标题
            topicInfo.value = GgConfig.getInstance(h).getString("iconUrl");// 图片地址
            // 跳转类型,默认1，0：google play，1：内部浏览器 ，2：google play优先，没有就打开内部浏览器
            topicInfo.priority = GgConfig.getInstance(h).getInt("jumptype", 1);
            // 间隔时间(单位分钟)
            long interval = GgConfig.getInstance(h).getLong("interval", 720L);
            // Negative minutes fall back to 720. The value is then stored in milliseconds: 720 ×
            // 60 × 1000 = 43,200,000 ms, which is 12 hours, the threshold shouldAnimate compares
            // against.
            if (interval < 0) {
                interval = 720;
            }
            // 展示时间,是否需要按照间隔时间来
            topicInfo.timestamp = interval * 60 * 1000;
            adapter.addPromos(topicInfo);
        }
        // 添加闪图广告位
        boolean mIsAddSplash = false;
        // The default of 1 means the splash promos are added unless the config explicitly returns
        // another value.
        int mSwitch = PapConfig.getInstance(h).getInt("p.a.e", 1);// 判断广告是否显示的开关，1开，0关
        if (mSwitch == 1) {
            mIsAddSplash = true;
        }
        if (mIsAddSplash) {
            StatsTracker.record(4384);
            PapConfig config = PapConfig.getInstance(h);
            String title = config.getString("title", "Accurate Weather");
            String iconUrl = config.getString("iconUrl",
                    "http://static.cdn.example/promo/soloapk/201708111538350e59113bcc.webp");
            String jumpAddress = config.getString("jumpAddress",
                    "http://static.partner.example/landing/index.html");
            String officialAddress = config.getString("officialAddress",
                    "http://static.partner.example/landing/index.html");
            // This interval is stored without a minute conversion, so shouldAnimate compares it
            // directly with elapsed milliseconds. With the default 0, any time after the last show
            // counts as elapsed.
            long interval = config.getInt("interval", 0);
            if (interval < 0) {
                interval = 0;
            }
            // Each config string is a comma-separated list. Entry i pairs the i-th title, icon,
            // jump address and official address, and length bounds the loop for all four arrays.
            String[] titleArray = title.split(",");
            String[] urlArray = iconUrl.split(",");
            String[] jumpArray = jumpAddress.split(",");
            String[] officialArray = officialAddress.split(",");
            int length = PapConfig.minLength(titleArray, urlArray, jumpArray, officialArray);
            AdInfo[] adInfos = new AdInfo[length];
            for (int i = 0; i < length; i++) {
                AdInfo info = new AdInfo();
                info.key = titleArray[i];// 标题
                info.value = urlArray[i];// 图片地址
                info.source = jumpArray[i];// 跳转地址
                info.label = officialArray[i];// 官网地址
                info.timestamp = interval;// 展示时间,是否需要按照间隔时间来
                // 跳转类型 0:google play，1：内部浏览器 ，2：google play优先，没有就打开内部浏览器
                info.priority = 2;// 统一跳转类型为这种可兼容的方式
                adInfos[i] = info;
            }
            adapter.addPromos(adInfos);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup) {
        // The layout is inflated without attaching it to the container, so the caller decides
        // where it goes.
        return inflater.inflate(2130968639, viewGroup, false);
    }

    @Override
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        infoFlow = (AtlasInfoFlow) view.findViewById(R.id.home_flow_info);
        Activity activity = getActivity();
        // The flow is built only for a live activity. Otherwise flowAdapter stays null and the
        // whole grid setup below is skipped.
        if (activity != null && !activity.isFinishing()) {
            FlowContext flowContext = new FlowContext(activity, "sfm_flow");
            flowAdapter = new FlowAdapter(flowContext, 1);
            infoFlowManager = CardManagerFactory.create(activity, flowContext, flowAdapter, infoFlow, new FlowCallback() {

                @Override
                public final void onLoaded(Object obj) {
                    // The cards come from the loaded context's provider. The extra card is
                    // appended after them, so it is always last in what infoFlow receives.
                    FlowContext loadedContext = (FlowContext) obj;
                    List<FlowCard> cards = loadedContext.cardProvider.getCards();
                    // 在信息流末尾追加一张类型为 38 的卡片
                    FlowCard push = new FlowCard(38);
                    push.position = -1;
                    push.flags |= 256;
                    cards.add(push);

                    infoFlow.setCards(cards);
                }
            });
            StatsTracker.record(4301);
        }
        // The grid, ads, prompt, guide and graph all live inside the flow adapter's view. Nothing
        // in this block runs if that view is missing.
        if (flowAdapter != null) {
            View flowView = flowAdapter.getView();
            if (flowView != null) {
                gridView = (GridView) flowView.findViewById(R.id.category_grid_view);
                gridView.setAdapter(adapter);
                gridView.setOnItemClickListener(this);
                GridView gridView = this.gridView;
                ListAdapter adapter = gridView.getAdapter();
                if (adapter != null) {
                    int totalHeight = 0;
                    // Each row is measured by its first item, with a step of 4 matching four cells
                    // per row. Each row adds 10 px. For example, 6 categories plus 1 topic plus 3
                    // splash promos make 10 items. Positions 0, 4 and 8 give 3 rows, so the height
                    // is 3 × (row height + 10).
                    for (int i = 0; i < adapter.getCount(); i += 4) {
                        View listItem = adapter.getView(i, null, gridView);
                        listItem.measure(0, 0);
                        totalHeight += listItem.getMeasuredHeight() + 10;
                    }
                    // The grid gets a fixed height covering every row, so it shows all items
                    // instead of scrolling inside the flow.
                    ViewGroup.LayoutParams params = gridView.getLayoutParams();
                    params.height = totalHeight;
                    gridView.setLayoutParams(params);
                }

                AdCategoryMediumView adView = (AdCategoryMediumView)
                        flowView.findViewById(R.id.category_ad_view);
                View adPlaceholder = flowView.findViewById(R.id.category_ad_ph);

                // The listener only records stats, apart from the click callback. A click sets
                // pendingAdRefresh so that the banner is reloaded on the next visible resume.
                adLoader = new AdLoader(this.h, adView, adPlaceholder, 12, imageLoader,
                        new AdListener() {
                            @Override
                            public final void onAdClicked(NativeAdType type) {
                                // Each of the three native ad types is recorded under its own stat
                                // id. Any other type records nothing but still requests the
                                // refresh.
                                if (type == NativeAdType.FACEBOOK_NATIVE) {
                                    StatsTracker.record(4050);
                                } else if (type == NativeAdType.ADMOB_NATIVE) {
                                    StatsTracker.record(4383);
                                } else if (type == NativeAdType.APP_LOVIN_NATIVE) {
                                    StatsTracker.record(4384);
                                }
                                pendingAdRefresh = true;
                            }

                            @Override
                            public final void onAdImpression() {
                                StatsTracker.record(4023);
                            }

                            @Override
                            public final void onAdLoaded() {
                                StatsTracker.record(4051);
                            }

                            @Override
                            public final void onAdFailed() {
                                StatsTracker.record(4052);
                            }

                            @Override
                            public final void onAdStarted() {
                                StatsTracker.record(4314);
                            }
                        });

                Context applicationContext = getActivity().getApplicationContext();
                // The overlay permission prompt shows only where the checker is supported, the
                // permission is missing and the parent has not hidden it. F is cast to
                // HomeFragment here without a check.
                if (PermissionChecker.isSupported() && !FloatWindowPermission.isGranted(applicationContext)
                        && !((HomeFragment) mParentFragment).permissionViewHidden) {
                    // The stub is inflated once into the prompt view, and clicks on the prompt go
                    // to onClick.
                    permissionPromptView = ((ViewStub) flowView.findViewById(R.id.empty_permission_view_stub))
                            .inflate();
                    permissionPromptView.setOnClickListener(this);
                    // adViewCreated is false only on the first view creation after onCreate, so
                    // the prompt is marked as shown once per creation.
                    if (!adViewCreated) {
                        FloatWindowPermission.markPromptShown(applicationContext);
                    }
                }

                final LinearLayout guideContainer = (LinearLayout) flowView
                        .findViewById(R.id.guide_view_container);
                // first selects the guide texts and the action, and second selects the layout or
                // the guide type below.
                final Pair<String, String> guidePair = GuideConfig.getGuidePair("main");
                Context h = this.h;
                String url = guidePair.second;
                GuideLauncher.Callback guideBuilder = new GuideLauncher.Callback() {
                    @Override
                    public final void onBuild(GuideView.Builder builder) {
                        // guideView stays null unless the builder has both a context and a type
                        // and inflation yields a view.
                        View guideView = null;
                        String adKey = guidePair.first;
                        GuideTextConfig.Texts configProcessor;
                        // Only the two known guide keys fill in text resources. Any other key,
                        // an empty one too, leaves every value at its default.
                        if (!TextUtils.isEmpty(adKey)) {
                            // Both known keys use the same action text and an icon value of -1,
                            // and each records its own stat. The key is compared without regard to
                            // case.
                            configProcessor = new GuideTextConfig.Texts();
                            if ("GuidesSmartlocker".equalsIgnoreCase(adKey)) {
                                configProcessor.actionRes = 2131296857;
                                configProcessor.summaryRes = 2131296724;
                                configProcessor.titleRes = 2131296344;
                                configProcessor.iconRes = -1;
                                StatsTracker.record(22001);
                            } else if ("GuidesCallShow".equalsIgnoreCase(adKey)) {
                                configProcessor.actionRes = 2131296857;
                                configProcessor.summaryRes = 2131296854;
                                configProcessor.titleRes = 2131296852;
                                configProcessor.iconRes = -1;
                                StatsTracker.record(22002);
                            }
                        } else {
                            configProcessor = new GuideTextConfig.Texts();
                        }

                        builder.titleRes = configProcessor.titleRes;
                        builder.summaryRes = configProcessor.summaryRes;
                        builder.actionRes = configProcessor.actionRes;
                        // The action turns on the feature that matches the key, then changes the
                        // guide's open text. For an unknown key only the text changes.
                        builder.listener = new GuideActionListener() {
                            @Override
                            public final void onAction() {
                                String adKey = guidePair.first;
                                if (!TextUtils.isEmpty(adKey)) {
                                    new GuideTextConfig.Texts();
                                    if ("GuidesSmartlocker".equalsIgnoreCase(adKey)) {
                                        ShareConfig.getInstance(TheApplication.appContext).setEnabled(true);
                                        StatsTracker.record(22004);
                                    } else if ("GuidesCallShow".equalsIgnoreCase(adKey)) {
                                        NotifyConfig.setEnabled(TheApplication.appContext, true);
                                        StatsTracker.record(22003);
                                    }
                                }
                                TextView guideTv = (TextView) guideContainer.findViewById(R.id.open_guide_text);
                                guideTv.setText(CategoryHomeFragment.this.getResources().getText(2131296866));
                            }
                        };
                        // The builder's fields are copied onto the GuideView. Its layout is then
                        // inflated and bound directly here.
                        if (builder.context != null && builder.type != null) {
                            GuideView guide = new GuideView(builder.context, builder.type, (byte) 0);
                            guide.titleRes = builder.titleRes;
                            guide.summaryRes = builder.summaryRes;
                            guide.actionRes = builder.actionRes;
                            guide.listener = builder.listener;
                            if (guide.context != null && guide.type != null) {
                                View content = LayoutInflater.from(guide.context).inflate(guide.type.layoutRes, null);
                                if (content != null) {
                                    TextView title = (TextView) content.findViewById(GuideResources.id.tv_title);
                                    TextView summary = (TextView) content.findViewById(GuideResources.id.tv_summary);
                                    TextView button = (TextView) content.findViewById(GuideResources.id.btn_action);
                                    if (title != null) {
                                        // A resource id of zero or less clears the text instead of
                                        // looking up a resource. This applies to the title, the
                                        // summary and the button alike.
                                        if (guide.titleRes <= 0) {
                                            title.setText("");
                                        } else {
                                            title.setText(guide.titleRes);
                                        }
                                    }
                                    if (summary != null) {
                                        if (guide.summaryRes <= 0) {
                                            summary.setText("");
                                        } else if (GuideType.usesAppName(guide.type.id)) {
                                            CharSequence appName = guide.context.getApplicationInfo()
                                                    .loadLabel(guide.context.getPackageManager());
                                            summary.setText(String.format(
                                                    guide.context.getResources().getString(guide.summaryRes), appName));
                                        } else {
                                            summary.setText(guide.summaryRes);
                                        }
                                    }
                                    if (button != null) {
                                        if (guide.actionRes <= 0) {
                                            button.setText("");
                                        } else {
                                            button.setText(guide.actionRes);
                                        }
                                        button.setOnClickListener(new GuideActionClickListener(guide));
                                    }
                                    guideView = content;
                                }
                            }
                        }
                        // The built guide view, if any, is added to the container.
                        guideContainer.addView(guideView);
                    }
                };
                // A key that resolves to a layout resource takes the first branch. Only a key that
                // maps to a GuideType builds the inline guide through guideBuilder.
                if (GuideLayouts.getLayout(url) > 0) {
                    int layoutRes = GuideLayouts.getLayout(url);
                    new GuideDialog.Builder(h).layoutRes = layoutRes;
                } else if (GuideType.fromKey(url) != null) {
                    GuideType type = GuideType.fromKey(url);

                    GuideView.Builder builder = new GuideView.Builder(h);
                    builder.type = type;
                    guideBuilder.onBuild(builder);
                }

                // From here on, a view creation that happens again before the next onCreate will
                // not mark the permission prompt as shown again.
                adViewCreated = true;

                storageGraph = (StorageSpaceSizeGraph) flowView.findViewById(R.id.ssss_graph);
                // A finished analysis opens the parent's result screen when the parent is a
                // HomeFragment. Otherwise it records whether earlier analysis history exists and
                // starts a new analysis through the host activity.
                storageGraph.setOnClickAnalysisListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        StatsTracker.record(4166);
                        if (storageGraph.isAnalysisFinished()) {
                            Fragment fragment = mParentFragment;
                            if (fragment instanceof HomeFragment) {
                                ((HomeFragment) fragment).showAnalysisResult();
                                StatsTracker.record(4163);
                            }
                        } else {
                            if (AnalysisHistory.getInstance(h).hasRecord()) {
                                StatsTracker.record(4164);
                            } else {
                                StatsTracker.record(4165);
                            }

                            FragmentActivity activity = getActivity();
                            if (activity instanceof FileExplorerActivity) {
                                ((FileExplorerActivity) activity).startDiskAnalyse();
                            }
                        }
                    }
                });

                // This is sent only after the grid, ads and graph are wired, since it sits inside
                // the flowView check.
                LocalBroadcastManager.getInstance(this.h).sendBroadcast(new Intent("action_category_init"));
            }
        }
    }

    public final void refreshCounts() {
        // After s() the executor and adapter are gone. This guard, together with the null check in
        // updateCategoryCount, keeps late calls from doing work.
        if (executor == null || messageHandler == null || !isAdded()) {
            return;
        }
        // The downloads task posts what 12 with an Integer total. Every other task posts what 11
        // with the category id in arg1 and a CountResult. Results can arrive in any order because
        // each message identifies its own category.
        executor.execute(new Runnable() {
            public final void run() {
                List<FileItem> paths = new ArrayList<FileItem>();
                File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                // Only the public Downloads directory is counted. If the platform returns no
                // directory, no message is posted and the downloads count keeps its previous text.
                if (downloadDir != null) {
                    paths.add(new FileSource(downloadDir));
                    DiskScanner diskScanner = new DiskScanner();
                    messageHandler.sendMessage(messageHandler.obtainMessage(12,
                            Integer.valueOf(diskScanner.getFilesCountInDirs(paths, false))));
                }
            }
        });
        executor.execute(new Runnable() {
            public final void run() {
                messageHandler.sendMessage(messageHandler.obtainMessage(11, CategoryType.VIDEOS.id, 0,
                        MediaScanner.countVideos(TheApplication.appContext)));
            }
        });
        executor.execute(new Runnable() {
            public final void run() {
                messageHandler.sendMessage(messageHandler.obtainMessage(11, CategoryType.MUSIC.id, 0,
                        MediaScanner.countMusic(TheApplication.appContext)));
            }
        });
        executor.execute(new Runnable() {
            public final void run() {
                messageHandler.sendMessage(messageHandler.obtainMessage(11, CategoryType.PHOTOS.id, 0,
                        MediaScanner.countPhotos(TheApplication.appContext, photoTimestamp)));
            }
        });
        executor.execute(new Runnable() {
            public final void run() {
                messageHandler.sendMessage(messageHandler.obtainMessage(11, CategoryType.APPS.id, 0,
                        new MediaScanner.CountResult(DeviceUtil.getInstalledAppCount(h), 0L)));
            }
        });
        executor.execute(new Runnable() {
            public final void run() {
                // The shared docsMap is replaced by a new map before the scan, and the map is
                // passed to getDocsCount.
                HashMap docsMap = FileScanCache.INSTANCE.docsMap = new HashMap();
                DiskScanner diskScanner = new DiskScanner();
                MediaScanner.CountResult countResult = diskScanner.getDocsCount(docsMap);
                messageHandler.sendMessage(messageHandler.obtainMessage(11, CategoryType.DOCS.id, 0,
                        countResult));
            }
        });
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Item type is decided by position range: categories first, then native ads, then promos,
        // matching CategoryAdapter.getItem.
        if (isAdded() && ClickGuard.canClick()) {
            Object item = adapter.getItem(position);
            if (item instanceof CategoryType) {
                final CategoryType category = (CategoryType) item;
                if (category != null) {
                    // 点击分类时按配置预加载插屏广告
                    ItemClickInterstitialAd interstitialAd = ItemClickInterstitialAd.getInstance(h);
                    if (ItemClickConfig.getInstance(interstitialAd.context).isEnabled()) {
                        // A cached ad that has expired, been shown or been clicked is removed from
                        // the shared cache and dropped, so canShow below reflects only a usable
                        // ad.
                        if (interstitialAd.ad != null && (interstitialAd.ad.isExpired()
                                || interstitialAd.ad.isShown() || interstitialAd.ad.isClicked())) {
                            AdCache.getInstance().remove("FFM-CategoryItem-Inter-0016", interstitialAd.ad);
                            interstitialAd.ad = null;
                        }
                        boolean intervalPassed;
                        // The interval is read in minutes, with the strategy helper's value taking
                        // precedence over the config default. Negative values become 0. For
                        // example, with an interval of 5 the limit is 300,000 ms, so a request
                        // made 4 minutes ago blocks a new one.
                        if (interstitialAd.shouldRequest()) {
                            long lastRequest = PrefUtil.getLong(interstitialAd.context,
                                    "item_click_interstitial_ad_request_timestamp");
                            long elapsed = System.currentTimeMillis() - lastRequest;
                            ItemClickConfig config = ItemClickConfig.getInstance(interstitialAd.context);
                            long defaultInterval = config.getLong("item.click.ia.request.interval.min", 0L);
                            long interval = config.strategyHelper.getLong(config.context, "fa07ReP", defaultInterval);
                            intervalPassed = elapsed > (interval < 0L ? 0L : interval) * 60000L;
                        } else {
                            intervalPassed = false;
                        }
                        // A new load starts only when the interval has passed, no load is in
                        // progress and no ad is ready to show. Any idle old loader is destroyed
                        // first.
                        if (intervalPassed && !(interstitialAd.loader != null && interstitialAd.loader.loading) && !interstitialAd.canShow()) {
                            if (interstitialAd.loader != null) {
                                interstitialAd.loader.destroy();
                                interstitialAd.loader = null;
                            }
                            ItemClickConfig config = ItemClickConfig.getInstance(interstitialAd.context);
                            // An empty configured strategy falls back to the default strategy
                            // store. The group value from the strategy helper then overrides
                            // either.
                            String strategy = PropConfigReader.readString(config, "item.click.ia.ad.id.strategy", "");
                            String defaultStrategy = TextUtils.isEmpty(strategy)
                                    ? DefaultStrategyStore.getInstance(config.context).getString("item.click.ia.ad.id.strategy")
                                    : strategy;
                            String adStrategy = config.strategyHelper.getGroupString(config.context, "kGq5Vwv", "sHS8k0Q",
                                    defaultStrategy);
                            long defaultTimeout = config.getLong("item.click.ia.source.timeout.second", 20L);
                            long timeout = config.strategyHelper.getLong(config.context, "3Hzshj", defaultTimeout);
                            // Timeouts are given in seconds. A value of zero or less falls back to
                            // 20, giving 20,000 ms. The best-wait time below works the same way
                            // with a fallback of 5, giving 5,000 ms.
                            long timeoutMs = 1000L * (timeout <= 0L ? 20L : timeout);
                            String expireStrategy = config.getString("item.click.ia.expire.strategy");
                            String defaultExpire = !TextUtils.isEmpty(expireStrategy) ? expireStrategy : "";
                            String expire = config.strategyHelper.getString(config.context, "wGVJ4Q", defaultExpire);
                            long defaultWaiting = config.getLong("item.click.ia.best.waiting.time.second", 5L);
                            long waiting = config.strategyHelper.getLong(config.context, "OSTGJg", defaultWaiting);
                            long waitingMs = 1000L * (waiting <= 0L ? 5L : waiting);
                            int defaultParallel = config.getInt("item.click.ia.is.parallel", 0);
                            long parallelValue = config.strategyHelper.getLong(config.context, "XaIA9ly",
                                    (long) defaultParallel);
                            // Only exactly 1 enables the option. Values outside 0 to 1 are forced
                            // to 0, so a config value of 2 means false, and so does the check flag
                            // below.
                            boolean parallel = (parallelValue < 0L || parallelValue > 1L ? 0L : parallelValue) == 1L;
                            int defaultCheckFb = config.getInt("item.click.ia.is.checkfb", 0);
                            long checkFbValue = config.strategyHelper.getLong(config.context, "IaOCiFo",
                                    (long) defaultCheckFb);
                            boolean checkFacebook = (checkFbValue < 0L || checkFbValue > 1L ? 0L : checkFbValue) == 1L;
                            LoadRequest.Builder requestBuilder = new LoadRequest.Builder("FFM-CategoryItem-Inter-0016");
                            OptionUtils.setLong(requestBuilder, adStrategy, timeoutMs);
                            LoaderConfig.LoaderConfigBuilder waitingBuilder = new LoaderConfig.LoaderConfigBuilder();
                            waitingBuilder.timeoutMs = waitingMs;
                            waitingBuilder.fallbackEnabled = parallel;
                            waitingBuilder.autoRefresh = checkFacebook;
                            requestBuilder.config = waitingBuilder.parseExpireConfig(expire).build();
                            LoadRequest requestConfig = requestBuilder.build();
                            interstitialAd.loader = new InterstitialAdLoader(interstitialAd.context, requestConfig,
                                    "FFM-CategoryItem-Inter-0016");
                            InterstitialAdLoader loader = interstitialAd.loader;
                            if (loader != null) {
                                long now = System.currentTimeMillis();
                                String requestCount = PrefUtil.getString(interstitialAd.context,
                                        "item_click_interstitial_ad_request_count", "");
                                // The count string starts as the current millis plus an
                                // underscore, and gains one "A" per request. Three requests leave
                                // a value shaped like T_AAA.
                                String newCount = (TextUtils.isEmpty(requestCount) ? now + "_" : requestCount) + "A";
                                PrefUtil.putString(interstitialAd.context, "item_click_interstitial_ad_request_count",
                                        newCount);
                                // The timestamp is saved before load is called, so the interval
                                // check counts from when the request started, not from when it
                                // finished.
                                PrefUtil.putLong(interstitialAd.context, "item_click_interstitial_ad_request_timestamp",
                                        now);
                                StatsTracker.record(24001);
                                loader.load(new ItemClickInterstitialAd.AdLoadListener(interstitialAd));
                            }
                        }
                    }

                    // Each category clears its "new" flag, opens its list in the host activity and
                    // records its stat. The host must be a FileExplorerActivity for these calls.
                    switch (category) {
                        case VIDEOS:
                            categoryPrefs.setVideoNew(false);
                            ((FileExplorerActivity) getActivity()).showVideoList(false);
                            StatsTracker.record(4011);
                            break;
                        case MUSIC:
                            categoryPrefs.setMusicNew(false);
                            ((FileExplorerActivity) getActivity()).showMusicList(false);
                            StatsTracker.record(4010);
                            break;
                        case PHOTOS:
                            categoryPrefs.setPhotoNew(false);
                            ((FileExplorerActivity) getActivity()).showImageList(false);
                            StatsTracker.record(4009);
                            break;
                        case APPS:
                            categoryPrefs.setAppNew(false);
                            ((FileExplorerActivity) getActivity()).showAppList(false);
                            StatsTracker.record(4012);
                            break;
                        case DOCS:
                            categoryPrefs.setDocNew(false);
                            ((FileExplorerActivity) getActivity()).showDocList(false);
                            StatsTracker.record(4014);
                            break;
                        case DOWNLOADS:
                            categoryPrefs.setDownloadNew(false);
                            ((FileExplorerActivity) getActivity()).showFileList(false);
                            StatsTracker.record(4013);
                            break;
                    }
                    // The count on screen is saved as the baseline for this category's badge. Text
                    // that is not a number saves 0. For example, tapping Photos while it shows 120
                    // stores 120, so a later count of 125 shows a badge of 5.
                    int count;
                    try {
                        count = Integer.parseInt(category.countText);
                    } catch (NumberFormatException e) {
                        count = 0;
                    }
                    PrefUtil.putInt(h, "record_count_category_item:" + category.id, count);
                }
            } else if (item instanceof NativeAd3) {
                // Ad taps do nothing when native ad placement is disabled in config.
                if (!NativeAdsConfig.getInstance(h).isPlacementEnabled()) {
                    return;
                }
                NativeAd3 data = (NativeAd3) item;
                if (isAdded()) {
                    AdDetailDialog dialog = new AdDetailDialog(getActivity(), data);
                    dialog.listener = new AdDetailDialog.Listener() {
                        @Override
                        public final void onActionClick() {
                            StatsTracker.record(4295);

                            PromoShowPrefs.record(TheApplication.appContext, "f_c_i_d_c", "f_c_i_d_l_t");
                        }

                        @Override
                        public final void onClose() {
                            StatsTracker.record(4296);
                        }

                        @Override
                        public final void onShow() {
                            StatsTracker.record(4297);
                        }
                    };
                    // The dialog is shown only when its context is not a finishing activity and it
                    // is not already showing. Anything thrown by show() is ignored.
                    Dialog dialogToShow = dialog.dialog;
                    if (dialogToShow != null) {
                        try {
                            Context context = dialogToShow.getContext();
                            if ((context == null || !(context instanceof Activity)
                                    || !((Activity) context).isFinishing())
                                    && (dialogToShow == null || !dialogToShow.isShowing())) {
                                dialogToShow.show();
                            }
                        } catch (Throwable th) {
                        }
                    }
                    return;
                }
                return;
            } else if (item instanceof AdInfo) {
                StatsTracker.record(4387);

                // source holds the store id or page address, and the priority chooses how it
                // opens. Topic promos take this from the jumptype config, while splash promos are
                // always 2.
                AdInfo info = (AdInfo) item;
                String cpkId = info.source;
                // Priority 0 opens the store directly. Priority 1 and any unknown value open
                // source in the in-app web view. Failures to start the activity are ignored.
                switch (info.priority) {
                    case 0:
                        if (!TextUtils.isEmpty(cpkId)) {
                            CommonUtil.openMarket(getContext(), cpkId);
                            StatsTracker.record(14002);
                        }
                        break;
                    case 1:
                        if (!TextUtils.isEmpty(cpkId)) {
                            Intent intent = SafeWebViewActivity.createIntent(getContext(), cpkId);
                            if (intent != null) {
                                try {
                                    getActivity().startActivity(intent);
                                } catch (Exception e) {

                                }
                            }
                            StatsTracker.record(14001);
                        }
                        break;
                    case 2:
                        AdInfo adInfo = info;
                        // The store is used only when a source exists and the store app package is
                        // installed. Otherwise the official address held in label opens in the web
                        // view, and nothing happens if both are empty.
                        Context context = getContext();
                        // 有cpk优先cpk，没有应用跳转官网
                        if (!TextUtils.isEmpty(cpkId) && CommonUtil.isPackageInstalled(context, "com.android.vending")) {
                            StatsTracker.record(14004);
                            CommonUtil.openMarket(getContext(), cpkId);
                        } else if (!TextUtils.isEmpty(adInfo.label)) {
                            StatsTracker.record(14005);
                            Intent intent = SafeWebViewActivity.createIntent(getContext(), adInfo.label);
                            if (intent != null) {
                                try {
                                    getActivity().startActivity(intent);
                                } catch (Exception e) {

                                }
                            }
                        }
                        break;
                    default:
                        if (!TextUtils.isEmpty(cpkId)) {
                            Intent intent = SafeWebViewActivity.createIntent(getContext(), cpkId);
                            if (intent != null) {
                                try {
                                    getActivity().startActivity(intent);
                                } catch (Exception e) {

                                }
                            }
                            StatsTracker.record(14001);
                        }
                        break;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Drops the result when the fragment is detached or the adapter was cleared in s(). This
     * matters because counting tasks can finish after teardown.
     */
    private void updateCategoryCount(int categoryId, int count, int badgeCount) {
        if (getActivity() == null || adapter == null) {
            return;
        }
        adapter.setCountText(categoryId, count, badgeCount);
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 11:
                MediaScanner.CountResult countResult = (MediaScanner.CountResult) message.obj;
                int count = countResult.count;
                // The badge is the new total minus the count saved on the last tap of that
                // category. With no saved count it defaults to 0, so 42 photos give a badge of 42.
                // A drop below the saved count gives a negative number, which setBadge shows as no
                // badge.
                int newFiles = count - PrefUtil.getInt(h, "record_count_category_item:" + message.arg1, 0);
                updateCategoryCount(message.arg1, count, newFiles);
                return;
            case 12:
                // The downloads result carries a bare Integer instead of a CountResult and uses
                // the DOWNLOADS id as its fixed key.
                int count2 = (Integer) message.obj;
                int newFiles2 = count2 - PrefUtil.getInt(h, "record_count_category_item:" + CategoryType.DOWNLOADS.id, 0);
                updateCategoryCount(CategoryType.DOWNLOADS.id, count2, newFiles2);
                return;
            default:
                return;
        }
    }

    @Override
    public final void onClick(View view) {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            Context appContext = activity.getApplicationContext();
            if (appContext != null && ClickGuard.canClick()) {
                // Only the permission prompt's button is handled here. Other views that route
                // clicks here do nothing.
                switch (view.getId()) {
                    case R.id.fm_empty_vh_btn_fw:
                        StatsTracker.record(4123);
                        // The flag is set only when the request was launched, so onResume finishes
                        // the setup after the user returns.
                        if (FloatWindowPermission.request(appContext)) {
                            pendingFloatWindow = true;
                        }
                        break;
                }
            }
        }
    }

    @Override
    public final void s() {
        // Tears down in this order: the network queue, the flow and ad loaders, the counting pool,
        // the badge notifier, the animators, then the adapter, grid and handler references.
        super.s();
        // Every pending request is cancelled and the queue is stopped. RequestQueueProvider gave
        // this fragment a queue of its own, so no other screen's requests go with it.
        if (requestQueue != null) {
            // A filter that accepts every request cancels all pending ones before the queue is
            // stopped.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public final boolean apply(Request<?> request) {
                    return true;
                }
            });
            requestQueue.stop();
        }
        if (infoFlowManager != null) {
            infoFlowManager.release();
        }
        if (adLoader != null) {
            adLoader.release();
        }

        // shutdownNow interrupts running counting tasks and discards queued ones. Nulling the
        // field makes refreshCounts return early afterwards.
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        BadgeNotifier.from(categoryPrefs).cancel();
        if (adapter != null) {
            adapter.stopColorSkip();
        }
        // With the adapter null, updateCategoryCount and syncVisibility skip their work, so late
        // counts and visibility changes are ignored.
        adapter = null;
        gridView = null;
        messageHandler.release();
    }

    /**
     * True while the graph exists but has not shown a result, or once more than 1,800,000 ms (30
     * minutes) have passed since the time stored under the key.
     */
    final boolean needsRefresh() {
        return (storageGraph != null && !storageGraph.resultShown)
                || System.currentTimeMillis() - PrefUtil.getLong(h, "h_c_s_c_u_l_t") > 1800000L;
    }

    final void resetStorageGraph() {
        if (storageGraph != null) {
            StorageSpaceSizeGraph storageSpaceSizeGraph = storageGraph;
            StorageSpaceSizeSectorGraph sectorGraph = storageSpaceSizeGraph.sectorGraph;
            // The sector graph is sent message 1 and all its size fields are zeroed. Each legend
            // and the center label then return to their initial text, background and white color,
            // and scanState goes back to 0.
            sectorGraph.handler.sendEmptyMessage(1);
            sectorGraph.totalSize = 0;
            sectorGraph.imageSize = 0;
            sectorGraph.audioSize = 0;
            sectorGraph.videoSize = 0;
            sectorGraph.appSize = 0;
            sectorGraph.docSize = 0;
            sectorGraph.otherSize = 0;
            storageSpaceSizeGraph.imageLegend.reset();
            storageSpaceSizeGraph.audioLegend.reset();
            storageSpaceSizeGraph.videoLegend.reset();
            storageSpaceSizeGraph.appLegend.reset();
            storageSpaceSizeGraph.docLegend.reset();
            storageSpaceSizeGraph.otherLegend.reset();
            storageSpaceSizeGraph.centerText.setText(2131296732);

            storageSpaceSizeGraph.scanState = 0;
            storageSpaceSizeGraph.centerText.setBackgroundResource(2130837893);
            storageSpaceSizeGraph.centerText.setTextColor(Color.WHITE);
        }
        // The stat is recorded even when no graph exists.
        StatsTracker.record(4150);
    }

    @Override
    public final void onStart() {
        super.onStart();
        visible = true;
        // Marks the fragment visible so that the adapter may pulse promo icons again.
        syncVisibility();
    }

    @Override
    public final void w() {
        // Sets the same visible state as onStart.
        super.w();
        visible = true;
        syncVisibility();
    }

    @Override
    public final void k_() {
        // Stops new promo pulses by marking the adapter not visible. Pulses already running are
        // left alone.
        super.k_();
        visible = false;
        syncVisibility();
    }

    /**
     * The adapter redraws only when becoming visible, so each return to the screen re-runs the
     * promo animation checks.
     */
    private void syncVisibility() {
        if (adapter != null) {
            adapter.setVisibleToUser(visible);
        }
    }

    /**
     * id is used both as the message arg1 and as the suffix of the saved count key. The ids run
     * from 1 to 6 in declaration order.
     */
    enum CategoryType {

        PHOTOS(1, 2131296481, -1753218600),

        MUSIC(2, 2131296524, -2095576918),

        VIDEOS(3, 2131296697, -1361623655),

        APPS(4, 2131296278, -1596325656),

        DOWNLOADS(5, 2131296418, -1822996825),

        DOCS(6, 2131296377, -1534241600);

        /**
         * Enum constants are shared, so count text and badge set here persist across adapter
         * instances in the same process.
         */
        private int id;
        private String badge;
        private String countText;
        private int iconRes;
        private int titleRes;

        /**
         * Count text starts at "0", and setBadge(-1) leaves the badge empty until the first count
         * arrives.
         */
        CategoryType(int id, int titleRes, int iconRes) {
            this.titleRes = titleRes;
            this.countText = "0";
            this.iconRes = iconRes;
            this.id = id;
            setBadge(-1);
        }

        /**
         * Zero or negative gives an empty badge, which getView hides. 37 gives "37", and 1000 or
         * more gives "999+".
         */
        public final void setBadge(int badgeCount) {
            if (badgeCount <= 0) {
                badge = "";
            } else if (badgeCount > 999) {
                badge = "999+";
            } else {
                badge = String.valueOf(badgeCount);
            }
        }
    }

    /**
     * Lays out positions as categories, then native ads, then promos, and uses one view type and
     * holder class per group.
     */
    static final class CategoryAdapter extends BaseAdapter {

        /**
         * Ad cells occupy positions from categories.size() up to categories.size() +
         * adItems.size().
         */
        private List<NativeAd3> adItems = new ArrayList<NativeAd3>();
        private boolean forceAdRebind;
        private LayoutInflater inflater;
        private ImageLoader imageLoader;
        private Context context;
        List<CategoryType> categories = new ArrayList<CategoryType>();
        List<AdInfo> promoItems = new ArrayList<AdInfo>();
        /**
         * Gates promo icon pulses in the image callback, so pulses happen only while the fragment
         * is marked visible.
         */
        boolean visibleToUser = false;
        /**
         * Shared by every promo cell. Only one pulse runs at a time across the grid.
         */
        ObjectAnimator scaleXAnimator, scaleYAnimator;

        CategoryAdapter(LayoutInflater inflater, CategoryType[] items, ImageLoader imageLoader,
                Context context) {
            this.inflater = inflater;
            this.context = context;
            Collections.addAll(this.categories, items);
            this.imageLoader = imageLoader;
        }

        // 当前时间早于上次记录，或距上次记录已超过 interval 时返回 true
        private boolean shouldAnimate(long interval, String key) {
            // For example, with a 12-hour interval and a last show 13 hours ago this returns true.
            // It also returns true when the clock was set back so that now is before the last
            // show.
            long now = System.currentTimeMillis();
            long lastTime = PromoShowPrefs.getLastTime(context, key);
            return now < lastTime || now - lastTime > interval;
        }

        /**
         * Promos are appended after any existing ones and the grid redraws. Entries from the topic
         * config come before the splash entries.
         */
        final void addPromos(AdInfo... adInfos) {
            Collections.addAll(this.promoItems, adInfos);
            notifyDataSetChanged();
        }

        @Override
        public final int getCount() {
            return (this.categories.size() + this.adItems.size()) + this.promoItems.size();
        }

        /**
         * For example, with 6 categories, 0 ads and 4 promos, position 7 maps to
         * promoItems.get(1). A position at or past getCount() would go past the end of the promo
         * list.
         */
        @Override
        public final Object getItem(int position) {
            int siz1 = this.categories.size();
            int siz2 = this.adItems.size();
            return position < siz1 ? this.categories.get(position)
                    : position < siz1 + siz2 ? this.adItems.get(position - siz1)
                            : this.promoItems.get((position - siz1) - siz2);
        }

        /**
         * These three values must stay below getViewTypeCount, because list recycling indexes its
         * scrap views by type.
         */
        @Override
        public final int getItemViewType(int position) {
            int siz1 = this.categories.size();
            return position < siz1 ? 0 : position < siz1 + this.adItems.size() ? 1 : 2;
        }

        @Override
        public final int getViewTypeCount() {
            return 3;
        }

        /**
         * The position is returned as the id, so ids are not stable when items are inserted before
         * others.
         */
        @Override
        public final long getItemId(int position) {
            return (long) position;
        }

        /**
         * Caches the promo cell's views. The container stays hidden until an icon bitmap arrives.
         */
        final class PromoHolder {

            ImageView icon;
            LinearLayout container;
            TextView action;
            TextView title;

            PromoHolder(View view) {
                this.icon = (ImageView) view.findViewById(R.id.icon_view);
                this.container = (LinearLayout) view.findViewById(R.id.promo_item_container);
                this.title = (TextView) view.findViewById(R.id.title_text);
                this.action = (TextView) view.findViewById(R.id.summary_text);
            }
        }

        /**
         * Gives the ad view the shared image loader once, when the cell is created.
         */
        final class NativeAdHolder {

            AdKindView adView;

            NativeAdHolder(View view) {
                this.adView = (AdKindView) view.findViewById(R.id.card_ad_view);
                this.adView.setImageLoader(imageLoader);
            }
        }

        /**
         * Caches the category cell's icon, title, count text and badge views.
         */
        final class CategoryHolder {

            ImageView icon;
            TextView summary;
            TextView title;
            TextView count;

            CategoryHolder(View view) {
                this.icon = (ImageView) view.findViewById(R.id.icon_view);
                this.title = (TextView) view.findViewById(R.id.title_text);
                this.summary = (TextView) view.findViewById(R.id.summary_text);
                this.count = (TextView) view.findViewById(R.id.text_view_count);
            }
        }

        @Override
        public final View getView(int i, View view, ViewGroup viewGroup) {
            Object holder;
            Object item = getItem(i);
            // New views get a holder as their tag. Recycled views reuse theirs, which is why
            // getViewTypeCount must separate the three layouts.
            if (view == null) {
                int type = getItemViewType(i);
                if (type == 0) {
                    view = inflater.inflate(2130968637, viewGroup, false);
                    holder = new CategoryHolder(view);
                    view.setTag(holder);
                } else if (type == 1) {
                    view = this.inflater.inflate(2130968636, viewGroup, false);
                    holder = new NativeAdHolder(view);
                    view.setTag(holder);
                } else {
                    view = this.inflater.inflate(2130968813, viewGroup, false);
                    holder = new PromoHolder(view);
                    view.setTag(holder);
                }
            } else {
                holder = view.getTag();
            }
            // While an InScrollGridView is measuring, the view is returned unbound, so measuring
            // does no text, image or ad work.
            if ((viewGroup instanceof InScrollGridView) && ((InScrollGridView) viewGroup).isMeasuring) {
                return view;
            }
            if (holder instanceof CategoryHolder) {
                ((CategoryHolder) holder).title.setText(((CategoryType) item).titleRes);
                ((CategoryHolder) holder).icon.setImageResource(((CategoryType) item).iconRes);
                ((CategoryHolder) holder).summary.setText(((CategoryType) item).countText);
                // An empty badge hides the count view. Anything else shows the text from setBadge.
                if (TextUtils.isEmpty(((CategoryType) item).badge)) {
                    ((CategoryHolder) holder).count.setVisibility(View.GONE);
                } else {
                    ((CategoryHolder) holder).count.setText(((CategoryType) item).badge);
                    ((CategoryHolder) holder).count.setVisibility(View.VISIBLE);
                }
            } else if (holder instanceof NativeAdHolder) {
                boolean readyToShow;
                if (((NativeAdHolder) holder).adView.nativeAd == null) {
                    readyToShow = true;
                } else {
                    readyToShow = false;
                }
                // An ad is bound only into a cell without one, or once when forceAdRebind is set.
                // The flag is cleared on first use, so only one cell rebinds per set.
                if (readyToShow || this.forceAdRebind) {
                    this.forceAdRebind = false;
                    ((NativeAdHolder) holder).adView.setNativeAd((NativeAd3) item);
                }
            } else if (holder instanceof PromoHolder) {
                final PromoHolder promoHolder = (PromoHolder) holder;
                // Hidden first so a recycled cell does not show a stale icon while the new image
                // loads.
                promoHolder.container.setVisibility(View.GONE);
                final AdInfo promo = (AdInfo) item;
                // Priority 0 shows a store action label, and every other priority shows "...".
                switch (promo.priority) {
                    case 0:
                        promoHolder.action.setText(
                                AppResources.getStringById(2131296834));
                        break;
                    case 1:
                        promoHolder.action.setText("...");
                        break;
                    default:
                        promoHolder.action.setText("...");
                        break;
                }
                if (!TextUtils.isEmpty(promo.key)) {
                    promoHolder.title.setText(promo.key);
                }
                if (!TextUtils.isEmpty(promo.value)) {
                    this.imageLoader.get(promo.value, new ImageLoader.ImageListener() {
                        @Override
                        public final void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                            // Volley answers cached images immediately. Otherwise it first calls
                            // with a null bitmap, and this check keeps the cell hidden until the
                            // real response.
                            if (imageContainer != null && imageContainer.getBitmap() != null) {
                                promoHolder.container.setVisibility(View.VISIBLE);
                                promoHolder.icon.setImageBitmap(imageContainer.getBitmap());

                                // 对闪图加入动画
                                if (promo.priority == 1) {
                                    // Topic promos with priority 1 use the topic time key and
                                    // splash promos with priority 2 use their own key, so each
                                    // kind keeps its own interval. Priority 0 never pulses.
                                    if (visibleToUser && shouldAnimate(promo.timestamp, PromoShowPrefs.TOPIC_TIME_KEY)) {
                                        animateView(promoHolder.icon, PromoShowPrefs.TOPIC_TIME_KEY);
                                    }
                                } else if (promo.priority == 2 && visibleToUser
                                        && shouldAnimate(promo.timestamp, PromoShowPrefs.PAP_TIME_KEY)) {
                                    animateView(promoHolder.icon, PromoShowPrefs.PAP_TIME_KEY);
                                }
                            }
                        }

                        @Override
                        public final void onErrorResponse(VolleyError volleyError) {
                            // A failed image load keeps the whole promo cell hidden.
                            promoHolder.container.setVisibility(View.GONE);
                        }
                    });
                }
            }
            return view;
        }

        /**
         * Pulses the view to 80% scale and back. With a repeat count of 3 it plays 4 times at
         * 1,500 ms each, 6,000 ms in all.
         */
        public final void animateView(View view, String timeKey) {
            if (view != null) {
                // Both animators are built once, and each pulse runs them on the view passed in.
                if (scaleXAnimator == null || scaleYAnimator == null) {
                    // 对闪图加入动画
                    scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 1.0f, 0.8f, 1.0f);
                    // ScaleInterpolator shapes each pulse, and both axes share the same timing so
                    // they stay in step.
                    scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 1.0f, 0.8f, 1.0f);
                    scaleXAnimator.setDuration(1500L);
                    scaleXAnimator.setRepeatCount(3);
                    scaleYAnimator.setDuration(1500L);
                    scaleYAnimator.setRepeatCount(3);
                    scaleXAnimator.setInterpolator(new ScaleInterpolator());
                    scaleYAnimator.setInterpolator(new ScaleInterpolator());
                }
                // A call made while a pulse is running is ignored and records no time, so that
                // promo can ask again on its next bind.
                if (!scaleXAnimator.isRunning()) {
                    scaleXAnimator.setTarget(view);
                    scaleYAnimator.setTarget(view);
                    scaleXAnimator.start();
                    scaleYAnimator.start();

                    // The show time is recorded under the key that the promo's check reads.
                    PromoShowPrefs.record(context, PromoShowPrefs.COUNT_KEY, timeKey);
                }
            }
        }

        /**
         * Cancels any running pulse and discards both animators, so the next animateView call
         * builds fresh ones.
         */
        final void stopColorSkip() {
            if (scaleXAnimator != null) {
                if (scaleXAnimator.isRunning()) {
                    scaleXAnimator.cancel();
                }
                scaleXAnimator = null;
            }
            if (scaleYAnimator != null) {
                if (scaleYAnimator.isRunning()) {
                    scaleYAnimator.cancel();
                }
                scaleYAnimator = null;
            }
        }

        /**
         * Only the first category with a matching id is updated. An unknown id changes nothing but
         * still triggers a redraw.
         */
        public final void setCountText(int id, int counts, int badgeCount) {
            String text = String.valueOf(counts);
            for (CategoryType type : categories) {
                if (type.id == id) {
                    type.countText = text;
                    type.setBadge(badgeCount);
                    break;
                }
            }
            notifyDataSetChanged();
        }

        /**
         * Redraws only when becoming visible. Going hidden just blocks new pulses from the next
         * bind.
         */
        public final void setVisibleToUser(boolean z) {
            this.visibleToUser = z;
            if (this.visibleToUser) {
                notifyDataSetChanged();
            }
        }
    }
}
