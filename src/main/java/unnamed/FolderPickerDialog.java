/*
 * Lets the user browse down from the currently selected root paths and pick a folder. onStart
 * reads the roots from SelectedPaths: a single root opens directly, and several are listed to
 * choose from. showFolder records a folder as the current selection and lists its subfolders on a
 * background AsyncTask. The parent row climbs up, returning to the root list when at a root, and
 * the confirm text hands the last opened folder to the FolderSelectListener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belvoto.transfer.TheApplication;
import com.belvoto.transfer.widget.EmptyListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public final class FolderPickerDialog extends Dialog
        implements View.OnClickListener, AdapterView.OnItemClickListener {
    private final FileListAdapter adapter;
    private EmptyListView listView;
    private TextView pathView;
    /**
     * Folder most recently opened, null until one is opened; confirm and parent clicks do nothing
     * while it is null.
     */
    private FileItem selected;
    private FolderSelectListener listener;
    /**
     * Root paths, used to stop the parent row from climbing above a root.
     */
    private HashSet<String> selectedNames = new HashSet<>();
    /**
     * Root entries listed when more than one root is selected.
     */
    private ArrayList<FileItem> rootItems = new ArrayList<>();


    public FolderPickerDialog(Context context, FolderSelectListener listener) {
        super(context, R.style.StyledDialog);
        adapter = new FileListAdapter((LayoutInflater) context.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE));
        this.listener = listener;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.folder_picker_dialog);

        pathView = (TextView) findViewById(R.id.path);
        findViewById(R.id.parent_holder).setOnClickListener(this);
        listView = (EmptyListView) findViewById(2131624673);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        findViewById(R.id.fp_cancel).setOnClickListener(this);
        findViewById(R.id.cfs_text).setOnClickListener(this);

        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = TheApplication.screenWidth - getContext().getResources()
                .getDimensionPixelSize(R.dimen.dialog_margin) * 2;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }

    @Override
    protected final void onStart() {
        super.onStart();
        ArrayList<String> paths = SelectedPaths.getPaths();
        int size = paths.size();
        // A dialog shown again forgets the roots of its last showing.
        selectedNames.clear();
        // With a single root there is nothing to choose, so that folder opens right away.
        if (size == 1) {
            rootItems.clear();
            String rootPath = paths.get(0);
            selectedNames.add(rootPath);
            showFolder(new FileSource(null, rootPath));
        } else {
            rootItems.clear();
            for (int i = 0; i < size; i++) {
                String path = paths.get(i);
                selectedNames.add(path);
                rootItems.add(new FileSource(null, path));
            }
            // Zero paths also take this branch and show an empty list.
            adapter.setItems(rootItems);
        }
    }

    private void showFolder(FileItem folder) {
        if (folder == null) {
            // Returns to the root list only when there are several roots, so with one root this
            // call changes nothing.
            if (rootItems.size() > 1) {
                adapter.setItems(rootItems);
            }
        } else {
            selected = folder;
            pathView.setText(folder.getPath());
            new AsyncTask<FileItem, Void, ArrayList<FileItem>>() {
                @Override
                protected final ArrayList<FileItem> doInBackground(FileItem... params) {
                    return loadChildren(params);
                }

                @Override
                protected final void onPreExecute() {
                    super.onPreExecute();
                    // Switches the list's empty state while loading, then again once results
                    // arrive.
                    listView.setEmptyType(0);
                }

                @Override
                protected final void onPostExecute(ArrayList<FileItem> childItems) {
                    super.onPostExecute(childItems);
                    adapter.setItems(childItems);
                    listView.setEmptyType(1);
                }

                private ArrayList<FileItem> loadChildren(FileItem... params) {
                    ArrayList<FileItem> children = new ArrayList<>();
                    // Only directories are kept, sorted by NameComparator, and any failure while
                    // listing yields an empty list instead of an error.
                    try {
                        children.addAll(params[0].listChildren(false, new FileFilter() {
                            @Override
                            public final boolean accept(FileItem file) {
                                return file.isDirectory();
                            }
                        }));
                        Collections.sort(children, new NameComparator());
                    } catch (Exception ignored) {
                    }
                    return children;
                }
            }.execute(folder);
        }
    }

    @Override
    public final void onClick(View v) {
        int id = v.getId();
        if (id == R.id.parent_holder && selected != null) {
            // At a root the parent row shows the root list rather than going above the root.
            if (selectedNames.contains(selected.getPath())) {
                showFolder(null);
            } else {
                showFolder(selected.getParent());
            }
        } else if (id == R.id.cfs_text && selected != null) {
            // Closes before notifying and hands over the folder last opened.
            dismiss();
            if (listener != null) {
                listener.onSelected(selected);
            }
        } else if (id == R.id.fp_cancel) {
            dismiss();
        }
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tapped entry is opened and becomes the new selection.
        showFolder((FileItem) adapter.getItem(position));
    }

    public interface FolderSelectListener {
        void onSelected(FileItem folder);
    }
}
