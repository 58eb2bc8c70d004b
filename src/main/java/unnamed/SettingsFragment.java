/*
 * Top-level settings screen. When the view is created, each switch is loaded from its own stored
 * setting, and onSwitchChanged writes a change back, matching the switch by its view id. One row
 * opens FileTypeSettingsFragment through onClick, and the screen title is set on every start.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvoto.transfer.widget.Switcher;

public final class SettingsFragment extends SettingFragment implements View.OnClickListener, Switcher.OnSwitcherChangedListener {
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container)
  {
    return inflater.inflate(2130968673, container, false);
  }
  
  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Switcher switcher;
    // This row goes to onClick, which opens the file type screen.
    view.findViewById(2131624790).setOnClickListener(this);
    switcher = (Switcher)view.findViewById(2131624791);
    switcher.setOn(
            ShareConfig.getInstance(appContext).isEnabled());
    switcher.setOnSwitcherChangedListener(this);
    // Recorded each time the view is created, not on each toggle.
    StatsTracker.record(25004);
    switcher = (Switcher)view.findViewById(2131624792);
    switcher.setOn(FeatureFlags.isEnabled(appContext));
    switcher.setOnSwitcherChangedListener(this);


    ((TextView)view.findViewById(2131624793)).setText(String.format(getResources().getString(2131296842), getResources().getString(2131296837)));
    switcher = (Switcher)view.findViewById(2131624794);
    switcher.setOn(
            NotifyConfig.isEnabled(appContext));
    switcher.setOnSwitcherChangedListener(this);
    switcher = (Switcher)view.findViewById(2131624795);
    switcher.setOn(
            AutoBackupConfig.isEnabled(appContext));
    switcher.setOnSwitcherChangedListener(this);
    switcher = (Switcher)view.findViewById(2131624796);
    switcher.setOn(
            ReceiveConfig.isEnabled(appContext));
    switcher.setOnSwitcherChangedListener(this);
  }

  @Override
  public final void onStart() {
    super.onStart();
    this.settingActivity.setTitle(AppResources.getStringById(2131296446));
  }

  @Override
  public final void onSwitchChanged(View switchView, boolean isChecked)
  {
    switch (switchView.getId()) {
      case 2131624791:
        // Only this case records a stats event; turning it on also shows a toast.
        StatsTracker.record(4238);
        ShareConfig.getInstance(appContext).setEnabled(isChecked);
        if (isChecked)
          UiUtils.showToast(appContext, 2131296935);
        break;
      case 2131624792:
        FeatureFlags.setEnabled(appContext, isChecked);
        break;
      case 2131624794:
        NotifyConfig.setEnabled(appContext, isChecked);
        break;
      case 2131624795:
        AutoBackupConfig.setEnabled(appContext, isChecked);
        break;
      case 2131624796:
        // This switch's change is written through RemoteConfig under these two keys.
        RemoteConfig.setBoolean(appContext, "rc_sharepref", "rc_settings_enable", isChecked);
        break;
      default:
        break;
    } 
  }
  
  @Override
  public final void onClick(View view) {
    // Only the row registered in onViewCreated uses this listener, but the id is still checked.
    if (view.getId() == 2131624790) {
      StatsTracker.record(4239);
      settingActivity.showFragment(new FileTypeSettingsFragment(), true);
    } 
  }
}
