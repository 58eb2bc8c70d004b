// Stand-in for the notification-box SDK's screen (org.saturn.notification.box), which no registry
// serves: it opens a screen that says so.
package org.saturn.notification.box.activity;

import com.belvoto.transfer.R;

import unnamed.StandInActivity;

public class NotificationActivity extends StandInActivity {

    @Override
    protected int getDescription() {
        return R.string.stand_in_notification_box;
    }
}
