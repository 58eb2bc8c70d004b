package com.belvoto.filemanager;

import android.os.SystemClock;

final class FileExplorerActivity$36 extends Thread {
	final FileExplorerActivity activity;
	
	FileExplorerActivity$36(FileExplorerActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// Waits one second off the UI thread, then reloads the page if the activity is still
		// alive.
		SystemClock.sleep(1000L);
		if (!activity.isFinishing()) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public final void run() {
					// Checked again because the activity may start finishing between posting and
					// running.
					if (!FileExplorerActivity$36.this.activity.isFinishing()) {
						FileExplorerActivity$36.this.activity.setBarMode(0);
						FileExplorerActivity$36.this.activity.currentFragment.loadData();
					}
				}
			});
		}
	}
}
