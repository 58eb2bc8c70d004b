package com.belvoto.filemanager;

import android.os.SystemClock;

/**
 * A piece of FileExplorerActivity, started when the last pasted item is done: it reloads the page
 * a second later.
 */
final class ExplorerPasteReload extends Thread {
	final FileExplorerActivity activity;
	
	ExplorerPasteReload(FileExplorerActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// Waits one second off the UI thread, then reloads the page if the activity is still
		// alive.
		SystemClock.sleep(1000L);
		// Skips posting when the activity is already finishing; the sleep itself is never cut
		// short by that.
		if (!activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					// Checked again because the activity may start finishing between posting and
					// running.
					if (!activity.isFinishing()) {
						// Bar mode goes back to 0 before the fragment reloads its data.
						activity.setBarMode(0);
						activity.currentFragment.loadData();
					}
				}
			});
		}
	}
}
