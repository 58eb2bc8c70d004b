/*
 * Shows the children of one directory, or only those whose names match a search text, in a list or
 * a four-column grid, and carries out the explorer activity's rename, delete, new-folder, sort,
 * details and paste actions on the activity's shared selection. loadData lists the directory,
 * sorts with sortComparator and hands the result to the adapter on the UI thread. Actions reach
 * the fragment through explorerListener, which onResume installs on the activity. When a file
 * operation needs write access, setPendingAction stores the action's name and shows a tip dialog,
 * and onActivityResult later replays that action without its dialog, using pendingName. Each
 * dialog is kept in a field so it can be dismissed before a new one replaces it and when the
 * fragment is destroyed.
 */
package unnamed;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvoto.filemanager.FileExplorerActivity;
import com.belvoto.transfer.ui.activity.TextReaderActivity;
import com.belvoto.transfer.utils.DiskScanner;
import com.belvoto.transfer.widget.EmptyRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The fragment is its adapter's click and long-click listener; onCreateView registers it on the
 * adapter.
 */
public final class FileListFragment extends BaseFileFragment implements FileListAdapter.ItemClickListener, FileListAdapter.ItemLongClickListener {
    /**
     * True for a vertical list, false for a four-column grid. It is read from the "IS_LIST"
     * argument, which defaults to true.
     */
    private boolean listMode;
    /**
     * onCreate replaces this with the activity's own set, so selection state is shared with the
     * host. Whether a path is in it decides which way a tap toggles an item.
     */
    private HashSet<String> selectedPaths = new HashSet<String>();
    // File action to retry once another activity returns its result.
    private String pendingAction;
    /**
     * The argument for a replayed rename or new-folder action. For a rename it holds the bare new
     * name. For a new folder it holds the full path that was passed to createFolder.
     */
    private String pendingName;
    private MessageDialog deleteDialog;
    private SortDialog sortDialog;
    private ItemListDialog errorDialog;
    /**
     * Set by the progress dialog's cancel button or by a paste error other than missing write
     * access. The copy thread checks it before each item and clears it when it stops.
     */
    private boolean pasteAborted;
    /**
     * The paste thread's copy of the selection. Skipped items are removed from it, and whatever
     * remains is listed in the error dialog.
     */
    private ArrayList<FileItem> pendingPasteFiles = new ArrayList<FileItem>();
    private CopyProgressDialog progressDialog;
    private FilePropertiesDialog propertiesDialog;
    /**
     * Countdown shared by delete and paste. deleteFiles starts it at the item count, and
     * pasteFiles starts it at the file count from DiskScanner.
     */
    private int pendingCount;
    private boolean deleteFailed;
    private NewFolderDialog newFolderDialog;
    private TipDialog infoDialog;
    private RenameDialog renameConflictDialog;
    private RenameFileDialog renameDialog;
    private MessageDialog pasteBar;

    /**
     * When non-null, loadData keeps only children whose names contain this text, ignoring case.
     */
    String query;
    /**
     * The directory being shown, taken from the "path" argument.
     */
    FileItem currentDirectory;

    /**
     * Passed to both listing calls in loadData.
     */
    boolean showHidden;
    public FileListAdapter adapter;
    EmptyRecyclerView recyclerView;
    /**
     * Set only by the search branch of loadData. Its interrupted flag is checked before results
     * are applied.
     */
    Thread loadThread;

    /**
     * False until the first onResume, which schedules the initial load. Later resumes only drop
     * rows whose files no longer exist.
     */
    private boolean started;

    /**
     * Maps FileBrowserFragment.sortMode to a comparator. Modes 0–3 sort by name, size, path and date
     * with the flag true. Modes 4–7 repeat them with the flag false. Any other value falls back to
     * name with the flag true. Every choice lists directories first.
     */
    static Comparator sortComparator() {
        Comparator comparator;

        // sortMode is a static field, so every instance shares one sort order. The sort dialog
        // below writes it and also saves it under "files_recycler_sorter".
        switch (FileBrowserFragment.sortMode) {
            case 0:
                comparator = new DirFirstNameComparator(true);
                break;
            case 1:
                comparator = new DirFirstSizeComparator(true);
                break;
            case 2:
                comparator = new DirFirstPathComparator(true);
                break;
            case 3:
                comparator = new DirFirstDateComparator(true);
                break;
            case 4:
                comparator = new DirFirstNameComparator(false);
                break;
            case 5:
                comparator = new DirFirstSizeComparator(false);
                break;
            case 6:
                comparator = new DirFirstPathComparator(false);
                break;
            case 7:
                comparator = new DirFirstDateComparator(false);
                break;
            default:
                comparator = new DirFirstNameComparator(true);
        }

        return comparator;
    }

