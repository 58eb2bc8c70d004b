/*
 * Base class for file-explorer pages hosted by FileExplorerActivity: onAttach stores the host, and
 * the helpers that reach it (title, refresh, folder opening, UI posts) check it for null, since
 * onDetach clears it. onCreate reads an "isFromDrawer" argument and attaches a CallbackHandler,
 * which scheduleLoad then uses to call loadData either at once or 300 ms later. Subclasses
 * override loadData and the capability flags, whose defaults here allow refresh, long click and
 * filtering but not multi-select or back handling.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.belvoto.filemanager.FileExplorerActivity;

import java.util.ArrayList;

public abstract class BaseFileFragment extends Fragment {

    protected Context context;
    protected FileExplorerActivity activity;
    private boolean fromDrawer = false;
    private CallbackHandler handler = new CallbackHandler();
    private String title;

    public interface ListCallback {
        void updateItems(ArrayList<ImageFile> items, int index);

        void onItemAction(FileItem2 item);

        boolean hasSelection();

        boolean supportsLongClick();

        boolean handleBack();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast throws ClassCastException if the host is any other activity, so every page must
        // live in FileExplorerActivity.
        this.activity = (FileExplorerActivity) activity;
        // The application context is kept rather than the activity, so context stays usable after
        // onDetach sets activity to null.
        this.context = this.activity.getApplicationContext();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.mArguments;
        if (args != null) {
            this.fromDrawer = args.getBoolean("isFromDrawer", false);
        }
        // scheduleLoad posts through this handler, so it relies on onCreate having run first.
        this.handler.attach(getActivity());
    }

    public boolean isRefreshable() {
        return true;
    }

    final void scheduleLoad() {
        // When opened from the drawer, loading starts after a short delay
        if (this.fromDrawer) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public final void run() {
                    BaseFileFragment.this.loadData();
                }
            }, 300);
        } else {
            loadData();
        }
    }

    public void loadData() {
    }

    final void refreshActivity() {
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.refreshHome();
        }
    }

    @Override
    public final void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    protected final void markNeedsRefresh() {
        if (this.activity != null) {
            this.activity.filesChanged = true;
        }
    }

    protected final void setTitle(CharSequence title) {
        if (this.activity != null) {
            this.activity.setTitle(title);
        }
        // Only the first title is remembered: later calls still change the activity's title, but
        // getTitle keeps returning the first one.
        if (this.title == null) {
            this.title = title.toString();
        }
    }

    public String getTitle() {
        return this.title;
    }

    protected final void setTitleRes(int titleRes) {
        setTitle(getString(titleRes));
    }

    final void openPath(String path) {
        if (this.activity != null) {
            this.activity.openFolder(path);
        }
    }

    public boolean supportsLongClick() {
        return true;
    }

    public boolean handleBack() {
        return false;
    }

    public boolean isMultiSelect() {
        return false;
    }

    public boolean isFilterable() {
        return true;
    }

    /** Told when the explorer's paste mode comes to this page. */
    public void onPasteModeChanged() {
    }

    @Override
    public void s() {
        super.s();
        if (this.handler != null) {
            this.handler.release();
        }
    }

    protected void postOnUi(Runnable r) {
        // When the fragment is detached or the activity is finishing, the runnable is dropped
        // without running.
        if (this.activity != null && !this.activity.isFinishing()) {
            this.activity.runOnUiThread(r);
        }
    }
}
