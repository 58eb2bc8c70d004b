/*
 * Shows a screen of recently detected files as expandable rows, with actions to open a file's
 * location, send it to a PC session or open it, plus buttons for the send, receive, web-share and
 * transfer-history screens. loadFiles takes a file list, from ScanState when the fromNotification
 * extra is set and otherwise from RecentFileStore, and hands each entry to addFileRow. addFileRow
 * prepends a row, so the final entry ends up on top, expanded, with a native ad. A tap on a row's
 * summary goes through onClick to toggleRow, which animates the detail height and collapses the
 * row recorded as expanded. Ad click flags set in AdListener callbacks are read in onResume to
 * refresh the ads, and onDestroy releases the ad loaders, the helper handlers and the Volley queue
 * created in initViews.
 */
package com.belvoto.filemanager.filemonitor;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.database.SQLException;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.belvoto.filemanager.FileExplorerActivity;
import com.belvoto.filemanager.setting.SettingActivity;
import com.belvoto.transfer.R;
import com.belvoto.transfer.ui.activity.TransferHistoryActivity;
import com.belvoto.transfer.ui.activity.PickTransferFileActivity;
import com.belvoto.transfer.ui.activity.TransferSessionActivity;
import com.belvoto.transfer.ui.activity.WebShareTypeChooserActivity;
import com.belvoto.transfer.widget.AdMediumView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.AdListener;
import unnamed.AdLoader;
import unnamed.AllRequestsFilter;
import unnamed.BaseActivity;
import unnamed.BitmapCache;
import unnamed.CategoryCountHolder;
import unnamed.DeviceUtil;
import unnamed.DialogManager;
import unnamed.DisplayOptions;
import unnamed.DocFile;
import unnamed.FileSource;
import unnamed.FileStatsHolder;
import unnamed.HistoryDatabase;
import unnamed.ImageLoader2;
import unnamed.MessageDialog;
import unnamed.MessageSender;
import unnamed.NativeAdType;
import unnamed.PermissionChecker;
import unnamed.RecentFileStore;
import unnamed.RequestQueueProvider;
import unnamed.RowCounter;
import unnamed.ScanState;
import unnamed.ShareHelper;
import unnamed.StatsTracker;
import unnamed.ThumbnailLoader;
import unnamed.UiUtils;

public class LatestFileActivity extends BaseActivity {

    /**
     * Set by the click callbacks of the bottom ad and the row ad; onResume clears each flag and
     * refreshes the matching AdLoader, so an ad is replaced once the user comes back from it.
     */
    private boolean bottomAdClicked = false;
    private boolean rowAdClicked = false;

    private CategoryCountHolder tipsHelper;
    private FileStatsHolder storageBanner;

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;
    private ImageLoader2 thumbnailCache;
    private DisplayOptions thumbnailParams;

    /**
     * Last-modified value read from HistoryDatabase on the previous onResume; it stays 0 until the
     * first resume, which keeps that first resume from reloading the storage stats.
     */
    private long lastModified;
    /**
     * Paths that pick the other missing-file toast message; cleared on each non-empty load.
     */
    private HashSet<String> favoritePaths = new HashSet<String>();
    /**
     * Screen area of the menu; in dispatchTouchEvent, a press outside it while the menu is visible
     * dismisses the menu.
     */
    Rect menuBounds = new Rect();

    /**
     * Target heights for toggleRow's animation: 0 when collapsed, and 49dp converted to pixels in
     * initViews when expanded.
     */
    private int collapsedHeight;
    private int expandedHeight;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(-1362016933);
        Intent intent = getIntent();
        // The fromNotification extra decides in loadFiles whether rows come from ScanState or from
        // RecentFileStore; a missing intent counts as false.
        if (intent != null) {
            boolean fromNotification = intent.getBooleanExtra("fromNotification", false);
            initViews(fromNotification);
        } else {
            initViews(false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            boolean fromNotification = intent.getBooleanExtra("fromNotification", false);
            loadFiles(fromNotification);
        } else {
            loadFiles(false);
        }
        // New rows are inserted at index 0, so scrolling to the top brings the newest entries into
        // view.
        scrollView.scrollTo(0, 0);
    }

