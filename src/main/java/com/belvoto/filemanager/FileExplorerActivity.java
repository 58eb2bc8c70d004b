/*
 * Main screen of a file manager: it hosts a home fragment and several category, browser and search
 * fragments, and it drives one toolbar and bottom bar for whichever fragment is current. The field
 * currentFragment is set only in onFragmentChanged, and barMode together with the selection and
 * paste flags decides which bar, buttons and floating button are visible. Delete, rename, copy or
 * move, compress, extract, share and send work on the selection the current fragment exposes, run
 * on worker threads and post their results back through runOnUiThread. When one of them fails for
 * lack of write access, it stores a key in pendingOperation and its inputs in pendingArgs and
 * shows the permission dialog, and onActivityResult later reruns that step. Startup dialogs
 * (guide, floating window, upgrade) are chained through their dismiss listeners, and delayed work
 * is posted to a CallbackHandler whose message codes handleMessage dispatches.
 */
package com.belvoto.filemanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.belvoto.filemanager.fragment.NavigationDrawerFragment;
import com.belvoto.filemanager.widget.FAB;
import com.belvoto.transfer.R;
import com.belvoto.transfer.TheApplication;
import com.belvoto.transfer.ui.activity.TransferMainActivity;
import com.belvoto.transfer.ui.activity.TransferSessionActivity;
import com.belvoto.transfer.utils.DiskScanner;
import com.belvoto.transfer.widget.AdMiniView;
import com.belvoto.transfer.widget.BaseAdView;

import common.disk.clean.DiskAnalyseResultActivity;
import common.disk.clean.ui.MagnifierScanView;
import common.window.FloatWindowService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import org.neptune.extention.PlanetNeptune;

import unnamed.ActivityTracker;
import unnamed.AdErrorCode;
import unnamed.LoaderConfig;
import unnamed.AdCache;
import unnamed.LoadRequest;
import unnamed.PromoShowPrefs;
import unnamed.NativeAdType;
import unnamed.OptionUtils;
import unnamed.AnalyzeConfig;
import unnamed.AnalyzeInterstitialAd;
import unnamed.AnimUtil;
import unnamed.ApkFileHelper;
import unnamed.AppListFragment;
import unnamed.ArchiveHelper;
import unnamed.FileTypeUtils;
import unnamed.BackgroundExecutor;
import unnamed.BaseActivity;
import unnamed.CategoryHomeFragment;
import unnamed.ClickGuard;
import unnamed.MessageDialog;
import unnamed.CompressDialog;
import unnamed.PropConfigReader;
import unnamed.ConfigSync;
import unnamed.CopyProgressDialog;
import unnamed.DefaultStrategyStore;
import unnamed.FileDelNativeAdLoader;
import unnamed.MediaScanHelper;
import unnamed.DeviceUtil;
import unnamed.DialogManager;
import unnamed.DirectoryBrowser;
import unnamed.DiskAnalyzer;
import unnamed.DiskScanDialog;
import unnamed.DiskScanManager;
import unnamed.DocsFragment;
import unnamed.AdPromptGate;
import unnamed.ExitCleanAdManager;
import unnamed.ExitCleanConfig;
import unnamed.ExitCleanGuard;
import unnamed.ExitCleanPrefs;
import unnamed.BaseFileFragment;
import unnamed.TooltipWindow;
import unnamed.FeatureFlags;
import unnamed.FileBrowserFragment;
import unnamed.FileClipboard;
import unnamed.RenameDialog;
import unnamed.ShareHelper;
import unnamed.FileItem2;
import unnamed.FileListAdapter;
import unnamed.FileItem;
import unnamed.FilesFragment;
import unnamed.FloatWindowDialog;
import unnamed.FloatWindowPermission;
import unnamed.FloatWindowPrefs;
import unnamed.FolderItem;
import unnamed.FolderPickerDialog;
import unnamed.GuideConfig;
import unnamed.GuideDialog;
import unnamed.HomeFragment;
import unnamed.ImageListFragment;
import unnamed.InterstitialAd;
import unnamed.InterstitialAdLoader;
import unnamed.LoadingDialog;
import unnamed.BasePageFragment;
import unnamed.FileSource;
import unnamed.LocaleUtil;
import unnamed.MediaFileItem;
import unnamed.MediaStoreHelper;
import unnamed.MemoryUtil;
import unnamed.OptionsPopupWindow;
import unnamed.MusicListFragment;
import unnamed.NativeAd3;
import unnamed.NativeAdsConfig;
import unnamed.AdLoaderListener;
import unnamed.AdLoader2;
import unnamed.NetworkUtil;
import unnamed.OtherFilesFragment;
import unnamed.PasswordDialog;
import unnamed.ActionPopupWindow;
import unnamed.ItemListDialog;
import unnamed.PathBar;
import unnamed.TipDialog;
import unnamed.PrefUtil;
import unnamed.ProgressTipDialog;
import unnamed.FilePropertiesDialog;
import unnamed.DialogListener;
import unnamed.RenameFileDialog;
import unnamed.AppResources;
import unnamed.PermissionChecker;
import unnamed.SafFileHelper;
import unnamed.ScanTask;
import unnamed.SearchPopupWindow;
import unnamed.SearchResultFragment;
import unnamed.FullWidthPopupWindow;
import unnamed.SelectableListFragment;
import unnamed.ShareMethodDialog;
import unnamed.ShareTipDialogFactory;
import unnamed.DialogPopupWindow;
import unnamed.StatsTracker;
import unnamed.StatusBarTint;
import unnamed.StorageInfo;
import unnamed.StorageRoots;
import unnamed.SurpriseAdLoader;
import unnamed.SurpriseAdManager;
import unnamed.SurpriseConfig;
import unnamed.SurprisePrefs;
import unnamed.SystemShare;
import unnamed.CommonUtil;
import unnamed.TransferQueue;
import unnamed.UiUtils;
import unnamed.UpgradeChecker;
import unnamed.UpgradeDialog;
import unnamed.UpgradeInfo;
import unnamed.VideoListFragment;
import unnamed.RequestQueueProvider;
import unnamed.CallbackHandler;
import unnamed.WritePermissionException;

/**
 * The activity registers itself as the drawer, click, share-method, upgrade, back-stack, handler
 * and selection listener, so most callbacks arrive as methods of this one object and share its
 * fields.
 */
