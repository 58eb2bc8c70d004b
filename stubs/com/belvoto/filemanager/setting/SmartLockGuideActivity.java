// Stand-in for the smart-lock SDK's guide screen, which no registry serves: it says so, and its
// buttons report to the caller's StatsReceiver: ok as confirm, cancel and back as cancel.
package com.belvoto.filemanager.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.belvoto.transfer.R;

import unnamed.StandInActivity;

public class SmartLockGuideActivity extends StandInActivity {
    private static StatsReceiver receiver;

    public interface StatsReceiver {
        void onCancel();

        void onConfirm();
    }

    public static void show(Context context, String title, StatsReceiver statsReceiver) {
        receiver = statsReceiver;
        context.startActivity(new Intent(context, SmartLockGuideActivity.class).putExtra("title", title)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getIntent().getStringExtra("title"));
        title.setVisibility(View.VISIBLE);
        findViewById(R.id.cancel).setVisibility(View.VISIBLE);
    }

    @Override
    protected int getDescription() {
        return R.string.stand_in_smart_lock_guide;
    }

    @Override
    public void onClick(View v) {
        report(v.getId() == R.id.ok);
        finish();
    }

    @Override
    public void onBackPressed() {
        report(false);
        super.onBackPressed();
    }

    private static void report(boolean confirmed) {
        StatsReceiver statsReceiver = receiver;
        receiver = null;
        if (statsReceiver != null) {
            if (confirmed) {
                statsReceiver.onConfirm();
            } else {
                statsReceiver.onCancel();
            }
        }
    }
}
