/*
 * Builds and runs the file explorer's side drawer. onCreate fills a GroupedAdapter with three
 * groups of ListItem entries, and onViewCreated binds the adapter to a pinned-header expandable
 * list and opens every group. onChildClick turns a tapped child into an action on the hosting
 * FileExplorerActivity or a new activity, and records a StatsTracker event for most of them. The
 * host is captured in onAttach, which runs before onCreate reads it. drawerLayout is assigned from
 * outside and must be set before a child is tapped. Delayed drawer closes go through a
 * CallbackHandler that is released in onDestroy.
 */
package com.belvoto.filemanager.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.doit.aar.applock.activity.AppLockPasswordActivity;
import com.belvoto.filemanager.FileExplorerActivity;
import com.belvoto.filemanager.setting.SettingActivity;
import com.belvoto.filemanager.setting.SmartLockGuideActivity;
import com.belvoto.filemanager.widget.PinnedHeaderExpandableListView;
import com.belvoto.transfer.R;
import com.belvoto.transfer.TheApplication;
import com.belvoto.transfer.ui.activity.AboutUsActivity;
import com.belvoto.transfer.ui.activity.PickTransferFileActivity;
import com.belvoto.transfer.ui.activity.TransferMainActivity;

import java.util.ArrayList;

import org.saturn.notification.box.activity.NotificationActivity;
import org.saturn.notification.box.activity.NotificationGuideActivity;
import org.saturn.sdk.activity.DismissActivity;

import unnamed.CallbackHandler;
import unnamed.AdPromptGate;
import unnamed.AppResources;
import unnamed.GroupedAdapter;
import unnamed.ListItem;
import unnamed.NotificationAccess;
import unnamed.PermissionChecker;
import unnamed.PrefUtil;
import unnamed.ShareConfig;
import unnamed.ShareAppHelper;
import unnamed.ShareHelper;
import unnamed.StatsTracker;
import unnamed.UiUtils;
import unnamed.ViewHolder;
import unnamed.ViewUtils;
import unnamed.DeviceUtil;
import unnamed.GlobalFlags;
import unnamed.OtherFilesFragment;
import unnamed.NotificationBoxConfig;

public class NavigationDrawerFragment extends Fragment implements ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupCollapseListener {
    /**
     * Assigned by code outside this class. onPause and the delayed close check it for null before
     * use.
     */
    public DrawerLayout drawerLayout;
    protected FileExplorerActivity fileExplorerActivity;
    /**
     * Created in onCreate and shared by onViewCreated, expandAllGroups and onChildClick. Once the
     * view exists it also holds a back reference to the list view.
     */
    private GroupedAdapter adapter;
    /**
     * Posts the delayed drawer close for actions 10 and 18, and is released in onDestroy.
     */
    private CallbackHandler handler = new CallbackHandler();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity. Because onAttach
        // runs before onCreate, the notification box check in onCreate can use this field.
        fileExplorerActivity = (FileExplorerActivity) activity;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        adapter = new GroupedAdapter(getActivity().getLayoutInflater());

