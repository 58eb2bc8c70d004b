package com.belvoto.filemanager;

import java.io.File;
import java.util.List;

import unnamed.DirectoryBrowser;
import unnamed.FileAdapter;
import unnamed.FileGroup;
import unnamed.FileItem2;

/**
 * A piece of FileExplorerActivity, run on the UI thread once a delete's result is dismissed: it refreshes
 * the home page and drops the deleted items from the current folder's list.
 */
final class ExplorerDeleteRefresh implements Runnable {
	final FileExplorerActivity activity;
	
	ExplorerDeleteRefresh(FileExplorerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// A finishing activity gets no refresh, so its fragments are not touched once it starts
		// closing.
		if (!activity.isFinishing()) {
			activity.refreshHome();
			activity.setBarMode(0);
			if (activity.currentFragment instanceof DirectoryBrowser) {
				DirectoryBrowser browser = (DirectoryBrowser) activity.currentFragment;
				// A browser that is not ready or has no adapter is left as it is; nothing reloads
				// it here.
				if (browser.isReady() && browser.adapter != null) {
					// Drop items whose files no longer exist, and groups left empty
					List<FileGroup> groups = browser.adapter.groups;
					int groupCount = groups.size();
					// Removing from a list while walking it by index needs a step back;
					// decrementing the index and the count keeps the next element from being
					// skipped. For example, removing index 2 of 5 leaves 4 items, and index 2 is
					// read again.
					for (int i = 0; i < groupCount; i += 1) {
						FileGroup group = groups.get(i);
						
						List<FileItem2> items = group.items;
						int itemCount = items.size();
						for (int j = 0; j < itemCount; j += 1) {
							FileItem2 item = items.get(j);
							File file = item.getFile();
							// A null file counts as gone too, so items without a file are dropped
							// along with deleted ones.
							if (file == null || !file.exists()) {
								group.items.remove(item);
								j -= 1;
								itemCount -= 1;
							}
						}
						// Checked after the inner walk, so a group is removed whether its items
						// went just now or it had none.
						if (group.items.size() == 0) {
							groups.remove(group);
							i -= 1;
							groupCount -= 1;
						}
					}
					
					// Clearing the display list and notifying lets the adapter rebuild its rows
					// from the pruned groups.
					FileAdapter adapter = browser.adapter;
					adapter.displayItems.clear();
					adapter.notifyDataSetChanged();
				}
			} else {
				// Other fragment types just reload their data from scratch.
				activity.currentFragment.loadData();
			}
		}
	}
}
