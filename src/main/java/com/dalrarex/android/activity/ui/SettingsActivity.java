/*
 * Hosts the settings layout and receives SettingsFragment's profile callback, which does nothing
 * here. The NewHomeActivity field is not assigned anywhere in this class.
 */
package com.dalrarex.android.activity.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrarex.android.R;
import com.dalrarex.android.activity.ui.fragments.SettingsFragment;

public class SettingsActivity extends AppCompatActivity implements SettingsFragment.HomeFragmentCallbacks {

    NewHomeActivity callback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings2);
    }

    @Override
    public void onMyProfileClicked() {

    }
}
