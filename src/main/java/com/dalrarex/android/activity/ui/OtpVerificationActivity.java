/*
 * Shows the OTP verification layout; onCreate only inflates it and attaches no behaviour to it.
 */
package com.dalrarex.android.activity.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrarex.android.R;

public class OtpVerificationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp_verification);
    }
}
