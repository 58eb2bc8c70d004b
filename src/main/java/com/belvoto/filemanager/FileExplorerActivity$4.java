package com.belvoto.filemanager;

import unnamed.MediaScanHelper;

final class FileExplorerActivity$4 implements Runnable {
	final FileExplorerActivity activity;
	
	FileExplorerActivity$4(FileExplorerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// Shows the delete progress dialog with the activity as the context.
		MediaScanHelper.showProgress(activity);
	}
}
