/*
 * Settings screen with one master switch and five per-type switches, each backed by a boolean
 * preference. onViewCreated loads every switch from its preference and passes each type through
 * updateTypeSelection. That method keeps enabledTypes in step and ties the master switch to it:
 * all five types on forces the master on, and none on forces it off. onSwitchChanged stores each
 * toggle and runs the same logic; turning the master on while no type is on turns all five on.
 * onPreChange, ConfirmDialogListener and onStart together show the float window permission dialog
 * and click the master switch again once the permission is held.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.belvoto.transfer.widget.Switcher;

import common.window.FloatWindowService;

import java.util.ArrayList;

public final class FileTypeSettingsFragment extends SettingFragment implements Switcher.OnSwitcherChangedListener, Switcher.PreChangeListener {
  private Switcher mainSwitch;
  private LinearLayout subOptionsLayout;
  private Switcher photosSwitch;
  private Switcher videosSwitch;
  private Switcher musicSwitch;
  private Switcher apkSwitch;
  private Switcher docsSwitch;
  
  /**
   * Keys of the type switches that are on now; the contains checks keep each key at most once, so
   * the size stays between 0 and 5.
   */
  private ArrayList<String> enabledTypes = new ArrayList();
  private boolean mainEnabled = true;
  /**
   * True only while onViewCreated loads the switches; it stops updateTypeSelection from treating
   * the list, which is still filling, as "every type off".
   */
  private boolean initializing = true;
  
  /**
   * The same five keys as the type switches, walked in this order when the master switch turns
   * every type on.
   */
  private String[] typeKeys = { "nofctpw_photos", "nofctpw_videos", "nofctpw_music", "nofctpw_apk", "nofctpw_docs" };
  
  @Override
  public final View onCreateView(LayoutInflater inflater, ViewGroup container) {
    return inflater.inflate(2130968664, container, false);
  }
  
  @Override
  public final void onViewCreated(View view, Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    enabledTypes.clear();
    subOptionsLayout = ((LinearLayout)view.findViewById(2131624770));

    // Main protection toggle
    mainSwitch = ((Switcher)view.findViewById(2131624769));
    // The main switch starts on only if the stored flag is set and, on supported devices, the
    // permission to draw over other apps is held. Otherwise a stored true still shows as off.
    mainSwitch.setOn(mainEnabled = 
      (!PermissionChecker.isSupported() || FloatWindowPermission.isGranted(appContext)) && 
      PrefUtil.getBoolean(appContext, "nofctpw", true));
    // Both listeners point to this fragment: onPreChange can consume a toggle before
    // onSwitchChanged sees it.
    mainSwitch.setOnSwitcherChangedListener(this);
    mainSwitch.setPreChangeListener(this);

    // Photos option toggle
    photosSwitch = ((Switcher)view.findViewById(2131624771));
    photosSwitch.setOn(
      PrefUtil.getBoolean(appContext, "nofctpw_photos", true));
    photosSwitch.setOnSwitcherChangedListener(this);
    // Called after each type switch is set, so the fifth call sees every type stored as on;
    // mainSwitch is already assigned, so the null checks in updateTypeSelection pass.
    updateTypeSelection("nofctpw_photos", photosSwitch.isOn());

    // Videos option toggle
    videosSwitch = ((Switcher)view.findViewById(2131624772));
    videosSwitch.setOn(
      PrefUtil.getBoolean(appContext, "nofctpw_videos", true));
    videosSwitch.setOnSwitcherChangedListener(this);
    updateTypeSelection("nofctpw_videos", videosSwitch.isOn());
    
    // Music option toggle
    musicSwitch = ((Switcher)view.findViewById(2131624773));
    musicSwitch.setOn(
      PrefUtil.getBoolean(appContext, "nofctpw_music", true));
    musicSwitch.setOnSwitcherChangedListener(this);
    updateTypeSelection("nofctpw_music", musicSwitch.isOn());
    
    // APK option toggle
    apkSwitch = ((Switcher)view.findViewById(2131624774));
    apkSwitch.setOn(
      PrefUtil.getBoolean(appContext, "nofctpw_apk", true));
    apkSwitch.setOnSwitcherChangedListener(this);
    updateTypeSelection("nofctpw_apk", apkSwitch.isOn());
    
    // Documents option toggle
    docsSwitch = ((Switcher)view.findViewById(2131624775));
    docsSwitch.setOn(
      PrefUtil.getBoolean(appContext, "nofctpw_docs", true));
    docsSwitch.setOnSwitcherChangedListener(this);
    updateTypeSelection("nofctpw_docs", docsSwitch.isOn());
    
    // From here on, an empty enabledTypes in updateTypeSelection turns protection and the stored
    // master flag off.
    initializing = false;
  }
  
  /**
   * Nothing is written when the permission check is supported and the permission is missing, or
   * when "nofctpw" is stored false.
   */
  private void enableProtection() {
    if ((!PermissionChecker.isSupported() || FloatWindowPermission.isGranted(appContext)) && 
      PrefUtil.getBoolean(appContext, "nofctpw", true)) {
      FloatWindowPrefs.setEnabled(appContext, true);
    }
  }
  
  private void disableProtection() {
    FloatWindowPrefs.setEnabled(appContext, false);
  }
  
  /**
   * Adds or removes optionKey, then brings the master switch in line. Example: with all five on,
   * turning photos off leaves 4 and changes nothing else; turning the other four off reaches 0,
   * which disables protection, hides the sub-options and stores false; turning one back on from 4
   * reaches 5 and does the reverse.
   */
  private void updateTypeSelection(String optionKey, boolean isEnabled) {
    if (isEnabled) {
      if (!enabledTypes.contains(optionKey))
        enabledTypes.add(optionKey); 
    } else if (enabledTypes.contains(optionKey)) {
      enabledTypes.remove(optionKey);
    } 
    // While loading with the master stored off or the permission missing, the master stays off and
    // the sub-options stay hidden however many types are on.
    if (initializing && !mainEnabled) {
      mainSwitch.setOn(false);
      subOptionsLayout.setVisibility(View.GONE);
    } else if (subOptionsLayout != null && mainSwitch != null) {
      // Only the full set of five counts; a partial set leaves the master switch and the
      // visibility as they are.
      if (enabledTypes.size() >= 5) {
        enableProtection();
        mainSwitch.setOn(true);
        subOptionsLayout.setVisibility(View.VISIBLE);
        PrefUtil.putBoolean(appContext, "nofctpw", true);
        return;
      }
      if (enabledTypes.size() == 0 && !initializing) {
        disableProtection();
        mainSwitch.setOn(false);
        subOptionsLayout.setVisibility(View.GONE);
        PrefUtil.putBoolean(appContext, "nofctpw", false);
      } 
    } 
  }
  
  @Override
  public final void onSwitchChanged(View switchView, boolean isChecked)
  {
    switch (switchView.getId()) {
      case 2131624769:
        // Main protection switch
        StatsTracker.record(4067);
        // Stored before enableProtection runs, because that method reads this flag back.
        PrefUtil.putBoolean(appContext, "nofctpw", isChecked);
        // Protection is touched only when at least one type is on; with none on, the loop below
        // handles it.
        if (!isChecked) {
          if (enabledTypes.size() != 0)
            disableProtection(); 
          subOptionsLayout.setVisibility(View.GONE);
        } else {
          if (enabledTypes.size() != 0)
            enableProtection(); 
          subOptionsLayout.setVisibility(View.VISIBLE);
        } 
        // If all types are turned off and main is turned on,
        // turn on all file types
        if (isChecked && enabledTypes.size() == 0)
          for (String type : typeKeys) {
            // Each pass stores one key and adds it to enabledTypes; the fifth pass brings the
            // count to 5, and updateTypeSelection then enables protection and shows the
            // sub-options.
            PrefUtil.putBoolean(appContext, type, isChecked);
            photosSwitch.setOn(isChecked);
            videosSwitch.setOn(isChecked);
            musicSwitch.setOn(isChecked);
            apkSwitch.setOn(isChecked);
            docsSwitch.setOn(isChecked);
            updateTypeSelection(type, isChecked);
          }  
        break;
      case 2131624771:
        // Photos switch
        StatsTracker.record(4068);
        // Every type case follows the same steps: record a stats event, store the key, then bring
        // the master switch in line through updateTypeSelection.
        PrefUtil.putBoolean(appContext, "nofctpw_photos", isChecked);
        updateTypeSelection("nofctpw_photos", isChecked);
        break;
      case 2131624772:
        // Videos switch
        StatsTracker.record(4069);
        PrefUtil.putBoolean(appContext, "nofctpw_videos", isChecked);
        updateTypeSelection("nofctpw_videos", isChecked);
        break;
      case 2131624773:
        // Music switch
        StatsTracker.record(4070);
        PrefUtil.putBoolean(appContext, "nofctpw_music", isChecked);
        updateTypeSelection("nofctpw_music", isChecked);
        break;
      case 2131624774:
        // Apk switch
        StatsTracker.record(4071);
        PrefUtil.putBoolean(appContext, "nofctpw_apk", isChecked);
        updateTypeSelection("nofctpw_apk", isChecked);
        break;
      case 2131624775:
        // Documents switch
        StatsTracker.record(4072);
        PrefUtil.putBoolean(appContext, "nofctpw_docs", isChecked);
        updateTypeSelection("nofctpw_docs", isChecked);
        break;
      default:
        break;
    } 
  }
  
  /**
   * Set by the dialog's positive button and cleared in onStart, so the follow-up runs once for
   * each confirmation.
   */
  private boolean returnedFromSettings = false;
  private FloatWindowDialog permissionTask;
  private ConfirmDialogListener dialogListener;
  
  /**
   * Holds the fragment only through this field; a positive click marks it for the onStart
   * follow-up, and other buttons do nothing.
   */
  static final class ConfirmDialogListener implements DialogInterface.OnClickListener {
    private FileTypeSettingsFragment fragment;

    ConfirmDialogListener(FileTypeSettingsFragment fragment) {
      this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
      if (which == DialogInterface.BUTTON_POSITIVE && fragment != null) {
        fragment.returnedFromSettings = true;
      }
    }
  }
  
  @Override
  public final void onStart() {
    super.onStart();
    settingActivity.setTitle(AppResources.getStringById(2131296449));
    // The flag is cleared first so a later start doesn't repeat this. The service is started every
    // time, but the master switch is clicked only if the permission is now held.
    if (returnedFromSettings) {
      returnedFromSettings = false;
      FloatWindowService.start(appContext, 1);
      if (FloatWindowPermission.isGranted(appContext)) {
        mainSwitch.performClick();
      }
    }
  }
  
  @Override
  public final boolean onPreChange(boolean isChecked) {
    // Without the permission, show the permission dialog and consume the change
    if (!isChecked && PermissionChecker.isSupported() && 
      !FloatWindowPermission.isGranted(appContext)) {
      // Any earlier dialog is dismissed before a new one is shown, and the single listener is
      // reused across dialogs; returning false lets the change go ahead.
      if (permissionTask != null)
        DialogManager.dismiss(permissionTask); 
      permissionTask = new FloatWindowDialog(settingActivity);
      if (dialogListener == null)
        dialogListener = new ConfirmDialogListener(this); 
      permissionTask.clickListener = dialogListener;
      DialogManager.show(permissionTask);
      return true;
    } 
    return false;
  }
}