    /**
     * Callback to listen to file actions [rename, delete, etc]
     */
    private FileExplorerActivity.FileActionCallback explorerListener =
            new FileExplorerActivity.FileActionCallback() {

        @Override
        public void rename() {
            // The menu versions of rename, delete and new folder always go through their dialogs.
            // The false variants run only when onActivityResult replays a queued action.
            renameSelected(true);
        }

        @Override
        public void delete() {
            deleteSelected(true);
        }

        @Override
        public void onMenuPrimary() {
            newFolder(true);
        }

        @Override
        public void onMenuSecondary() {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            StatsTracker.record(4127);
            // Only one sort dialog is tracked at a time. Any earlier one is dismissed before it is
            // replaced.
            if (sortDialog != null) {
                DialogManager.dismiss(sortDialog);
            }
            sortDialog = new SortDialog(activity, new SortDialog.OnSortSelectedListener() {
                @Override
                public void onSortSelected(int selection) {
                    if (!isAdded()) {
                        return;
                    }
                    // The new mode is stored before the reload so that the sortComparator call
                    // inside loadData already sees it.
                    FileBrowserFragment.sortMode = selection;
                    PrefUtil.putInt(context, "files_recycler_sorter", selection);
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        postOnUi(new Runnable() {
                            @Override
                            public void run() {
                                loadData();
                            }
                        });
                    }
                }
            });
            DialogManager.show(sortDialog);
        }

        @Override
        public void showDetails() {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            StatsTracker.record(4127);
            // The properties dialog gets every selected item, not only the first one.
            Collection<FileItem> items = activity.selectedItemsMap.values();
            if (propertiesDialog != null) {
                DialogManager.dismiss(propertiesDialog);
            }
            propertiesDialog = new FilePropertiesDialog(activity, items, true);
            DialogManager.show(propertiesDialog);
        }

        @Override
        public void startPaste() {
            // Only the rows are redrawn here. Copying starts in paste().
            adapter.notifyDataSetChanged();
            StatsTracker.record(4127);
        }

        @Override
        public void paste() {
            pasteFiles();
            StatsTracker.record(4127);
        }

        @Override
        public void cancelSelection() {
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Renames only the first item the selection map yields, and does nothing when the selection is
     * empty. With showDialog false it skips the dialog and reuses the pendingName saved by a
     * failed renameFile.
     */
    private void renameSelected(boolean showDialog) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        StatsTracker.record(4127);
        Collection<FileItem> items = activity.selectedItemsMap.values();
        Iterator<FileItem> it = items.iterator();
        if (it.hasNext()) {
            // An earlier rename dialog is dismissed even on the replay path, where no new dialog
            // is shown.
            if (renameDialog != null) {
                DialogManager.dismiss(renameDialog);
            }
            if (showDialog) {
                renameDialog = new RenameFileDialog(activity, it.next(), adapter.items, new RenameFileDialog.Listener() {
                    @Override
                    public void onRename(FileItem item, String name) {
                        renameFile(item, name);
                    }
                });
                DialogManager.show(renameDialog);
            } else {
                renameFile(it.next(), pendingName);
            }
        }
    }

    /**
     * Builds the new path as the parent's path, a separator and the name. For example, parent
     * /sdcard/Docs and name a.txt give /sdcard/Docs/a.txt. On success the item's info is
     * refreshed, the list is redrawn and a refresh is flagged.
     */
    private void renameFile(final FileItem file, final String name) {
        try {
            file.rename(file.getParent().getPath() + File.separator + name, new FileItem.Callback() {
                @Override
                public void onSuccess() {
                    if (!isAdded()) {
                        return;
                    }
                    ((FileSource) file).updateInfo();
                    adapter.notifyDataSetChanged();
                    activity.setBarMode(0);
                    markNeedsRefresh();
                }

                @Override
                public void onError(Exception error) {
                    // Missing write access is thrown instead, and queued for retry below.
                    if (isAdded()) {
                        UiUtils.showToast(context, R.string.file_rename_failed_msg);
                    }
                }
            });
        } catch (Exception e) {
            // An exception thrown by rename, as opposed to one reported to onError, saves the name
            // and queues "onClickRename" for replay after the activity result.
            e.printStackTrace();
            pendingName = name;
            setPendingAction("onClickRename");
        }
    }


