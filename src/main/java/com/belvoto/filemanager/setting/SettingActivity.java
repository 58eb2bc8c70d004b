package com.belvoto.filemanager.setting;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.belvoto.transfer.R;

import unnamed.BaseActivity;
import unnamed.SettingsFragment;

/**
 * The settings screen: it opens on SettingsFragment, and its fragments open the others in its
 * place; back returns to the one before.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // On recreation the fragment manager restores the shown fragment itself; adding one here
        // would stack a second.
        if (savedInstanceState == null) {
            showFragment(new SettingsFragment(), false);
        }
    }

    public void showFragment(Fragment fragment, boolean addToBackStack) {
        // replace drops whatever the container holds; with addToBackStack, back brings it back.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().replace(R.id.setting_container, fragment, null);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }
}