    /**
     * Removes every child of the log whose tag is a Boolean. After a removal, i is stepped back
     * and count reduced because the next child shifts into slot i: with tagged children A then B,
     * removing A at i=0 moves B to 0, and the next pass checks B instead of skipping it.
     */
    private void removeAdRows() {
        LinearLayout log = (LinearLayout) findViewById(R.id.file_monitor_log);
        for (int i = 0, count = log.getChildCount(); i < count; i++) {
            View v = log.getChildAt(i);
            if (v.getTag() instanceof Boolean) {
                log.removeViewAt(i--);
                count--;
            }
        }
    }

    /**
     * Only entries whose exists() is true get a row. Null entries and all others are skipped
     * without any row, including the ad row that would have been appended.
     */
    private void addFileRow(FileSource data, boolean isLast, boolean appendAd) {
        if (data == null || !data.exists()) {
            return;
        }

        LinearLayout log = (LinearLayout) findViewById(R.id.file_monitor_log);
        View row;
        if (appendAd) {
            row = LayoutInflater.from(context).inflate(2130968749, log, false);
            AdMediumView ad = (AdMediumView) row.findViewById(2131624115);
            View adContainer = row.findViewById(2131624935);
            // Only one row ad is kept: the previous rowAd is released before a new AdLoader
            // replaces it, and rowAdClicked is the flag onResume reads for it.
            if (rowAd != null) {
                rowAd.release();
            }
            rowAd = new AdLoader(context, ad, adContainer, 11, imageLoader,
                    new AdListener() {

                        @Override
                        public void onAdLoaded() {
                            StatsTracker.record(4058);
                        }

                        @Override
                        public void onAdFailed() {
                            StatsTracker.record(4059);
                        }

                        @Override
                        public void onAdImpression() {
                            StatsTracker.record(4313);
                        }

                        @Override
                        public void onAdClicked(NativeAdType type) {
                            if (type == NativeAdType.FACEBOOK_NATIVE) {
                                StatsTracker.record(4057);
                            } else if (type == NativeAdType.ADMOB_NATIVE) {
                                StatsTracker.record(4379);
                            } else if (type == NativeAdType.APP_LOVIN_NATIVE) {
                                StatsTracker.record(4380);
                            }
                            rowAdClicked = true;
                        }

                        @Override
                        public void onAdStarted() {
                            StatsTracker.record(4060);
                        }
                    });
        } else {
            row = LayoutInflater.from(context).inflate(-1769864785, log, false);
        }
        View rowContent = row.findViewById(R.id.file_monitor_detail);
        // The detail view's tag holds its expanded state for toggleRow: true for the last entry,
        // which starts expanded, and false for the others.
        rowContent.setTag(isLast);
        log.addView(row, 0); //later rows go above earlier ones

        {
            View header = row.findViewById(R.id.file_monitor_summary);
            TextView title = (TextView) header.findViewById(R.id.file_list_title);
            title.setText(data.getName());
            ImageView thumbnail = (ImageView) header.findViewById(R.id.file_list_thumbnail);
            ThumbnailLoader.load(data, thumbnail, thumbnailCache, thumbnailParams, context);
            TextView info = (TextView) header.findViewById(R.id.file_list_info);
            ThumbnailLoader.bindLabel(data, info);
            TextView more = (TextView) header.findViewById(R.id.file_monitor_more);
            more.setText(-1193700400);
            // onClick reads the FileSource back from this tag.
            more.setTag(data);
            more.setOnClickListener(this);
            // The summary's tag points at its detail view, so a tap on the summary hands that view
            // to toggleRow through onClick.
            header.setTag(rowContent);
            header.setOnClickListener(this);
        }
        // setupRowAction searches the whole log, not just this row; because this row was just
        // inserted at index 0, the depth-first lookup reaches its action views before those of
        // older rows.
        setupRowAction(log, R.id.file_open_in_file_manager, -1959054200, 2131296260, data);
        setupRowAction(log, R.id.file_send_all_to_pc, -1500963333, 2131297076, data);

        // The last entry's detail becomes expandedRow, so expanding another row later collapses
        // it; other rows hide two child views, which toggleRow shows again when they expand.
        if (isLast) {
            this.expandedRow = rowContent;
        } else {
            row.findViewById(2131624093).setVisibility(View.GONE);
            row.findViewById(2131624932).setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        StatsTracker.record(4279);
        // Opens FileExplorerActivity with extras asking for its recent tab; any exception from
        // startActivity is ignored, so super.onBackPressed still finishes this screen.
        try {
            Intent intent = new Intent(this, FileExplorerActivity.class);
            intent.putExtra("backFormNewFileResult", true);
            intent.putExtra("recentTab", true);
            startActivity(intent);
        } catch (Exception e) {
        }
        super.onBackPressed();
    }

    /**
     * Wires one action card: this activity handles its clicks, the tag carries the FileSource for
     * onClick, and the icon and label resources fill the card's icon and title views. Lookups run
     * inside row, so the first view matching viewId is the one used.
     */
    private void setupRowAction(View row, int viewId, int iconId, int labelId, Object tag) {
        View action = row.findViewById(viewId);
        action.setOnClickListener(this);
        action.setTag(tag);
        ImageView icon = (ImageView) action.findViewById(R.id.mode_card_icon);
        icon.setImageResource(iconId);
        TextView label = (TextView) action.findViewById(R.id.mode_card_title);
        label.setText(labelId);
    }

    private ScrollView scrollView;
    View menuView;
    /**
     * Detail view currently recorded as expanded, set to the last entry's detail after a load;
     * toggleRow uses it to collapse the previous row.
     */
    private View expandedRow;
    private void initViews(boolean fromNotification) {
        if (fromNotification) {
            StatsTracker.record(4126);
        }
        collapsedHeight = 0;
        expandedHeight = DeviceUtil.dpToPx(context, 49.0F);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.buttonMore).setOnClickListener(this);

        scrollView = (ScrollView) findViewById(R.id.scrollView);
        menuView = findViewById(R.id.menu);
        TextView settings = (TextView) findViewById(R.id.settings);
        settings.setOnClickListener(this);

        // The Volley queue backs the ImageLoader passed to both AdLoaders and is cancelled and
        // stopped in onDestroy.
        requestQueue = RequestQueueProvider.getInstance(this).getRequestQueue();
        imageLoader = new ImageLoader(requestQueue, BitmapCache.getInstance());
        // loadFiles runs before storageBanner is created, so its null check skips the stats load
        // on this first call, and loadFileStats below performs it.
        loadFiles(fromNotification);

        View tips = findViewById(R.id.btn_send);
        tips.setOnClickListener(this);
        tipsHelper = new CategoryCountHolder(tips);
        tipsHelper.checkState(context);

        findViewById(R.id.btn_web_share).setOnClickListener(this);
        View monitor = findViewById(R.id.btn_listen);
        monitor.setOnClickListener(this);
        storageBanner = new FileStatsHolder(monitor);
        storageBanner.loadFileStats(context);
        findViewById(R.id.btn_recv).setOnClickListener(this);

        AdMediumView ad = (AdMediumView) findViewById(R.id.ad);
        View adContainer = findViewById(R.id.ads_container);

        // The bottom ad follows the same callback pattern as the row ad, with its own stats events
        // and the bottomAdClicked flag.
        bottomAd = new AdLoader(context, ad, adContainer, 14, imageLoader, new AdListener() {

            @Override
            public void onAdLoaded() {
                StatsTracker.record(4062);
            }

            @Override
            public void onAdFailed() {
                StatsTracker.record(4063);
            }

            @Override
            public void onAdImpression() {
                StatsTracker.record(4312);
            }

            @Override
            public void onAdClicked(NativeAdType type) {
                if (type == NativeAdType.FACEBOOK_NATIVE) {
                    StatsTracker.record(4061);
                } else if (type == NativeAdType.ADMOB_NATIVE) {
                    StatsTracker.record(4381);
                } else if (type == NativeAdType.APP_LOVIN_NATIVE) {
                    StatsTracker.record(4382);
                }
                bottomAdClicked = true;
            }

            @Override
            public void onAdStarted() {
                StatsTracker.record(4064);
            }
        });
    }