    /**
     * With showDialog false, no dialog is shown and the folder is created at the path saved in
     * pendingName by a failed createFolder.
     */
    private void newFolder(boolean showDialog) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        StatsTracker.record(4127);
        if (newFolderDialog != null) {
            DialogManager.dismiss(newFolderDialog);
        }

        if (showDialog) {
            newFolderDialog = new NewFolderDialog(activity, currentDirectory, adapter.items, new NewFolderDialog.Listener() {
                @Override
                public void onNameEntered(FileItem name) {
                    // createFolder gets the full path of the item the dialog built, not a bare
                    // folder name.
                    createFolder(name.getPath());
                }
            });
            DialogManager.show(newFolderDialog);
        } else {
            createFolder(pendingName);
        }
    }

    /**
     * Wraps the path in a FileSource and asks it to create the directories. On success it reloads
     * the list and posts a success toast.
     */
    private void createFolder(final String name) {
        FileItem item = new FileSource(name);
        item.mkdirs(new FileItem.Callback() {
            @Override
            public void onSuccess() {
                if (!isAdded()) {
                    return;
                }
                // loadData does its own posting to the UI thread, so it can be called from this
                // callback directly.
                loadData();
                if (getActivity() != null && !getActivity().isFinishing()) {
                    postOnUi(new Runnable() {
                        @Override
                        public void run() {
                            UiUtils.showToast(context, R.string.file_create_success_msg);
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
                // A WritePermissionException queues the folder creation for retry after the activity
                // result. Any other error only shows a failure toast, and only if the fragment is
                // still alive.
                if (e instanceof WritePermissionException) {
                    pendingName = name;
                    setPendingAction("onNewFolder");
                } else if (isAdded()) {
                    if (getActivity() == null || getActivity().isFinishing()) {
                        return;
                    }
                    postOnUi(new Runnable() {
                        @Override
                        public void run() {
                            UiUtils.showToast(context, R.string.file_create_failed_msg);
                        }
                    });
                }
            }
        });
    }

    /**
     * Picks a message for the confirmation. One item gets the plain notice; three items, for
     * example, get delete_message formatted with 3. The collection is captured as final so the
     * dialog's button can pass the same items to deleteFiles.
     */
    private void deleteSelected(final boolean showDialog) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        FileDelNativeAdLoader.getInstance(activity.getApplicationContext()).load();
        StatsTracker.record(4127);
        final Collection<FileItem> items = activity.selectedItemsMap.values();
        int size = items.size();
        String desc;
        if (size == 1) {
            desc = getString(R.string.delete_notice);
        } else {
            desc = getString(R.string.delete_message, size);
        }

        if (deleteDialog != null) {
            DialogManager.dismiss(deleteDialog);
        }

        if (showDialog) {
            // The positive button only closes the dialog. Deletion is wired to the negative
            // button.
            deleteDialog = new MessageDialog(activity)
                    .setTitleRes(R.string.delete_alert_title)
                    .setMessageText(desc)
                    .setPositiveRes(R.string.ok_action, null)
                    .setNegativeRes(R.string.delete_yes, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteFiles(items);
                        }
                    });
            DialogManager.show(deleteDialog);
        } else {
            // The replay path deletes the current selection without asking again.
            deleteFiles(items);
        }
    }

    /**
     * Shows the progress indicator, then starts one asynchronous delete per item. The summary is
     * reported once, when the last callback counts pendingCount down to zero.
     */
    private void deleteFiles(final Collection<FileItem> items) {
        postOnUi(new Runnable() {
            @Override
            public void run() {
                MediaScanHelper.showProgress(activity);
            }
        });
        // pendingCount starts at the number of items to delete. Each callback decrements it and
        // notes a failure, so one result is reported, by the callback that brings it to zero:
        // success only when no item failed.
        pendingCount = items.size();
        deleteFailed = false;
        for (final FileItem item : items) {
            // Once the activity is finishing, no further deletes are started.
            if (activity == null || activity.isFinishing()) {
                break;
            }
            try {
                item.delete(new FileItem.Callback() {

                    // Example: with three items where the second fails, pendingCount goes 2, 1, 0
                    // and deleteFailed turns true at the second call, so the last call reports
                    // failure.
                    private void finish(boolean itemFailed) {
                        pendingCount--;
                        deleteFailed |= itemFailed;
                        if (pendingCount != 0) {
                            return;
                        }
                        final boolean failed = deleteFailed;

                        // The result dialog is shown once, for the last finished item.
                        showResultDialog(!failed, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                postOnUi(new Runnable() {
                                    @Override
                                    public void run() {
                                        // refreshActivity runs after the result is dismissed
                                        // whether or not something failed. The guide dialog and
                                        // the bar reset happen only when every item succeeded.
                                        refreshActivity();
                                        if (failed || activity == null || activity.isFinishing()) {
                                            return;
                                        }
                                        activity.showGuideDialog();
                                        activity.setBarMode(0);
                                    }
                                });
                            }
                        });

                    }

                    @Override
                    public void onSuccess() {
                        // A detached fragment ignores the callback, so it neither removes a row
                        // nor counts down.
                        if (!isAdded()) {
                            return;
                        }
                        // Each successful delete removes its row at once, before the summary.
                        adapter.removeItem(item);
                        finish(false);
                    }

                    @Override
                    public void onError(Exception error) {
                        if (!isAdded()) {
                            return;
                        }

                        finish(true);
                    }
                });
            } catch (Exception e) {
                // A delete call that throws shows a failure result. Dismissing it queues
                // "onDeleteFiles", which later calls deleteSelected(false) on the selection as it
                // stands then.
                e.printStackTrace();
                showResultDialog(false, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (isAdded()) {
                            setPendingAction("onDeleteFiles");
                        }
                    }
                });
            }
        }
    }

    /**
     * The result is shown on the UI thread. The listener runs when the result is dismissed, and
     * both delete paths use it to continue their work.
     */
    private void showResultDialog(final boolean success, final DialogInterface.OnDismissListener listener) {
        postOnUi(new Runnable() {
            @Override
            public void run() {
                MediaScanHelper.showResult(success, listener);
            }
        });
    }

    /**
     * Detaches the adapter's listeners and dismisses and clears each dialog field that onDestroy
     * handles, so nothing keeps calling into a destroyed fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            adapter.selectionListener = null;
            adapter.actionListener = null;
        }
        if (progressDialog != null) {
            DialogManager.dismiss(progressDialog);
            progressDialog = null;
        }
        if (renameConflictDialog != null) {
            DialogManager.dismiss(renameConflictDialog);
            renameConflictDialog = null;
        }
        if (pasteBar != null) {
            DialogManager.dismiss(pasteBar);
            pasteBar = null;
        }
        if (propertiesDialog != null) {
            DialogManager.dismiss(propertiesDialog);
            propertiesDialog = null;
        }
        if (sortDialog != null) {
            DialogManager.dismiss(sortDialog);
            sortDialog = null;
        }
        if (newFolderDialog != null) {
            DialogManager.dismiss(newFolderDialog);
            newFolderDialog = null;
        }
        if (renameDialog != null) {
            DialogManager.dismiss(renameDialog);
            renameDialog = null;
        }
        if (deleteDialog != null) {
            DialogManager.dismiss(deleteDialog);
            deleteDialog = null;
        }
    }

    @Override
    public boolean isMultiSelect() {
        return true;
    }

    /**
     * Works in two phases. First a loop checks each selected item for a folder pasted into itself
     * and, for a single item, a writable non-directory target; either case shows a dialog and
     * returns, and the dialog's buttons call pasteFiles again after changing the selection or the
     * item. If no check stops it, the files are counted, a progress dialog may be shown, and a
     * background thread copies each item.
     */
    private void pasteFiles() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // This is the activity's own list, so the Remove button below changes the activity's
        // selection.
        final ArrayList<FileItem> selected = activity.selectedFiles;

        pasteAborted = false;
        int size = selected.size();
        FileSource target;

        for (int i = 0; i < size; i++) {
            final FileItem item = selected.get(i);
            target = new FileSource(activity, currentDirectory, item.getChildName());
            // Appending the separator to both paths stops sibling names from matching. For
            // example, current /sdcard/A/B and source /sdcard/A give
            // "/sdcard/A/B/".startsWith("/sdcard/A/"), which is true. Source /sdcard/AB would not
            // match current /sdcard/A.
            try {
                // A directory that is the current directory or holds it is a paste into itself.
                if (item.isDirectory() && (currentDirectory.getPath() + File.separator)
                        .startsWith(item.getPath() + File.separator)) {
                    ArrayList<FileItem> data = new ArrayList<FileItem>();
                    data.add(target);
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (pasteBar != null) {
                        DialogManager.dismiss(pasteBar);
                    }

                    // The current directory lies within the source folder.
                    // Show a warning and an option to remove it from the selection.
                    pasteBar = new MessageDialog(activity)
                            .setMessageRes(R.string.paste_folder_into_self_error)
                            .setTitleText(getString(R.string.error))
                            .setPositiveRes(R.string.ok_action, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    activity.exitPasteMode();
                                    UiUtils.showToast(context, R.string.paste_canceled_message);
                                }
                            })
                            .setNegativeRes(R.string.remove_action, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // Drops this folder from the selection and restarts the checks
                                    // on the remaining items.
                                    selected.remove(item);
                                    pasteFiles();
                                }
                            });
                    DialogManager.show(pasteBar);
                    return;
                } else if (size == 1 && !target.isDirectory()
                        && target.canWrite() && !item.copyPending) {
                    // Reached only when exactly one item is pasted, its target is a writable
                    // non-directory and the item's copyPending flag is false.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }
                    if (renameConflictDialog != null) {
                        DialogManager.dismiss(renameConflictDialog);
                    }
                    renameConflictDialog = new RenameDialog(activity,
                            item, adapter.items, new RenameDialog.RenameListener() {
                        @Override
                        public void onRename(FileItem item, String name) {
                            // Rename stores the chosen name on the item. Copy also sets
                            // copyPending, so the re-entry skips this dialog for the item.
                            item.newName = name;
                            pasteFiles();
                        }

                        @Override
                        public void onCopy(FileItem item, String name) {
                            item.newName = name;
                            item.copyPending = true;
                            pasteFiles();
                        }

                        @Override
                        public void onCancel() {
                            activity.exitPasteMode();
                            UiUtils.showToast(context, R.string.paste_canceled_message);
                        }
                    });
                    DialogManager.show(renameConflictDialog);
                    return;
                }
            } catch (Exception e) {

            }
        }

        // DiskScanner counts the files in the selection and totals their size. Both numbers decide
        // whether a progress dialog is shown.
        final DiskScanner disk = new DiskScanner();
        int fileCount = disk.getFilesCountInDirs(selected, true);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The progress dialog appears only above 10 files or above 100 MiB (104,857,600 bytes).
        // For example, 5 files totalling 200 MiB show it, and 8 files of 1 MiB each do not.
        if (fileCount > 10 || disk.getTotalSize() > 100 * 1024 * 1024) {
            if (progressDialog != null) {
                DialogManager.dismiss(progressDialog);
            }
            progressDialog = new CopyProgressDialog(activity, fileCount, new CopyProgressDialog.CancelListener() {
                @Override
                public void onCancelled() {
                    pasteAborted = true;
                    UiUtils.showToast(context, R.string.paste_canceled_message);
                }
            });
            DialogManager.show(progressDialog);
        }
        pendingCount = fileCount;
        Thread thread = new Thread() {
            @Override
            public void run() {
                pendingPasteFiles.clear();
                pendingPasteFiles.addAll(selected);
                int size = selected.size();

                for (int i = 0; i < size; i++) {
                    final FileItem source;
                    try {
                        // If the shared selection shrinks while this thread runs, get throws and
                        // the thread ends quietly.
                        source = selected.get(i);
                    } catch (Exception e) {
                        return;
                    }
                    // The abort flag is consumed here and cleared, so the next paste starts
                    // without it.
                    if (pasteAborted) {
                        pasteAborted = false;
                        break;
                    } else if (activity == null || activity.isFinishing()) {
                        break;
                    }

                    // Only the first item primes the progress dialog, with one less than the total
                    // count.
                    if (i == 0 && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.sendProgress(pendingCount - 1, source);
                    }
                    final FileSource target = new FileSource(activity, currentDirectory, source.getChildName());

                    // Whether the target already exists.
                    final boolean dirExists = target.toFile().exists();

                    // Paths are compared in lower case, so /sdcard/Docs/a.txt and
                    // /sdcard/docs/A.TXT count as the same path and nothing is copied.
                    if (!TextUtils.equals(source.getPath().toLowerCase(), target.getPath().toLowerCase())) {
                        // Source and target differ.
                        source.pasteTo(target, new FileItem.PasteCallback() {
                            @Override
                            public void onPasted(FileItem newFile) {
                                // On a pasted item, the progress dialog is dismissed and the new
                                // item is added to the list. In move mode the source is then
                                // deleted.
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    DialogManager.dismiss(progressDialog);
                                }
                                if (!source.isDirectory() || !dirExists) {
                                    // If it is a new folder, add it to current directory
                                    // since this tab is not refreshed.
                                    // Do not add it if the folder already existed.
                                    if (adapter.items.add(newFile)) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                                // The source is deleted only in a move (the Move button sets
                                // moveMode).
                                if (activity != null && activity.moveMode) {
                                    try {
                                        if (TextUtils.equals(source.getParent().getPath(),
                                                currentDirectory.getPath())) {
                                            // The source was listed in this directory.
                                            adapter.removeItem(source);
                                        }
                                        // A null callback: the outcome of deleting the moved
                                        // source is not reported.
                                        source.delete(null);
                                    } catch (Exception e) {

                                    }
                                }
                            }

                            @Override
                            public void onSkipped(FileItem skipped) {
                                // A skipped item leaves the pending list and counts down. While
                                // the count stays above zero the dialog shows how many remain. For
                                // example, 3 becomes 2 and sendProgress(2, source) runs. At zero
                                // the list is reloaded and a completion toast appears.
                                pendingPasteFiles.remove(skipped);
                                if (!FileListFragment.this.isAdded() || activity == null || activity.isFinishing()) {
                                    return;
                                }

                                pendingCount--;
                                if (pasteAborted || pendingCount != 0) {
                                    if (pendingCount > 0 && progressDialog != null && progressDialog.isShowing()) {
                                        progressDialog.sendProgress(pendingCount, source);
                                    }
                                    return;
                                }

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    DialogManager.dismiss(progressDialog);
                                }

                                UiUtils.showToast(context, R.string.paste_complete_message);
                                markNeedsRefresh();
                                loadData();
                                refreshActivity();
                            }

                            @Override
                            public void onError(Exception e) {
                                if (activity == null || activity.isFinishing()) {
                                    return;
                                }
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    DialogManager.dismiss(progressDialog);
                                }
                                // Missing write access stops the progress dialog and queues
                                // "readyPaste". The retry then calls pasteFiles, which runs the
                                // whole selection again.
                                if (e instanceof WritePermissionException) {
                                    setPendingAction("readyPaste");
                                } else {
                                    pasteAborted = true;
                                    if (pendingPasteFiles.size() > 0 && getActivity() != null) {
                                        // The error dialog is created once and reused. A copy that
                                        // is already showing is dismissed before it is shown
                                        // again.
                                        if (errorDialog == null) {
                                            errorDialog = new ItemListDialog(activity, pendingPasteFiles);
                                        } else if (errorDialog.isShowing()) {
                                            DialogManager.dismiss(errorDialog);
                                        }
                                        if (e != null) {
                                            String msg = e.getMessage();
                                            // A message containing "No space" switches the dialog
                                            // to the storage-full title and text.
                                            if (!TextUtils.isEmpty(msg) && msg.contains("No space")) {
                                                errorDialog.setTitle(R.string.file_chooser_storage_full);
                                                errorDialog.messageResId = R.string.file_chooser_storage_full_msg;
                                            }
                                        }
                                        DialogManager.show(errorDialog);
                                    }
                                }
                            }
                        });
                    } else {
                        // Source and target are the same path.
                        source.copyPending = false;
                        pendingPasteFiles.remove(target);
                        // Same path: nothing is copied, and the list and activity are only
                        // refreshed. copyPending is cleared above so a later paste of the item can
                        // show the conflict dialog again.
                        markNeedsRefresh();
                        loadData();
                        refreshActivity();
                    }
                }
            }
        };
        thread.start();
    }

    @Override
    public String getTitle() {
        // Nested inside a BaseFileFragment, this fragment shows its parent's title.
        Fragment parent = getParentFragment();
        if (parent instanceof BaseFileFragment) {
            return ((BaseFileFragment) parent).getTitle();
        }
        return super.getTitle();
    }

    /**
     * Needs an arguments bundle holding "path", and a FileExplorerActivity host. getActivity is
     * cast without a check.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        query = args.getString("query");
        currentDirectory = (FileItem) args.getSerializable("path");
        listMode = args.getBoolean("IS_LIST", true);
        selectedPaths = ((FileExplorerActivity) getActivity()).selectedPaths;
        adapter = new FileListAdapter(context, (FileExplorerActivity) getActivity(), listMode);
    }

    @Override
    public boolean isRefreshable() {
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.layout_list_of_files, container, false);
        recyclerView = (EmptyRecyclerView) root.findViewById(R.id.listview_files);
        if (listMode) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            // Grid mode uses four columns. onCreateView copies this count into the adapter below.
            recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        }
        // Tells the parent whether the list is at the top. No first child, or a first child whose
        // top is at 0, counts as at the top.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                View view = recyclerView.getChildAt(0);
                if (view != null && view.getTop() != 0) {
                    ((FileBrowserFragment) getParentFragment()).setAtTop(false);
                } else {
                    ((FileBrowserFragment) getParentFragment()).setAtTop(true);
                }
            }
        });
        // Item animations are turned off, so removals and full redraws appear at once.
        recyclerView.getInternalListView().setItemAnimator(null);
        recyclerView.setAdapter(adapter);
        // Empty type 0 is the initial empty view. A search with no results switches to 1.
        recyclerView.setEmptyType(0);
        adapter.itemClickListener = this;
        adapter.itemLongClickListener = this;

        // Wrap the grid's span lookup with the adapter's own.
        RecyclerView.LayoutManager layoutManager = recyclerView.getInternalListView().getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            adapter.spanCount = gridManager.getSpanCount();
            adapter.spanSizeLookup = new FileListAdapter.SpanLookup(gridManager.getSpanSizeLookup(), adapter, adapter.spanCount);
            gridManager.setSpanSizeLookup(adapter.spanSizeLookup);
        }
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Installed on every resume, so the activity sends its menu actions to the most recently
        // resumed list.
        activity.actionCallback = explorerListener;
        if (started) {
            ArrayList<FileItem> items = new ArrayList<FileItem>();
            items.addAll(adapter.items);
            boolean hasSelected = adapter.selectedItems.size() > 0;
            for (int i = 0, size = items.size(); i < size; i++) {
                FileItem item = items.get(i);
                boolean exists = item.toFile().exists();
                if (!exists) {
                    // A vanished file that is still selected is first toggled off, then its row is
                    // removed.
                    boolean selected = selectedPaths.contains(item.getPath());
                    if (hasSelected && selected) {  // selected file got removed.
                        adapter.toggleItem(item, !selected, i);
                    }
                    adapter.removeItem(item);
                }
            }
            if (items.isEmpty()) {
                adapter.notifyDataSetChanged();
            }
        } else {
            started = true;
            scheduleLoad();
        }
    }

    /**
     * Needs a live activity and view, otherwise nothing is loaded. A search lists matching
     * children on a new thread and sorts them on the UI thread. A plain directory is listed
     * through loadChildren, sorted in the callback and then handed to the adapter on the UI
     * thread.
     */
    @Override
    public void loadData() {
        View parent = getView();
        Activity activity = getActivity();

        if (activity == null || parent == null || activity.isFinishing()) {
            return;
        }
        if (query != null) {
            loadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final List<FileItem> list = currentDirectory.listChildren(showHidden,
                                new FileFilter() {
                                    @Override
                                    public boolean accept(FileItem item) {
                                        // Both sides are lowercased with the default locale. For
                                        // example, the query "Rep" matches "monthly_report.pdf".
                                        return item.getName().toLowerCase(Locale.getDefault())
                                                .contains(query.toLowerCase(Locale.getDefault()));
                                    }
                                });

                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        postOnUi(new Runnable() {
                            @Override
                            public void run() {
                                if (getActivity() == null || getActivity().isFinishing()
                                        || loadThread.isInterrupted()) {
                                    return;
                                }

                                Collections.sort(list, sortComparator());
                                if (list.size() == 0) {
                                    // Empty search results switch the empty view to type 1.
                                    recyclerView.setEmptyType(1);
                                }
                                adapter.setItems(list);
                            }
                        });
                    } catch (Exception e) {

                    }
                }
            });
            loadThread.start();
        } else {
            currentDirectory.activity = getActivity();
            currentDirectory.loadChildren(showHidden, new FileItem.ListCallback() {
                @Override
                public void onListed(final List<FileItem> list) {
                    if (getActivity() == null || getActivity().isFinishing() || list == null) {
                        return;
                    }

                    if (!list.isEmpty()) {
                        Collections.sort(list, sortComparator());
                    }
                    postOnUi(new Runnable() {
                        @Override
                        public void run() {
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            // The old rows are cleared and redrawn before the new list is set.
                            adapter.items.clear();
                            adapter.notifyDataSetChanged();
                            if (list != null) {
                                adapter.setItems(list);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean isFilterable() {
        return true;
    }

    /**
     * When there is no activity, or it is finishing, the action is dropped without running. Toasts
     * and dialogs posted through here are then skipped.
     */
    @Override
    protected void postOnUi(Runnable action) {
        Activity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(action);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The scroll listener is removed on pause. It casts the parent fragment to FileBrowserFragment
        // on every scroll event.
        if (recyclerView != null) {
            recyclerView.setOnScrollListener(null);
        }
    }

    /**
     * While anything is selected, or the activity is multi-selecting, a tap toggles the item; a
     * path not yet in selectedPaths gets selected. Otherwise nothing opens without the storage
     * permission. Folders open through the parent fragment, and files go through the chain below.
     */
    @Override
    public void openItem(int position) {
        StatsTracker.record(4127);
        FileItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        if (adapter.selectedItems.size() > 0 || activity.isMultiSelecting()) {
            boolean selected = !selectedPaths.contains(item.getPath());
            adapter.toggleItem(item, selected, position);
        } else {
            if (!PermissionChecker.isGranted()) {
                return;
            }
            if (item.isDirectory()) {
                ((FileBrowserFragment) getParentFragment()).openNode(item, false);
            } else {
                boolean handled;
                String path = item.getPath();
                // Archives open in the explorer, which offers to extract them. That needs the host to be
                // FileExplorerActivity, otherwise the file goes to the external opener. Small text
                // files open in TextReaderActivity.
                if (FileOpener.isPreviewable(path)) {
                    if (getActivity() instanceof FileExplorerActivity) {
                        ((FileExplorerActivity) getActivity()).decompress(true, path);
                        handled = true;
                    } else {
                        handled = false;
                    }
                } else if (ShareHelper.isSmallTextFile(path)) {
                    TextReaderActivity.open(getActivity(), path);
                    handled = true;
                } else {
                    handled = false;
                }

                if (!handled) {
                    // If opening the file reports changes, the list is flagged for refresh.
                    boolean hasChanges = ShareHelper.openFileByPath(activity, item.getPath());
                    if (hasChanges) {
                        markNeedsRefresh();
                    }
                }
            }
        }
    }

    /**
     * Toggles the item whether or not a selection is already in progress, unlike a plain tap in
     * openItem.
     */
    @Override
    public void onItemLongClick(int position) {
        StatsTracker.record(4127);
        FileItem item = adapter.getItem(position);
        if (item == null) {
            return;
        }
        boolean selected = !selectedPaths.contains(item.getPath());
        adapter.toggleItem(item, selected, position);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        SafFileHelper.getInstance();
        // A queued action is replayed once, and only if the activity result is accepted and
        // handled; it is cleared before it runs. Otherwise the same action is queued again, which
        // shows the tip dialog once more, and a denial toast appears.
        if (!TextUtils.isEmpty(pendingAction)
                && SafFileHelper.isSafRequest(requestCode)) {
            if (SafFileHelper.getInstance().
                    handleActivityResult(requestCode, resultCode, intent)) {
                String action = pendingAction;
                pendingAction = null;
                // Each queued name maps to its replay method with showDialog false. For example,
                // "onNewFolder" runs newFolder(false), which calls createFolder(pendingName).
                if (action.equalsIgnoreCase("onDeleteFiles")) {
                    deleteSelected(false);
                } else if (action.equalsIgnoreCase("onClickRename")) {
                    renameSelected(false);
                } else if (action.equalsIgnoreCase("onNewFolder")) {
                    newFolder(false);
                } else if (action.equalsIgnoreCase("readyPaste")) {
                    pasteFiles();
                }
            } else {
                setPendingAction(pendingAction);
                UiUtils.showToastText(context, getString(R.string.file_chooser_action_denied));
            }
        }
    }

    /**
     * Stores the action for onActivityResult and shows the tip dialog on the UI thread. One
     * TipDialog is created on first use and reused after that.
     */
    private void setPendingAction(String action) {
        pendingAction = action;
        postOnUi(new Runnable() {
            @Override
            public void run() {
                if (infoDialog == null) {
                    infoDialog = new TipDialog(getActivity());
                }
                DialogManager.show(infoDialog);
            }
        });
    }
}
