/*
 * Drives the settings screen through Robolectric activity controllers: opening it, flipping
 * switches, restarting it and checking both switch states and the preferences and config objects
 * behind them. The file-type screen is reached by clicking a view on the settings screen and
 * running the pending fragment transaction. The file-type tests tie together the main switch, its
 * five type switches, the float-window preference and the overlay permission, including the trip
 * to the system permission screen and the return.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.belvoto.filemanager.setting.SettingActivity;
import com.belvoto.transfer.widget.Switcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;

import java.util.List;

import common.window.FloatWindowService;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Order matters: positions 0, 1 and 4 are the switches whose config objects are checked at the
     * end of the first test.
     */
    private static final int[] SETTINGS_SWITCHES = {2131624791, 2131624792, 2131624794, 2131624795, 2131624796};
    private static final int MAIN = 2131624769;
    private static final int[] TYPES = {2131624771, 2131624772, 2131624773, 2131624774, 2131624775};
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<SettingActivity> controller;

    private SettingActivity open() {
        // setup runs create through resume; idling the main looper lets posted work finish before
        // views are read.
        controller = Robolectric.buildActivity(SettingActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    private SettingActivity openFileTypes() {
        SettingActivity activity = open();
        activity.findViewById(2131624790).performClick();
        // Runs any fragment transaction the click queued, so the type switches are in the view
        // tree before lookups.
        activity.getFragmentManager().executePendingTransactions();
        return activity;
    }

    private static Switcher switcher(SettingActivity activity, int id) {
        return (Switcher) activity.findViewById(id);
    }

    @Test
    public void eachSettingsSwitchKeepsItsValueAcrossARestartOfTheScreen() {
        SettingActivity activity = open();
        assertEquals(app.getString(2131296446), activity.getTitle().toString());
        boolean[] before = new boolean[SETTINGS_SWITCHES.length];
        for (int i = 0; i < SETTINGS_SWITCHES.length; i++) {
            // Each state is saved before the click so the check after reopening expects the
            // opposite, whatever the default.
            before[i] = switcher(activity, SETTINGS_SWITCHES[i]).isOn();
            switcher(activity, SETTINGS_SWITCHES[i]).performClick();
        }
        // Full teardown, so the reopened screen must read values back from storage rather than the
        // old views.
        controller.pause().stop().destroy();

        activity = open();
        for (int i = 0; i < SETTINGS_SWITCHES.length; i++) {
            assertEquals(!before[i], switcher(activity, SETTINGS_SWITCHES[i]).isOn());
        }
        assertEquals(!before[0], ShareConfig.getInstance(app).isEnabled());
        assertEquals(!before[1], FeatureFlags.isEnabled(app));
        assertEquals(!before[4], ReceiveConfig.isEnabled(app));
    }

    @Test
    public void allFiveTypesTurnTheMonitorWindowOnAndNoneTurnsItOff() {
        ShadowSettings.setCanDrawOverlays(true);
        SettingActivity activity = openFileTypes();
        assertEquals(app.getString(2131296449), activity.getTitle().toString());
        // With overlay permission granted the main switch starts on.
        assertTrue(switcher(activity, MAIN).isOn());
        for (int id : TYPES) {
            // Clicking each of the five type switches once turns them all off, which must turn the
            // main switch and the window preference off too.
            switcher(activity, id).performClick();
        }
        assertFalse(switcher(activity, MAIN).isOn());
        assertFalse(FloatWindowPrefs.isEnabled(app));
        // Both reads default to true, so false can only come from a stored value.
        assertFalse(PrefUtil.getBoolean(app, "nofctpw", true));
        assertFalse(PrefUtil.getBoolean(app, "nofctpw_docs", true));
        assertEquals(View.GONE, activity.findViewById(2131624770).getVisibility());

        // Turning the main switch on with no type on turns all five on, and the window with them.
        switcher(activity, MAIN).performClick();
        for (int id : TYPES) {
            assertTrue(switcher(activity, id).isOn());
        }
        assertTrue(FloatWindowPrefs.isEnabled(app));
        // This read defaults to false, so true must be stored.
        assertTrue(PrefUtil.getBoolean(app, "nofctpw_photos", false));
        assertEquals(View.VISIBLE, activity.findViewById(2131624770).getVisibility());
    }

    @Test
    public void withoutTheOverlayPermissionTheMainSwitchAsksForItFirst() {
        ShadowSettings.setCanDrawOverlays(false);
        SettingActivity activity = openFileTypes();
        // Without permission the main switch starts off, and a click leaves it off and opens a
        // dialog instead.
        assertFalse(switcher(activity, MAIN).isOn());
        switcher(activity, MAIN).performClick();
        assertFalse(switcher(activity, MAIN).isOn());

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button leads to the system overlay-permission screen once the looper runs.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

        // The user allows it and comes back: the window host starts and the switch goes on.
        ShadowSettings.setCanDrawOverlays(true);
        // Cycles the screen from pause back to resume as on return from another screen; the
        // permission must be rechecked in one of these steps for the asserts below to pass.
        controller.pause().stop().restart().start().resume();
        assertTrue(switcher(activity, MAIN).isOn());
        assertTrue(FloatWindowPrefs.isEnabled(app));
        List<Intent> started = shadowOf(app).getAllStartedServices();
        assertEquals(FloatWindowService.class.getName(), started.get(started.size() - 1).getComponent().getClassName());
    }
}
