/*
 * Trampoline screen with no content of its own. It reads a URL and a boolean flag from the
 * launching intent, records stats events, and passes the URL to either the market opener or the
 * general URL opener using the application context. It finishes on every path, including when the
 * intent is null or the URL is empty.
 */
package common.ads.recommend;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belvoto.transfer.TheApplication;

import unnamed.CommonUtil;
import unnamed.StatsTracker;

public class RecommendedAdLinkActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        if (i == null) {
            finish();
        } else {
            // The flag defaults to true, so an intent without "key_action" takes the market path.
            final boolean action = i.getBooleanExtra("key_action", true);
            String url = i.getStringExtra("key_url");
            if (TextUtils.isEmpty(url)) {
                finish();
            } else {
                StatsTracker.record(4391);
                if (action) {
                    StatsTracker.record(4392);
                    CommonUtil.openMarket(TheApplication.appContext, url);
                } else {
                    StatsTracker.record(4393);
                    CommonUtil.openUrl(TheApplication.appContext, url);
                }
                
                finish();
            }
        }
    }
}
