/*
 * Gathers the files chosen for a web share on a background thread, then hands them to the share
 * screen on the UI thread. doInBackground reads the selection from one of three places, depending
 * on the current fragment, and expands each selected entry with FileEntry2.expand. It drops
 * PlaceholderNode results and refreshes FileEntry2 results with updateInfo. onPostExecute
 * dismisses the activity's progress dialog and shows a toast for an empty result. Otherwise it
 * stores the list in the ShareFileHolder singleton and starts WebShareActivity.
 */
package com.belvoto.filemanager;

import android.content.Intent;
import android.os.AsyncTask;

import com.belvoto.transfer.ui.activity.WebShareActivity;

import java.util.ArrayList;
import java.util.Iterator;

import unnamed.FileEntry2;
import unnamed.FileItem;
import unnamed.FileItem2;
import unnamed.DocFile;
import unnamed.BasePageFragment;
import unnamed.PlaceholderNode;
import unnamed.SelectableListFragment;
import unnamed.ShareFileHolder;
import unnamed.UiUtils;

final class ExplorerWebShareTask extends AsyncTask<Object, Object, Object> {
	final FileExplorerActivity activity;
	
	ExplorerWebShareTask(FileExplorerActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		ArrayList<FileItem> nodes = new ArrayList<FileItem>();
		FileItem2 item;
		// In multi-select mode the selection comes from activity.selectedItemsMap, copied into a
		// list first. Each value is wrapped as a DocFile built from its File before expansion.
		if (activity.currentFragment.isMultiSelect()) {
			ArrayList<FileItem> items = new ArrayList<FileItem>(activity.selectedItemsMap.values());
			for (FileItem fi : items) {
				ArrayList<FileItem> walkTreeResult = FileEntry2.expand(new DocFile(fi.toFile()));
				if (!walkTreeResult.isEmpty()) {
					for (FileItem node : walkTreeResult) {
						// Placeholder nodes are skipped. Only FileEntry2 nodes get updateInfo
						// before being kept.
						if (!(node instanceof PlaceholderNode)) {
							if (node instanceof FileEntry2)
								node.updateInfo();
							nodes.add(node);
						}
					}
				}
			}
		} else {
			ArrayList<FileItem2> items;
			// Any fragment that is not a BasePageFragment is cast to SelectableListFragment, and
			// its own selectedItems are expanded. A fragment of neither type makes the cast throw
			// ClassCastException.
			if (!(activity.currentFragment instanceof BasePageFragment)) {
				SelectableListFragment fragment = (SelectableListFragment) activity.currentFragment;
				items = new ArrayList<FileItem2>(fragment.selectedItems);
				if (!items.isEmpty()) {
					Iterator<FileItem2> iter = items.iterator();
					while (iter.hasNext()) {
						item = iter.next();
						ArrayList<FileItem> walkTreeResult = FileEntry2.expand(item);
						if (!walkTreeResult.isEmpty()) {
							for (FileItem node : walkTreeResult) {
								if (!(node instanceof PlaceholderNode)) {
									if (node instanceof FileEntry2)
										node.updateInfo();
									nodes.add(node);
								}
							}
						}
					}
				}
			} else {
				// For a BasePageFragment the selection is read from activity.homeFragment, not
				// from the current fragment.
				items = new ArrayList<FileItem2>(activity.homeFragment.selectedItems);
				if (!items.isEmpty()) {
					Iterator<FileItem2> iter = items.iterator();
					while (iter.hasNext()) {
						item = iter.next();
						ArrayList<FileItem> walkTreeResult = FileEntry2.expand(item);
						if (!walkTreeResult.isEmpty()) {
							for (FileItem node : walkTreeResult) {
								if (!(node instanceof PlaceholderNode)) {
									if (node instanceof FileEntry2)
										node.updateInfo();
									nodes.add(node);
								}
							}
						}
					}
				}
			}
		}
		
		// Always a list, possibly empty, and never null.
		return nodes;
	}
	
	@Override
	protected final void onPostExecute(Object list) {
		super.onPostExecute(list);
		activity.dismissProgressDialog();
		if (list != null) {
			ArrayList<FileItem> files = (ArrayList<FileItem>) list;
			// An empty expansion, for example a selection holding only empty folders, ends in the
			// toast and starts no activity.
			if (files.size() == 0)
				UiUtils.showToast(activity.appContext, 2131296762);
			else {
				// The file list travels through the shared holder. The intent carries only the
				// boolean extra_shareLocalFiles.
				ShareFileHolder.getInstance().setFiles(files);
				Intent intent = new Intent(activity, WebShareActivity.class);
				intent.putExtra("extra_shareLocalFiles", true);
				activity.startActivity(intent);
			}
		}
		// The bar mode is reset whether or not anything was shared.
		activity.setBarMode(0);
	}
	
	@Override
	protected final void onCancelled() {
		super.onCancelled();
		// A cancelled task only dismisses the dialog and leaves the bar mode unchanged.
		activity.dismissProgressDialog();
	}
}