public class FileExplorerActivity extends BaseActivity implements DrawerLayout.DrawerListener, View.OnClickListener,
        ShareMethodDialog.OnShareMethodListener, UpgradeChecker.Listener, FragmentManager.OnBackStackChangedListener, CallbackHandler.HandlerCallback,
        FileListAdapter.SelectionListener {
    /**
     * Colour that setStatusBarTinted paints into the status bar tint view while the search or more
     * popup covers the screen.
     */
    private static final int primaryBgColor = Color.parseColor("#0F1030");
    private static final Drawable scrimColorDrawable = new ColorDrawable(Color.parseColor("#33000000"));
    private static final Drawable scrimDarkDrawable = new ColorDrawable(Color.parseColor("#AA000000"));
    /**
     * Set by handleIntent when the intent asks for a disk clean, and cleared again when handler
     * message 2 starts the disk analysis.
     */
    public boolean diskCleanPending;
    private CopyProgressDialog copyProgressDialog;
    private ProgressTipDialog loadingDialog;
    /**
     * Set by the copy progress dialog's cancel button; the paste worker reads it before each item,
     * stops its loop and resets it to false.
     */
    private boolean pasteCancelled;
    /**
     * Count of files still to report in the current paste; paste() sets it to the total file
     * count, onPasteItemDone takes one off per report, and the paste ends when it reaches zero.
     */
    private int pasteRemaining;
    private TipDialog permissionDialog;
    Context appContext;
    HomeFragment homeFragment;
    private View copyBarView;
    private View adDivider;
    private View moveButton;
    private View copyButton;
    private NativeAd3 nativeAd;
    private FloatWindowDialog floatWindowDialog;
    private FloatWindowClickListener floatWindowClickListener;
    private GuideDialog guideDialog;
    /**
     * Set by the positive button of the floating-window dialog; the next onResume clears it,
     * starts the floating window service and checks whether the permission was granted.
     */
    private boolean floatWindowConfirmed;
    /**
     * Lets onDrawerOpened tell a drawer opened by the toolbar button (recorded in onClick) from
     * one opened by a swipe, which is recorded there instead.
     */
    private boolean drawerOpenedByButton;
    private MessageDialog pasteIntoSelfDialog;
    private FilePropertiesDialog detailsDialog;
    private FolderPickerDialog folderPickerDialog;
    private Dialog rateDialog;
    private RenameDialog conflictDialog;
    private ItemListDialog pasteFailedDialog;
    /**
     * Native ad that loaded while the current page could not show it; loadNativeAd shows it on the
     * next call if it is less than an hour old, using pendingAdTime as its load time.
     */
    private NativeAd3 pendingAd;
    private long pendingAdTime;
    /**
     * Upgrade info held back while the floating-window or guide dialog is showing;
     * showPendingUpgrade shows it once those dialogs are dismissed and then clears it.
     */
    private UpgradeInfo pendingUpgrade;
    private MessageDialog decompressDialog;
    private MessageDialog deleteDialog;
    private FilePropertiesDialog propertiesDialog;
    private PasswordDialog passwordDialog;
    private CompressDialog compressDialog;
    private RenameFileDialog renameDialog;
    private ObjectAnimator copyBarHideAnimator;
    private ObjectAnimator copyBarShowAnimator;
    private boolean pasteBarShowing;
    private View deleteButton;
    private TextView moreButton;
    private TextView titleView;
    private ImageView searchButton;
    private ImageView menuButton;
    private ImageView selectAllButton;
    private ImageView drawerButton;
    private ImageView drawerBadge;
    private ImageView closeButton;
    private DrawerLayout drawerLayout;
    private AdMiniView adView;
    /**
     * Key of the file operation waiting for write access, one of onDeleteFiles, onClickRename,
     * readyPaste, onOperationCompression or OperationUnCompression; onActivityResult compares it
     * without case to choose the retry.
     */
    private String pendingOperation;
    /**
     * Inputs of the waiting operation: the new name for a rename, the target folder for a paste,
     * the archive path for a compress, and archive path, result name, overwrite flag as text and
     * password for an extract.
     */
    private String[] pendingArgs;
    /**
     * Items the failed delete had not removed yet; confirmDelete(false) deletes them once write
     * access is granted.
     */
    private HashSet<FileItem2> pendingDeletes;
    private boolean searchShowing;
    private boolean openedInternally;
    /**
     * True while a compress or extract keeps running after the user sent it to the background from
     * the progress dialog; showOperationDone and onExtractFailed clear it.
     */
    private boolean operationRunning;
    /**
     * Set when a compress or extract completes, so that onFragmentChanged shows the done tip
     * rather than the progress tip on returning to the operation's page.
     */
    private boolean operationDone;
    /**
     * Set when the disk analysis result was ready while the activity was not in the foreground;
     * onResume then opens the result screen.
     */
    private boolean analyseResultPending;
    /**
     * toString() of the fragment that was current when an operation was sent to the background;
     * isOperationPageCurrent compares against it to decide where the progress and done tips
     * appear.
     */
    private String operationFragmentTag;
    /**
     * Uptime of the last back press that showed the exit toast; a second press within 2000 ms of
     * it leaves the screen.
     */
    private long lastBackTime;
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;
    private StatusBarTint statusBarTint;
    private AdLoader2 adLoader;
    /**
     * Set by popBackStack and cleared in onBackStackChanged, which then tells the home fragment
     * that it was returned to by back navigation.
     */
    private boolean backStackPopped;
    private boolean versionChecked;
    /**
     * Drawer scrim colour read from resources in onCreate; restoreScrimColor puts it back.
     */
    private int scrimColor;
    private ActionPopupWindow pasteBar;
    private SearchPopupWindow searchPopup;
    private OptionsPopupWindow morePopup;
    private DialogPopupWindow sortPopup;
    private FullWidthPopupWindow selectAllBar;
    private MessageDialog shareTipDialog;
    private ShareMethodDialog shareMethodDialog;
    public FAB fab;
    /**
     * Distance that moves the floating button fully below its resting place: its bottom margin
     * plus its own height, measured after the first layout.
     */
    private int fabHiddenOffset;
    private ValueAnimator fabShowAnimator;
    private ValueAnimator fabHideAnimator;
    private boolean canRename;
    private boolean canCompress;
    private boolean canLocate;
    private boolean moreLocked;
    private boolean copyBarShown;
    /**
     * Upward shift of the floating button while the copy bar is shown, computed once as 14 dp the
     * first time the bar appears.
     */
    private int fabRaisedOffset;
    private AnimatorSet hideCopyBarSet;
    private AnimatorSet showCopyBarSet;
    LoadingDialog progressDialog;
    private AsyncTask<Void, Void, ArrayList<Uri>> shareTask;
    private AsyncTask<Object, Object, Object> sendTask;
    private DiskScanDialog diskScanDialog;
    private boolean analyseResultOpened;
    /**
     * The fragment the toolbar and bars currently serve; only onFragmentChanged assigns it, and
     * pager pages of the home screen count as current fragments too.
     */
    public BaseFileFragment currentFragment;
    public View bannerView;
    /**
     * True between choosing move or copy in a multi-select fragment and pasting or cancelling; the
     * paste bar is shown while it holds.
     */
    public boolean pasteMode;
    public boolean moveMode;
    /**
     * True while a fragment that reports isMultiSelect() has items selected through
     * setSelectedNodes or setMultiSelect; selectedPaths and selectedItemsMap hold that selection.
     */
    public boolean multiSelect;
    /**
     * True while the close and select-all buttons replace the drawer and search buttons;
     * enterSelectionUi sets it except on the category home and app list pages.
     */
    public boolean selectionMode;
    public boolean allSelected;
    /**
     * Set after operations that changed files; when the home screen becomes current,
     * onFragmentChanged consumes it to offer the rate dialog.
     */
    public boolean filesChanged;
    public FileActionCallback actionCallback;
    public OnToggleListener toggleListener;
    public StorageInfo primaryStorage;
    public StorageInfo secondaryStorage;
    public int state = 0;
    /**
     * Items whose paste failed for reasons other than write access; the paste worker clears it at
     * start and onPasteItemDone lists them in a dialog when the paste ends.
     */
    private ArrayList<FileItem> failedItems = new ArrayList<>();
    private Rect morePopupRect = new Rect();
    private Rect sortPopupRect = new Rect();
    /**
     * True while the fragment back stack is empty; the drawer button then toggles the drawer, and
     * otherwise it acts as back.
     */
    private boolean rootLevel = true;
    /**
     * Multi-select selection keyed by path; selectedPaths holds the same keys, and both are filled
     * and cleared together.
     */
    public HashMap<String, FileItem> selectedItemsMap = new HashMap<>();
    public HashSet<String> selectedPaths = new HashSet<>();
    /**
     * Sources that preparePaste moves out of the multi-select selection when paste mode starts.
     */
    public ArrayList<FileItem> selectedFiles = new ArrayList<>();
    /**
     * Paths of the sources captured for paste mode, filled alongside selectedFiles.
     */
    private HashSet<String> pastePaths = new HashSet<>();
    /**
     * Registered in onCreate for both the exit and update-cancel actions, but it finishes the
     * activity only for the exit action.
     */
    private BroadcastReceiver exitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.belvoto.intent.action.exit".equals(intent.getAction())) {
                finish();
            }
        }
    };
    /**
     * Bar state set through setBarMode, except that preparePaste writes 3 directly so the end of
     * the copy bar animation shows the paste bar.
     */
    public int barMode = 0;
    /**
     * Makes onResume handle the launch intent once; later intents arrive through onNewIntent
     * instead.
     */
    private boolean intentHandled = false;
    private CallbackHandler handler = new CallbackHandler(this);
    /**
     * Target state of the floating button, so repeated showFab or hideFab calls start no new
     * animation.
     */
    private boolean fabShown = true;
    /**
     * Set when a native ad is clicked on a browser page; onResume then reloads that page's ad, and
     * loadNativeAd skips its display interval once and clears the flag.
     */
    private boolean adClicked = false;
    private TooltipWindow fabTip = null;

    /**
     * Records the ad click for onResume and loadNativeAd; the return value is always true.
     */
    private boolean markAdClicked() {
        adClicked = true;
        return true;
    }

    /**
     * The permission dialog is created once and reused by every later requestPermission call.
     */
    private void initPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new TipDialog(this);
        }
    }

    /**
     * Only records the user's consent; starting the service and checking the permission wait until
     * the next onResume.
     */
    private void confirmFloatWindow() {
        floatWindowConfirmed = true;
    }

    /**
     * A partial delete leaves filesChanged as it was; the refresh is posted to the UI thread
     * either way because the dismiss callback may come from another thread.
     */
    private void onDeleteDismissed(boolean allDeleted) {
        if (allDeleted) {
            filesChanged = true;
        }
        runOnUiThread(new ExplorerDeleteRefresh(this));
    }

    /**
     * The tooltip is created once with its text and then placed centred above the floating button
     * each time it is shown.
     */
    private void showFabTip() {
        if (fabTip == null) {
            fabTip = new TooltipWindow(this);
            fabTip.setTooltipText(getString(2131296784));
        }
        int[] location = new int[2];
        fab.getLocationOnScreen(location);
        View contentView = fabTip.getContentView();
        // Measuring with unspecified specs (0, 0) gives the content's natural size before the
        // popup is shown, which the position below needs.
        contentView.measure(0, 0);
        int measuredWidth = contentView.getMeasuredWidth();
        int measuredHeight = contentView.getMeasuredHeight();
        // For a button at x 500 and y 1600 that is 100 px wide, and a tip 200 by 60 px, the tip's
        // corner lands at x 500 + 50 - 100 = 450 and y 1600 - 60 = 1540.
        fabTip.showAtLocation(fab, Gravity.NO_GRAVITY, location[0] + fab.getWidth() / 2 - measuredWidth / 2,
                location[1] - measuredHeight);
    }

    // called for each pasted item; shows the result once the last one is done
    private void onPasteItemDone(FileItem item) {
        // Reports arriving after the activity has finished are dropped and do not lower the
        // counter.
        if (!isFinishing() && !destroyed) {
            pasteRemaining--;
            if (copyProgressDialog != null && copyProgressDialog.isShowing()) {
                copyProgressDialog.sendProgress(pasteRemaining, item);
            }
            // The paste ends only when the counter hits exactly zero; the reload is started and
            // the progress dialog closed before the outcome is reported.
            if (pasteRemaining == 0) {
                new ExplorerPasteReload(this).start();
                if (copyProgressDialog != null) {
                    DialogManager.dismiss(copyProgressDialog);
                }
                // With failures the list dialog replaces the success toast, and filesChanged is
                // left untouched.
                if (failedItems.size() > 0) {
                    if (!isFinishing() && !destroyed) {
                        if (pasteFailedDialog != null) {
                            DialogManager.dismiss(pasteFailedDialog);
                        }
                        pasteFailedDialog = new ItemListDialog(this, failedItems);
                        DialogManager.show(pasteFailedDialog);
                    }
                } else {
                    // A cancelled paste skips the success toast but still counts as a change,
                    // since some items may already have been copied.
                    if (!pasteCancelled) {
                        UiUtils.showToast(appContext, 2131296411);
                    }
                    filesChanged = true;
                }
            }
        }
    }

    /**
     * Runs when the user sends a running compress or extract to the background:
     * onOperationFinished runs first while operationFragmentTag is still null, so it only closes
     * the dialog and refreshes; then the tip appears on the home screen and the current page is
     * recorded for the done tip. The argument is true for compress, so the tip is given true for
     * extract.
     */
    private void runOperationInBackground(boolean compress) {
        onOperationFinished();
        showOperationTip(!compress);
        operationRunning = true;
        operationFragmentTag = currentFragment.toString();
    }

    void dismissProgressDialog() {
        if (progressDialog != null) {
            DialogManager.dismiss(progressDialog);
        }
    }

    /**
     * Lets onFragmentChanged show the done tip instead of the progress tip; the return value is
     * always true.
     */
    private boolean markOperationDone() {
        operationDone = true;
        return true;
    }

    /**
     * Closes the progress dialog and, if the extract had been sent to the background, also hides
     * its tip on the home screen.
     */
    private void onExtractFailed() {
        DialogManager.dismiss(loadingDialog);
        if (operationRunning) {
            operationRunning = false;
            homeFragment.hideTip();
        }
    }

    /**
     * Opens this activity on the folder that holds the given path; handleIntent turns a file path
     * into its parent. CLEAR_TOP brings an existing instance to the front, and NEW_TASK is added
     * because Android requires it when starting an activity from a non-activity context.
     */
    public static void startWithPath(Context context, String path) {
        Intent intent = new Intent(context, FileExplorerActivity.class);
        intent.putExtra("path", path);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setAction("openFileInFolder");
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * getIntent() keeps returning the launch intent here, so the new intent is handled directly
     * rather than through onResume.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The launch intent is handled on the first resume only.
        if (!intentHandled) {
            handleIntent(getIntent());
        }
        // Opens the disk analysis result that became ready while the activity was in the
        // background.
        if (analyseResultPending) {
            openDiskAnalyse();
        }
        // After the floating-window dialog's positive button: the service is started and a toast
        // reports whether the permission is now granted; a grant is also stored in preferences.
        if (floatWindowConfirmed) {
            floatWindowConfirmed = false;
            FloatWindowService.start(appContext, 1);
            boolean granted = FloatWindowPermission.isGranted(appContext);
            UiUtils.showToast(appContext, granted ? 2131296694 : 2131296693);
            if (granted) {
                PrefUtil.putBoolean(appContext, "nofctpw", true);
                FloatWindowPrefs.setEnabled(appContext, true);
            }
        } else if (12 != PrefUtil.getInt(appContext, "currVerC", 0) && !versionChecked) {
            // The startup dialog check runs at most once per activity instance, and not at all
            // once "currVerC" holds 12. On a first launch "isFirstOpen" defaults to true, so the
            // last branch shows the guide and clears it; on a later launch without the
            // floating-window permission the dialog is shown and 12 is stored.
            versionChecked = true;
            // Where the permission checker is unsupported, only the guide is shown and the check
            // is marked done.
            if (!PermissionChecker.isSupported()) {
                showGuideDialog();
                PrefUtil.putInt(appContext, "currVerC", 12);
            } else if (!FloatWindowPermission.isGranted(appContext)
                    && !PrefUtil.getBoolean(appContext, "isFirstOpen", true)) {
                // Any earlier dialog is dismissed so only one floating-window dialog is on screen;
                // dismissing it shows an upgrade that arrived meanwhile.
                if (floatWindowDialog != null) {
                    DialogManager.dismiss(floatWindowDialog);
                }
                floatWindowDialog = new FloatWindowDialog(this);
                if (floatWindowClickListener == null) {
                    floatWindowClickListener = new FloatWindowClickListener(this);
                }
                floatWindowDialog.clickListener = floatWindowClickListener;
                DialogManager.show(floatWindowDialog);
                floatWindowDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showPendingUpgrade();
                    }
                });
                PrefUtil.putInt(appContext, "currVerC", 12);
            } else {
                // This branch stores no "currVerC", so the check repeats on the next creation of
                // the activity.
                showGuideDialog();
                PrefUtil.putBoolean(appContext, "isFirstOpen", false);
            }
        }
        // Returning from the analysis result screen: the back stack is cleared unless a home page
        // is current, and the home screen's first tab is selected.
        if (analyseResultOpened) {
            analyseResultOpened = false;
            if (!(currentFragment instanceof BasePageFragment)) {
                popAllBackStack();
            }
            homeFragment.selectTab(0, false);
        }
        // A banner page whose ad was clicked reloads it when the user comes back.
        if (adClicked && isBannerPageShowing()) {
            ((FileBrowserFragment) currentFragment).reloadAd();
        }
        // The config sync runs on a background executor on every resume, and the sync object is
        // started as well.
        ConfigSync configSync = ConfigSync.getInstance(appContext);
        BackgroundExecutor.getInstance().execute(new ConfigSync.SyncTask(configSync, "1001"));
        configSync.start();
    }

    /**
     * Shows the guide only when the configured guide version is newer than the stored one and no
     * guide dialog was created in this activity before; the version is stored only if the dialog
     * manager really showed it. Otherwise a held upgrade is shown. Guide and upgrade call each
     * other from their dismiss listeners, and this ends because the upgrade is cleared once shown
     * and the guide dialog is created only once.
     */
    public final void showGuideDialog() {
        if (!isFinishing()) {
            int shownVersion = PrefUtil.getInt(appContext, "currGuideV", 0);
            int guideVersion = GuideConfig.version;
            if (guideVersion > shownVersion) {
                if (guideDialog == null) {
                    guideDialog = new GuideDialog(this);
                    guideDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            showFabTip();
                            showPendingUpgrade();
                        }
                    });
                    // Dismissing the guide shows the floating button tooltip and then any held
                    // upgrade.
                    if (DialogManager.show(guideDialog)) {
                        PrefUtil.putInt(appContext, "currGuideV", guideVersion);
                    }
                }
            } else {
                showPendingUpgrade();
            }
        }
    }

    /**
     * DrawerLayout mode 1 is the locked-closed mode and 0 the unlocked one; the mode is changed
     * only when it differs, so repeated calls with the same value do nothing.
     */
    private void setDrawerLocked(boolean locked) {
        if (locked != (drawerLayout.getDrawerLockMode(Gravity.START) == 1)) {
            drawerLayout.setDrawerLockMode(locked ? 1 : 0, Gravity.START);
        }
    }

    /**
     * Returns true when a held upgrade was shown; the info is cleared so each upgrade appears
     * once, and its dismissal chains back to showGuideDialog.
     */
    private boolean showPendingUpgrade() {
        boolean shown = false;
        if (!isFinishing() && pendingUpgrade != null) {
            UpgradeDialog.show(appContext, pendingUpgrade).setOnDismissListener(
                    new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            showGuideDialog();
                        }
                    });
            pendingUpgrade = null;
            shown = true;
        }
        return shown;
    }

    /**
     * Three intent cases are handled, checked in order so only the first match applies: open a
     * folder, start a disk clean after 500 ms, or switch to the recent tab after 500 ms.
     */
    private void handleIntent(Intent intent) {
        intentHandled = true;
        if (intent != null) {
            // The folder is opened only when the path exists; opening counts as an internal start,
            // so back will also call the base back handling.
            if (TextUtils.equals("openFileInFolder", intent.getAction())) {
                openedInternally = true;
                String filePath = intent.getStringExtra("path");
                if (!TextUtils.isEmpty(filePath)) {
                    File file = new File(filePath);
                    if (file.exists()) {
                        new Bundle().putBoolean("FromLatestFile", true);
                        // A file opens its parent folder and a folder opens itself:
                        // /sdcard/a/b.txt opens /sdcard/a.
                        openFolder((!file.isDirectory() ? file.getParentFile() : file).getAbsolutePath());
                    }
                }
            } else if (intent.getBooleanExtra("notifyDiskClean", false)) {
                // Handler message 2 starts the analysis half a second later, after the UI has
                // settled.
                diskCleanPending = true;
                handler.sendEmptyMessageDelayed(2, 500L);
            } else if (intent.getBooleanExtra("recentTab", false)) {
                // Message 3 switches to the home screen's first tab; with the extra flag set,
                // message 5 records a statistic 5 seconds later.
                handler.sendEmptyMessageDelayed(3, 500L);
                if (intent.getBooleanExtra("backFormNewFileResult", false)) {
                    handler.sendEmptyMessageDelayed(5, 5000L);
                }
            }
        }
    }

    /**
     * Builds the toolbar, copy bar, floating button and drawer, adds the home fragment, registers
     * the exit receiver, sets up the image loader, restores browser list settings and preloads the
     * exit ad.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Dropping the saved support-fragment state before super.onCreate keeps the fragment
        // manager from restoring old fragments, so the fresh HomeFragment added below is the only
        // one.
        if (savedInstanceState != null) {
            savedInstanceState.putParcelable("android:support:fragments", null);
        }
        super.onCreate(savedInstanceState);
        ActivityTracker.trackCreate(this);
        appContext = getApplicationContext();
        setContentView(2130968628);
        // From KitKat the status bar is made translucent so the StatusBarTint view can colour it.
        if (DeviceUtil.isKitKatOrAbove()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        titleView = (TextView) findViewById(2131624095);
        adView = (AdMiniView) findViewById(2131624690);
        bannerView = findViewById(2131624127);
        adDivider = findViewById(2131624691);
        drawerButton = (ImageView) findViewById(2131624684);
        drawerBadge = (ImageView) findViewById(2131624685);
        // The badge drawable is kept on the shared gate object, created and sized to 18 dp only
        // the first time.
        if (AdPromptGate.getInstance(getApplicationContext()).shouldShowPrompt()) {
            ImageView badgeView = this.drawerBadge;
            AdPromptGate badge = AdPromptGate.getInstance(getApplicationContext());
            if (badge.appIcon == null) {
                int size = DeviceUtil.dpToPx(TheApplication.context, 18.0F);
                badge.appIcon = AppResources.getDrawableById(2130837799);
                badge.appIcon.setBounds(0, 0, size, size);
            }
            badgeView.setImageDrawable(badge.appIcon);
        }
        drawerButton.setOnClickListener(this);
        closeButton = (ImageView) findViewById(2131624686);
        closeButton.setOnClickListener(this);
        searchButton = (ImageView) findViewById(2131624688);
        searchButton.setOnClickListener(this);
        menuButton = (ImageView) findViewById(2131624096);
        menuButton.setOnClickListener(this);
        selectAllButton = (ImageView) findViewById(2131624689);
        selectAllButton.setOnClickListener(this);
        copyBarView = findViewById(2131624692);
        moveButton = findViewById(2131624693);
        copyButton = findViewById(2131624694);
        deleteButton = findViewById(2131624695);
        moreButton = (TextView) findViewById(2131624696);
        moveButton.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        Bitmap bitmap = UiUtils.tintBitmap(appContext, -1211836812, Color.parseColor("#ffffff"));
        closeButton.setImageBitmap(bitmap);
        fab = (FAB) findViewById(2131624697);
        // The button's height is zero until layout, so the hidden offset is measured in a one-shot
        // global layout listener that removes itself.
        fab.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fab.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fab.getLayoutParams();
                if (lp != null) {
                    // For a 56 px button with a 16 px bottom margin the offset is 72 px, which
                    // moves it fully off the bottom edge.
                    fabHiddenOffset = lp.bottomMargin + fab.getHeight();
                } else {
                    fabHiddenOffset = fab.getHeight();
                }
            }
        });
        fab.setOnClickListener(this);
        statusBarTint = new StatusBarTint(this);
        drawerLayout = (DrawerLayout) findViewById(2131624682);
        // The drawer fragment receives the layout, and its start shadow is set directly when
        // shadows are not drawn from elevation.
        NavigationDrawerFragment drawerFragment = (NavigationDrawerFragment) getSupportFragmentManager().findFragmentById(2131624698);
        drawerFragment.drawerLayout = drawerLayout;
        DrawerLayout layout = drawerFragment.drawerLayout;
        Drawable shadow = ContextCompat.getDrawable(layout.getContext(), -2078120221);
        if (!DrawerLayout.SET_DRAWER_SHADOW_FROM_ELEVATION) {
            layout.mShadowStart = shadow;
            layout.resolveShadowDrawables();
            layout.invalidate();
        }
        // The scrim colour is kept so restoreScrimColor can put it back.
        scrimColor = getResources().getColor(-2077399500);
        drawerLayout.setScrimColor(scrimColor);
        drawerLayout.setDrawerListener(this);
        // Back stack changes drive rootLevel, the drawer button icon and the drawer lock.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        // The result arrives through onUpgradeInfo.
        UpgradeChecker.check(appContext, this);
        // homeFragment is always null in a new instance, so the home screen becomes the first
        // fragment, added without a back stack entry.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
            showFragment(homeFragment);
        }
        // The "internal" extra marks a start from inside the app; handleIntent can also set this
        // flag.
        openedInternally = getIntent().getBooleanExtra("internal", false);
        // Registered on the local broadcast manager with the application context and unregistered
        // in onDestroy.
        IntentFilter intentFilter = new IntentFilter("com.belvoto.intent.action.exit");
        intentFilter.addAction("com.belvoto.intent.action.update_cancel");
        LocalBroadcastManager.getInstance(appContext).registerReceiver(exitReceiver, intentFilter);
        // The shared request queue is taken once; onDestroy cancels its requests and stops it.
        if (requestQueue == null) {
            requestQueue = RequestQueueProvider.getInstance(this).getRequestQueue();
        }
        if (imageLoader == null) {
            // NoOpImageCache keeps nothing, so the image loader never gets an in-memory hit.
            imageLoader = new ImageLoader(requestQueue, new NoOpImageCache());
        }
        adView.setImageLoader(imageLoader);
        // List mode and sort order are restored into static fields of FileBrowserFragment, so
        // every browser instance reads the stored values.
        FileBrowserFragment.listMode = PrefUtil.getBoolean(appContext, "files_recycler_is_list",
                FileBrowserFragment.listMode);
        FileBrowserFragment.sortMode = PrefUtil.getInt(appContext, "files_recycler_sorter", FileBrowserFragment.sortMode);
        ((TheApplication) getApplication()).explorerHolder.activity = this;
        // the copy bar starts below the screen; the fab takes a fifth of its width
        copyBarView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // One-shot listener: the bar's size is known only after layout.
                copyBarView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = copyBarView.getHeight();
                copyBarView.setTranslationY(height);
                // On a 1080 px wide bar the floating button becomes 216 px wide.
                int w = copyBarView.getWidth() / 5;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) fab.getLayoutParams();
                if (lp != null) {
                    lp.width = w;
                }
                fab.setLayoutParams(lp);
            }
        });
        // When the exit-clean feature is enabled, its ad is preloaded here so it is ready on a
        // later exit.
        if (FeatureFlags.isEnabled(getApplicationContext())) {
            Context applicationContext = getApplicationContext();
            ExitCleanAdManager.getInstance(applicationContext).load(
                    new FeatureFlags.PreloadListener(applicationContext));
        }
        // preload the ad shown when the user leaves the app
        SurpriseAdManager surpriseManager = SurpriseAdManager.getInstance(getApplicationContext());
        // The exit ad is preloaded only if the feature is enabled and the manager allows it.
        if (SurpriseConfig.getInstance(surpriseManager.context).isEnabled() && surpriseManager.isAllowed()) {
            long lastShowTime = SurprisePrefs.getLong(surpriseManager.context, "last_day_first_show_time");
            long currentTimeMillis = System.currentTimeMillis();
            // The daily window restarts when more than 86400000 ms (24 hours) have passed since
            // its start, or when the clock is now earlier than the stored start; the day's show
            // count then returns to zero.
            if (currentTimeMillis < lastShowTime || currentTimeMillis - lastShowTime > 86400000L) {
                SurprisePrefs.putLong(surpriseManager.context, "last_day_first_show_time",
                        System.currentTimeMillis());
                SurprisePrefs.putInt(surpriseManager.context, "show_surprise_count", 0);
            }
            // The back count grows on each exit without an ad (see onBackPressed); with the
            // default interval of 2 a load starts once two such exits have happened.
            int backCount = SurprisePrefs.getInt(surpriseManager.context, "dodge_back_app_count");
            int showCount = SurprisePrefs.getInt(surpriseManager.context, "show_surprise_count");
            SurpriseConfig intervalConfig = SurpriseConfig.getInstance(surpriseManager.context);
            int defaultInterval = intervalConfig.getInt("bs.interval.count", 2);
            int backInterval = intervalConfig.strategyHelper.getInt(intervalConfig.context, "eHBWuF0",
                    defaultInterval);
            SurpriseConfig maxConfig = SurpriseConfig.getInstance(surpriseManager.context);
            int defaultMax = maxConfig.getInt("bs.max.count", 5);
            // Loads only while today's shows stay below the maximum (default 5) and enough exits
            // without an ad have happened; each limit is read with a default and then overridden
            // by the strategy helper.
            if (showCount < maxConfig.strategyHelper.getInt(maxConfig.context, "CGxHo2m", defaultMax)
                    && backCount >= backInterval) {
                SurpriseAdLoader cachedLoader = surpriseManager.adLoader;
                // No load while a cached ad exists and has not expired.
                if (!(cachedLoader.loadedAd != null && !cachedLoader.loadedAd.isExpired())) {
                    SurpriseAdLoader adLoader = surpriseManager.adLoader;
                    // No second load while the interstitial loader is still loading.
                    if (adLoader.interstitialLoader == null || !adLoader.interstitialLoader.loading) {
                        SurpriseConfig timeoutConfig = SurpriseConfig.getInstance(adLoader.context);
                        int defaultTimeout = timeoutConfig.getInt("bs.ad.source.timeout.second", 20);
                        // Config values are in seconds: the default of 20 gives a 20000 ms source
                        // timeout, and the waiting time below defaults to 10 s, or 10000 ms.
                        long timeout = 1000L * timeoutConfig.strategyHelper.getInt(timeoutConfig.context, "gjWFy",
                                defaultTimeout);
                        SurpriseConfig waitingConfig = SurpriseConfig.getInstance(adLoader.context);
                        int defaultWaiting = waitingConfig.getInt("bs.native.best.waiting.second", 10);
                        long bestWaitingTime = 1000L * waitingConfig.strategyHelper.getInt(waitingConfig.context,
                                "GGhBYXm", defaultWaiting);
                        SurpriseConfig requestConfig = SurpriseConfig.getInstance(adLoader.context);
                        int defaultRequestType = requestConfig.getInt("bs.native.request.type", 1);
                        boolean parallel = requestConfig.strategyHelper.getInt(requestConfig.context, "t882YL",
                                defaultRequestType) == 1;
                        SurpriseConfig idConfig = SurpriseConfig.getInstance(adLoader.context);
                        String defaultAdIds = PropConfigReader.readString(idConfig, "bs.ads.str", "");
                        String adIds = idConfig.strategyHelper.getGroupString(idConfig.context, "c9RMMA",
                                "xPKizRt", defaultAdIds);
                        SurpriseConfig cacheTypeConfig = SurpriseConfig.getInstance(adLoader.context);
                        int defaultCacheType = cacheTypeConfig.getInt("native.inters.cc.type", 0);
                        int closeCacheType = cacheTypeConfig.strategyHelper.getInt(cacheTypeConfig.context,
                                "UatbzMT", defaultCacheType);
                        // Close cache types outside 0 to 4 fall back to 0.
                        if (closeCacheType < 0 || closeCacheType > 4) {
                            closeCacheType = 0;
                        }
                        SurpriseConfig cacheSourceConfig = SurpriseConfig.getInstance(adLoader.context);
                        String defaultCacheSource = cacheSourceConfig.getString("native.inters.cc.source", "");
                        String closeCacheSource = cacheSourceConfig.strategyHelper.getString(
                                cacheSourceConfig.context, "OatWp7H", defaultCacheSource);
                        SurpriseConfig fbConfig = SurpriseConfig.getInstance(adLoader.context);
                        int defaultCheckFb = fbConfig.getInt("stark.check.fb.app.enable", 1);
                        boolean checkFacebookApp = fbConfig.strategyHelper.getInt(fbConfig.context, "tYAJuj",
                                defaultCheckFb) == 1;
                        SurpriseConfig expireConfig = SurpriseConfig.getInstance(adLoader.context);
                        String defaultExpire = expireConfig.getString("stark.source.expire.time.strategy", "");
                        String expireStrategy = expireConfig.strategyHelper.getString(expireConfig.context,
                                "Wagnpyp", defaultExpire);
                        // Without ad ids no request is built and nothing loads.
                        if (!TextUtils.isEmpty(adIds)) {
                            // The request carries the placement id, the ids with their timeout,
                            // and a loader config built from the values read above.
                            LoadRequest.Builder paramsBuilder = new LoadRequest.Builder("M-QuitSelf-S-0010");
                            OptionUtils.setLong(paramsBuilder, adIds, timeout);
                            LoaderConfig.LoaderConfigBuilder strategyBuilder = new LoaderConfig.LoaderConfigBuilder();
                            strategyBuilder.timeoutMs = bestWaitingTime;
                            strategyBuilder.fallbackEnabled = parallel;
                            strategyBuilder.autoRefresh = checkFacebookApp;
                            LoaderConfig.LoaderConfigBuilder cacheBuilder = strategyBuilder.setCloseCache(closeCacheType,
                                    closeCacheSource);
                            cacheBuilder.parseExpireConfig(expireStrategy);
                            paramsBuilder.config = cacheBuilder.build();
                            LoadRequest params = paramsBuilder.build();
                            adLoader.interstitialLoader = new InterstitialAdLoader(adLoader.context, params,
                                    "M-QuitSelf-S-0010");
                            if (adLoader.interstitialLoader != null && !adLoader.interstitialLoader.loading) {
                                adLoader.interstitialLoader.load(new SurpriseAdLoader.LoadListener(adLoader));
                            }
                        }
                    }
                    // The start event fires whenever no valid cached ad existed, whether or not a
                    // request was sent.
                    if (surpriseManager.listener != null) {
                        surpriseManager.listener.onLoadStarted();
                    }
                }
            }
        }
        // Each ad event maps to one statistic id; onDestroy sets this listener back to null.
        SurpriseAdManager.getInstance(getApplicationContext()).listener = new SurpriseAdManager.Listener() {
            @Override
            public void onAdRequested() {
                StatsTracker.record(4280);
            }

            @Override
            public void onAdLoaded() {
                StatsTracker.record(4281);
            }

            @Override
            public void onAdFailed() {
                StatsTracker.record(4282);
            }

            @Override
            public void onLoadStarted() {
                StatsTracker.record(4283);
            }

            @Override
            public void onAdShown() {
                StatsTracker.record(4284);
            }

            @Override
            public void onAdClosed() {
                StatsTracker.record(4285);
            }
        };
    }

    @Override
    protected void onStart() {
        // PlanetNeptune.c() is called on every start, after the activity tracker records it.
        super.onStart();
        ActivityTracker.trackStart(this);
        PlanetNeptune.c();
    }

    /**
     * Locks the drawer, shows the search popup at the top of the window with its input focused,
     * and then leaves selection and paste modes so the search starts from a plain screen.
     */
    private void showSearch() {
        setDrawerLocked(true);
        initSearchPopup();
        if (getWindow() != null && getWindow().getDecorView() != null) {
            SearchPopupWindow popup = this.searchPopup;
            View decorView = getWindow().getDecorView();
            // The input is made focusable and focused before the popup is shown.
            popup.inputView.setFocusable(true);
            popup.inputView.setFocusableInTouchMode(true);
            popup.inputView.requestFocus();
            popup.inputView.requestFocusFromTouch();
            // With a handler the popup's hideKeyboardTask is posted after 200 ms; without one the
            // soft input is toggled at once.
            if (popup.handler != null) {
                popup.handler.postDelayed(popup.hideKeyboardTask, 200L);
            } else {
                CommonUtil.toggleSoftInput(popup.context, popup.inputView, true);
            }
            popup.showAtLocation(decorView, Gravity.TOP, 0, 0);
        }
        searchShowing = true;
        // An active selection, in this activity or in a selectable list fragment, is cancelled
        // without forcing.
        if (multiSelect || currentFragment instanceof SelectableListFragment
                && ((SelectableListFragment) currentFragment).selectionMode) {
            cancelSelection(false);
        }
        if (pasteMode) {
            exitPasteMode();
        }
        if (DeviceUtil.isKitKatOrAbove()) {
            setStatusBarTinted(true);
        }
    }

    /**
     * The tint colour is applied only when the tint view is available; turning it off just
     * disables the tint.
     */
    private void setStatusBarTinted(boolean tinted) {
        if (tinted) {
            StatusBarTint tint = this.statusBarTint;
            int color = primaryBgColor;
            // available is false when the tint view could not be set up, and the colour is then
            // skipped.
            if (tint.available) {
                tint.tintView.setBackgroundColor(color);
            }
            this.statusBarTint.setEnabled(true);
        } else {
            this.statusBarTint.setEnabled(false);
        }
    }

    /**
     * Alpha 0.2 shows the actions as disabled and 1.0 as enabled. In select-all mode only the
     * footer changes; otherwise the four copy bar buttons and the floating button change, and
     * nothing happens when the move button already has that alpha.
     */
    public final void setActionAlpha(float alpha) {
        if (barMode == 1) {
            selectAllBar.footerView.setAlpha(alpha);
        } else if (moveButton.getAlpha() != alpha) {
            // The move button's alpha stands for the whole group, which always changes together.
            moveButton.setAlpha(alpha);
            copyButton.setAlpha(alpha);
            deleteButton.setAlpha(alpha);
            moreButton.setAlpha(alpha);
            fab.setAlpha(alpha);
        }
    }

    /**
     * Unlocks the drawer, clears the input, hides the keyboard, removes the posted keyboard task
     * and dismisses the popup.
     */
    private void hideSearchBar() {
        setDrawerLocked(false);
        searchShowing = false;
        initSearchPopup();
        SearchPopupWindow popup = this.searchPopup;
        popup.clearButton.setImageResource(-1211836812);
        popup.inputView.setText("");
        CommonUtil.toggleSoftInput(popup.context, popup.inputView, false);
        if (popup.handler != null) {
            popup.handler.removeCallbacks(popup.hideKeyboardTask);
        }
        popup.dismiss();
        if (DeviceUtil.isKitKatOrAbove()) {
            setStatusBarTinted(false);
        }
    }

    /**
     * True when anything is selected in multi-select mode, on the home pages, or in a selectable
     * list fragment.
     */
    private boolean hasSelection() {
        return !selectedPaths.isEmpty() || homeFragment.hasSelection()
                || currentFragment instanceof SelectableListFragment
                && ((SelectableListFragment) currentFragment).hasSelection();
    }

    /**
     * Refreshes the analysis interstitial and then always starts the disk scan. A cached ad that
     * expired, was shown or was clicked is removed from the cache; a new load starts only when no
     * ad is available and none is loading.
     */
    public final void startDiskAnalyse() {
        AnalyzeInterstitialAd analyzeAd = AnalyzeInterstitialAd.getInstance(appContext);
        if (AnalyzeConfig.getInstance(analyzeAd.context).isEnabled()) {
            // A used or expired ad cannot be shown again, so it is dropped before the availability
            // check.
            if (analyzeAd.ad != null && (analyzeAd.ad.isExpired() || analyzeAd.ad.isShown()
                    || analyzeAd.ad.isClicked())) {
                AdCache.getInstance().remove("FFM-Analyze-Inter-0015", analyzeAd.ad);
                analyzeAd.ad = null;
            }
            // An idle old loader is destroyed before a new one replaces it.
            if (!analyzeAd.isAdAvailable() && !(analyzeAd.loader != null && analyzeAd.loader.loading)) {
                if (analyzeAd.loader != null) {
                    analyzeAd.loader.destroy();
                    analyzeAd.loader = null;
                }
                AnalyzeConfig config = AnalyzeConfig.getInstance(analyzeAd.context);
                String configIds = PropConfigReader.readString(config, "aia.ad.id.strategy", "");
                // An empty configured id string falls back to the stored default strategy.
                String defaultIds = TextUtils.isEmpty(configIds)
                        ? DefaultStrategyStore.getInstance(config.context).getString("aia.ad.id.strategy") : configIds;
                String adIds = config.strategyHelper.getGroupString(config.context, "VWg09D", "QGu4LHz",
                        defaultIds);
                long defaultTimeout = config.getLong("aia.source.timeout.second", 20L);
                long timeoutSeconds = config.strategyHelper.getLong(config.context, "VHXQJTX", defaultTimeout);
                // A non-positive timeout falls back to 20 s: 0 gives 20000 ms and 15 gives 15000
                // ms.
                long timeout = 1000L * (timeoutSeconds <= 0L ? 20L : timeoutSeconds);
                String configExpire = config.getString("aia.expire.strategy");
                String defaultExpire = !TextUtils.isEmpty(configExpire) ? configExpire : "";
                String expireStrategy = config.strategyHelper.getString(config.context, "cP3NALF", defaultExpire);
                long defaultWaiting = config.getLong("aia.best.waiting.time.second", 5L);
                long waitingSeconds = config.strategyHelper.getLong(config.context, "zGIMSnO", defaultWaiting);
                // The best waiting time falls back to 5 s in the same way.
                long bestWaitingTime = 1000L * (waitingSeconds <= 0L ? 5L : waitingSeconds);
                int defaultParallel = config.getInt("aia.is.parallel", 0);
                long parallelValue = config.strategyHelper.getLong(config.context, "wdk076", (long) defaultParallel);
                // Values outside 0 to 1 count as 0, so only exactly 1 turns the option on: 2 gives
                // false.
                boolean parallel = (parallelValue < 0L || parallelValue > 1L ? 0L : parallelValue) == 1L;
                int defaultCheckFb = config.getInt("aia.is.checkfb", 0);
                long checkFbValue = config.strategyHelper.getLong(config.context, "UP3I5LK", (long) defaultCheckFb);
                boolean checkFacebookApp = (checkFbValue < 0L || checkFbValue > 1L ? 0L : checkFbValue) == 1L;
                LoadRequest.Builder paramsBuilder = new LoadRequest.Builder("FFM-Analyze-Inter-0015");
                OptionUtils.setLong(paramsBuilder, adIds, timeout);
                LoaderConfig.LoaderConfigBuilder strategyBuilder = new LoaderConfig.LoaderConfigBuilder();
                strategyBuilder.timeoutMs = bestWaitingTime;
                strategyBuilder.fallbackEnabled = parallel;
                strategyBuilder.autoRefresh = checkFacebookApp;
                paramsBuilder.config = strategyBuilder.parseExpireConfig(expireStrategy).build();
                LoadRequest params = paramsBuilder.build();
                analyzeAd.loader = new InterstitialAdLoader(analyzeAd.context, params, "FFM-Analyze-Inter-0015");
                InterstitialAdLoader loader = analyzeAd.loader;
                if (loader != null) {
                    StatsTracker.record(23001);
                    loader.load(new AnalyzeInterstitialAd.LoadListener(analyzeAd));
                }
            }
        }
        // The scan runs whether the ad feature is enabled or not.
        startDiskScan();
        ScanTask scanTask = new ScanTask();
        DiskScanManager.getInstance(appContext).startScan(scanTask);
    }

    /**
     * Hides the home tip, starts the analyzer and shows the scan dialog, created once with a
     * listener that updates the home scan entry when the scan ends and opens the result on
     * request.
     */
    private void startDiskScan() {
        homeFragment.hideTip();
        DiskAnalyzer.getInstance(appContext).start();
        if (diskScanDialog == null) {
            diskScanDialog = new DiskScanDialog(this);
            diskScanDialog.listener = new DiskScanDialog.Listener() {
                @Override
                public void onScanFinished() {
                    HomeFragment home = homeFragment;
                    // The home scan button is set to mode 1 and the scan entry refreshed.
                    home.scanButton.setMode(1);
                    home.updateScanEntry();
                }

                @Override
                public void onShowResult() {
                    openDiskAnalyse();
                }
            };
        }
        DialogManager.show(diskScanDialog);
    }

    /**
     * Outside the foreground the result is only marked pending and onResume opens it; otherwise
     * the result screen starts, the manager marks it shown, and onResume will return to the home
     * first tab.
     */
    private void openDiskAnalyse() {
        if (isForeground) {
            homeFragment.analyseEntered = true;
            startActivity(new Intent(this, DiskAnalyseResultActivity.class));
            DiskScanManager.getInstance(appContext).markResultShown();
            analyseResultOpened = true;
            analyseResultPending = false;
        } else {
            analyseResultPending = true;
        }
    }

    /**
     * ClickGuard throttles repeated clicks. Each case returns, except the 2131624922 item and the
     * more button while moreLocked is set, which break out of the switch into the details code
     * below it.
     */
    @Override
    public void onClick(View view) {
        if (ClickGuard.canClick()) {
            switch (view.getId()) {
                // The sort menu drops below the menu button; right-to-left layouts from KitKat use
                // the overload with an extra argument.
                case 2131624096: {
                    initSortPopup();
                    DialogPopupWindow popup = this.sortPopup;
                    ImageView anchor = this.menuButton;
                    if (LocaleUtil.isRtl() && DeviceUtil.isKitKatOrAbove()) {
                        popup.showAsDropDown(anchor, 3, 0, 0);
                        return;
                    }
                    popup.showAsDropDown(anchor, 0, 0);
                    return;
                }
                // At the root the button toggles the drawer; deeper in the back stack it behaves
                // like the back key.
                case 2131624684:
                    if (rootLevel) {
                        if (drawerLayout.isDrawerOpen(Gravity.START)) {
                            drawerLayout.closeDrawer(Gravity.START);
                            return;
                        }
                        // Marks this opening so onDrawerOpened does not also record a swipe.
                        drawerOpenedByButton = true;
                        drawerLayout.openDrawer(Gravity.START);
                        StatsTracker.record(4007);
                        return;
                    }
                    onBackPressed();
                    return;
                // Leaves selection mode and returns the bars to mode 0.
                case 2131624686:
                    if (selectionMode) {
                        exitSelectionMode(true);
                    }
                    setBarMode(0);
                    return;
                case 2131624688:
                    showSearch();
                    StatsTracker.record(4006);
                    return;
                // The toggle listener receives the opposite of the current all-selected state and
                // is expected to update it.
                case 2131624689:
                    StatsTracker.record(4118);
                    if (toggleListener != null) {
                        toggleListener.onToggle(!allSelected);
                    }
                    return;
                case 2131624693:
                    if (!hasSelection()) {
                        UiUtils.showToast(appContext, 2131296653);
                        return;
                    }
                    // moveMode decides in the paste whether each source is deleted after it has
                    // been copied.
                    moveMode = true;
                    // In multi-select fragments this enters paste mode; otherwise it opens a
                    // folder picker and pastes there.
                    preparePaste(true);
                    if (homeFragment != null) {
                        // Statistics are recorded only for pager pages 0 and 2.
                        int currentItem = homeFragment.viewPager.getCurrentItem();
                        if (currentItem == 0) {
                            StatsTracker.record(4099);
                            StatsTracker.record(4101);
                            return;
                        }
                        if (currentItem == 2) {
                            StatsTracker.record(4100);
                            StatsTracker.record(4101);
                            return;
                        }
                    }
                    return;
                case 2131624694:
                    if (!hasSelection()) {
                        UiUtils.showToast(appContext, 2131296653);
                        return;
                    }
                    // Copy keeps the sources, since moveMode is false.
                    moveMode = false;
                    preparePaste(true);
                    if (homeFragment != null) {
                        int currentItem = homeFragment.viewPager.getCurrentItem();
                        if (currentItem == 0) {
                            StatsTracker.record(4102);
                            StatsTracker.record(4104);
                            return;
                        }
                        if (currentItem == 2) {
                            StatsTracker.record(4103);
                            StatsTracker.record(4104);
                            return;
                        }
                    }
                    return;
                // The delete statistics are recorded before the selection is checked, so an empty
                // selection still counts a click.
                case 2131624695:
                    if (homeFragment != null) {
                        int currentItem = homeFragment.viewPager.getCurrentItem();
                        if (currentItem == 0) {
                            StatsTracker.record(4105);
                            StatsTracker.record(4107);
                        } else if (currentItem == 2) {
                            StatsTracker.record(4106);
                            StatsTracker.record(4107);
                        }
                    }
                    if (!hasSelection()) {
                        UiUtils.showToast(appContext, 2131296653);
                        return;
                    }
                    // Multi-select fragments delete through their own callback; other pages go
                    // through the confirmation dialog.
                    if (currentFragment.isMultiSelect() && actionCallback != null) {
                        actionCallback.delete();
                        return;
                    }
                    confirmDelete(true);
                    return;
                case 2131624696:
                    // Builds the more menu for the current selection: rename, compress or
                    // decompress, share, open and locate are shown or hidden from the selection
                    // count and the page's abilities.
                    if (!moreLocked) {
                        if (homeFragment != null) {
                            int currentItem = homeFragment.viewPager.getCurrentItem();
                            if (currentItem == 0) {
                                StatsTracker.record(4111);
                                StatsTracker.record(4113);
                            } else if (currentItem == 2) {
                                StatsTracker.record(4112);
                                StatsTracker.record(4113);
                            }
                        }
                        if (!hasSelection()) {
                            UiUtils.showToast(appContext, 2131296653);
                            return;
                        }
                        // The count comes from the first source that applies: a selectable list
                        // fragment, then multi-select paths, then the home selection.
                        int num;
                        if (currentFragment instanceof SelectableListFragment) {
                            num = ((SelectableListFragment) currentFragment).selectedItems.size();
                        } else if (!selectedPaths.isEmpty()) {
                            num = selectedPaths.size();
                        } else {
                            num = homeFragment.selectedItems.size();
                        }
                        initMorePopup();
                        // Rename is offered for exactly one item; with none counted, only on pages
                        // that support long clicks.
                        if (canRename) {
                            if (num > 0) {
                                morePopup.setRenameVisibility(num == 1 ? View.VISIBLE : View.GONE);
                            } else {
                                morePopup.setRenameVisibility(currentFragment.supportsLongClick()
                                        ? View.VISIBLE : View.GONE);
                            }
                        }
                        if (canCompress) {
                            morePopup.setCompressVisibility(View.VISIBLE);
                        }
                        initMorePopup();
                        // archive selected: offer decompress instead of compress
                        if (num <= 1) {
                            // One archive selected switches the item to decompress; with nothing
                            // selected the previous archive flag stays.
                            if (num == 1) {
                                String name = currentFragment instanceof SelectableListFragment
                                        ? ((SelectableListFragment) currentFragment).selectedItems
                                        .iterator().next().getFile().getAbsolutePath()
                                        : !selectedPaths.isEmpty() ? selectedPaths.iterator().next()
                                        : homeFragment.selectedItems.iterator().next().getFile()
                                        .getAbsolutePath();
                                if (FileTypeUtils.isArchive(new File(name).getName())) {
                                    morePopup.isArchive = true;
                                    morePopup.setCompressText(getString(2131296894));
                                } else {
                                    morePopup.isArchive = false;
                                    morePopup.setCompressText(getString(2131296892));
                                }
                            }
                        } else {
                            morePopup.isArchive = false;
                            morePopup.setCompressText(getString(2131296892));
                        }
                        // Share is set up here from the same selection count.
                        updateShareItem(num);
                        initMorePopup();
                        // Open is offered for a single regular file; locate for one item outside
                        // system app paths.
                        if (num == 1) {
                            String selectionPath;
                            if (currentFragment instanceof SelectableListFragment) {
                                selectionPath = ((SelectableListFragment) currentFragment).selectedItems
                                        .iterator().next().getFile().getAbsolutePath();
                            } else if (!selectedPaths.isEmpty()) {
                                selectionPath = selectedPaths.iterator().next();
                            } else {
                                selectionPath = homeFragment.selectedItems.iterator().next()
                                        .getFile().getAbsolutePath();
                            }
                            if (new File(selectionPath).isFile()) {
                                morePopup.setOpenVisibility(View.VISIBLE);
                            } else {
                                morePopup.setOpenVisibility(View.GONE);
                            }
                            // Locate stays as it was when the page cannot locate or the path
                            // belongs to a system app.
                            if (canLocate && !ShareHelper.isSystemAppPath(selectionPath)) {
                                morePopup.setLocateVisibility(View.VISIBLE);
                            }
                        } else {
                            morePopup.setOpenVisibility(View.GONE);
                        }
                        initMorePopup();
                        if (getWindow() != null && getWindow().getDecorView() != null) {
                            OptionsPopupWindow popup = this.morePopup;
                            View decorView = getWindow().getDecorView();
                            // Offsets are set once to 6 dp and 60 dp and kept until onDestroy
                            // resets them.
                            if (popup.offsetY <= 0) {
                                popup.offsetX = DeviceUtil.dpToPx(popup.context, 6.0F);
                                popup.offsetY = DeviceUtil.dpToPx(popup.context, 60.0F);
                            }
                            // Right-to-left layouts from Jelly Bean MR1 anchor the menu bottom
                            // left, others bottom right.
                            if (LocaleUtil.isRtl() && DeviceUtil.isJellyBeanMr1OrAbove()) {
                                popup.showAtLocation(decorView, Gravity.BOTTOM | Gravity.LEFT, popup.offsetX,
                                        popup.offsetY);
                            } else {
                                popup.showAtLocation(decorView, Gravity.BOTTOM | Gravity.RIGHT, popup.offsetX,
                                        popup.offsetY);
                            }
                        }
                        if (DeviceUtil.isKitKatOrAbove()) {
                            setStatusBarTinted(true);
                        }
                        return;
                    }
                    break;
                // In mode 2 the floating button offers share methods for the selection; in mode 0
                // it opens the transfer screen; in other modes it does nothing.
                case 2131624697:
                    if (barMode == 2) {
                        if (homeFragment != null) {
                            int currentItem = homeFragment.viewPager.getCurrentItem();
                            if (currentItem == 0) {
                                StatsTracker.record(4108);
                                StatsTracker.record(4110);
                            } else if (currentItem == 2) {
                                StatsTracker.record(4109);
                                StatsTracker.record(4110);
                            }
                        }
                        StatsTracker.record(4360);
                        if (!hasSelection()) {
                            UiUtils.showToast(appContext, 2131296653);
                            return;
                        }
                        if (shareMethodDialog == null) {
                            shareMethodDialog = new ShareMethodDialog(this, this);
                        }
                        DialogManager.show(shareMethodDialog);
                        return;
                    }
                    // The transfer screen gets the internal flag, so its back handling knows it
                    // was started from here.
                    if (barMode == 0) {
                        Intent intent = new Intent(this, TransferMainActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("internal", true);
                        startActivity(intent);
                        StatsTracker.record(4095);
                    }
                    return;
                // Sends the selection through the transfer queue.
                case 2131624832:
                    if (!hasSelection()) {
                        UiUtils.showToast(appContext, 2131296653);
                        return;
                    }
                    sendFiles();
                    return;
                // Opens the single selected item with its associated app and leaves selection
                // mode.
                case 2131624914: {
                    dismissMorePopup();
                    String fileName = currentFragment instanceof SelectableListFragment
                            ? ((SelectableListFragment) currentFragment).selectedItems.iterator().next()
                            .getFile().getAbsolutePath()
                            : !selectedPaths.isEmpty() ? selectedPaths.iterator().next()
                            : homeFragment.selectedItems.iterator().next().getFile().getAbsolutePath();
                    ShareHelper.openFile(appContext, new File(fileName));
                    setBarMode(0);
                    return;
                }
                // Shares the paths updateShareItem stored on the popup, then clears them so a
                // later share cannot reuse them.
                case 2131624916: {
                    dismissMorePopup();
                    HashSet sharePaths = (HashSet) this.morePopup.sharePaths;
                    String[] paths = new String[sharePaths.size()];
                    sharePaths.toArray(paths);
                    ShareHelper.shareFiles(appContext, paths);
                    setBarMode(0);
                    this.morePopup.sharePaths = null;
                    return;
                }
                // Opens the folder that holds the selected item in this activity.
                case 2131624918: {
                    String openPath = currentFragment instanceof SelectableListFragment
                            ? ((SelectableListFragment) currentFragment).selectedItems.iterator().next()
                            .getFile().getAbsolutePath()
                            : !selectedPaths.isEmpty() ? selectedPaths.iterator().next()
                            : homeFragment.selectedItems.iterator().next().getFile().getAbsolutePath();
                    startWithPath(appContext, openPath);
                    setBarMode(0);
                    return;
                }
                // Compress or decompress, with the name or confirmation dialog.
                case 2131624920:
                    compressOrExtract(true);
                    return;
                case 2131624922:
                    break;
                // Multi-select fragments rename through their callback; other pages open the
                // rename dialog.
                case 2131624924:
                    StatsTracker.record(4115);
                    dismissMorePopup();
                    if (currentFragment.isMultiSelect() && actionCallback != null) {
                        actionCallback.rename();
                        return;
                    }
                    showRenameDialog(true);
                    return;
                // Cancel on the paste bar.
                case 2131625016:
                    exitPasteMode();
                    return;
                // Confirm on the paste bar: the bars return to mode 0, the fragment pastes through
                // its callback, and paste mode ends.
                case 2131625017:
                    setBarMode(0);
                    if (actionCallback != null) {
                        actionCallback.paste();
                    }
                    exitPasteMode();
                    return;
                // An empty query just closes the search; otherwise a search result fragment gets
                // the query and the storage roots to scan.
                case 2131625019: {
                    String query = searchPopup.inputView.getText().toString();
                    if (query.length() == 0) {
                        hideSearchBar();
                        return;
                    }
                    SearchResultFragment searchFragment = new SearchResultFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("query", query);
                    ArrayList<String> scanPaths = new ArrayList<>();
                    // Only the known roots are searched; with neither set, the path list is empty.
                    if (primaryStorage != null) {
                        scanPaths.add(primaryStorage.path);
                    }
                    if (secondaryStorage != null) {
                        scanPaths.add(secondaryStorage.path);
                    }
                    bundle.putStringArrayList("paths", scanPaths);
                    searchFragment.setArguments(bundle);
                    showFragment(searchFragment);
                    setTitle(query);
                    hideSearchBar();
                    return;
                }
                // Clears the search input.
                case 2131625020:
                    searchPopup.clearInput();
                    return;
                // The two sort menu items close the menu and any selection before the fragment's
                // callback runs.
                case 2131625082:
                    StatsTracker.record(4116);
                    dismissSortPopup();
                    cancelSelection(false);
                    if (actionCallback != null) {
                        actionCallback.onMenuPrimary();
                    }
                    return;
                case 2131625083:
                    StatsTracker.record(4117);
                    dismissSortPopup();
                    cancelSelection(false);
                    if (actionCallback != null) {
                        actionCallback.onMenuSecondary();
                    }
                    return;
                default:
                    return;
            }
            // details of the selected files
            StatsTracker.record(4114);
            // Shows properties for the selection: multi-select fragments use their callback, other
            // pages get a properties dialog built from their selected files.
            dismissMorePopup();
            if (currentFragment.isMultiSelect() && actionCallback != null) {
                actionCallback.showDetails();
            } else {
                // Home pages keep their selection on the home fragment, and other pages on the
                // selectable list fragment.
                HashSet<FileItem2> items;
                if (currentFragment instanceof BasePageFragment) {
                    items = homeFragment.selectedItems;
                } else {
                    items = ((SelectableListFragment) currentFragment).selectedItems;
                }
                // Nothing is selected, so no dialog opens and filesChanged stays as it was.
                if (items.size() == 0) {
                    return;
                }
                Iterator<FileItem2> fileItems = items.iterator();
                ArrayList<FileItem> nodes = new ArrayList<>();
                while (fileItems.hasNext()) {
                    nodes.add(new FileSource(this, fileItems.next().getFile()));
                }
                if (destroyed || isFinishing()) {
                    return;
                }
                if (propertiesDialog != null) {
                    DialogManager.dismiss(propertiesDialog);
                }
                // The dialog gets a flag that is true for exactly one item.
                propertiesDialog = new FilePropertiesDialog(this, nodes, nodes.size() == 1);
                DialogManager.show(propertiesDialog);
            }
            // Reached from both branches, so showing details counts as a change for the rate
            // dialog.
            filesChanged = true;
        }
    }

    /**
     * Deletes the current selection, with a confirmation dialog when confirm is true. The
     * selection is copied into a new set so later changes to the page selection do not affect the
     * items being deleted.
     */
    private void confirmDelete(boolean confirm) {
        HashSet<FileItem2> items;
        // Home pages keep their selection on the home fragment, other pages on the selectable list
        // fragment.
        if (currentFragment instanceof BasePageFragment) {
            items = new HashSet<>(homeFragment.selectedItems);
        } else {
            items = new HashSet<>(((SelectableListFragment) currentFragment).selectedItems);
        }
        int size = items.size();
        // One item gets the singular message, more get the count-formatted plural.
        String text = size == 1 ? getString(2131296532) : getString(2131296554, Integer.valueOf(size));
        if (!destroyed && !isFinishing()) {
            // The delete ad starts loading before the dialog so it can be ready when the delete
            // finishes.
            FileDelNativeAdLoader.getInstance(getApplicationContext()).load();
            if (deleteDialog != null) {
                DialogManager.dismiss(deleteDialog);
            }
            // Confirming deletes on a new thread, keeping file I/O off the UI thread.
            if (confirm) {
                final HashSet<FileItem2> toDelete = items;
                deleteDialog = new MessageDialog(this).setTitleRes(2131296555).setMessageText(text)
                        .setNegativeRes(2131296294, null)
                        .setPositiveRes(2131296570, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The captured copy is what gets deleted, even if the selection
                                // changes while the dialog is open.
                                new Thread() {
                                    @Override
                                    public void run() {
                                        deleteItems(toDelete);
                                    }
                                }.start();
                            }
                        });
                DialogManager.show(deleteDialog);
            } else {
                // This path, used as a retry after write access was granted, deletes what the
                // failed delete left on the calling thread without asking again.
                deleteItems(pendingDeletes);
            }
        }
    }

    /**
     * Runs on a worker thread; every UI change goes through runOnUiThread. Deleted items are
     * removed from the set as it is iterated, so the set holds what is left if an exception stops
     * the loop.
     */
    private void deleteItems(HashSet<FileItem2> toDelete) {
        // Progress is posted first, then the bars return to mode 0.
        runOnUiThread(new ExplorerDeleteProgress(this));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setBarMode(0);
            }
        });
        try {
            // With three items, an exception on the second leaves the second and third in the set
            // for the retry.
            Iterator<FileItem2> iterator = toDelete.iterator();
            boolean allDeleted = true;
            while (iterator.hasNext()) {
                FileItem2 next = iterator.next();
                // Media items also lose their media store entry before the file itself is deleted.
                if (next instanceof MediaFileItem) {
                    MediaStoreHelper.remove(appContext, (MediaFileItem) next);
                }
                File file = next.getFile();
                // A false return marks the result as partial but keeps the loop going; the failed
                // item stays in the set.
                if (!SafFileHelper.getInstance().deleteFile(file.getAbsolutePath())) {
                    allDeleted = false;
                } else {
                    iterator.remove();
                }
                // Items of type 12 (images) also drop their image record, and type 11 items
                // (videos) drop their video record.
                if (next.getType() == 12) {
                    ShareHelper.deleteImageFromMediaStore(getApplicationContext(), file.getAbsolutePath());
                    continue;
                }
                if (next.getType() == 11) {
                    ShareHelper.deleteVideoFromMediaStore(getApplicationContext(), file.getAbsolutePath());
                }
            }
            final boolean deleted = allDeleted;
            showResultDialog(allDeleted, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    onDeleteDismissed(deleted);
                }
            });
            // The set is emptied after the result is reported.
            toDelete.clear();
        } catch (Exception e) {
            // Any exception is treated as missing write access. "onDeleteFiles" is recorded so
            // that onActivityResult reruns confirmDelete(false) on the items left once access is
            // granted.
            pendingDeletes = toDelete;
            requestPermission("onDeleteFiles");
            // The failure result shows at once, while the permission dialog asks for access.
            showResultDialog(false, null);
        }
    }

    /**
     * The result dialog and its dismiss callback are posted to the UI thread, since callers run on
     * workers.
     */
    private void showResultDialog(final boolean result, final DialogInterface.OnDismissListener callback) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MediaScanHelper.showResult(result, callback);
            }
        });
    }

    /**
     * Pastes the page selection into the target folder; this path serves pages that are not
     * multi-select.
     */
    private void pasteSelectionInto(FileItem target) {
        HashSet<FileItem2> items = currentFragment instanceof BasePageFragment ? homeFragment.selectedItems
                : ((SelectableListFragment) currentFragment).selectedItems;
        ArrayList<FileItem> files = new ArrayList<>();
        for (FileItem2 item : items) {
            File file = item.getFile();
            // Items without a file are skipped.
            if (file != null) {
                files.add(new FileSource(this, file));
            }
        }
        paste(target, files);
    }

    /**
     * Renames the first selected item; with ask false the retry takes the name from pendingArgs[0]
     * without a dialog.
     */
    private void showRenameDialog(boolean ask) {
        HashSet<FileItem2> items;
        if (currentFragment instanceof BasePageFragment) {
            items = homeFragment.selectedItems;
        } else {
            items = ((SelectableListFragment) currentFragment).selectedItems;
        }
        if (items.size() != 0) {
            // The set's first item is used; the menu offers rename only for a single item.
            FileItem2 selected = items.iterator().next();
            if (!isFinishing()) {
                if (renameDialog != null) {
                    DialogManager.dismiss(renameDialog);
                }
                // With ask false this is a retry after write access was granted: the name comes
                // from pendingArgs[0] and no dialog is shown.
                if (ask) {
                    renameDialog = new RenameFileDialog(this, new FileSource(selected.getFile().getPath()), null,
                            new RenameFileDialog.Listener() {
                                @Override
                                public void onRename(FileItem node, String rename) {
                                    renameFile(node, rename);
                                }
                            });
                    DialogManager.show(renameDialog);
                } else {
                    renameFile(new FileSource(selected.getFile().getPath()), pendingArgs[0]);
                }
            }
        }
    }

    /**
     * Builds the new path from the parent and the name: /sdcard/a/old.txt renamed to new.txt
     * becomes /sdcard/a/new.txt.
     */
    private void renameFile(FileItem node, String name) {
        try {
            // On success the home screen and current page reload, the bars return to mode 0, and
            // the change counts for the rate dialog.
            node.rename(node.getParent().getPath() + File.separator + name, new FileItem.Callback() {
                @Override
                public void onSuccess() {
                    if (!isFinishing()) {
                        refreshHome();
                        setBarMode(0);
                        currentFragment.loadData();
                        filesChanged = true;
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Failures reported through the callback only show a toast; only an exception
                    // thrown here leads to the permission request.
                    if (!isFinishing()) {
                        UiUtils.showToast(appContext, R.string.file_rename_failed_msg);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // The new name is kept in pendingArgs for the retry started from onActivityResult.
            pendingArgs = new String[]{name};
            requestPermission("onClickRename");
        }
    }

    /**
     * Shares the selection through the system share sheet. A tip dialog can come first; its button
     * calls back here with showTip false, so the tip appears once per request until its checkbox
     * turns it off.
     */
    private void showFilePicker(boolean showTip) {
        // A shown tip returns here; the collection starts from the tip's button.
        if (showTip && PrefUtil.getBoolean(appContext, "s_b_b_s_p_d_i_h", true)) {
            shareTipDialog = ShareTipDialogFactory.create(this, true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (shareTipDialog.checkBox.isChecked()) {
                        PrefUtil.putBoolean(appContext, "s_b_b_s_p_d_i_h", false);
                    }
                    showFilePicker(false);
                }
            });
            if (shareTipDialog != null && DialogManager.show(shareTipDialog)) {
                return;
            }
        }
        // A new loading dialog covers the collection, which runs in an AsyncTask.
        progressDialog = new LoadingDialog(this);
        progressDialog.init();
        DialogManager.show(progressDialog);
        // A previous collection still running is cancelled so only one result is shared.
        if (shareTask != null) {
            shareTask.cancel(true);
        }
        // Collects file URIs on a background thread and checks isCancelled between steps,
        // returning null when cancelled.
        shareTask = new AsyncTask<Void, Void, ArrayList<Uri>>() {
            @Override
            protected ArrayList<Uri> doInBackground(Void... params) {
                DiskScanner scanner = new DiskScanner();
                ArrayList<Uri> saves = new ArrayList<>();
                // Multi-select pages use the path map; each folder is scanned and only its regular
                // files are added.
                if (currentFragment.isMultiSelect()) {
                    ArrayList<FileItem> files = new ArrayList<>(selectedItemsMap.values());
                    int size = files.size();
                    for (int i = 0; i < size; i++) {
                        if (isCancelled()) {
                            return null;
                        }
                        FileItem file = files.get(i);
                        if (file.isDirectory()) {
                            ArrayList<File> datas = scanner.queryFiles(file.getPath());
                            if (isCancelled()) {
                                return null;
                            }
                            for (File f : datas) {
                                if (isCancelled()) {
                                    return null;
                                }
                                if (f.isFile()) {
                                    saves.add(Uri.parse("file://" + f.getPath()));
                                }
                            }
                        } else {
                            saves.add(Uri.parse("file://" + file.getPath()));
                        }
                        if (isCancelled()) {
                            return null;
                        }
                    }
                } else {
                    // Other pages use their selected items.
                    HashSet<FileItem2> items;
                    if (currentFragment instanceof BasePageFragment) {
                        items = homeFragment.selectedItems;
                    } else {
                        items = ((SelectableListFragment) currentFragment).selectedItems;
                    }
                    int size = items.size();
                    Iterator<FileItem2> iterator = items.iterator();
                    // The loop stops at the size read first, even if the set grows meanwhile.
                    for (int i = 0; iterator.hasNext() && i < size; i++) {
                        if (isCancelled()) {
                            return null;
                        }
                        FileItem2 file = iterator.next();
                        // Folder items add every regular file found under them.
                        if (file instanceof FolderItem && ((FolderItem) file).isFolder) {
                            for (File f : scanner.queryFiles(file.path)) {
                                if (isCancelled()) {
                                    return null;
                                }
                                if (f.isFile()) {
                                    saves.add(Uri.parse("file://" + f.getPath()));
                                }
                            }
                        }
                        // Each entry's own path is added too, whether it is a folder or a file.
                        saves.add(Uri.parse("file://" + file.path));
                    }
                }
                // When anything was collected the app's own APK is added: two selected files give
                // three URIs.
                if (saves.size() > 0) {
                    saves.add(Uri.fromFile(ApkFileHelper.getApkFile(getApplicationContext())));
                }
                return saves;
            }

            @Override
            protected void onPostExecute(ArrayList<Uri> result) {
                super.onPostExecute(result);
                if (!isFinishing()) {
                    dismissProgressDialog();
                    // null means cancelled, so nothing is shown; an empty list gives a toast.
                    if (result != null) {
                        if (result.isEmpty()) {
                            UiUtils.showToast(appContext, 2131296762);
                        } else {
                            SystemShare.shareUris(appContext, result);
                        }
                    }
                    // The bars return to mode 0 whether or not anything was shared.
                    setBarMode(0);
                }
            }

            @Override
            protected void onCancelled() {
                super.onCancelled();
            }
        }.execute();
    }

    /**
     * Queues the selection for transfer and opens the transfer session screen.
     */
    private void sendFiles() {
        // Multi-select items are added by a task started on its own thread; other pages add their
        // items directly.
        if (currentFragment.isMultiSelect()) {
            ArrayList<FileItem> files = new ArrayList<>(selectedItemsMap.values());
            TransferQueue queue = TransferQueue.getInstance();
            new TransferQueue.AddNodesTask(queue, files).start();
        } else {
            Iterator<FileItem2> iterator = (currentFragment instanceof BasePageFragment ? homeFragment.selectedItems
                    : ((SelectableListFragment) currentFragment).selectedItems).iterator();
            ArrayList<FileItem2> saves = new ArrayList<>();
            while (iterator.hasNext()) {
                saves.add(iterator.next());
            }
            // The set is copied into a list first.
            TransferQueue.getInstance().addItems(saves);
        }
        // The session screen starts right away, whether or not the queueing task has finished.
        TransferSessionActivity.start(this);
        setBarMode(0);
    }

    public final void updateSelectAllIcon() {
        if (allSelected) {
            selectAllButton.setImageResource(-1579237395);
        } else {
            selectAllButton.setImageResource(-1286767139);
        }
    }

    /**
     * Stores the flag and updates the select-all icon to match.
     */
    public final void setAllSelected(boolean allSelected) {
        this.allSelected = allSelected;
        if (this.allSelected) {
            selectAllButton.setImageResource(-1579237395);
        } else {
            selectAllButton.setImageResource(-1286767139);
        }
    }

    public final void refreshHome() {
        if (homeFragment != null) {
            homeFragment.loadData();
        }
    }

    /**
     * The first secondary storage reported is kept, and later calls do nothing.
     */
    public final void setSecondaryStorage(StorageInfo storage) {
        if (this.secondaryStorage == null) {
            this.secondaryStorage = storage;
        }
    }

    /**
     * Leaves every special mode (selection, paste, search) and clears the back stack, so a new
     * page opens over a clean home screen.
     */
    public final void resetModes() {
        if (multiSelect || currentFragment instanceof SelectableListFragment
                && ((SelectableListFragment) currentFragment).selectionMode) {
            cancelSelection(false);
        }
        if (pasteMode) {
            exitPasteMode();
        }
        if (searchShowing) {
            hideSearchBar();
        }
        if (selectionMode) {
            exitSelectionMode(true);
        }
        // Popping all entries lets onBackStackChanged restore the root toolbar.
        popAllBackStack();
    }

    /**
     * Hides the banner, its divider and the banner container.
     */
    public final void hideAds() {
        if (adView != null) {
            adView.setVisibility(View.GONE);
        }
        if (adDivider != null) {
            adDivider.setVisibility(View.GONE);
        }
        if (bannerView != null) {
            bannerView.setVisibility(View.GONE);
        }
    }

    public final void hideMenuButton() {
        if (menuButton != null) {
            menuButton.setVisibility(View.GONE);
        }
    }

    public final void showMenuButton() {
        if (menuButton != null) {
            menuButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts a copy or move. Pages that are not multi-select paste right away into a folder picked
     * in a dialog, or into pendingArgs[0] when retrying after write access was granted.
     * Multi-select pages enter paste mode and keep the selection for the later paste.
     */
    private void preparePaste(boolean ask) {
        if (!isFinishing() && !destroyed) {
            // Any picker still open is closed first.
            if (!currentFragment.isMultiSelect()) {
                if (folderPickerDialog != null) {
                    DialogManager.dismiss(folderPickerDialog);
                }
                if (ask) {
                    folderPickerDialog = new FolderPickerDialog(this, new FolderPickerDialog.FolderSelectListener() {
                        @Override
                        public void onSelected(FileItem parent) {
                            pasteSelectionInto(parent);
                        }
                    });
                    DialogManager.show(folderPickerDialog);
                } else {
                    // The retry pastes the current selection into the stored target.
                    pasteSelectionInto(new FileSource(pendingArgs[0]));
                }
            } else {
                // barMode is set to 3 before the copy bar hides, because the end of that animation
                // shows the paste bar only when the mode is 3.
                pasteMode = true;
                multiSelect = false;
                barMode = 3;
                // The copy bar slides away, and the floating button stays hidden since the mode is
                // already 3.
                hideCopyBar();
                selectedFiles.clear();
                pastePaths.clear();
                // The selection moves into the paste lists and the selection structures are
                // emptied.
                Collection<FileItem> srcs = this.selectedItemsMap.values();
                selectedFiles.addAll(srcs);
                pastePaths.addAll(selectedPaths);
                this.selectedItemsMap.clear();
                selectedPaths.clear();
                if (selectionMode) {
                    exitSelectionMode(false);
                }
                // The fragment prepares its own paste state.
                if (actionCallback != null) {
                    actionCallback.startPaste();
                }
            }
        }
    }

    /**
     * This leaves paste mode and restores the fragment title, or the default title when the
     * fragment has none.
     */
    public final void exitPasteMode() {
        if (pasteMode) {
            pasteMode = false;
            hidePasteBar();
            String title = currentFragment.getTitle();
            if (title != null) {
                setTitle(title);
            } else {
                setTitle(2131296837);
            }
            setBarMode(0);
        }
    }

    /**
     * Pops until nothing is left; an exception from the fragment manager ends the loop quietly.
     */
    private void popAllBackStack() {
        FragmentManager fm = getSupportFragmentManager();
        try {
            while (fm.popBackStackImmediate()) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * Back is consumed by the first layer that applies: drawer, non-default bar, paste mode at a
     * storage root, selection, search, the fragment's own back handling, the back stack, and
     * finally the home tab or the double-press exit.
     */
    @Override
    public void onBackPressed() {
        // An open drawer only closes.
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else if (barMode == 3 || !setBarMode(0)) {
            // In a browser, paste mode ends only at a storage root; deeper paths fall through so
            // the browser can go up a folder.
            if (pasteMode) {
                boolean exitPaste;
                if (currentFragment instanceof FileBrowserFragment) {
                    String path = ((FileBrowserFragment) currentFragment).currentPath;
                    exitPaste = !TextUtils.isEmpty(path)
                            && (path.equals(StorageRoots.primaryPath) || path.equals(StorageRoots.secondaryPath));
                } else {
                    exitPaste = true;
                }
                if (exitPaste) {
                    exitPasteMode();
                    return;
                }
            }
            if (selectionMode) {
                exitSelectionMode(true);
            } else if (searchShowing) {
                hideSearchBar();
            } else if ((currentFragment instanceof BasePageFragment ? !homeFragment.handleBack()
                    : !currentFragment.handleBack()) && !popBackStack()) {
                if (openedInternally) {
                    super.onBackPressed();
                }
                // Pages that are not directory browsers return to the home first tab; directory
                // browsers need a second press to leave.
                if (!(currentFragment != null && currentFragment instanceof DirectoryBrowser)) {
                    if (homeFragment != null) {
                        homeFragment.selectTab(0, true);
                    }
                } else {
                    // uptimeMillis keeps counting while the clock changes, so the 2 s window
                    // cannot be skewed.
                    long backTime = SystemClock.uptimeMillis();
                    // Presses at 10000 and 11500 ms are 1500 ms apart, under 2000, so the second
                    // one exits; otherwise the exit toast shows and the time is stored.
                    if (backTime - lastBackTime < 2000L) {
                        // Before leaving, either the exit-clean ad or the surprise ad is
                        // considered; the base back handling runs after either.
                        if (FeatureFlags.isExitAdAvailable(getApplicationContext())) {
                            Context context = getApplicationContext();
                            ExitCleanAdManager manager = ExitCleanAdManager.getInstance(context);
                            FeatureFlags.ShowListener listener = new FeatureFlags.ShowListener(context);
                            if (ExitCleanAdManager.DEBUG) {
                                Log.i(ExitCleanAdManager.TAG, "checkLoadAd");
                            }
                            if (ExitCleanAdManager.DEBUG) {
                                Log.i(ExitCleanAdManager.TAG, "isOverInterval");
                            }
                            // The interval is configured in seconds: the default 3600 gives
                            // 3600000 ms.
                            long lastTime = ExitCleanPrefs.getLong(manager.context, "sp_key_exit_clean_ad_time");
                            ExitCleanConfig intervalConfig = ExitCleanConfig.getInstance(manager.context);
                            long defaultInterval = intervalConfig.getLong("interval_seconds", 3600L);
                            // The strategy helper can override the configured interval.
                            long interval = intervalConfig.strategyHelper.getLong(intervalConfig.context, "B2tl1u",
                                    defaultInterval) * 1000L;
                            long elapsed = System.currentTimeMillis() - lastTime;
                            // A last show within the interval skips the ad; an elapsed time of
                            // zero or less, as after a clock change, counts as outside it.
                            if (elapsed <= interval && elapsed > 0L) {
                                if (ExitCleanAdManager.DEBUG) {
                                    Log.i(ExitCleanAdManager.TAG, "Is loading or is not over interval.");
                                }
                            } else {
                                // The listener is stored on the manager before the checks, which
                                // call it when the ad should appear.
                                manager.showListener = listener;
                                ExitCleanConfig thresholdConfig = ExitCleanConfig.getInstance(manager.context);
                                float defaultThreshold = thresholdConfig.getFloat("boost_exit_clean_threshhold",
                                        0.75F);
                                float threshold = thresholdConfig.strategyHelper.getFloat(
                                        thresholdConfig.context, "h7tWxp", defaultThreshold);
                                boolean enabled = FeatureFlags.isEnabled(manager.context);
                                // Outside the protection time, the ad is considered only when
                                // memory use reaches the threshold (default 0.75) and the feature
                                // is enabled.
                                if (ExitCleanGuard.isOutOfProtectionTime(manager.context)) {
                                    long totalMemory = MemoryUtil.getTotalMemory();
                                    float memOccupy = MemoryUtil.getUsageRatio(MemoryUtil.getFreeMemory(),
                                            totalMemory);
                                    if (ExitCleanAdManager.DEBUG) {
                                        Log.i(ExitCleanAdManager.TAG, "memOccupy = " + memOccupy);
                                        Log.i(ExitCleanAdManager.TAG, "isEnable = " + enabled);
                                    }
                                    // With the default threshold, a device using 80 percent of its
                                    // memory passes and one using 60 percent does not.
                                    if (memOccupy >= threshold && enabled) {
                                        ExitCleanConfig typeConfig = ExitCleanConfig.getInstance(manager.context);
                                        int defaultType = typeConfig.getInt("stark.native.ad.open_type", 0);
                                        int openType = typeConfig.strategyHelper.getInt(typeConfig.context, "nPTsaDy",
                                                defaultType);
                                        // open type 1 needs an ad that is already loaded
                                        if (openType != 1 || (ExitCleanAdManager.getLoadedAd() != null
                                                && !ExitCleanAdManager.getLoadedAd().isExpired())) {
                                            if (manager.showListener != null) {
                                                manager.showListener.onShow();
                                            }
                                        }
                                    }
                                } else if (ExitCleanAdManager.DEBUG) {
                                    Log.i(ExitCleanAdManager.TAG, "In protection time");
                                }
                            }
                        } else {
                            // When the surprise ad is enabled and allowed, a loaded ad is taken
                            // once; showing it resets the back count and raises today's show
                            // count, and each exit without an ad raises the back count that
                            // onCreate checks.
                            SurpriseAdManager surpriseManager = SurpriseAdManager.getInstance(getApplicationContext());
                            if (SurpriseConfig.getInstance(surpriseManager.context).isEnabled()
                                    && surpriseManager.isAllowed()) {
                                SurpriseAdLoader adLoader = surpriseManager.adLoader;
                                InterstitialAd ad;
                                // An expired ad is not shown; a valid one is removed from the
                                // loader so it is used once.
                                if (adLoader.loadedAd != null && !adLoader.loadedAd.isExpired()) {
                                    ad = adLoader.loadedAd;
                                    adLoader.loadedAd = null;
                                } else {
                                    ad = null;
                                }
                                if (ad != null) {
                                    ad.show();
                                    ad.listener = new SurpriseAdManager.CloseListener(surpriseManager);
                                    // The back count restarts so the next preload waits for the
                                    // configured interval again.
                                    SurprisePrefs.putInt(surpriseManager.context, "dodge_back_app_count", 0);
                                    int currShowCount = SurprisePrefs.getInt(surpriseManager.context,
                                            "show_surprise_count") + 1;
                                    SurprisePrefs.putInt(surpriseManager.context, "show_surprise_count",
                                            currShowCount);
                                } else {
                                    // With the default interval of 2, two exits without an ad let
                                    // the next onCreate start a preload.
                                    int backCount = SurprisePrefs.getInt(surpriseManager.context,
                                            "dodge_back_app_count") + 1;
                                    SurprisePrefs.putInt(surpriseManager.context, "dodge_back_app_count", backCount);
                                }
                            }
                        }
                        // The base handling leaves the screen whether or not an ad was shown.
                        super.onBackPressed();
                    } else {
                        // The toast text is formatted with the app name string.
                        UiUtils.showToastText(appContext, getString(2131296773, getString(2131296837)));
                        lastBackTime = backTime;
                    }
                }
            }
        }
    }

    /**
     * Banner ads live only on browser pages.
     */
    private boolean isBannerPageShowing() {
        return currentFragment != null && currentFragment instanceof FileBrowserFragment;
    }

    private boolean popBackStack() {
        // The flag is read in onBackStackChanged() so that the home fragment learns it became visible again through
        // back navigation.
        backStackPopped = true;
        // An exception from the fragment manager counts as nothing popped.
        boolean popped = false;
        try {
            popped = getSupportFragmentManager().popBackStackImmediate();
        } catch (Exception e) {
        }
        return popped;
    }

    /**
     * Created once and reused; its cancel callback routes through onBackPressed so the bars unwind
     * as for a back press.
     */
    private void initMorePopup() {
        if (morePopup == null) {
            morePopup = new OptionsPopupWindow(this);
            morePopup.setOnActionClickListener(this);
            morePopup.callback = new OptionsPopupWindow.Callback() {
                @Override
                public void onCancel() {
                    onBackPressed();
                }
            };
        }
    }

    /**
     * Sort menu created once, with this activity handling its item clicks.
     */
    private void initSortPopup() {
        if (sortPopup == null) {
            sortPopup = new DialogPopupWindow(this);
            sortPopup.setOnActionClickListener(this);
        }
    }

    /**
     * Paste bar created once, with this activity handling its cancel and paste buttons.
     */
    private void initActionPopup() {
        if (pasteBar == null) {
            pasteBar = new ActionPopupWindow(this);
            pasteBar.setOnActionClickListener(this);
        }
    }

    /**
     * Created once with the activity's handler, which showSearch uses to post its delayed keyboard
     * task.
     */
    private void initSearchPopup() {
        if (this.searchPopup == null) {
            this.searchPopup = new SearchPopupWindow(this, handler);
            SearchPopupWindow popup = this.searchPopup;
            if (this != null) {
                popup.clearButton.setOnClickListener(this);
                popup.clearContainer.setOnClickListener(this);
            }
        }
    }

    /**
     * Select-all bar created once, with its footer routed to onClick.
     */
    private void initFullWidthPopup() {
        if (this.selectAllBar == null) {
            this.selectAllBar = new FullWidthPopupWindow(this);
            FullWidthPopupWindow bar = this.selectAllBar;
            if (this != null) {
                bar.footerView.setOnClickListener(this);
            }
        }
    }

    /**
     * The status bar tint added when the menu opened is removed with it.
     */
    private void dismissMorePopup() {
        initMorePopup();
        morePopup.dismiss();
        if (DeviceUtil.isKitKatOrAbove()) {
            setStatusBarTinted(false);
        }
    }

    // sharing is offered only when no folder is selected
    private void updateShareItem(int selected) {
        initMorePopup();
        // Paths are gathered in the same order of sources as the selection count. The multi-select
        // path set is stored on the popup as is, other selections as new sets of paths.
        if (selected > 0) {
            HashSet<String> selectedItems;
            if (currentFragment instanceof SelectableListFragment) {
                HashSet<FileItem2> aSelectedItems = ((SelectableListFragment) currentFragment).selectedItems;
                selectedItems = new HashSet<>(aSelectedItems.size());
                for (FileItem2 item : aSelectedItems) {
                    selectedItems.add(item.getFile().getAbsolutePath());
                }
            } else if (!selectedPaths.isEmpty()) {
                selectedItems = selectedPaths;
            } else {
                HashSet<FileItem2> aSelectedItems = homeFragment.selectedItems;
                selectedItems = new HashSet<>(aSelectedItems.size());
                for (FileItem2 item : aSelectedItems) {
                    selectedItems.add(item.getFile().getAbsolutePath());
                }
            }
            // The scan stops at the first folder: [a.txt, photos] hides share, [a.txt, b.jpg]
            // shows it.
            Iterator<String> ite = selectedItems.iterator();
            boolean onlyFiles;
            while (true) {
                if (!ite.hasNext()) {
                    onlyFiles = true;
                    break;
                }
                if (new File(ite.next()).isDirectory()) {
                    onlyFiles = false;
                    break;
                }
            }
            // The share click later reads the stored paths.
            if (onlyFiles) {
                morePopup.sharePaths = selectedItems;
                morePopup.setShareVisibility(View.VISIBLE);
                return;
            }
            morePopup.setShareVisibility(View.GONE);
            return;
        }
        morePopup.setShareVisibility(View.GONE);
    }

    /**
     * Decompresses when the menu marked the selection as an archive; otherwise compresses the
     * selected paths into an archive in the first item's folder, asking for its name, or reusing
     * pendingArgs[0] on the retry with ask false.
     */
    private void compressOrExtract(boolean ask) {
        dismissMorePopup();
        operationDone = false;
        // Decompress runs without its confirmation dialog here.
        if ((Boolean) morePopup.isArchive) {
            decompress(false, null);
        } else {
            HashSet<String> selectedItems;
            if (currentFragment instanceof SelectableListFragment) {
                HashSet<FileItem2> aSelectedItems = ((SelectableListFragment) currentFragment).selectedItems;
                selectedItems = new HashSet<>(aSelectedItems.size());
                for (FileItem2 item : aSelectedItems) {
                    selectedItems.add(item.getFile().getAbsolutePath());
                }
            } else {
                selectedItems = selectedPaths;
            }
            // Nothing selected, or the activity finishing, does nothing.
            if (selectedItems.size() != 0 && !isFinishing()) {
                if (compressDialog != null) {
                    DialogManager.dismiss(compressDialog);
                }
                // Any earlier name dialog is closed before a new one opens.
                if (ask) {
                    // The set's first path decides the folder the dialog suggests.
                    File firstSelected = new File(selectedItems.iterator().next());
                    final HashSet<String> srcs = selectedItems;
                    compressDialog = new CompressDialog(this, new FileSource(firstSelected.getParent()),
                            new CompressDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(FileItem parent, String name) {
                                    compressInto(new File(parent.getPath(), name).getAbsolutePath(), srcs);
                                }
                            });
                    DialogManager.show(compressDialog);
                } else {
                    // The retry compresses the current selection into the stored archive path.
                    compressInto(pendingArgs[0], selectedItems);
                }
            }
        }
    }

    /**
     * Extracts an archive, from packName when given and otherwise from the selection's first item,
     * optionally after a confirmation dialog; it also marks the menu state as archive so the done
     * tip reads as an extract.
     */
    public final void decompress(boolean confirm, String packName) {
        initMorePopup();
        operationDone = false;
        morePopup.isArchive = true;
        String absolutePath;
        // The selection is taken in the usual order: list fragment, multi-select paths, then the
        // home selection.
        if (TextUtils.isEmpty(packName)) {
            if (currentFragment instanceof SelectableListFragment) {
                absolutePath = ((SelectableListFragment) currentFragment).selectedItems.iterator()
                        .next().getFile().getAbsolutePath();
            } else {
                absolutePath = !selectedPaths.isEmpty() ? selectedPaths.iterator().next()
                        : homeFragment.selectedItems.iterator().next().getFile().getAbsolutePath();
            }
        } else {
            absolutePath = packName;
        }
        if (decompressDialog != null) {
            DialogManager.dismiss(decompressDialog);
        }
        // Confirming extracts the same path the dialog was opened for.
        if (confirm) {
            final String selectionPath = absolutePath;
            decompressDialog = new MessageDialog(this).setTitleText(getString(2131296577))
                    .setMessageText(getString(2131296880))
                    .setNegativeRes(2131296294, null)
                    .setPositiveRes(2131296570, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            extractAskingPassword(selectionPath);
                        }
                    });
            DialogManager.show(decompressDialog);
        } else {
            extractAskingPassword(absolutePath);
        }
    }

    /**
     * Asks for a password only for an encrypted zip; any exception opening the archive, including
     * a file that is not a zip, shows the unsupported toast.
     */
    private void extractAskingPassword(final String selection) {
        try {
            if (passwordDialog != null) {
                DialogManager.dismiss(passwordDialog);
            }
            // The password dialog passes what the user enters on to the extract.
            if (new ZipFile(selection).isEncrypted()) {
                passwordDialog = new PasswordDialog(this, selection, new PasswordDialog.OnPasswordListener() {
                    @Override
                    public void onPassword(String password) {
                        extractArchive(selection, password);
                    }
                });
                DialogManager.show(passwordDialog);
            } else {
                extractArchive(selection, null);
            }
        } catch (Exception e) {
            // Reading the archive failed, so the format counts as unsupported.
            showNotSupported();
        }
    }

    // an archive holding a single file that already exists asks how to resolve the conflict
    private void extractArchive(final String selection, final String password) {
        // Any earlier conflict dialog is closed first.
        if (conflictDialog != null) {
            DialogManager.dismiss(conflictDialog);
        }
        try {
            File file = new File(selection);
            ZipFile zipFile = new ZipFile(file);
            // Entry names are read as UTF-8.
            zipFile.setFileNameCharset("utf-8");
            List files = zipFile.getFileHeaders();
            // Only a single-file archive is checked for a clash, because it extracts to one known
            // path.
            if (files.size() == 1 && !((FileHeader) files.get(0)).isDirectory()) {
                File selected = new File(selection);
                // For /sdcard/a.zip with the entry b.txt, the target is /sdcard/b.txt.
                File entryFile = new File(selected.getParent(), ((FileHeader) files.get(0)).getFileName());
                // The conflict dialog gets the target and its siblings; renaming extracts under
                // the new name, copy extracts with the overwrite flag, and cancel does nothing.
                if (entryFile.exists()) {
                    FileItem targetNode = new FileSource(this, entryFile.getAbsolutePath());
                    ArrayList<FileItem> siblings = new ArrayList<>();
                    if (targetNode.getParent() != null) {
                        siblings.addAll(targetNode.getParent().listChildren(false, null));
                    }
                    conflictDialog = new RenameDialog(this, targetNode, siblings,
                            new RenameDialog.RenameListener() {
                                @Override
                                public void onRename(FileItem node, String name) {
                                    startExtract(selection, name, false, password);
                                }

                                @Override
                                public void onCopy(FileItem node, String name) {
                                    startExtract(selection, null, true, password);
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                    DialogManager.show(conflictDialog);
                } else {
                    // No clash, so extraction starts under the entry's own name.
                    startExtract(selection, null, false, password);
                }
            } else {
                // Folder archives and archives with several entries extract without a clash check.
                startExtract(selection, null, false, password);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the progress dialog for a compress (true) or extract (false). Tracking of an earlier
     * background operation is reset, and the dialog button sends this one to the background.
     */
    private void showOperationProgress(final boolean compress) {
        // A new operation stops any earlier one being tracked as running in the background.
        operationRunning = false;
        operationFragmentTag = null;
        if (loadingDialog == null) {
            loadingDialog = new ProgressTipDialog(this);
        }
        if (compress) {
            String title = getString(2131296778);
            // The dialog is reused; its title, button text and button listener are set for this
            // operation.
            loadingDialog.setTitleText(title).setButtonText(getString(2131296484)).buttonListener =
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            runOperationInBackground(compress);
                        }
                    };
        } else {
            String title = getString(2131296925);
            loadingDialog.setTitleText(title).setButtonText(getString(2131296650)).buttonListener =
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            runOperationInBackground(compress);
                        }
                    };
        }
        DialogManager.show(loadingDialog);
    }

    /**
     * Shows the running-operation tip on the home screen, with the extract text when true.
     */
    private void showOperationTip(boolean extracting) {
        homeFragment.showTip(extracting ? getString(2131296925) : getString(2131296778));
    }

    /**
     * Closes the progress dialog and, for an operation sent to the background, shows the done tip
     * and hides it 5 seconds later.
     */
    private void showOperationDone() {
        initMorePopup();
        DialogManager.dismiss(loadingDialog);
        // operationRunning is cleared first, so the nested onOperationFinished call, which can
        // call back here, stops at this guard.
        if (operationRunning) {
            operationRunning = false;
            // A missing archive flag counts as an extract.
            if (morePopup.isArchive != null ? ((Boolean) morePopup.isArchive).booleanValue() : true) {
                homeFragment.showTip(getString(2131296791));
            } else {
                homeFragment.showTip(getString(2131296775));
            }
            // Message 6 hides the tip; while it is pending, onFragmentChanged still treats the
            // operation as active.
            handler.sendEmptyMessageDelayed(6, 5000L);
            onOperationFinished();
        }
    }

    /**
     * True only when a background operation was recorded and its page is current again.
     */
    private boolean isOperationPageCurrent() {
        return !TextUtils.isEmpty(operationFragmentTag) ? operationFragmentTag.equals(currentFragment.toString())
                : false;
    }

    /**
     * Reports the end of an operation on its page or just closes the dialog, then reloads the home
     * screen and current page, resets the bars and marks files as changed.
     */
    private void onOperationFinished() {
        if (isOperationPageCurrent()) {
            showOperationDone();
        } else {
            DialogManager.dismiss(loadingDialog);
        }
        refreshHome();
        setBarMode(0);
        if (currentFragment != null) {
            currentFragment.loadData();
        }
        filesChanged = true;
    }

    /**
     * Shows the extract progress and runs the extract on a new thread. Success reports back on the
     * UI thread; a write permission error stores all four inputs for the retry; any other error
     * hides the progress and shows the unsupported toast.
     */
    private void startExtract(final String archivePath, final String resultName,
                              final boolean overwrite, final String password) {
        showOperationProgress(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                File archiveFile = new File(archivePath);
                try {
                    // The archive extracts into its own folder.
                    ArchiveHelper.extract(archivePath, archiveFile.getParent(), resultName, overwrite, password);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onOperationFinished();
                            markOperationDone();
                        }
                    });
                } catch (Exception e) {
                    // The retry in onActivityResult reads these four inputs back, parsing the
                    // overwrite flag from its text.
                    if (e instanceof WritePermissionException) {
                        pendingArgs = new String[]{archivePath, resultName, String.valueOf(overwrite), password};
                        requestPermission("OperationUnCompression");
                    } else {
                        // Other failures go back to the UI thread to clean up and show the toast.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                onExtractFailed();
                                showNotSupported();
                            }
                        });
                    }
                }
            }
        }).start();
    }

    private void showNotSupported() {
        UiUtils.showToastText(this, getString(2131296921));
    }

    /**
     * Shows the compress progress and compresses on a new thread. On success the operation is
     * reported finished; on any exception the done state is shown and write access is requested,
     * keeping the archive path for the retry.
     */
    private void compressInto(final String archivePath, final HashSet<String> selectedItems) {
        showOperationProgress(true);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The path set is turned into files on the worker.
                Collection<File> src = new ArrayList<>(selectedItems.size());
                Iterator<String> iterator = selectedItems.iterator();
                while (iterator.hasNext()) {
                    src.add(new File(iterator.next()));
                }
                try {
                    ArchiveHelper.compress(src, new File(archivePath));
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onOperationFinished();
                            markOperationDone();
                        }
                    });
                } catch (Exception e) {
                    // The progress state is cleared on the UI thread before the permission dialog
                    // appears.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showOperationDone();
                        }
                    });
                    // The failed compress keeps its target path so that compressOrExtract(false)
                    // can retry it after access is granted.
                    pendingArgs = new String[]{archivePath};
                    requestPermission("onOperationCompression");
                }
            }
        }).start();
    }

    /**
     * The sort menu is created if needed so it can always be dismissed.
     */
    private void dismissSortPopup() {
        initSortPopup();
        sortPopup.dismiss();
    }

    /**
     * Makes a fragment current. The first fragment is added without a back stack entry; later ones
     * hide the previous page, are added or shown, and go on the back stack under their class name.
     * Any exception leaves the current fragment unchanged.
     */
    public final void showFragment(BaseFileFragment fragment) {
        if (fragment != currentFragment) {
            try {
                // Pages other than home start a banner load for ad type 5 with its counters and
                // statistic ids.
                if (!(fragment instanceof HomeFragment) && NativeAdsConfig.getInstance(appContext).isEnabledFor(5)) {
                    loadNativeAd(adView, adDivider, 5, "f_t_b_d_c", "f_t_b_d_l_t", 4074, 4075, 4076, 4073, 4367,
                            4368, 4305);
                }
                FragmentManager fragmentManager = getSupportFragmentManager();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // The first fragment becomes the root, so back on it never pops.
                if (currentFragment == null) {
                    transaction.add(2131624125, fragment, fragment.getClass().getName());
                } else {
                    Fragment previous;
                    if (currentFragment instanceof BasePageFragment) {
                        previous = fragmentManager.findFragmentByTag(HomeFragment.class.getName());
                    } else {
                        previous = fragmentManager.findFragmentByTag(currentFragment.getClass().getName());
                    }
                    // The home fragment is never hidden here; pages are hidden so they keep their
                    // state under the new one.
                    if (previous != null && !(previous instanceof HomeFragment)) {
                        transaction.hide(previous);
                    }
                    // Fragments are looked up by class name, so each class holds one tag in the
                    // container.
                    Fragment existing = fragmentManager.findFragmentByTag(fragment.getClass().getName());
                    if (existing == null) {
                        transaction.add(2131624125, fragment, fragment.getClass().getName());
                    } else if (existing instanceof HomeFragment) {
                        // A home fragment under the same tag is replaced.
                        transaction.replace(2131624125, fragment, fragment.getClass().getName());
                    } else {
                        // Another fragment under the same tag is hidden and the new instance
                        // shown.
                        transaction.hide(existing);
                        transaction.show(fragment);
                    }
                    // The entry name is the class name, matching the tag.
                    transaction.addToBackStack(fragment.getClass().getName());
                }
                transaction.commit();
                // Running the transaction now means onFragmentChanged sees the committed state.
                fragmentManager.executePendingTransactions();
                onFragmentChanged(fragment);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Any touch closes the floating button tooltip. A touch-down outside an open popup's rect
     * closes it, and the event goes to onTouchEvent instead of the views.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = true;
        try {
            // Touches reach the views even when the tooltip is up.
            if (fabTip != null && !isFinishing() && fabTip != null && fabTip.isShowing()) {
                fabTip.dismiss();
            }
            // morePopupRect and sortPopupRect stay empty in this class, and an empty Rect contains
            // no point, so any touch-down closes an open popup.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                initMorePopup();
                initSortPopup();
                if (morePopup.isShowing() && !morePopupRect.contains((int) ev.getX(), (int) ev.getY())) {
                    dismissMorePopup();
                    return onTouchEvent(ev);
                }
                if (sortPopup.isShowing() && !sortPopupRect.contains((int) ev.getX(), (int) ev.getY())) {
                    dismissSortPopup();
                    return onTouchEvent(ev);
                }
            }
            // Exceptions from the view tree are swallowed and the touch counts as handled.
            handled = super.dispatchTouchEvent(ev);
        } catch (Exception e) {
        }
        return handled;
    }

    /**
     * Replaces the multi-select selection with the given files; null clears it and dims the
     * actions.
     */
    public final void setSelectedNodes(List<FileItem> files) {
        selectedPaths.clear();
        selectedItemsMap.clear();
        if (files != null) {
            // Outside selection mode this first enters multi-select with bar mode 2.
            if (!selectionMode) {
                setMultiSelect(true, 2);
            }
            int size = files.size();
            for (int i = 0; i < size; i++) {
                FileItem file = files.get(i);
                selectedPaths.add(file.getPath());
                selectedItemsMap.put(file.getPath(), file);
            }
            // Any non-null list, even an empty one, counts as all selected.
            multiSelect = true;
            allSelected = true;
            if (selectedPaths.size() > 0) {
                setActionAlpha(1.0F);
            }
        } else {
            // Clearing dims the actions to 0.2.
            allSelected = false;
            selectedPaths.clear();
            selectedItemsMap.clear();
            setActionAlpha(0.2F);
        }
        updateSelectionTitle();
        updateSelectAllIcon();
    }

    /**
     * The title is the count, a space and the selection label: three items give "3 " followed by
     * it.
     */
    public final void updateSelectionTitle() {
        setTitle(selectedItemsMap.size() + " " + getString(2131296668));
    }

    /**
     * Mode 1 counts as multi-select, even before any item is chosen.
     */
    public final boolean isMultiSelecting() {
        return multiSelect || barMode == 1;
    }

    /**
     * Clears the selection and restores the toolbar. It runs when forced, in multi-select, or when
     * a list fragment is selecting; otherwise it does nothing.
     */
    public final void cancelSelection(boolean force) {
        if (force || multiSelect || currentFragment instanceof SelectableListFragment
                && ((SelectableListFragment) currentFragment).selectionMode) {
            // The drawer unlocks and paste mode ends together with the selection.
            setDrawerLocked(false);
            selectedPaths.clear();
            this.selectedItemsMap.clear();
            multiSelect = false;
            pasteMode = false;
            // exitSelectionMode calls back here with force true, but selectionMode is false by
            // then, so the else branch runs.
            if (this.selectionMode) {
                exitSelectionMode(true);
            } else {
                closeButton.setVisibility(View.GONE);
                drawerButton.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
            }
            if (barMode == 3) {
                hidePasteBar();
            }
            // List fragments clear their own selection through handleBack; home pages clear the
            // home selection.
            if (currentFragment instanceof SelectableListFragment
                    && ((SelectableListFragment) currentFragment).selectionMode) {
                currentFragment.handleBack();
            } else if (currentFragment instanceof BasePageFragment) {
                homeFragment.clearSelection();
            }
            if (actionCallback != null) {
                actionCallback.cancelSelection();
            }
            String title = currentFragment.getTitle();
            if (title != null) {
                setTitle(title);
            } else {
                setTitle(2131296837);
            }
        }
    }

    /**
     * The toolbar uses its own title view, so every title change also updates it.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        titleView.setText(title);
    }

    /**
     * A non-empty back stack switches the drawer button to back and locks the drawer. An empty one
     * restores the root toolbar, closes popups, hides ads and makes the home screen's current page
     * the current fragment.
     */
    @Override
    public final void onBackStackChanged() {
        // rootLevel follows the stack size.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            rootLevel = false;
            drawerButton.setImageResource(2130837933);
            drawerLayout.setDrawerLockMode(1);
        } else {
            // Mode 0 unlocks the drawer.
            rootLevel = true;
            drawerButton.setImageResource(2130837737);
            drawerLayout.setDrawerLockMode(0);
            dismissMorePopup();
            dismissSortPopup();
            hideAds();
            // The home fragment is found by its class name tag.
            BaseFileFragment cur = (BaseFileFragment) getSupportFragmentManager().findFragmentByTag(HomeFragment.class.getName());
            if (cur != null) {
                setTitle(cur.getTitle());
                // The home fragment hands over its current pager page, so the page rather than the
                // container becomes current.
                if (cur instanceof HomeFragment) {
                    HomeFragment home = homeFragment;
                    onFragmentChanged(home.pagerAdapter.getFragment(home.viewPager.getCurrentItem()));
                } else {
                    onFragmentChanged(cur);
                }
            }
            // Only a return through popBackStack notifies the home fragment.
            if (backStackPopped) {
                backStackPopped = false;
                homeFragment.onBackStackReturned();
            }
        }
    }

    /**
     * Shows the close button in place of the drawer and search buttons; the category home and app
     * list pages get no select-all button and do not enter selectionMode.
     */
    private void enterSelectionUi() {
        closeButton.setVisibility(View.VISIBLE);
        drawerButton.setVisibility(View.INVISIBLE);
        searchButton.setVisibility(View.INVISIBLE);
        menuButton.setVisibility(View.GONE);
        // The two excluded pages still show the close button.
        if (!(currentFragment instanceof CategoryHomeFragment) && !(currentFragment instanceof AppListFragment)) {
            selectionMode = true;
            selectAllButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restores the normal toolbar buttons; the menu button returns only on browser pages.
     */
    public final void exitSelectionMode(boolean updateTitle) {
        selectionMode = false;
        allSelected = false;
        selectAllButton.setVisibility(View.GONE);
        closeButton.setVisibility(View.GONE);
        searchButton.setVisibility(View.VISIBLE);
        drawerButton.setVisibility(View.VISIBLE);
        if (currentFragment instanceof FileBrowserFragment) {
            menuButton.setVisibility(View.VISIBLE);
        }
        updateSelectAllIcon();
        // true also clears the selection through cancelSelection(true); false only resets the
        // title.
        if (updateTitle) {
            cancelSelection(true);
        } else {
            setTitle(2131296837);
        }
    }

    // 0: normal, 1: select-all bar, 2: copy bar, 3: paste mode
    public final boolean setBarMode(int type) {
        // Returns true only when the mode actually changed: a request for the current mode, or for
        // mode 1 or 2 when not in mode 0, returns false. Leaving a mode runs its cleanup before
        // the mode becomes 0.
        boolean changed = false;
        if (barMode != type) {
            switch (type) {
                // Mode 0 first unlocks the drawer, then undoes whatever the previous mode showed.
                case 0:
                    setDrawerLocked(false);
                    if (barMode == 1) {
                        if (barMode == 1) {
                            setDrawerLocked(false);
                            initFullWidthPopup();
                            selectAllBar.dismiss();
                            if (!pasteMode && currentFragment instanceof BasePageFragment) {
                                showFab();
                            }
                            exitSelectionMode(true);
                        }
                    } else if (barMode == 2) {
                        hideCopyBar();
                        cancelSelection(false);
                    } else if (barMode == 3) {
                        exitPasteMode();
                    }
                    if (selectionMode) {
                        exitSelectionMode(true);
                    }
                    barMode = 0;
                    changed = true;
                    break;
                // Mode 1 is entered only from mode 0: select-all bar at the bottom, selection
                // toolbar, dimmed actions and hidden floating button.
                case 1:
                    // Asking for mode 1 from another mode changes nothing.
                    if (barMode == 0) {
                        barMode = 1;
                        setDrawerLocked(true);
                        initFullWidthPopup();
                        if (getWindow() != null && getWindow().getDecorView() != null) {
                            selectAllBar.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                        }
                        enterSelectionUi();
                        setActionAlpha(0.2F);
                        // hideFab reads barMode 1 and stops 56 dp short of the full offset, clear
                        // of the select-all bar.
                        hideFab();
                        updateSelectionTitle();
                        closeButton.setVisibility(View.VISIBLE);
                        drawerButton.setVisibility(View.INVISIBLE);
                        searchButton.setVisibility(View.GONE);
                        changed = true;
                    }
                    break;
                // Mode 2 is entered only from mode 0 and slides the copy bar in.
                case 2:
                    if (barMode == 0) {
                        barMode = 2;
                        showCopyBar();
                        changed = true;
                    }
                    // The drawer locks even when the mode did not change: asking for 2 while in 1
                    // keeps mode 1 locked.
                    setDrawerLocked(true);
                    break;
                default:
                    break;
            }
        }
        return changed;
    }

    /**
     * Enters or leaves multi-select with bar mode 1 or 2; other values become 2, so 0 or 3 become
     * 2.
     */
    public final void setMultiSelect(boolean select, int mode) {
        // Bar modes 0 and 3 cannot be asked for here.
        if (mode != 2 && mode != 1) {
            mode = 2;
        }
        setDrawerLocked(select);
        if (select) {
            multiSelect = true;
            setBarMode(mode);
            setActionAlpha(1.0F);
            enterSelectionUi();
            // Selecting during paste mode ends paste mode; otherwise, with the mode still 0, the
            // copy bar is shown directly.
            if (pasteMode) {
                exitPasteMode();
            } else if (barMode == 0) {
                showCopyBar();
            }
        } else {
            setBarMode(0);
            multiSelect = false;
        }
    }

    /**
     * Shown once at the bottom; pasteBarShowing keeps it from being shown twice.
     */
    private void showPasteBar() {
        if (!pasteBarShowing) {
            pasteBarShowing = true;
            initActionPopup();
            if (getWindow() != null && getWindow().getDecorView() != null) {
                pasteBar.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            }
        }
    }

    /**
     * The floating button returns on home pages when the paste bar goes away.
     */
    private void hidePasteBar() {
        if (pasteBarShowing) {
            pasteBarShowing = false;
            if (currentFragment instanceof BasePageFragment) {
                showFab();
            }
            initActionPopup();
            pasteBar.dismiss();
        }
    }

    /**
     * Slides the floating button back to translation 0 over 200 ms from wherever it is, cancelling
     * any running show or hide first, and unlocks the drawer.
     */
    public final void showFab() {
        if (!fabShown) {
            setDrawerLocked(false);
            fabShown = true;
            if (fabShowAnimator != null) {
                fabShowAnimator.cancel();
            }
            if (fabHideAnimator != null) {
                fabHideAnimator.cancel();
            }
            // Starting from the current translation keeps an interrupted animation smooth.
            fabShowAnimator = ObjectAnimator.ofFloat(fab, "translationY", fab.getTranslationY(), 0.0F);
            fabShowAnimator.setDuration(200L);
            fab.setProgress(0.0F);
            fabShowAnimator.start();
        }
    }

    /**
     * Slides the floating button down over 200 ms and resets its progress when the slide ends.
     */
    public final void hideFab() {
        if (fabShown) {
            fabShown = false;
            if (fabShowAnimator != null) {
                fabShowAnimator.cancel();
            }
            if (fabHideAnimator != null) {
                fabHideAnimator.cancel();
            }
            // In mode 1 the button stops 56 dp short: with a 200 px offset and 168 px for 56 dp,
            // it moves down 32 px.
            float endY = barMode == 1 ? (float) (fabHiddenOffset - DeviceUtil.dpToPx(appContext, 56.0F))
                    : fabHiddenOffset;
            fabHideAnimator = ObjectAnimator.ofFloat(fab, "translationY", fab.getTranslationY(), endY);
            fabHideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    fab.setProgress(0.0F);
                }
            });
            fabHideAnimator.setDuration(200L);
            fabHideAnimator.start();
        }
    }

    /**
     * Slides the copy bar in and raises the floating button. It also decides from the page type
     * which more-menu actions the page allows. In the background both jump to their end positions
     * without animation.
     */
    private void showCopyBar() {
        if (!copyBarShown) {
            copyBarShown = true;
            fabShown = true;
            initMorePopup();
            morePopup.setCompressVisibility(View.GONE);
            morePopup.setRenameVisibility(View.GONE);
            morePopup.setLocateVisibility(View.GONE);
            // Category, media, app and other-files pages cannot rename or compress but can locate.
            if (!(currentFragment instanceof CategoryHomeFragment) && !(currentFragment instanceof MusicListFragment)
                    && !(currentFragment instanceof ImageListFragment)
                    && !(currentFragment instanceof VideoListFragment)
                    && !(currentFragment instanceof AppListFragment)
                    && !(currentFragment instanceof OtherFilesFragment)) {
                // Docs and files pages can rename and locate, and only the files page can
                // compress; other pages can rename and compress but not locate.
                if (!(currentFragment instanceof DocsFragment) && !(currentFragment instanceof FilesFragment)) {
                    morePopup.setCompressVisibility(View.VISIBLE);
                    morePopup.setRenameVisibility(View.VISIBLE);
                    canRename = true;
                    canLocate = false;
                    canCompress = true;
                } else {
                    canRename = true;
                    canLocate = true;
                    canCompress = currentFragment instanceof FilesFragment;
                }
            } else {
                canRename = false;
                canLocate = true;
                canCompress = false;
            }
            // Running bar animations are cancelled so the new one starts from the current
            // positions.
            if (copyBarHideAnimator != null) {
                copyBarHideAnimator.cancel();
            }
            if (copyBarShowAnimator != null) {
                copyBarShowAnimator.cancel();
            }
            if (showCopyBarSet != null) {
                showCopyBarSet.cancel();
            }
            // The button animates from its current position to the raised offset.
            final float fabStartY = fab.getTranslationY();
            // Computed once as 14 dp.
            if (fabRaisedOffset == 0) {
                fabRaisedOffset = DeviceUtil.dpToPx(appContext, 14.0F);
            }
            final float fabMoveY = fabRaisedOffset;
            // Without the foreground the views jump straight to their end state.
            if (!isForeground) {
                copyBarView.setTranslationY(0.0F);
                fab.setTranslationY(fabMoveY);
                fab.setProgress(1.0F);
            } else {
                copyBarShowAnimator = ObjectAnimator.ofFloat(copyBarView, "translationY",
                        copyBarView.getTranslationY(), 0.0F);
                fabShowAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                // Only home pages morph the button with the progress; elsewhere it is set to the
                // finished state at once.
                final boolean hasFab = currentFragment instanceof BasePageFragment;
                if (!hasFab) {
                    fab.setProgress(1.0F);
                }
                fab.setPivotX(fab.getWidth() / 2);
                fab.setPivotY(fab.getHeight() / 2);
                fabShowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float fraction = valueAnimator.getAnimatedFraction();
                        // Starting at 0 with a 42 px target, halfway through the fraction of 0.5
                        // places it at 21 px.
                        fab.setTranslationY(fabStartY + (fabMoveY - fabStartY) * fraction);
                        if (hasFab) {
                            fab.setProgress(fraction);
                        }
                    }
                });
                showCopyBarSet = new AnimatorSet();
                showCopyBarSet.playTogether(copyBarShowAnimator, fabShowAnimator);
                showCopyBarSet.setInterpolator(new AccelerateDecelerateInterpolator());
                showCopyBarSet.start();
            }
        }
    }

    /**
     * Slides the copy bar out and moves the floating button to its end position; in paste mode the
     * paste bar appears when the slide ends.
     */
    private void hideCopyBar() {
        if (copyBarShown) {
            copyBarShown = false;
            fabShown = false;
            setDrawerLocked(false);
            // Outside paste mode, home pages bring the floating button back.
            if (barMode != 3 && currentFragment instanceof BasePageFragment) {
                showFab();
            }
            if (copyBarHideAnimator != null) {
                copyBarHideAnimator.cancel();
            }
            if (copyBarShowAnimator != null) {
                copyBarShowAnimator.cancel();
            }
            if (hideCopyBarSet != null) {
                hideCopyBarSet.cancel();
            }
            final float fabStartY = fab.getTranslationY();
            final boolean hasFab = currentFragment instanceof BasePageFragment;
            float endY;
            // Home pages outside paste mode return the button to 0; elsewhere it goes to the
            // hidden offset.
            if (hasFab && !pasteMode) {
                endY = 0.0F;
                fab.setAlpha(1.0F);
            } else {
                endY = fabHiddenOffset;
            }
            // Without the foreground the views jump to their end positions and the paste bar is
            // not shown here; onFragmentChanged shows it later.
            if (!isForeground) {
                copyBarView.setTranslationY(copyBarView.getHeight());
                fab.setTranslationY(endY);
            } else {
                copyBarHideAnimator = ObjectAnimator.ofFloat(copyBarView, "translationY",
                        copyBarView.getTranslationY(), copyBarView.getHeight());
                // The more button is disabled until the slide ends, and an open more menu closes
                // when it starts.
                copyBarHideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animator) {
                        super.onAnimationEnd(animator);
                        if (barMode == 3) {
                            showPasteBar();
                        }
                        moreButton.setClickable(true);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        initMorePopup();
                        if (morePopup.isShowing()) {
                            dismissMorePopup();
                        }
                    }
                });
                // Disabled here and enabled again in the end listener.
                moreButton.setClickable(false);
                fabHideAnimator = ValueAnimator.ofFloat(0.0F, 1.0F);
                final float newMoveY = endY;
                fabHideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float fraction = valueAnimator.getAnimatedFraction();
                        fab.setTranslationY(fabStartY + (newMoveY - fabStartY) * fraction);
                        if (hasFab) {
                            fab.setProgress(1.0F - fraction);
                        }
                    }
                });
                hideCopyBarSet = new AnimatorSet();
                hideCopyBarSet.playTogether(copyBarHideAnimator, fabHideAnimator);
                // Hardware layers are used only during the animation and released afterwards.
                hideCopyBarSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        copyBarView.setLayerType(View.LAYER_TYPE_NONE, null);
                        fab.setLayerType(View.LAYER_TYPE_NONE, null);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        copyBarView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                        fab.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                    }
                });
                hideCopyBarSet.start();
            }
        }
    }

    /**
     * Opens the video list unless it is already current; modes are reset first, and the flag tells
     * the fragment whether it was opened from the drawer. The image, music, app, docs and file
     * lists below follow the same steps.
     */
    public final void showVideoList(boolean isFromDrawer) {
        if (!(currentFragment instanceof VideoListFragment)) {
            resetModes();
            VideoListFragment videoList = new VideoListFragment();
            Bundle args = new Bundle();
            args.putBoolean("isFromDrawer", isFromDrawer);
            videoList.setArguments(args);
            showFragment(videoList);
        }
    }

    public final void showImageList(boolean isFromDrawer) {
        if (!(currentFragment instanceof ImageListFragment)) {
            resetModes();
            ImageListFragment imageList = new ImageListFragment();
            Bundle args = new Bundle();
            args.putBoolean("isFromDrawer", isFromDrawer);
            imageList.setArguments(args);
            showFragment(imageList);
        }
    }

    public final void showMusicList(boolean isFromDrawer) {
        if (!(currentFragment instanceof MusicListFragment)) {
            resetModes();
            MusicListFragment musicListFragment = new MusicListFragment();
            Bundle args = new Bundle();
            args.putBoolean("isFromDrawer", isFromDrawer);
            musicListFragment.setArguments(args);
            showFragment(musicListFragment);
        }
    }

    public final void showAppList(boolean isFromDrawer) {
        if (!(currentFragment instanceof AppListFragment)) {
            resetModes();
            AppListFragment appListFragment = new AppListFragment();
            Bundle args = new Bundle();
            args.putBoolean("isFromDrawer", isFromDrawer);
            appListFragment.setArguments(args);
            showFragment(appListFragment);
        }
    }

    public final void showDocList(boolean isFromDrawer) {
        if (!(currentFragment instanceof DocsFragment)) {
            resetModes();
            DocsFragment docsFragment = new DocsFragment();
            Bundle args = new Bundle();
            args.putBoolean("isFromDrawer", isFromDrawer);
            docsFragment.setArguments(args);
            showFragment(docsFragment);
        }
    }

    public final void showFileList(boolean isFromDrawer) {
        if (!(currentFragment instanceof FilesFragment)) {
            resetModes();
            FilesFragment filesFragment = new FilesFragment();
            Bundle args = new Bundle();
            args.putBoolean("isFromDrawer", isFromDrawer);
            filesFragment.setArguments(args);
            showFragment(filesFragment);
        }
    }

    /**
     * Opens a path in the home screen's storage browser on pager page 2, after clearing every
     * mode; nothing opens while the pager or storage fragment is not ready.
     */
    public final void openFolder(String path) {
        // The path is wrapped in a StorageInfo with type 3 and zero sizes.
        StorageInfo file = new StorageInfo(path, 3, 0L, 0L);
        resetModes();
        HomeFragment home = homeFragment;
        // The page switches only if it is not already on page 2.
        if (home.viewPager != null && home.storageFragment != null) {
            if (home.viewPager.getCurrentItem() != 2) {
                home.viewPager.setCurrentItem(2);
            }
            FileBrowserFragment browser = home.storageFragment;
            String filePath = file.path;
            browser.openNode(new FileSource(filePath), false);
        }
    }

    /**
     * Records the newly current fragment and updates the toolbar, floating button, paste bar and
     * operation tip to match it. Calls for the fragment that is already current do nothing.
     */
    public final void onFragmentChanged(BaseFileFragment fragment) {
        if (fragment != this.currentFragment) {
            // Message 4 records a page-view statistic on the handler, for the fragment that is
            // current when it runs.
            handler.sendEmptyMessage(4);
            // Search is offered only on pages that can filter.
            searchButton.setVisibility(fragment.isFilterable() ? View.VISIBLE : View.INVISIBLE);
            // Browser pages keep their selection toolbar or show the menu button, and their path
            // bar is told it became visible.
            if (fragment instanceof FileBrowserFragment) {
                if (selectionMode) {
                    enterSelectionUi();
                } else {
                    menuButton.setVisibility(View.VISIBLE);
                    initSortPopup();
                    if (sortPopup.isShowing()) {
                        dismissSortPopup();
                    }
                }
                FileBrowserFragment browser = (FileBrowserFragment) fragment;
                if (browser.pathBar != null) {
                    PathBar pathBar = browser.pathBar;
                    if (pathBar.callback != null) {
                        pathBar.callback.onVisible();
                    }
                }
            } else if (fragment instanceof CategoryHomeFragment) {
                ((CategoryHomeFragment) fragment).refreshCounts();
            } else {
                if (menuButton.getVisibility() == View.VISIBLE) {
                    menuButton.setVisibility(View.GONE);
                }
                if (selectAllButton.getVisibility() == View.VISIBLE) {
                    selectAllButton.setVisibility(View.GONE);
                }
                if (closeButton.getVisibility() == View.VISIBLE) {
                    closeButton.setVisibility(View.GONE);
                }
            }
            // From here on currentFragment is the new page.
            this.currentFragment = fragment;
            boolean isHome = fragment instanceof HomeFragment || fragment instanceof BasePageFragment;
            // Arriving home after a change may offer the rate dialog, but only when preferences
            // allow it and the network is up; the flag is consumed at that point.
            if (isHome && filesChanged && PrefUtil.canShowRateDialog(appContext) && NetworkUtil.isConnected(appContext)) {
                filesChanged = false;
                showRateDialog(true);
            }
            // On the home screen the floating button shows on every pager page except page 1.
            if (isHome) {
                HomeFragment home = homeFragment;
                if (home.viewPager != null && home.viewPager.getCurrentItem() != 1) {
                    showFab();
                } else {
                    hideFab();
                }
            } else {
                hideFab();
            }
            // In paste mode the new page is told about it and the paste bar is shown if it is not
            // already.
            if (pasteMode) {
                this.currentFragment.onPasteModeChanged();
                if (!pasteBarShowing) {
                    showPasteBar();
                } else {
                    this.currentFragment.onPasteModeChanged();
                }
            }
            // The menu button is shown only on browser pages; directory browsers are told they
            // were selected.
            if (this.currentFragment instanceof FileBrowserFragment) {
                showMenuButton();
            } else {
                hideMenuButton();
                if (this.currentFragment instanceof DirectoryBrowser) {
                    ((DirectoryBrowser) this.currentFragment).onSelected();
                }
            }
            initMorePopup();
            // While an operation runs, or during the 5 s after it finished, its page shows the
            // progress or done tip and other pages hide it.
            if (operationRunning || handler.hasMessages(6)) {
                if (isOperationPageCurrent()) {
                    if (!operationDone) {
                        showOperationTip(morePopup.isArchive != null ? ((Boolean) morePopup.isArchive).booleanValue()
                                : true);
                    } else {
                        showOperationDone();
                    }
                } else {
                    homeFragment.hideTip();
                }
            }
        }
    }

    /**
     * Builds the rate dialog, whose button opens the app's market page and stores that time. An
     * automatic showing is recorded through PrefUtil; a manual one stores its own timestamp.
     */
    public final void showRateDialog(boolean automatic) {
        if (!isFinishing()) {
            if (rateDialog != null) {
                DialogManager.dismiss(rateDialog);
            }
            // Any earlier rate dialog is dismissed first.
            rateDialog = ShareHelper.createDialog(this, new DialogListener() {
                @Override
                public void onClick() {
                    CommonUtil.openAppInMarket(appContext);
                    PrefUtil.putLong(appContext, "l_g_r_f_rd", System.currentTimeMillis());
                }
            });
            // The two records are kept separately, so automatic and manual showings can be limited
            // independently.
            if (automatic) {
                PrefUtil.markRateDialogShown(getApplicationContext());
            } else {
                PrefUtil.putLong(getApplicationContext(), "l_m_s_r_d", System.currentTimeMillis());
            }
        }
    }

    // checks each item for conflicts, then copies or moves all of them on a worker thread
    private void paste(final FileItem target, final ArrayList<FileItem> items) {
        // First checks each item for a paste into itself or a name clash and stops at the first
        // one, showing a dialog; each choice in that dialog calls paste again with the updated
        // list. Once all checks pass, the copy runs on a new thread.
        int size = items.size();
        for (int i = 0; i < size; i++) {
            final FileItem item = items.get(i);
            // Destination of the item inside the target folder.
            FileItem dest = new FileSource(this, target, item.getChildName());
            try {
                // A finishing activity stops the paste before any dialog or copy.
                if (isFinishing() || destroyed) {
                    return;
                }
                // A folder that is the target or holds it asks first.
                // Continue drops that item and restarts the paste, and cancel leaves paste mode.
                if (item.isDirectory() && (target.getPath() + File.separator)
                        .startsWith(item.getPath() + File.separator)) {
                    // The added separators make the prefix test compare whole names: item
                    // /sdcard/a and target /sdcard/ab do not match, while target /sdcard/a/b does.
                    if (pasteIntoSelfDialog != null) {
                        DialogManager.dismiss(pasteIntoSelfDialog);
                    }
                    pasteIntoSelfDialog = new MessageDialog(this).setTitleRes(2131296588)
                            .setMessageText(getString(2131296351))
                            .setNegativeRes(2131296294, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    exitPasteMode();
                                    UiUtils.showToast(appContext, 2131296410);
                                }
                            }).setPositiveRes(2131296430, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Continue drops the folder and checks the rest again.
                                    items.remove(item);
                                    paste(target, items);
                                }
                            });
                    DialogManager.show(pasteIntoSelfDialog);
                    return;
                }
                // A clash is checked only for a single-item paste onto an existing file, and only
                // until the user has chosen copy.
                if (size == 1 && !dest.isDirectory() && dest.exists() && !item.copyPending) {
                    if (!isFinishing() && !destroyed) {
                        if (conflictDialog != null) {
                            DialogManager.dismiss(conflictDialog);
                        }
                        conflictDialog = new RenameDialog(this, item,
                                target.listChildren(false, null),
                                new RenameDialog.RenameListener() {
                                    @Override
                                    public void onRename(FileItem node, String name) {
                                        // Rename stores the new name on the item and checks again.
                                        node.newName = name;
                                        paste(target, items);
                                    }

                                    @Override
                                    public void onCopy(FileItem node, String name) {
                                        // Copy sets copyPending, which skips this check on the
                                        // next pass.
                                        node.newName = name;
                                        node.copyPending = true;
                                        paste(target, items);
                                    }

                                    @Override
                                    public void onCancel() {
                                        exitPasteMode();
                                        UiUtils.showToast(appContext, 2131296410);
                                    }
                                });
                        DialogManager.show(conflictDialog);
                    }
                    return;
                }
            } catch (Exception e) {
            }
        }
        // Counting walks every item, including folder contents, and sums their sizes.
        DiskScanner scanner = new DiskScanner();
        int filesCountInDirs = scanner.getFilesCountInDirs(items, true);
        // More than 10 files or more than 104857600 bytes (100 MiB) gets a progress dialog: 5
        // files of 200 MB get one, 3 files of 1 MB do not.
        if (filesCountInDirs > 10 || scanner.getTotalSize() > 104857600L) {
            if (isFinishing() || destroyed) {
                return;
            }
            if (copyProgressDialog != null) {
                DialogManager.dismiss(copyProgressDialog);
            }
            copyProgressDialog = new CopyProgressDialog(this, filesCountInDirs, new CopyProgressDialog.CancelListener() {
                @Override
                public void onCancelled() {
                    pasteCancelled = true;
                    UiUtils.showToast(appContext, 2131296410);
                }
            });
            DialogManager.show(copyProgressDialog);
        }
        // The counter starts at the file count, and onPasteItemDone ends the paste when it reaches
        // zero.
        pasteRemaining = filesCountInDirs;
        pasteCancelled = false;
        // The worker copies the items in order and reports each outcome through onPasteItemDone.
        new Thread() {
            @Override
            public void run() {
                // Failures from an earlier paste are cleared.
                failedItems.clear();
                int count = items.size();
                for (int i = 0; i < count; i++) {
                    final FileItem item = items.get(i);
                    // Cancel is checked between items, so the item being copied finishes.
                    if (pasteCancelled) {
                        pasteCancelled = false;
                        break;
                    }
                    // The loop also stops once the activity is finishing.
                    if (isFinishing() || destroyed) {
                        break;
                    }
                    if (copyProgressDialog != null && copyProgressDialog.isShowing()) {
                        // The dialog shows the count remaining after this item.
                        copyProgressDialog.sendProgress(pasteRemaining - 1, item);
                    }
                    FileItem dest = new FileSource(FileExplorerActivity.this, target, item.getChildName());
                    // Source and destination are compared without case. The same path skips the
                    // copy, refreshes the UI and counts its files as done.
                    if (!TextUtils.equals(item.getPath().toLowerCase(), dest.getPath().toLowerCase())) {
                        // Each pasted item deletes its source in move mode; skips report one file
                        // done; errors other than missing write access count as failures.
                        item.pasteTo(dest, new FileItem.PasteCallback() {
                            @Override
                            public void onPasted(FileItem node) {
                                // The source delete's exceptions are ignored, so a failed delete
                                // leaves the copy in place.
                                if (moveMode) {
                                    try {
                                        item.delete(null);
                                    } catch (Exception e) {
                                    }
                                }
                            }

                            @Override
                            public void onSkipped(FileItem node) {
                                // onPasteItemDone runs here on the callback's thread.
                                onPasteItemDone(item);
                            }

                            @Override
                            public void onError(Exception e) {
                                if (!isFinishing() && !destroyed) {
                                    // Missing write access closes the progress dialog, keeps the
                                    // target path and asks for access; preparePaste(false) later
                                    // pastes the current selection into that target.
                                    if (e instanceof WritePermissionException) {
                                        if (copyProgressDialog != null) {
                                            DialogManager.dismiss(copyProgressDialog);
                                        }
                                        pendingArgs = new String[]{target.getPath()};
                                        requestPermission("readyPaste");
                                    } else {
                                        // The item is listed for the failure dialog and still
                                        // counts as done.
                                        failedItems.add(item);
                                        onPasteItemDone(item);
                                    }
                                }
                            }
                        });
                    } else {
                        // Pasting onto the same path copies nothing, but each file in the item is
                        // reported done so the counter still reaches zero.
                        final int files = new DiskScanner().getFilesCountInDirs(Collections.singletonList(item), true);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setBarMode(0);
                                currentFragment.loadData();
                                // A folder holding 4 files reports done 4 times.
                                for (int n = 0; n < files; n++) {
                                    onPasteItemDone(item);
                                }
                            }
                        });
                        // The flag set by the conflict dialog is reset.
                        item.copyPending = false;
                    }
                }
            }
        }.start();
    }

    /**
     * Upgrade results are handed to the handler as message 1, so UI work runs on the handler's
     * thread; returning true reports the info as taken.
     */
    @Override
    public final boolean onUpgradeInfo(UpgradeInfo info) {
        handler.sendMessage(handler.obtainMessage(1, info));
        return true;
    }

    /**
     * Message codes: 1 upgrade, 2 disk clean, 3 recent tab, 4 page statistic, 5 delayed statistic,
     * 6 hide the operation tip.
     */
    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            // While the floating-window or guide dialog is up the upgrade is held, and their
            // dismissal shows it later.
            case 1:
                if (floatWindowDialog != null && floatWindowDialog.isShowing()
                        || guideDialog != null && guideDialog.isShowing()) {
                    pendingUpgrade = (UpgradeInfo) msg.obj;
                    break;
                }
                UpgradeDialog.show(appContext, (UpgradeInfo) msg.obj);
                break;
            // Starts the disk analysis and goes to the home first tab, clearing the back stack
            // unless a home page is current.
            case 2:
                diskCleanPending = false;
                startDiskAnalyse();
                if (!(currentFragment instanceof BasePageFragment)) {
                    popAllBackStack();
                }
                homeFragment.selectTab(0, false);
                break;
            // Same navigation without the analysis.
            case 3:
                if (!(currentFragment instanceof BasePageFragment)) {
                    popAllBackStack();
                }
                homeFragment.selectTab(0, false);
                break;
            // Records one statistic for the type of the current page; the first match wins.
            case 4:
                if (currentFragment instanceof CategoryHomeFragment) {
                    CategoryHomeFragment category = (CategoryHomeFragment) currentFragment;
                    // The category grid counts only while scrolled to the top, and only when the
                    // tracker allows that id.
                    if (category.gridView != null && category.gridView.getFirstVisiblePosition() == 0
                            && StatsTracker.shouldRecord(4244)) {
                        StatsTracker.record(4244);
                    }
                    break;
                }
                if (currentFragment instanceof DirectoryBrowser) {
                    StatsTracker.record(4247);
                    break;
                }
                if (currentFragment instanceof FileBrowserFragment) {
                    StatsTracker.record(4246);
                    break;
                }
                if (currentFragment instanceof AppListFragment) {
                    StatsTracker.record(4248);
                    break;
                }
                if (currentFragment instanceof DocsFragment) {
                    StatsTracker.record(4249);
                    break;
                }
                if (currentFragment instanceof FilesFragment) {
                    StatsTracker.record(4250);
                    break;
                }
                if (currentFragment instanceof OtherFilesFragment) {
                    StatsTracker.record(4251);
                    break;
                }
                if (currentFragment instanceof ImageListFragment) {
                    StatsTracker.record(4252);
                    break;
                }
                if (currentFragment instanceof MusicListFragment) {
                    StatsTracker.record(4253);
                    break;
                }
                if (currentFragment instanceof SearchResultFragment) {
                    StatsTracker.record(4254);
                    break;
                }
                if (currentFragment instanceof VideoListFragment) {
                    StatsTracker.record(4255);
                }
                break;
            // Delayed statistic posted by handleIntent.
            case 5:
                StatsTracker.record(4298);
                break;
            // Ends the 5 s done tip posted by showOperationDone.
            case 6:
                homeFragment.hideTip();
                break;
            default:
                break;
        }
    }

    /**
     * Loads a native ad into the given view when this slot's limits allow: a maximum of 0 disables
     * it, the stored count must be under the maximum, and the display interval must have passed or
     * an ad was just clicked. A fresh held ad is reused instead of loading again.
     */
    public final void loadNativeAd(final BaseAdView view, final View dividerView, int adType,
                                   final String countKey, final String timeKey, final int loadedRes,
                                   final int failedRes, final int viewedRes, final int fbClickRes,
                                   final int admobClickRes, final int appLovinClickRes, int requestRes) {
        // The loader tag includes the ad type: type 5 gives "native_ad_5".
        String adTag = "native_ad_" + adType;
        NativeAdsConfig config = NativeAdsConfig.getInstance(appContext);
        int maxCount = config.getCountMax(adType);
        boolean checkFacebookApp = config.isCheckFbApp(adType);
        // The count and time keys are per slot, so each slot keeps its own counters.
        if (maxCount != 0 && PromoShowPrefs.getCount(appContext, countKey) < maxCount) {
            // The interval is in minutes: 30 gives 1800000 ms.
            long interval = config.getDisplayInterval(adType, 999) * 60L * 1000L;
            // An interval of 0 also disables loading.
            if (interval != 0L) {
                long lastTime = PromoShowPrefs.getLastTime(appContext, timeKey);
                long currTime = System.currentTimeMillis();
                // abs also lets a clock moved backwards past the interval allow a load.
                if (adClicked || Math.abs(currTime - lastTime) >= interval) {
                    // The click exemption is used up by this load.
                    adClicked = false;
                    // A held ad older than an hour, or timed in the future, is dropped and a new
                    // one is loaded.
                    if (pendingAd != null) {
                        // reuse an ad loaded within the last hour
                        if (currTime > pendingAdTime && currTime - pendingAdTime < 3600000L) {
                            showNativeAd(view, dividerView, pendingAd, countKey, timeKey);
                            pendingAd = null;
                            return;
                        }
                        pendingAd = null;
                    }
                    // Every loader setting comes from the config for this ad type.
                    String expireStrategy = config.getExpireTimeStrategy(adType);
                    int loadTimeout = config.getLoadTimeoutMillis(adType);
                    boolean isParallelRequest = config.isParallelRequest(adType);
                    long bestWaitingTime = config.getBestWaitingSecond(adType) * 1000L;
                    String adIds = config.getStrategy(adType);
                    AdLoader2.AdLoaderBuilder builder = new AdLoader2.AdLoaderBuilder(appContext, adTag)
                            .setLongOption(adIds, loadTimeout);
                    LoaderConfig.LoaderConfigBuilder strategy = new LoaderConfig.LoaderConfigBuilder();
                    strategy.timeoutMs = bestWaitingTime;
                    strategy.autoRefresh = checkFacebookApp;
                    LoaderConfig.LoaderConfigBuilder configBuilder = strategy.parseExpireConfig(expireStrategy);
                    configBuilder.fallbackEnabled = isParallelRequest;
                    // The new loader replaces the field; onDestroy destroys whichever loader the
                    // field holds then.
                    adLoader = builder.setConfig(configBuilder.build()).build();
                    adLoader.setListener(new AdLoaderListener() {
                        @Override
                        public void onAdLoaded(final NativeAd3 ad) {
                            StatsTracker.record(loadedRes);
                            // The ad shows at once on list pages other than home, and on browser
                            // pages that allow ads; elsewhere it is held with its load time.
                            if (adLoader != null && !isFinishing()) {
                                if (currentFragment instanceof SelectableListFragment
                                        && !(currentFragment instanceof HomeFragment)
                                        || currentFragment instanceof FileBrowserFragment
                                        && ((FileBrowserFragment) currentFragment).canShowAd()) {
                                    showNativeAd(view, dividerView, ad, countKey, timeKey);
                                } else {
                                    // The held ad is used by the next call within an hour.
                                    pendingAd = ad;
                                    pendingAdTime = System.currentTimeMillis();
                                }
                                // Impression and click statistics come from the ids passed in,
                                // chosen by the ad's network type on a click.
                                ad.setEventListener(new NativeAd3.EventListener() {
                                    @Override
                                    public void onImpression(View v) {
                                        StatsTracker.record(viewedRes);
                                    }

                                    @Override
                                    public void onClick(View v) {
                                        if (ad.getAdType() == NativeAdType.FACEBOOK_NATIVE) {
                                            StatsTracker.record(fbClickRes);
                                        } else if (ad.getAdType() == NativeAdType.ADMOB_NATIVE) {
                                            StatsTracker.record(admobClickRes);
                                        } else if (ad.getAdType() == NativeAdType.APP_LOVIN_NATIVE) {
                                            StatsTracker.record(appLovinClickRes);
                                        }
                                        // Clicks on a browser page mark the click for onResume and
                                        // the next load.
                                        if (isBannerPageShowing()) {
                                            markAdClicked();
                                        }
                                    }
                                });
                            }
                        }

                        @Override
                        public void onAdError(AdErrorCode error) {
                            StatsTracker.record(failedRes);
                            if (!isFinishing()) {
                                if (view != null) {
                                    view.setVisibility(View.GONE);
                                }
                                if (adDivider != null) {
                                    adDivider.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                    // The request statistic is recorded just before loading.
                    StatsTracker.record(requestRes);
                    adLoader.load();
                }
            }
        }
    }

    /**
     * Shows the ad and records the display, which raises the count and time that loadNativeAd
     * checks.
     */
    private void showNativeAd(BaseAdView view, View dividerView, NativeAd3 ad, String countKey, String timeKey) {
        if (view != null) {
            view.setImageLoader(imageLoader);
            view.setNativeAd(ad);
        }
        if (dividerView != null) {
            dividerView.setVisibility(View.VISIBLE);
        }
        // Recording happens even when no view was passed.
        PromoShowPrefs.record(appContext, countKey, timeKey);
    }

    /**
     * Releases everything this activity created: the input method references, scans, dialogs,
     * popups, animators, ads, the request queue, the clipboard and the exit receiver.
     */
    @Override
    protected void onDestroy() {
        // Storage roots are reset so a new instance detects them again.
        StorageRoots.reset();
        // release views the input method manager still holds on to
        if (this != null) {
            try {
                // The three private view fields of the input method manager are set to null if
                // they hold a view.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // If a field does not exist, getDeclaredField throws, and the Throwable is
                    // caught and only printed.
                    Field mCurRootViewField = imm.getClass().getDeclaredField("mCurRootView");
                    Field mServeViewField = imm.getClass().getDeclaredField("mServedView");
                    Field mNextViewField = imm.getClass().getDeclaredField("mNextServedView");
                    if (!mCurRootViewField.isAccessible()) {
                        mCurRootViewField.setAccessible(true);
                    }
                    if (mCurRootViewField.get(imm) != null) {
                        mCurRootViewField.set(imm, null);
                    }
                    if (!mServeViewField.isAccessible()) {
                        mServeViewField.setAccessible(true);
                    }
                    if (mServeViewField.get(imm) != null) {
                        mServeViewField.set(imm, null);
                    }
                    if (!mNextViewField.isAccessible()) {
                        mNextViewField.setAccessible(true);
                    }
                    if (mNextViewField.get(imm) != null) {
                        mNextViewField.set(imm, null);
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        ((TheApplication) getApplication()).explorerHolder.activity = null;
        // The analyzer stops and a running scan is cancelled.
        DiskAnalyzer.getInstance(appContext).stop();
        DiskScanManager scanManager = DiskScanManager.getInstance(appContext);
        // Only a running scan is cancelled.
        if (scanManager.isRunning()) {
            scanManager.cancel();
        }
        if (folderPickerDialog != null) {
            DialogManager.dismiss(folderPickerDialog);
            folderPickerDialog = null;
        }
        // The scan dialog's animation stops, its bitmaps are recycled, its scanner stops and its
        // receivers are unregistered before it is dismissed.
        if (this.diskScanDialog != null) {
            DiskScanDialog scanDialog = this.diskScanDialog;
            if (scanDialog.scanView != null) {
                MagnifierScanView scanView = scanDialog.scanView;
                scanView.scanning = false;
                if (scanView.animator != null) {
                    scanView.animator.cancel();
                }
                scanView.animator = null;
                if (scanView.magnifierBitmap != null) {
                    scanView.magnifierBitmap.recycle();
                }
                if (scanView.backgroundBitmap != null) {
                    scanView.backgroundBitmap.recycle();
                }
            }
            scanDialog.pendingAction = null;
            scanDialog.scanner.stop();
            if (scanDialog.receiver != null) {
                LocalBroadcastManager.getInstance(scanDialog.getContext()).unregisterReceiver(scanDialog.receiver);
            }
            scanDialog.progressTracker.unregister(scanDialog);
            DialogManager.dismiss(this.diskScanDialog);
            this.diskScanDialog = null;
        }
        if (sendTask != null) {
            sendTask.cancel(true);
            sendTask = null;
        }
        if (progressDialog != null) {
            DialogManager.dismiss(progressDialog);
            progressDialog = null;
        }
        if (sortPopup != null) {
            sortPopup.dismiss();
            sortPopup = null;
        }
        // The popup's offsets, paths, archive flag and callback are cleared before it is dismissed
        // and dropped.
        if (this.morePopup != null) {
            OptionsPopupWindow popup = this.morePopup;
            popup.offsetX = 0;
            popup.offsetY = 0;
            popup.sharePaths = null;
            popup.isArchive = null;
            popup.callback = null;
            this.morePopup.dismiss();
            this.morePopup = null;
        }
        if (pasteBar != null) {
            pasteBar.dismiss();
            pasteBar = null;
        }
        if (selectAllBar != null) {
            selectAllBar.dismiss();
            selectAllBar = null;
        }
        // AnimUtil cancels each animator and the field is cleared.
        if (fabShowAnimator != null) {
            AnimUtil.cancel(fabShowAnimator);
            fabShowAnimator = null;
        }
        if (fabHideAnimator != null) {
            AnimUtil.cancel(fabHideAnimator);
            fabHideAnimator = null;
        }
        if (showCopyBarSet != null) {
            AnimUtil.cancel(showCopyBarSet);
            showCopyBarSet = null;
        }
        if (hideCopyBarSet != null) {
            AnimUtil.cancel(hideCopyBarSet);
            hideCopyBarSet = null;
        }
        if (shareMethodDialog != null) {
            DialogManager.dismiss(shareMethodDialog);
            shareMethodDialog = null;
        }
        if (renameDialog != null) {
            DialogManager.dismiss(renameDialog);
            renameDialog = null;
        }
        if (propertiesDialog != null) {
            DialogManager.dismiss(propertiesDialog);
            propertiesDialog = null;
        }
        if (deleteDialog != null) {
            DialogManager.dismiss(deleteDialog);
            deleteDialog = null;
        }
        if (guideDialog != null) {
            DialogManager.dismiss(guideDialog);
            guideDialog = null;
        }
        if (this.morePopup != null) {
            this.morePopup.dismiss();
        }
        if (pasteFailedDialog != null) {
            DialogManager.dismiss(pasteFailedDialog);
            pasteFailedDialog = null;
        }
        if (copyProgressDialog != null) {
            DialogManager.dismiss(copyProgressDialog);
        }
        if (conflictDialog != null) {
            DialogManager.dismiss(conflictDialog);
            conflictDialog = null;
        }
        if (rateDialog != null) {
            DialogManager.dismiss(rateDialog);
            rateDialog = null;
        }
        if (guideDialog != null) {
            DialogManager.dismiss(guideDialog);
            guideDialog = null;
        }
        if (detailsDialog != null) {
            DialogManager.dismiss(detailsDialog);
            detailsDialog = null;
        }
        if (pasteIntoSelfDialog != null) {
            DialogManager.dismiss(pasteIntoSelfDialog);
            pasteIntoSelfDialog = null;
        }
        if (guideDialog != null) {
            DialogManager.dismiss(guideDialog);
            guideDialog = null;
        }
        if (floatWindowDialog != null) {
            DialogManager.dismiss(floatWindowDialog);
            floatWindowDialog = null;
        }
        if (decompressDialog != null) {
            DialogManager.dismiss(decompressDialog);
            decompressDialog = null;
        }
        if (compressDialog != null) {
            DialogManager.dismiss(compressDialog);
            compressDialog = null;
        }
        if (passwordDialog != null) {
            DialogManager.dismiss(passwordDialog);
            passwordDialog = null;
        }
        // The singleton keeps no reference to this activity's listener.
        SurpriseAdManager.getInstance(appContext).listener = null;
        if (adView != null) {
            adView.destroy();
        }
        if (requestQueue != null) {
            // The filter accepts every request, so all queued requests are cancelled before the
            // queue stops.
            requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                @Override
                public boolean apply(Request<?> request) {
                    return true;
                }
            });
            requestQueue.stop();
        }
        if (adLoader != null) {
            adLoader.destroy();
            adLoader = null;
        }
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (pendingAd != null) {
            pendingAd.destroy();
            pendingAd = null;
        }
        // The clipboard is released and the exit receiver registered in onCreate is unregistered.
        FileClipboard.getInstance(appContext).release();
        LocalBroadcastManager.getInstance(appContext).unregisterReceiver(exitReceiver);
        super.onDestroy();
    }

    /**
     * Stores the key of the operation to retry and shows the permission dialog on the UI thread,
     * since workers call this too.
     */
    private void requestPermission(String operation) {
        this.pendingOperation = operation;
        // The key is stored before the dialog appears, so the result can always be matched to it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initPermissionDialog();
                DialogManager.show(permissionDialog);
            }
        });
    }

    /**
     * Passes results to a browser page with a callback, then retries a stored operation when the
     * result belongs to a storage-access request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Browser pages get results only when an action callback is set.
        if (actionCallback != null && currentFragment != null && currentFragment instanceof FileBrowserFragment) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
        SafFileHelper.getInstance();
        // Only storage-access request codes, with an operation waiting, lead to a retry.
        if (!TextUtils.isEmpty(pendingOperation) && SafFileHelper.isSafRequest(requestCode)) {
            // retry the operation that was waiting for write access
            if (SafFileHelper.getInstance().handleActivityResult(requestCode, resultCode, data)) {
                // Each key reruns its step with the stored inputs and without asking the user
                // again.
                if (pendingOperation.equalsIgnoreCase("onDeleteFiles")) {
                    confirmDelete(false);
                } else if (pendingOperation.equalsIgnoreCase("onClickRename")) {
                    showRenameDialog(false);
                } else if (pendingOperation.equalsIgnoreCase("readyPaste")) {
                    preparePaste(false);
                } else if (pendingOperation.equalsIgnoreCase("onOperationCompression")) {
                    compressOrExtract(false);
                } else if (pendingOperation.equalsIgnoreCase("OperationUnCompression")) {
                    // Indexes match the array startExtract stores: path, result name, overwrite
                    // text and password.
                    startExtract(pendingArgs[0], pendingArgs[1], Boolean.parseBoolean(pendingArgs[2]),
                            pendingArgs[3]);
                }
            } else {
                // A refused request asks again for the same operation and shows a toast.
                requestPermission(pendingOperation);
                UiUtils.showToastText(appContext, getString(2131296693));
            }
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Only swipe openings are recorded here; the flag is cleared either way.
     */
    @Override
    public void onDrawerOpened(View view) {
        if (!drawerOpenedByButton) {
            StatsTracker.record(4008);
        }
        drawerOpenedByButton = false;
    }

    /**
     * The drawer badge is hidden once the prompt is no longer needed and the user has seen the
     * drawer.
     */
    @Override
    public void onDrawerClosed(View view) {
        if (!AdPromptGate.getInstance(appContext).shouldShowPrompt() && drawerBadge.getVisibility() == View.VISIBLE) {
            drawerBadge.setVisibility(View.GONE);
        }
    }

    /**
     * Puts back the scrim colour read in onCreate.
     */
    @Override
    public final void restoreScrimColor() {
        if (drawerLayout != null) {
            drawerLayout.setScrimColor(scrimColor);
        }
    }

    /**
     * 1 shares through the system share sheet, 2 runs the web share task behind a loading dialog,
     * and 3 sends through the transfer queue.
     */
    @Override
    public final void onShareMethodSelected(int type) {
        switch (type) {
            case 1:
                showFilePicker(true);
                StatsTracker.record(4134);
                break;
            // A previous web share task is cancelled before a new one runs.
            case 2: {
                if (progressDialog != null) {
                    DialogManager.dismiss(progressDialog);
                }
                progressDialog = new LoadingDialog(this);
                progressDialog.init();
                DialogManager.show(progressDialog);
                if (sendTask != null) {
                    sendTask.cancel(true);
                }
                sendTask = new ExplorerWebShareTask(this).execute();
                StatsTracker.record(4135);
                break;
            }
            case 3:
                sendFiles();
                StatsTracker.record(4136);
                break;
            default:
                break;
        }
    }

    /**
     * Decides what follows a finished disk scan from the scan manager and analyzer state.
     */
    public final void onDiskScanFinished(boolean cancelNotify) {
        DiskScanManager scanManager = DiskScanManager.getInstance(appContext);
        boolean analyzing = DiskAnalyzer.getInstance(appContext).running;
        boolean scanCompleted = scanManager.scanCompleted;
        boolean cleaning = scanManager.cleaning;
        boolean bigFileScanning = scanManager.bigFileScanning;
        boolean appScanning = scanManager.appScanning;
        // Everything finished: open the result.
        if (scanCompleted && !cleaning && !analyzing && !bigFileScanning && !appScanning) {
            openDiskAnalyse();
        } else if (analyzing && !appScanning) {
            // The analyzer is still running without an app scan: progress is reset and the scan
            // dialog shown again.
            if (scanManager.progressInfo != null) {
                scanManager.progressInfo.running = false;
            }
            if (scanManager.progressInfo != null) {
                scanManager.progressInfo.progress = 0;
            }
            startDiskScan();
        } else {
            // Otherwise a running app scan is cancelled when asked, and analysis starts again if
            // the analyzer is idle.
            if (cancelNotify && appScanning && scanManager.isRunning()) {
                scanManager.cancel();
            }
            if (!analyzing) {
                startDiskAnalyse();
            }
        }
    }

    /**
     * Only the positive button records consent; onResume then starts the service.
     */
    static final class FloatWindowClickListener implements DialogInterface.OnClickListener {
        private FileExplorerActivity activity;

        FloatWindowClickListener(FileExplorerActivity activity) {
            this.activity = activity;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                activity.confirmFloatWindow();
            }
        }
    }

    /**
     * Image cache that never stores, so every lookup misses.
     */
    public static final class NoOpImageCache implements ImageLoader.ImageCache {
        @Override
        public final void putBitmap(String key, Bitmap bitmap) {
        }

        @Override
        public final Bitmap getBitmap(String key) {
            return null;
        }
    }

    /**
     * Implemented by multi-select fragments; the activity calls it instead of its own dialogs when
     * the current fragment reports isMultiSelect() and the callback is set.
     */
    public abstract static class FileActionCallback {
        public abstract void rename();

        public abstract void delete();

        public abstract void showDetails();

        public abstract void startPaste();

        public abstract void paste();

        public abstract void cancelSelection();

        public abstract void onMenuPrimary();

        public abstract void onMenuSecondary();
    }

    /**
     * Receives the requested select-all state from the select-all button.
     */
    public interface OnToggleListener {
        void onToggle(boolean checked);
    }
}
