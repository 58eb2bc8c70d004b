// Stand-in for the app-lock SDK's password screen (com.doit.aar.applock), which no registry
// serves: it opens a screen that says so.
package com.doit.aar.applock.activity;

import android.content.Context;
import android.content.Intent;

import com.belvoto.transfer.R;

import unnamed.StandInActivity;

public class AppLockPasswordActivity extends StandInActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AppLockPasswordActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected int getDescription() {
        return R.string.stand_in_app_lock;
    }
}
