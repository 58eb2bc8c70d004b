/*
 * Shows the about layout as a full screen, which start opens from any activity.
 */
package com.belvoto.transfer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belvoto.transfer.R;

import unnamed.BaseActivity;

/** The about screen, with the about dialog's content; ok closes it. */
public class AboutUsActivity extends BaseActivity {

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AboutUsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_about);
        // Only ok is registered, so any click that reaches onClick closes the screen.
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
