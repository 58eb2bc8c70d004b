package com.belvoto.filemanager;

import unnamed.MediaScanHelper;

/**
 * A piece of FileExplorerActivity, posted to the UI thread as a delete starts: it shows the delete
 * progress.
 */
final class ExplorerDeleteProgress implements Runnable {
	final FileExplorerActivity activity;
	
	/**
	 * Built as a delete starts; nothing shows until the UI thread runs this.
	 */
	ExplorerDeleteProgress(FileExplorerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void run() {
		// Shows the delete progress dialog with the activity as the context.
		MediaScanHelper.showProgress(activity);
	}
}
