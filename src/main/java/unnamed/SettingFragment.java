/*
 * A base fragment that holds its host SettingActivity, and that activity's application context,
 * from onAttach until onDetach. Attaching to any other activity type throws ClassCastException.
 * Subclasses see null in both fields outside that span.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.belvoto.filemanager.setting.SettingActivity;

public class SettingFragment extends Fragment {
    protected SettingActivity settingActivity;
    protected Context appContext;

    @Override
    public final void onAttach(Activity activity) {
        super.onAttach(activity);

        settingActivity = (SettingActivity) activity;
        appContext = settingActivity.getApplicationContext();
    }

    @Override
    public final void onDetach() {
        super.onDetach();

        settingActivity = null;
        appContext = null;
    }
}
