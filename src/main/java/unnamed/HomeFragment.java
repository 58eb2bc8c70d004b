package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import common.disk.clean.TopTipBar;

import java.util.HashSet;

/**
 * The explorer's home: a pager of its three pages, the recent files, the category home and the
 * storage browser, under their tabs, with a tip line, the disk scan entry and the selection that
 * the pages share.
 */
public class HomeFragment extends BaseFileFragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
    /**
     * Same order as the pager's pages, so one index serves both the tab and the page.
     */
    private static final int[] TABS = {R.id.home_tab_recent, R.id.home_tab_category, R.id.home_tab_storage};
    public ViewPager viewPager;
    public PagerAdapter pagerAdapter;
    public FileBrowserFragment storageFragment;
    public TopTipBar scanButton;
    /** The disk analysis result was opened from here. */
    public boolean analyseEntered;
    /** The category home leaves out its storage permission prompt. */
    public boolean permissionViewHidden;
    public final HashSet<FileItem2> selectedItems = new HashSet<FileItem2>();
    private TextView tipView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so handleBack can send back to it while page 2 shows.
        storageFragment = new FileBrowserFragment();
        // Pages are made once per fragment. clearSelection casts page 0 to DirectoryBrowser, so
        // position 0 must stay one.
        pagerAdapter = new PagerAdapter(this, new BaseFileFragment[]{new DirectoryBrowser(), new CategoryHomeFragment(),
                storageFragment});
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.explorer_home, container, false);
        // The search covers these roots from any page, the storage page shown or not.
        FileBrowserFragment.loadRoots(activity);
        tipView = (TextView) root.findViewById(R.id.home_tip);
        scanButton = (TopTipBar) root.findViewById(R.id.home_scan_entry);
        scanButton.setOnClickTipBarActionListener(new TopTipBar.TipBarActionListener() {
            @Override
            public void onAction() {
                showAnalysisResult();
            }
        });
        for (int tab : TABS) {
            root.findViewById(tab).setOnClickListener(this);
        }
        viewPager = (ViewPager) root.findViewById(R.id.home_pager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        // The pager starts on page 0 without a page-selected call, so tab 0 is selected by hand.
        selectTabView(root, 0);
        setTitleRes(2131296837);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateScanEntry();
        // Home is on top again: the page it shows is the explorer's page.
        if (activity != null && activity.getSupportFragmentManager().getBackStackEntryCount() == 0) {
            activity.onFragmentChanged(pagerAdapter.getFragment(viewPager.getCurrentItem()));
        }
    }

    public void selectTab(int tab, boolean smoothScroll) {
        if (viewPager != null) {
            viewPager.setCurrentItem(tab, smoothScroll);
        }
    }

    @Override
    public void onClick(View v) {
        // Tab ids are distinct, so at most one tab matches.
        for (int i = 0; i < TABS.length; i++) {
            if (v.getId() == TABS[i]) {
                selectTab(i, true);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        selectTabView(getView(), position);
        if (activity != null) {
            activity.onFragmentChanged(pagerAdapter.getFragment(position));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void selectTabView(View root, int position) {
        for (int i = 0; i < TABS.length; i++) {
            root.findViewById(TABS[i]).setSelected(i == position);
        }
    }

    /** The tip line over the pages, e.g. the progress of an archive that runs in the background. */
    public void showTip(String tip) {
        // Only valid after onCreateView, since tipView is set there.
        tipView.setText(tip);
        tipView.setVisibility(View.VISIBLE);
    }

    public void hideTip() {
        if (tipView != null) {
            tipView.setVisibility(View.GONE);
        }
    }

    /** The scan entry shows once a disk analysis has a result to open. */
    public void updateScanEntry() {
        if (scanButton != null) {
            // Hidden until the scan manager reports completion.
            boolean done = DiskScanManager.getInstance(context).scanCompleted;
            scanButton.setVisibility(done ? View.VISIBLE : View.GONE);
        }
    }

    /** Opens the disk analysis: its result when there is one, else a new scan. */
    public void showAnalysisResult() {
        if (activity != null) {
            activity.onDiskScanFinished(false);
        }
    }

    public boolean hasSelection() {
        return !selectedItems.isEmpty();
    }

    /** Selects or drops one item of a page; the explorer's bars follow the first and the last. */
    final void toggleSelection(FileItem2 item) {
        // Whether anything was selected before this toggle.
        boolean selecting = !selectedItems.isEmpty();
        item.checked = !item.checked;
        if (item.checked) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }
        // Multi-select switches only when the set turns empty or non-empty: on with the first
        // item, off with the last.
        if (selecting != !selectedItems.isEmpty()) {
            activity.setMultiSelect(!selecting, 2);
        }
        // The title shows the count, e.g. 3 then the string; it is left alone once the set is
        // empty.
        if (!selectedItems.isEmpty()) {
            activity.setTitle(selectedItems.size() + " " + getString(2131296668));
        }
    }

    public void clearSelection() {
        // Unchecked before the set is cleared so no item stays marked; only the recent page's list
        // is redrawn.
        for (FileItem2 item : selectedItems) {
            item.checked = false;
        }
        selectedItems.clear();
        DirectoryBrowser recent = (DirectoryBrowser) pagerAdapter.getFragment(0);
        if (recent.adapter != null) {
            recent.adapter.notifyDataSetChanged();
        }
    }

    /** Back: the storage page goes up a folder while it can. */
    @Override
    public boolean handleBack() {
        // Returns false on other pages or at the storage root, so back passes on.
        return viewPager != null && viewPager.getCurrentItem() == 2 && storageFragment.goUp();
    }

    /** Home is on top again after back: its pages read their files again. */
    public void onBackStackReturned() {
        loadData();
    }

    /** Every page shown so far reads its files again (the category home counts them). */
    @Override
    public void loadData() {
        // Pages not added yet are skipped and load when shown. The category home only recounts,
        // whether added or not.
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            BaseFileFragment page = pagerAdapter.getFragment(i);
            if (page instanceof CategoryHomeFragment) {
                ((CategoryHomeFragment) page).refreshCounts();
            } else if (page.isAdded()) {
                page.loadData();
            }
        }
    }

    /** The pages, each put in its own container the first time the pager shows it. */
    public static final class PagerAdapter extends BaseAdapter {
        private final HomeFragment home;
        private final BaseFileFragment[] pages;

        PagerAdapter(HomeFragment home, BaseFileFragment[] pages) {
            this.home = home;
            this.pages = pages;
        }

        public BaseFileFragment getFragment(int position) {
            return pages[position];
        }

        @Override
        public int getCount() {
            return pages.length;
        }

        @Override
        public Object getItem(int position) {
            return pages[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView != null) {
                return convertView;
            }
            FrameLayout container = new FrameLayout(parent.getContext());
            // generateViewId gives a unique id, which a fragment needs for the container it is
            // added into.
            container.setId(View.generateViewId());
            Fragment page = pages[position];
            // The tag runs "page0" to "page2". A recycled container is returned as is, so each
            // page is added once per container; commit runs later, not before this returns.
            new FragmentManager(home.frame().getChildFragmentManager()).beginTransaction().add(container.getId(), page, "page" + position).commit();
            return container;
        }
    }
}
