// Stands in for the browser SDK's web view: the framework WebView, with back (a) and teardown (b).
package org.tercel.litebrowser.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import unnamed.FileChooserHandler;

public class TercelWebView extends WebView {
    public FileChooserHandler a;

    public TercelWebView(Context context) {
        this(context, null);
    }

    public TercelWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new WebViewClient());
    }

    /** Goes back in the history; false when there is nothing to go back to. */
    public boolean a() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void b() {
        destroy();
    }
}