        // Groups are built only when the adapter reports none, so an adapter that already has
        // groups keeps them unchanged.
        if (adapter.getGroupCount() <= 0) {
            ArrayList<ListItem> list = new ArrayList<ListItem>();

            // Each child's last argument matches a case of the actionId switch in onChildClick;
            // for example 4 leads to showVideoList. The group constructor takes a title value
            // followed by its children.
            list.add(new ListItem(2131296422,
                    new ListItem(-2130409710, 2131296429, true, 4),
                    new ListItem(-1570117539, 2131296424, true, 5),
                    new ListItem(-1357889541, 2131296481, true, 6),
                    new ListItem(-2022676375, 2131296377, true, 7),
                    new ListItem(-1500963714, 2131296278, true, 13),
                    new ListItem(-1690492652, 2131296420, true, 8),
                    new ListItem(-1959054059, 2131296418, false, 9)));

            // Kept in a variable so the optional notification box entry can be appended before the
            // group joins the list.
            ListItem toolsGroup = new ListItem(2131296428,
                    new ListItem(-2110586183, 2131297076, false, 10),
                    new ListItem(-1596325759, 2131296519, false, 18),
                    new ListItem(2130837771, 2131296731, false, 14),
                    new ListItem(2130838014, 2131296931, false, 21),
                    new ListItem(2130837949, 2131296344, false, 23));
            // The extra entry, action 22, is added only on API 18 or higher and only when the
            // notification box config reports enabled. If fileExplorerActivity is null the entry
            // is skipped.
            if (NotificationAccess.isApi18OrHigher()) {
                if (fileExplorerActivity != null && NotificationBoxConfig.getInstance(fileExplorerActivity.getApplicationContext()).isEnabled()) {
                    ListItem notificationBoxItem = new ListItem(2130838086, 2131297098,
                            false, 22);
                    // A group built with a null children list gets a new list before the append,
                    // so the add cannot throw.
                    if (toolsGroup.children == null) {
                        toolsGroup.children = new ArrayList<ListItem>();
                    }
                    toolsGroup.children.add(notificationBoxItem);
                }
            }
            list.add(toolsGroup);

            ListItem moreGroup = new ListItem(2131296425,
                    new ListItem(-1211836463, 2131296426, true, 12),
                    new ListItem(-1912532270, 2131296661, false, 15),
                    new ListItem(-2130409699, 2131296446, false, 17),
                    new ListItem(-2130409726, 2131296257, false, 16));

            list.add(moreGroup);

            // The list order fixes group positions 0, 1 and 2, and these are the positions
            // onGroupCollapse reports.
            adapter.groups = list;
            // Until onViewCreated binds the list, adapter.listView is normally still null and this
            // call does nothing. onViewCreated repeats it once the view is attached.
            expandAllGroups();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Same effect as setHasOptionsMenu(true): the fragment is marked once as adding menu
        // items, and the host is asked to rebuild its options menu only if the fragment is added
        // and not hidden.
        if (!mHasMenu) {
            mHasMenu = true;

            if (isAdded() && !mHidden) {
                mHost.supportInvalidateOptionsMenu();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        // Passing false for attachToRoot means the container only supplies layout parameters; the
        // caller attaches the returned view.
        return inflater.inflate(2130968634, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);

        PinnedHeaderExpandableListView list = (PinnedHeaderExpandableListView) view.findViewById(R.id.expandable_list_view);
        // The pinned header is inflated against the list for its layout parameters but is not
        // attached to it.
        list.setHeaderView(getActivity().getLayoutInflater().inflate(2130968648, list, false));

        list.setAdapter(adapter);
        // This back reference is what lets expandAllGroups reach the view.
        adapter.listView = list;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // From KitKat on, the list is offset at the top by the status bar height.
            ViewUtils.setTopOffset(list, UiUtils.getStatusBarHeight(getActivity()));
        }
        list.setOverScrollMode(View.OVER_SCROLL_NEVER);
        list.setOnChildClickListener(this);
        list.setOnGroupCollapseListener(this);

        // Now that the list and adapter are linked, every group is opened.
        expandAllGroups();
    }

    /**
     * Expands each group in the view and marks it in the adapter with setGroupClickStatus(i, 1).
     * It does nothing while no list view is attached.
     */
    private void expandAllGroups() {
        ExpandableListView listView = adapter.listView;
        GroupedAdapter adapter = this.adapter;
        if (listView != null) {
            final int groupCount = adapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                listView.expandGroup(i);
                adapter.setGroupClickStatus(i, 1);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (drawerLayout != null) {
            // A scrim colour of 0 removes the dim overlay, and the drawer is then closed so it is
            // shut when the user comes back.
            drawerLayout.setScrimColor(0);
            drawerLayout.closeDrawer(Gravity.START);
        }
    }

    @Override
    public void onDestroy() {
        if (handler != null) {
            // Released before super.onDestroy(), so a pending delayed close is handed to release
            // while the fragment is still being torn down.
            handler.release();
        }
        super.onDestroy();
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Without permission the tap is ignored and false is returned, so the list applies its
        // default handling.
        if (!PermissionChecker.isGranted()) {
            return false;
        }
        ListItem item = (ListItem) adapter.getChild(groupPosition, childPosition);
        // Actions 10 and 18 open other screens. For them the drawer closes 500 ms later through
        // handler; every other item closes it at once, which requires drawerLayout to be set.
        if (item.actionId != 10 && item.actionId != 18) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The fragment may have lost its drawer by the time the delayed close runs,
                    // hence the null check.
                    if (drawerLayout != null) {
                        drawerLayout.closeDrawer(Gravity.START);
                    }
                }
            }, 500);
        }
        // Only items of type 0 dispatch an action. Other types only close the drawer.
        if (item.type == 0) {
            FileExplorerActivity activity = (FileExplorerActivity) getActivity();
            Intent intent;
            switch (item.actionId) {
                case 0:
                    activity.resetModes();
                    StatsTracker.record(4035);
                    break;
                case 4:
                    activity.showVideoList(true);
                    StatsTracker.record(4038);
                    break;
                case 5:
                    activity.showMusicList(true);
                    StatsTracker.record(4039);
                    break;
                case 6:
                    activity.showImageList(true);
                    StatsTracker.record(4040);
                    break;
                case 7:
                    activity.showDocList(true);
                    StatsTracker.record(4041);
                    break;
                case 8:
                    // If OtherFilesFragment is already showing, nothing is replaced, but the stats
                    // event is still recorded. The isFromDrawer argument tells the new fragment it
                    // came from here.
                    if (!(activity.currentFragment instanceof OtherFilesFragment)) {
                        activity.resetModes();
                        OtherFilesFragment fragment = new OtherFilesFragment();
                        Bundle args = new Bundle();
                        args.putBoolean("isFromDrawer", true);
                        fragment.setArguments(args);
                        activity.showFragment(fragment);
                    }
                    StatsTracker.record(4043);
                    break;
                case 9:
                    activity.showFileList(true);
                    StatsTracker.record(4044);
                    break;
                case 10:
                    intent = new Intent(activity, TransferMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("internal", true);
                    activity.startActivity(intent);
                    StatsTracker.record(4045);
                    break;
                case 11:
                    // Shares the activity's selected paths as a String array; an empty selection
                    // gives a zero-length array. This is the one case here that records no event.
                    ShareHelper.shareFiles(activity, activity.selectedPaths.toArray(new String[0]));
                    break;
                case 12:
                    activity.showRateDialog(false);

                    // Stores the current time under l_m_s_r_d right after the rate dialog is
                    // requested.
                    PrefUtil.putLong(fileExplorerActivity.getApplicationContext(),
                            "l_m_s_r_d", System.currentTimeMillis());
                    StatsTracker.record(4046);
                    break;
                case 13:
                    activity.showAppList(true);
                    StatsTracker.record(4042);
                    break;
                case 14:
                    activity.onDiskScanFinished(false);
                    StatsTracker.record(4167);
                    break;
                case 15:
                    // The static flag is set before shareApp is called, so code run by the share
                    // flow already sees it as true.
                    GlobalFlags.enabled = true;
                    ShareAppHelper.shareApp(activity, 1);
                    StatsTracker.record(4047);
                    break;
                case 16:
                    AboutUsActivity.start(activity);
                    StatsTracker.record(4048);
                    break;
                case 17:
                    intent = new Intent(activity, SettingActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    StatsTracker.record(4065);
                    break;
                case 18:
                    PickTransferFileActivity.startPicker(getActivity());
                    StatsTracker.record(4097);
                    break;
                case 21:
                    // The lock screen is started first, whatever the badge state.
                    AppLockPasswordActivity.start(activity.getApplicationContext());
                    StatsTracker.record(4385);
                    // When the gate still allows the app locker prompt, the shown count and time
                    // are written to prefs and the row's title icon is reset.
                    if (AdPromptGate.getInstance(activity.getApplicationContext()).shouldShowAppLocker()) {
                        AdPromptGate gate = AdPromptGate.getInstance(activity.getApplicationContext());
                        if (gate.shouldShowAppLocker()) {
                            int shownCount = PrefUtil.getInt(gate.appContext, "pref_app_locker_last_shown_count", 0);
                            // One more showing is counted, so the gate offers the badge only once.
                            PrefUtil.putInt(gate.appContext, "pref_app_locker_last_shown_count", shownCount + 1);
                            PrefUtil.putLong(gate.appContext, "pref_app_locker_last_shown_time", System.currentTimeMillis());
                        }
                        try {
                            // The row's ViewHolder comes from the view tag. The icon for
                            // item.iconId is bounded to a square sized by DeviceUtil.dpToPx(…, 16)
                            // and set as the leading title drawable, and the holder background is
                            // then cleared. Any exception is swallowed, so a missing tag or view
                            // just leaves the row unchanged.
                            ViewHolder holder = (ViewHolder) v.getTag();
                            if (holder != null) {
                                Drawable d = AppResources.getDrawableById(item.iconId);
                                int size = DeviceUtil.dpToPx(TheApplication.appContext, 16.0F);
                                if (d != null) {
                                    d.setBounds(0, 0, size, size);
                                    if (DeviceUtil.isJellyBeanMr1OrAbove()) {
                                        // The relative setter exists from API 17, where it places
                                        // the icon at the start side and so follows right-to-left
                                        // layouts; older devices use the left slot.
                                        holder.title.setCompoundDrawablesRelative(d, null, null, null);
                                    } else {
                                        holder.title.setCompoundDrawables(d, null, null, null);
                                    }
                                    if (holder.background != null) {
                                        AppResources.clearBackground(holder.background);
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    break;
                case 22:
                    StatsTracker.record(4386);
                    Context context = getContext();
                    // Without notification access the guide screen opens; with it, the
                    // notification box itself opens. Both use NEW_TASK.
                    if (!NotificationAccess.isNotificationAccessEnabled(context)) {
                        intent = new Intent(context, NotificationGuideActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } else {
                        intent = new Intent(context, NotificationActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }

                    // Setting pref_notification_box_shown to true before the row icon reset lets
                    // the gate see the prompt as already shown on later checks.
                    if (AdPromptGate.getInstance(activity.getApplicationContext()).shouldShowNotificationBox()) {
                        PrefUtil.putBoolean(activity.getApplicationContext(), "pref_notification_box_shown", true);
                        try {
                            ViewHolder holder = (ViewHolder) v.getTag();
                            if (holder != null) {
                                Drawable d = AppResources.getDrawableById(item.iconId);
                                int size = DeviceUtil.dpToPx(TheApplication.appContext, 16.0F);
                                if (d != null) {
                                    d.setBounds(0, 0, size, size);
                                    if (DeviceUtil.isJellyBeanMr1OrAbove()) {
                                        holder.title.setCompoundDrawablesRelative(d, null, null, null);
                                    } else {
                                        holder.title.setCompoundDrawables(d, null, null, null);
                                    }
                                    if (holder.background != null) {
                                        AppResources.clearBackground(holder.background);
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }
                    break;
                case 23:
                    // Same badge reset as above, gated by shouldShowSmartLocker and recorded under
                    // pref_smart_locker_shown.
                    if (AdPromptGate.getInstance(activity.getApplicationContext()).shouldShowSmartLocker()) {
                        PrefUtil.putBoolean(activity.getApplicationContext(), "pref_smart_locker_shown", true);
                        try {
                            ViewHolder holder = (ViewHolder) v.getTag();
                            if (holder != null) {
                                Drawable d = AppResources.getDrawableById(item.iconId);
                                int size = DeviceUtil.dpToPx(TheApplication.appContext, 16.0F);
                                if (d != null) {
                                    d.setBounds(0, 0, size, size);
                                    if (DeviceUtil.isJellyBeanMr1OrAbove()) {
                                        holder.title.setCompoundDrawablesRelative(d, null, null, null);
                                    } else {
                                        holder.title.setCompoundDrawables(d, null, null, null);
                                    }
                                    if (holder.background != null) {
                                        AppResources.clearBackground(holder.background);
                                    }
                                }
                            }
                        } catch (Exception e) {

                        }
                    }

                    // Cancel records one event. Confirm records another, enables ShareConfig and
                    // starts DismissActivity, and any exception from that start is ignored.
                    SmartLockGuideActivity.StatsReceiver receiver = new SmartLockGuideActivity.StatsReceiver() {
                        @Override
                        public void onCancel() {
                            StatsTracker.record(14051);
                        }

                        @Override
                        public void onConfirm() {
                            StatsTracker.record(14052);
                            ShareConfig.getInstance(fileExplorerActivity).setEnabled(true);
                            try {
                                DismissActivity.start(fileExplorerActivity);
                            } catch (Exception e) {

                            }
                        }
                    };
                    // The guide is shown with a string resource as its title text, and event 14050
                    // is recorded after the show call returns.
                    SmartLockGuideActivity.show(fileExplorerActivity, getString(2131296344), receiver);
                    StatsTracker.record(14050);
                    break;
            }
        }

        // Every path returns false, so the click is never reported as consumed.
        return false;
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // Each group position from 0 to 3 records its own collapse event; any other position
        // records nothing.
        switch (groupPosition) {
            case 0:
                StatsTracker.record(4031);
                return;
            case 1:
                StatsTracker.record(4032);
                return;
            case 2:
                StatsTracker.record(4033);
                return;
            case 3:
                StatsTracker.record(4034);
                return;
            default:
                return;
        }
    }
}
