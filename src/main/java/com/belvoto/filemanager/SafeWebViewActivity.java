/*
 * Shows a URL, passed in the launching intent, inside a LiteBrowserView, with a title bar and a
 * back icon. createIntent builds that intent, and onCreate reads it back. The lifecycle calls are
 * forwarded to the web view. onActivityResult delivers file-chooser results to the web view's
 * FileChooserHandler callbacks, one Uri or a Uri array depending on the request code. Back presses
 * and the back icon are first offered to the web view's a() call.
 */
package com.belvoto.filemanager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.belvoto.transfer.R;
import com.belvoto.transfer.widget.TitleBar;

import java.io.File;

import org.tercel.litebrowser.ui.LiteBrowserView;
import org.tercel.litebrowser.webview.TercelWebView;

import unnamed.BaseActivity;
import unnamed.FileChooserHandler;

public class SafeWebViewActivity extends BaseActivity {
	private TercelWebView webView;

	/**
	 * Returns null for a null context or an empty URL, so callers must check the result before
	 * starting it.
	 */
	public static Intent createIntent(Context context, String urlStr) {
		if (context == null || TextUtils.isEmpty(urlStr)) {
			return null;
		}

		Intent intent = new Intent(context, SafeWebViewActivity.class);
		intent.putExtra("URL_CONTENT", urlStr);

		if (!TextUtils.isEmpty(null)) {
			intent.putExtra("PAGE_TITLE", (String) null);
		}

		// A context that is not an Activity has no task of its own, and Android requires NEW_TASK
		// to start an activity from it.
		if (!(context instanceof Activity)) {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.safe_web_view);

		String urlStr = "";
		String title = "";

		Intent intent = getIntent();
		if (intent != null) {
			urlStr = intent.getStringExtra("URL_CONTENT");
			title = intent.getStringExtra("PAGE_TITLE");
		}

		// The web view is looked up and loaded only when a URL arrived.
		if (!TextUtils.isEmpty(urlStr)) {
			LiteBrowserView browserView = (LiteBrowserView) findViewById(R.id.web_view);
			webView = browserView.getWebView();
			webView.loadUrl(urlStr);
		}

		TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
		// The title is null when the intent had no PAGE_TITLE extra.
		titleBar.setTitle(title);
		// Clicks on the back icon reach onClick below.
		findViewById(R.id.ic_back).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		TercelWebView tercelWebView = webView;

		// Request 4374 answers the single-Uri callback, and 4375 answers the Uri-array callback.
		switch (requestCode) {
			case 4374:
				if (tercelWebView.a != null) {
					Uri result;

					FileChooserHandler mFileChooserHandler = tercelWebView.a;
					// Skips delivery only when the chooser was cancelled while a capture is
					// pending. In that case uploadCallback stays set.
					if (resultCode != Activity.RESULT_CANCELED || !mFileChooserHandler.pendingCapture) {
						if (data == null || resultCode != Activity.RESULT_OK) {
							result = null;
						} else {
							result = data.getData();
						}
						// An OK result with no data falls back to the camera file. For example,
						// with cameraPath pointing at an existing photo, result becomes its file
						// Uri and a media-scan broadcast is sent.
						if (result == null && data == null && resultCode == Activity.RESULT_OK &&
								!TextUtils.isEmpty(mFileChooserHandler.cameraPath)) {
							File captureFile = new File(mFileChooserHandler.cameraPath);
							if (captureFile.exists()) {
								result = Uri.fromFile(captureFile);

								if (mFileChooserHandler.hostActivity != null && !mFileChooserHandler.hostActivity.isFinishing()) {
									mFileChooserHandler.hostActivity.sendBroadcast(
										new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", result));
								}
							}
						}
						// The callback is invoked once and then cleared, so a later result cannot
						// reach it again.
						if (mFileChooserHandler.uploadCallback != null) {
							mFileChooserHandler.uploadCallback.onReceiveValue(result);
							mFileChooserHandler.uploadCallback = null;
						}
					}
					// Reset on every 4374 result, including the skipped cancel case.
					mFileChooserHandler.pendingCapture = false;
				}
				break;

			case 4375:
				if (tercelWebView.a != null) {
					FileChooserHandler fileChooserHandler = tercelWebView.a;
					Uri[] results = null;
					// A cancelled chooser delivers null. An OK result delivers the intent's Uri,
					// or cameraUri when the intent is null.
					if (resultCode != Activity.RESULT_CANCELED) {
						Uri uri = null;
						if (data != null && resultCode == Activity.RESULT_OK) {
							uri = data.getData();
						}
						if (uri == null && data == null && resultCode == Activity.RESULT_OK &&
								fileChooserHandler.cameraUri != null) {
							uri = fileChooserHandler.cameraUri;
						}
						if (uri != null) {
							results = new Uri[] { uri };
						}
					}
					if (fileChooserHandler.uploadCallbackMulti != null) {
						fileChooserHandler.uploadCallbackMulti.onReceiveValue(results);
						fileChooserHandler.uploadCallbackMulti = null;
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// When the web view's a() returns false, the activity closes.
		if (!webView.a()) {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed when a() returns true; otherwise default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.a()) {
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		webView.b();
	}
}
