// Stand-in for the notification-box SDK's screen org.saturn.notification.box.activity.
// NotificationActivity, which no registry serves: a plain screen that says what it stands for.
package org.saturn.notification.box.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class NotificationActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Notification box (stand-in for the notification-box SDK's screen)");
        setContentView(text);
    }
}
