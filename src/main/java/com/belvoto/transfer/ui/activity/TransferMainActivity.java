/*
 * Runs the main screen of a transfer app, with send and receive buttons, a history card, two
 * native ad slots and a floating button that shows a one-time guide and a menu. onCreate points
 * every clickable view at this activity's onClick, starts the refresh scheduler and the update
 * service, and registers a local broadcast receiver. onResume schedules a refresh, reloads history
 * stats when the history database's modified time has changed, and shows a rate dialog that was
 * put off. A rate dialog comes either from showRateDialogIfNeeded at creation or from
 * ActionReceiver, which shows it at once or defers it through pendingRateDialog. onDestroy
 * dismisses the dialogs, unregisters and releases what onCreate set up.
 */
package com.belvoto.transfer.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.SQLException;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.belvoto.filemanager.widget.FAB;
import com.belvoto.transfer.R;
import com.belvoto.transfer.service.UpdateService;
import com.belvoto.transfer.widget.AdMediumView;
import com.belvoto.transfer.widget.TSMainViewController;

import common.widget.BottomScrollView;
import common.widget.NewGuideView;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.AdListener;
import unnamed.AdLoader;
import unnamed.AppContext;
import unnamed.BaseActivity;
import unnamed.CallbackHandler;
import unnamed.CommonUtil;
import unnamed.DeviceUtil;
import unnamed.DialogListener;
import unnamed.DialogManager;
import org.greenrobot.eventbus.Subscribe;
import unnamed.FabMenuWindow;
import unnamed.FeedbackDialog;
import unnamed.FileStatsHolder;
import unnamed.GradientDividerDrawable;
import unnamed.GuideDismissEvent;
import unnamed.GuidePopup;
import unnamed.HistoryDatabase;
import unnamed.BitmapCache;
import unnamed.ImageLoader2;
import unnamed.MessageDialog;
import unnamed.NativeAdType;
import unnamed.PermissionChecker;
import unnamed.PrefUtil;
import unnamed.RateDialogPolicy;
import unnamed.RefreshScheduler;
import unnamed.RequestQueueProvider;
import unnamed.SessionResources;
import unnamed.ShareAppHelper;
import unnamed.ShareHelper;
import unnamed.StatsTracker;
import unnamed.TintDrawable;
import unnamed.UiUtils;

