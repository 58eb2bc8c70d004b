// Stand-in for the smart-lock SDK's screen (org.saturn.sdk) that starts once the feature is turned
// on, which no registry serves: it opens a screen that says so.
package org.saturn.sdk.activity;

import android.content.Context;
import android.content.Intent;

import com.belvoto.transfer.R;

import unnamed.StandInActivity;

public class DismissActivity extends StandInActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, DismissActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected int getDescription() {
        return R.string.stand_in_smart_lock_dismiss;
    }
}