    private void hideMenu() {
        menuView.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean result = false;
        // A press outside menuBounds while the menu is shown closes the menu and goes to
        // onTouchEvent instead of the child views, so the tap that dismisses the menu does not
        // also click what lies beneath it.
        if (event.getAction() == MotionEvent.ACTION_DOWN && menuView.getVisibility() == View.VISIBLE
                && !menuBounds.contains((int) event.getX(), (int) event.getY())) {
            hideMenu();
            result = onTouchEvent(event);
        } else {
            // Exceptions thrown while dispatching to children are ignored, and the event is then
            // reported as unhandled by returning false.
            try {
                result = super.dispatchTouchEvent(event);
            } catch (Exception e) {
            }
        }
        return result;
    }

    private void loadFiles(boolean fromNotification) {
        if (storageBanner != null) {
            storageBanner.loadFileStats(context);
        }
        List<FileSource> list;
        // From a notification, rows come from ScanState; otherwise RecentFileStore is drained.
        if (fromNotification) {
            list = ScanState.getRecentFiles();
        } else {
            RecentFileStore store = RecentFileStore.get(context);
            // The stored entries are copied before store.files is cleared, so rows are built from
            // the copy; consumed marks the store as read.
            list = new ArrayList<FileSource>();
            list.addAll(store.files);
            store.files.clear();
            store.consumed = true;
        }
        // RowCounter.count is reset on every load, even when the list is empty.
        RowCounter.count = 0;
        // An empty list leaves the current rows in place; otherwise Boolean-tagged rows are
        // removed before the new rows are prepended.
        if (list.size() > 0) {
            removeAdRows();

            favoritePaths.clear();
            thumbnailCache = ImageLoader2.getInstance(context);
            thumbnailParams = new DisplayOptions();
            // Thumbnails are requested as 36dp squares, with width and height both set to the
            // converted value.
            int thumbnailWidth = DeviceUtil.dpToPx(context, 36.0F);
            thumbnailParams.width = thumbnailWidth;
            thumbnailParams.height = thumbnailWidth;
            // Entries are added in list order and each one is prepended, so the final entry ends
            // up on top; only that entry is flagged as last and given the ad layout.
            for (int i = 0, size = list.size(); i < size; i++) {
                if (i == size - 1) {
                    addFileRow(list.get(i), i == size - 1, true);
                } else {
                    addFileRow(list.get(i), i == size - 1, false);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatsTracker.record(4256);
        try {
            // Stats reload only when a value was recorded before and the database value has
            // changed since: 0 then T just records T, while T then T2 reloads and records T2.
            long last = HistoryDatabase.getLastModified(context);
            if (lastModified > 0
                    && lastModified != last) {
                storageBanner.loadFileStats(context);
            }
            lastModified = last;
        } catch (SQLException e) {
        }

        // Each flag is cleared before its ad is refreshed, so one click leads to one refresh on
        // return.
        if (bottomAdClicked) {
            bottomAdClicked = false;
            bottomAd.refresh();
        }
        if (rowAdClicked) {
            rowAdClicked = false;
            rowAd.refresh();
        }
    }

    /**
     * Dismissed through DialogManager and cleared in onStop when set.
     */
    private MessageDialog pendingTask;
    private AdLoader bottomAd;
    private AdLoader rowAd;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the helper handlers and both ad loaders; each is null-checked, since rowAd, for
        // one, exists only once an ad row has been built.
        if (tipsHelper != null) {
            tipsHelper.handler.release();
        }
        if (rowAd != null) {
            rowAd.release();
        }
        if (bottomAd != null) {
            bottomAd.release();
        }
        // All outstanding image requests on this screen's queue are cancelled and the queue is
        // stopped, so no responses arrive after destroy.
        if (requestQueue != null) {
            requestQueue.cancelAll(new AllRequestsFilter());
            requestQueue.stop();
        }
        if (storageBanner != null) {
            storageBanner.handler.release();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Nothing beyond BaseActivity's onClick runs until PermissionChecker reports the
        // permission granted.
        if (!PermissionChecker.isGranted()) {
            return;
        }

        int id = v.getId();
        if (id == R.id.back) {
            onBackPressed();
        } else if (id == R.id.btn_listen) {
            startActivity(new Intent(context, TransferHistoryActivity.class));
        } else if (id == R.id.btn_web_share) {
            startActivity(new Intent(context, WebShareTypeChooserActivity.class));
        } else if (id == R.id.btn_send) {
            PickTransferFileActivity.start(this);
        } else if (id == R.id.btn_recv) {
            PickTransferFileActivity.startReceive(this);
        } else if (id == R.id.file_open_in_file_manager) {
            FileSource data = (FileSource) v.getTag();
            if (data != null) {
                if (data.exists()) {
                    FileExplorerActivity.startWithPath(context, data.getPath());
                } else {
                    showMissingFileToast(data.getPath());
                }
            }
        } else if (id == R.id.file_send_all_to_pc) {
            FileSource data = (FileSource) v.getTag();
            if (data != null) {
                if (data.exists()) {
                    ArrayList<DocFile> docs = new ArrayList<DocFile>();
                    docs.add(new DocFile(data));
                    MessageSender.getInstance().send(docs);
                    TransferSessionActivity.start(this);
                } else {
                    showMissingFileToast(data.getPath());
                }
            }
        } else if (id == R.id.file_monitor_more) {
            FileSource data = (FileSource) v.getTag();
            if (data != null) {
                if (data.exists()) {
                    // First tries to open the path as a directory and, when that returns false,
                    // opens it as a file.
                    boolean open = ShareHelper.openDirectory(this, data.getPath());
                    if (!open) {
                        ShareHelper.openFileByPath(context, data.getPath());
                    }
                } else {
                    showMissingFileToast(data.getPath());
                }
            }
        } else if (id == R.id.file_monitor_summary) {
            toggleRow((View) v.getTag());
        } else if (id == R.id.buttonMore) {
            // LayoutListener is registered before the menu becomes visible, so it is in place for
            // the layout pass that follows.
            menuView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
            menuView.setVisibility(View.VISIBLE);
        } else if (id == R.id.settings) {
            hideMenu();
            startActivity(new Intent(this, SettingActivity.class));
            StatsTracker.record(4066);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (pendingTask != null) {
            DialogManager.dismiss(pendingTask);
            pendingTask = null;
        }
    }

    private void showMissingFileToast(String path) {
        // Picks between two toast messages by whether the path is in favoritePaths.
        UiUtils.showToast(context, (favoritePaths.contains(path)) ? 2131296262 : 2131296261);
    }

    private void toggleRow(final View target) {
        Object tag = target.getTag();
        // A tag of null or false means the detail is collapsed, so this call expands it; true
        // means it collapses.
        final boolean expand = (tag == null) || (tag instanceof Boolean && !((Boolean) tag));
        // When expanding while another row is recorded as expanded, that row is collapsed through
        // a recursive call; since its tag is true, that call skips this block, sets its tag to
        // false and animates to collapsedHeight.
        if (expand && expandedRow != null) {
            if (expandedRow != target) {
                Object expandTag = expandedRow.getTag();
                if (Boolean.TRUE.equals(expandTag)) {
                    toggleRow(expandedRow);
                }
            }
            // The two views hidden for collapsed rows in addFileRow are shown again, and this
            // detail becomes expandedRow.
            target.findViewById(2131624093).setVisibility(View.VISIBLE);
            target.findViewById(2131624932).setVisibility(View.VISIBLE);
            expandedRow = target;
        }
        target.setTag(expand);

        int id = target.getId();
        // The running animator is stored as a keyed tag under the view's own id; cancelling it
        // stops two animators from writing the height at once.
        ValueAnimator current = (ValueAnimator) target.getTag(id);
        if (current != null) {
            current.cancel();
        }
        // Starting from the current height lets a reversal part-way through continue from where
        // the view is; collapsing a detail 40px tall runs from 40 to 0 over 300 ms.
        ValueAnimator anim = ValueAnimator.ofInt(target.getHeight(), expand ? expandedHeight : collapsedHeight);
        anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // Each frame writes the animated value into the layout height and sets the params
                // again, so the view is laid out at the new height.
                int val = (Integer) valueAnimator.getAnimatedValue();
                ViewGroup.LayoutParams layoutParams = target.getLayoutParams();
                layoutParams.height = val;
                target.setLayoutParams(layoutParams);
            }
        });
        anim.setDuration(300L);
        anim.start();
        target.setTag(id, anim);
    }

}