public class TransferMainActivity extends BaseActivity
        implements NewGuideView.BottomButtonListener,
        CallbackHandler.HandlerCallback {

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK only when the context is not an Activity, because Android
     * requires a new task when an activity is started from a service or application context. The
     * double-back-exit extra is set to true on every launch through this method.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, TransferMainActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("extra_double_back_exit", true);
        context.startActivity(intent);
    }

    /**
     * Takes this activity as its HandlerCallback. It carries the delayed refresh and rate-dialog
     * runnables posted in onResume, and onDestroy releases it.
     */
    private CallbackHandler handler = new CallbackHandler(this);
    private TSMainViewController mainView;
    private View shareButton, leftAction, rightAction;
    private ImageView leftIcon, rightIcon;
    FAB fab;
    private FileStatsHolder historyCard;
    /**
     * Holds the rate dialog built by showRateDialog. The dismiss listener and onDestroy both read
     * it, and onDestroy clears it.
     */
    private Dialog dialog;
    private TransferMainActivity.ActionReceiver actionReceiver;
    private RequestQueue requestQueue;
    private MessageDialog promptDialog;
    /**
     * A new menu window is created on each click of the more button. onDestroy destroys only the
     * latest one.
     */
    private FabMenuWindow fabMenu;

    /**
     * Restarts the refresh scheduler. onResume posts it two seconds after each resume.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            RefreshScheduler.getInstance().start(context);
        }
    };
    private AdLoader secondAdLoader;
    private AdLoader firstAdLoader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ts_main);

        // Paired with the unregister call at the start of onDestroy.
        AppContext.getInstance().register(this);

        mainView = (TSMainViewController) findViewById(R.id.container);
        mainView.setBackgroundDrawable(GradientDividerDrawable.getInstance());
        if (DeviceUtil.isJellyBeanOrLater()) {
            mainView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    mainView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
        }

        // One ImageLoader is built over this queue and the shared bitmap cache, and both ad
        // loaders below use it. onDestroy cancels the queue's requests and stops it.
        requestQueue = RequestQueueProvider.getInstance(this).getRequestQueue();
        ImageLoader imageLoader = new ImageLoader(requestQueue, BitmapCache.getInstance());

        // Each of these views sends its clicks to this activity's onClick, which chooses the
        // action by view id.
        findViewById(R.id.toolbar).setOnClickListener(this);
        (shareButton = findViewById(R.id.share_app)).setOnClickListener(this);
        findViewById(R.id.file).setOnClickListener(this);
        ((ImageView) findViewById(R.id.ic_share)).setImageBitmap(UiUtils.tintBitmap(context,
                -1570117223, Color.WHITE));
        leftIcon = (ImageView) findViewById(R.id.new_richard_0);
        leftIcon.setOnClickListener(this);
        leftIcon.setImageDrawable(new TintDrawable(getResources().
                getDrawable(R.drawable.ts_ic_send), getResources().getColor(R.color.theme_accent_color),
                getResources().getColor(R.color.p0)));
        rightIcon = (ImageView) findViewById(R.id.new_richard_1);
        rightIcon.setOnClickListener(this);
        rightIcon.setImageDrawable(new TintDrawable(getResources().getDrawable(R.drawable.ts_ic_recv),
                getResources().getColor(R.color.theme_accent_color), getResources().getColor(R.color.p0)));
        leftAction = findViewById(R.id.split_0);
        leftAction.setOnClickListener(this);
        rightAction = findViewById(R.id.split_1);
        rightAction.setOnClickListener(this);
        (fab = (FAB) findViewById(R.id.more)).setOnClickListener(this);

        AdMediumView firstAdView = (AdMediumView) findViewById(R.id.ad0);
        View firstAdContainer = findViewById(R.id.rateContainer);
        // Binds the first ad view and its container, with slot number 13 and the shared image
        // loader. Its listener only records one stats event for each ad callback.
        firstAdLoader = new AdLoader(context, firstAdView, firstAdContainer, 13, imageLoader, new AdListener() {

            @Override
            public void onAdLoaded() {
                StatsTracker.record(4078);
            }

            @Override
            public void onAdStarted() {
                StatsTracker.record(4310);
            }

            @Override
            public void onAdFailed() {
                StatsTracker.record(4079);
            }

            @Override
            public void onAdImpression() {
                StatsTracker.record(4080);
            }

            @Override
            public void onAdClicked(NativeAdType nativeAdType) {
                // Only the three listed native ad types record a click event; any other type is not
                // counted.
                if (nativeAdType == NativeAdType.FACEBOOK_NATIVE) {
                    StatsTracker.record(4077);
                } else if (nativeAdType == NativeAdType.ADMOB_NATIVE) {
                    StatsTracker.record(4377);
                } else if (nativeAdType == NativeAdType.APP_LOVIN_NATIVE) {
                    StatsTracker.record(4378);
                }
            }

        });

        BottomScrollView scrollView = (BottomScrollView) findViewById(R.id.contentScrollView);
        scrollView.setOnScrollToBottomListener(new BottomScrollView.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom(boolean isBottom) {
                // Records only when the view reports the bottom and StatsTracker.shouldRecord
                // allows the same event id.
                if (isBottom && StatsTracker.shouldRecord(4259)) {
                    StatsTracker.record(4259);
                }
            }
        });
        findViewById(R.id.iconContainer).setOnClickListener(this);
        View historyContainer = findViewById(R.id.historyContainer);
        historyContainer.setOnClickListener(this);
        // Stats load once here. onResume loads them again only when the history database's
        // modified time differs from the one it last saw.
        historyCard = new FileStatsHolder(historyContainer);
        historyCard.loadFileStats(context);

        AdMediumView secondAdView = (AdMediumView) findViewById(R.id.ad2);
        View secondAdContainer = findViewById(R.id.adMediumContainer);
        // Second ad slot, number 10. It works like the first one, with its own set of event ids.
        secondAdLoader = new AdLoader(context, secondAdView, secondAdContainer, 10, imageLoader, new AdListener() {

            @Override
            public void onAdLoaded() {
                StatsTracker.record(4082);
            }

            @Override
            public void onAdFailed() {
                StatsTracker.record(4083);
            }

            @Override
            public void onAdClicked(NativeAdType nativeAdType) {
                if (nativeAdType == NativeAdType.FACEBOOK_NATIVE) {
                    StatsTracker.record(4081);
                } else if (nativeAdType == NativeAdType.ADMOB_NATIVE) {
                    StatsTracker.record(4375);
                } else if (nativeAdType == NativeAdType.APP_LOVIN_NATIVE) {
                    StatsTracker.record(4376);
                }
            }

            @Override
            public void onAdImpression() {
                StatsTracker.record(4084);
            }

            @Override
            public void onAdStarted() {
                StatsTracker.record(4311);
            }

        });
        findViewById(R.id.settings).setOnClickListener(this);

        // Started at once here, and again two seconds after every resume through refreshRunnable.
        // onDestroy stops it.
        RefreshScheduler.getInstance().start(context);

        showRateDialogIfNeeded();

        // The receiver holds this activity and handles the rate-us and share-speed actions.
        // Because it is registered with LocalBroadcastManager, only broadcasts sent inside this
        // app's process reach it. onDestroy unregisters it.
        actionReceiver = new TransferMainActivity.ActionReceiver(this);
        IntentFilter intentFilter = new IntentFilter("com.belvoto.intent.action.show_rate_us_dialog");
        intentFilter.addAction("com.belvoto.intent.action.show_share_speed_dialog");
        LocalBroadcastManager.getInstance(context).registerReceiver(actionReceiver, intentFilter);

        startService(new Intent(this, UpdateService.class));

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Set by ActionReceiver when a rate-us broadcast passes its checks while the screen is not
     * resumed. The next onResume clears it and shows the dialog.
     */
    private boolean pendingRateDialog;

    @Override
    protected void onResume() {
        super.onResume();

        // Removing the runnable before posting it keeps at most one refresh pending. Without this,
        // two resumes within two seconds would queue two scheduler starts.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, 2 * 1000);

        if (pendingRateDialog) {
            // The flag is cleared before posting, so one deferred broadcast gives one dialog,
            // shown 100 ms after the resume.
            pendingRateDialog = false;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showRateDialog();
                }
            }, 100);
        }

        // lastSyncTime starts at 0. If the first resume reads 1500, then 0 >= 0 and 0 != 1500, so
        // stats reload and 1500 is stored. A later resume that reads 1500 again skips the reload,
        // and one that reads 1800 reloads. An SQLException leaves both the stats and the stored
        // time unchanged.
        try {
            long lastSyncTime = HistoryDatabase.getLastModified(context);
            if (this.lastSyncTime >= 0 && this.lastSyncTime != lastSyncTime) {
                historyCard.loadFileStats(context);
            }
            this.lastSyncTime = lastSyncTime;
        } catch (SQLException e) {
            // Ignore.
        }

        // Show a hint for fab.
        if (PrefUtil.getBoolean(this, "pref_not_show_guide")) {
            fab.setVisibility(View.GONE);
        } else {
            // The listener is added on each resume while the preference is unset, so the guide can
            // show again on every resume until a GuideDismissEvent arrives.
            fab.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    // The guide shows once the fab is laid out, over the height above it.
                    fab.getViewTreeObserver().removeOnPreDrawListener(this);
                    // The popup gets the fab's top offset. Returning true lets the current frame
                    // draw.
                    new GuidePopup(TransferMainActivity.this, fab.getTop()).showAtLocation(fab, Gravity.NO_GRAVITY, 0, 0);
                    return true;
                }
            });
        }
    }

    private long lastSyncTime;

    /**
     * Saves the preference so that later resumes hide the fab and skip the guide, and hides the
     * fab at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GuideDismissEvent event) {
        PrefUtil.putBoolean(context, "pref_not_show_guide", true);
        fab.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AppContext.getInstance().unregister(this);

        handler.release();

        if (dialog != null) {
            DialogManager.dismiss(dialog);
            dialog = null;
        }

        if (fabMenu != null) {
            fabMenu.destroy();
        }

        if (historyCard != null) {
            // The history card owns its own handler, which is released here apart from the
            // activity's handler.
            historyCard.handler.release();
        }

        if (promptDialog != null) {
            DialogManager.dismiss(promptDialog);
            promptDialog = null;
        }

        RefreshScheduler.getInstance().stop(context);
        SessionResources.release();

        if (actionReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(actionReceiver);
        }

        // Clears the shared ImageLoader2 instance for this context.
        ImageLoader2.getInstance(context).clear();

        if (requestQueue != null) {
            // A filter that accepts every request cancels everything still queued on this screen's
            // own queue before it is stopped.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            // The queue is stopped only after every pending request on it has been cancelled.
            requestQueue.stop();
        }

        // Both ad loaders are released last, each only if onCreate got far enough to create it.
        if (secondAdLoader != null) {
            secondAdLoader.release();
        }

        if (firstAdLoader != null) {
            firstAdLoader.release();
        }
    }

    /**
     * Clicks are handled only when PermissionChecker.isGranted passes; otherwise every button here
     * does nothing.
     */
    @Override
    public void onClick(View v) {
        if (PermissionChecker.isGranted()) {
            // The base class sees every permitted click first, whatever the view id.
            super.onClick(v);
            int id = v.getId();
            // The history container and the file button both open the history screen but record
            // different events.
            if (id == R.id.historyContainer) {
                startActivity(new Intent(context, TransferHistoryActivity.class));
                StatsTracker.record(4325);
            } else if (id == R.id.iconContainer) {
                openWebShareChooser();
                StatsTracker.record(4326);
            } else if (id == R.id.pick_file) {
                PickTransferFileActivity.launch(context);
            } else if (id == R.id.toolbar) {
                // Tapping the toolbar closes this screen.
                finish();
            } else if (id == R.id.share_app) {
                ShareAppHelper.shareApp(this, 2);
                StatsTracker.record(4323);
            } else if (id == R.id.new_richard_0 || id == R.id.split_0) {
                // When sending is unsupported, a dialog offers two choices. The negative button
                // starts a send session anyway. The positive button opens the system Wi-Fi picker,
                // and if no activity handles it, the exception is caught and nothing happens.
                if (DeviceUtil.isSendUnsupported(this)) {
                    DialogManager.show(new MessageDialog(this).setTitleRes(R.string.ts_unsupported_send).setMessageRes(R
                            .string.ts_unsupported_send_msg).setNegativeRes(R.string.tshare_alert_dialog_negative, new
                            DialogListener() {
                        @Override
                        public void onClick() {
                            openTransferSession(false);
                        }
                    }).setPositiveRes(R.string.tshare_alert_dialog_positive, new DialogListener() {
                        @Override
                        public void onClick() {
                            try {
                                startActivity(new Intent(WifiManager.ACTION_PICK_WIFI_NETWORK));
                            } catch (ActivityNotFoundException ex) {
                                // No Wi-Fi picker available.
                            }
                        }
                    }));
                } else {
                    openTransferSession(false);
                }
                // Recorded on every send tap, whether the dialog appeared or the session started
                // directly.
                StatsTracker.record(4322);
            } else if (id == R.id.new_richard_1 || id == R.id.split_1) {
                openTransferSession(true);
                StatsTracker.record(4321);
            } else if (id == R.id.settings) {
                PickTransferFileActivity.showAccountDialog(this);
                StatsTracker.record(4327);
            } else if (id == R.id.file) {
                startActivity(new Intent(context, TransferHistoryActivity.class));
                StatsTracker.record(4324);
            } else if (id == R.id.more) {
                // location stays {0, 0} when leftIcon is null. Otherwise its second entry holds
                // the icon's y in window coordinates.
                int[] location = new int[2];
                if (this.leftIcon != null) {
                    this.leftIcon.getLocationInWindow(location);
                }
                // With a translucent status bar the status bar height is subtracted from that y.
                // For example, an icon at y 300 with a 75-pixel bar gives the menu 225.
                if (DeviceUtil.hasTranslucentStatus()) {
                    this.fabMenu = new FabMenuWindow(this, location[1] - UiUtils.getStatusBarHeight(this
                            .context));
                } else {
                    this.fabMenu = new FabMenuWindow(this, location[1]);
                }

                View container = TransferMainActivity.this.getWindow().getDecorView();
                // The menu is shown only when the decor view exists, anchored at the window's
                // top-left.
                if (container != null) {
                    this.fabMenu.showAtLocation(container, Gravity.TOP | Gravity
                            .LEFT, 0, 0);
                }
            }
        }
    }

    private void openWebShareChooser() {
        startActivity(new Intent(context, WebShareTypeChooserActivity.class));
    }

    /** The rate prompt on opening, under the same checks as the rate-us broadcast. */
    private void showRateDialogIfNeeded() {
        if (PrefUtil.canShowRateDialog(getApplicationContext()) && RateDialogPolicy.shouldShow(context)) {
            showRateDialog();
        }
    }

    /**
     * Returns false when the activity is finishing or when no dialog is created. Otherwise it
     * marks the dialog as shown and returns true. The rate button stores the current time under
     * its preference key, opens the market page and shows a toast.
     */
    private boolean showRateDialog() {
        if (isFinishing()) {
            return false;
        }
        dialog = ShareHelper.createDialog(this, new DialogListener() {
            @Override
            public void onClick() {
                PrefUtil.putLong(context, "l_g_r_f_rd", System.currentTimeMillis());
                CommonUtil.openAppInMarket(context);
                UiUtils.showToast(context, R.string.ts_rate_marketTip);
            }
        });
        if (dialog == null) {
            return false;
        }
        PrefUtil.markRateDialogShown(getApplicationContext());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                DialogManager.dismiss(TransferMainActivity.this.dialog);
            }
        });
        ((FeedbackDialog) dialog).input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtil.toggleSoftInput(context, ((FeedbackDialog) dialog).input, true);
            }
        });
        return true;
    }

    /**
     * Sends "receive" when recv is true and "send" otherwise, as the action extra of the session
     * screen.
     */
    final void openTransferSession(boolean recv) {
        Intent intent = new Intent(this, TransferSessionActivity.class);
        intent.putExtra("action", recv ? "receive" : "send");
        startActivity(intent);
    }

    @Override
    public final void handleMessage(Message msg) {
        if (isFinishing()) {
        }
    }

    @Override
    public void onBottomButtonClick() {
        openWebShareChooser();
    }

    /**
     * A static class keeps no hidden reference to an outer instance. The activity is passed in
     * explicitly and stays reachable until onDestroy unregisters the receiver.
     */
    static final class ActionReceiver extends BroadcastReceiver {

        public ActionReceiver(TransferMainActivity activity) {
            this.activity = activity;
        }

        private TransferMainActivity activity;

        @Override
        public final void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Applies the same two checks as showRateDialogIfNeeded. It then shows the dialog at
            // once if the activity's inherited resumed flag is set, and otherwise defers it to the
            // next onResume.
            if (TextUtils.equals("com.belvoto.intent.action.show_rate_us_dialog", action)) {
                if (PrefUtil.canShowRateDialog(activity.getApplicationContext())) {
                    if (RateDialogPolicy.shouldShow(activity.context)) {
                        if (activity.resumed) {
                            activity.showRateDialog();
                        } else {
                            activity.pendingRateDialog = true;
                        }
                    }
                }
            } else if (TextUtils.equals("com.belvoto.intent.action.show_share_speed_dialog", action)) {
                intent.getLongExtra("ts_extra_data", 0L);
            }
        }

    }
}
