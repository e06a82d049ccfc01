/*
 * Runs a two-step password reset: the user enters a mobile number to request an OTP, then enters
 * that OTP and a new password to set it. callForgotApi sends the selected country code joined to
 * the typed number and, on a true status, keeps the returned id in userID. callUpdatePasswordApi
 * later sends that id with the OTP and new password, so the second step relies on the first having
 * succeeded. Both requests show a progress dialog held in the shared dialog field and dismiss it
 * in both onResponse and onFailure. A successful update opens NewLoginActivity and closes this
 * screen.
 */
package com.dalrarex.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.hbb20.CountryCodePicker;
import com.dalrarex.android.R;
import com.dalrarex.android.activity.ui.NewLoginActivity;
import com.dalrarex.android.requestmodel.user.ChangePasswordRequest;
import com.dalrarex.android.requestmodel.user.LoginRequest;
import com.dalrarex.android.responsemodel.otprequest.ForgotResponse;
import com.dalrarex.android.responsemodel.signup.SignupResponse;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.TransparentProgressDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ForgotPasswordActivity extends AppCompatActivity {
    CountryCodePicker ccp;
    LinearLayout llCHeckOTP;
    EditText et_mobile, et_OTP, et_password;
    ImageView imgShowPassword, imgHidePassword;
    TransparentProgressDialog dialog;
    Context mContext = this;
    /**
     * Set only by a successful forgot-password response; until then it stays "" and that value is
     * what the update request sends as user_id.
     */
    String userID = "";
    TextView tvSendOTP;
    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        init();
        onclick();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    private void init() {
        ccp = findViewById(R.id.ccp);
        llCHeckOTP = findViewById(R.id.llCHeckOTP);
        et_mobile = findViewById(R.id.et_mobile);
        et_OTP = findViewById(R.id.et_OTP);
        tvSendOTP = findViewById(R.id.tvSendOTP);
        et_password = findViewById(R.id.et_password);
        imgShowPassword = findViewById(R.id.imgShowSignupPassword);
        imgHidePassword = findViewById(R.id.imgHideSignupPassword);
        ivBack = findViewById(R.id.back);

    }

    private void onclick() {

        tvSendOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation in = AnimationUtils.loadAnimation(mContext, R.anim.image_click);
                v.startAnimation(in);

                // The empty check runs first so it gets its own message, even though isValidMobile
                // would also reject empty input (length 0 is 8 or less).
                if (et_mobile.getText().toString().equalsIgnoreCase("")) {
                    et_mobile.setError(getString(R.string.enter_mobile));

                } else if (!isValidMobile(et_mobile.getText().toString())) {
                    et_mobile.setError(getString(R.string.valid_phone));
                } else {
                    callForgotApi();
                }
            }
        });

        llCHeckOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (OTP present, password present, password strength), so only
                // the first failing field gets an error, and the update request is sent only when
                // all three pass.
                if (et_OTP.getText().toString().equalsIgnoreCase("")) {
                    et_OTP.setError(getString(R.string.enter_otp));
                } else if (et_password.getText().toString().equalsIgnoreCase("")) {
                    et_password.setError(getString(R.string.enter_password));
                } else if (!validate(et_password.getText().toString())) {
                    et_password.setError(getString(R.string.validate_password));
                    et_password.requestFocus();
                } else {
                    callUpdatePasswordApi();
                }

            }
        });

        // Clicking the show icon masks the text with PasswordTransformationMethod and swaps which
        // of the two icons is visible; the other listener does the reverse.
        imgShowPassword.setOnClickListener(v -> {
            imgShowPassword.setVisibility(View.GONE);
            imgHidePassword.setVisibility(View.VISIBLE);
            et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
            // Puts the cursor back after the last character once the display mode of the field has
            // changed.
            et_password.setSelection(et_password.length());
        });

        imgHidePassword.setOnClickListener(v -> {
            imgShowPassword.setVisibility(View.VISIBLE);
            imgHidePassword.setVisibility(View.GONE);

            et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            et_password.setSelection(et_password.length());
        });
    }

    public boolean validate(final String password) {

        Pattern pattern;
        Matcher matcher;

        // Requires at least one digit, one lowercase and one uppercase letter, no whitespace
        // anywhere, and length 4 or more; for example "Ab12" matches, "ab12" fails for lack of an
        // uppercase letter, and "Ab 12" fails because of the space.
        final String PASSWORD_PATTERN =
                "^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=\\S+$).{4,}$";

        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();

    }

    /**
     * Rejects input made only of ASCII letters, or whose length is 8 or less or over 30; anything
     * else passes. So "12345678" (8 chars) is rejected, "12345-6789" (10 chars) is accepted, and
     * letters mixed with digits such as "abc123456" also pass.
     */
    private boolean isValidMobile(String phone) {
        boolean check;
        if (Pattern.matches("[a-zA-Z]+", phone)) {
            check = false;
        } else if (phone.length() <= 8 || phone.length() > 30) {
            check = false;
        } else {
            check = true;
        }
        return check;
    }

    private void callForgotApi() {
        dialog = new TransparentProgressDialog(mContext);
        dialog.show();
        // The picker's code with its plus sign is put in front of the number with every space
        // removed, e.g. "+44" and "7700 900123" give "+447700900123".
        String countryCode = ccp.getSelectedCountryCodeWithPlus().toString();
        String mobile = et_mobile.getText().toString().trim().replace(" ", "");
        String mobileNumber = countryCode + mobile;

        LoginRequest model = new LoginRequest();
        model.setMobileNumber(mobileNumber);

        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<ForgotResponse> responseCall = apiInterface.CallForgotPassword(model);
        responseCall.enqueue(new Callback<ForgotResponse>() {
            @Override
            public void onResponse(Call<ForgotResponse> call, Response<ForgotResponse> response) {
                dialog.dismiss();

                // On success only the returned id is kept and no message is shown; otherwise the
                // server message is shown, or the HTTP status message when the body is null.
                if (response.body() != null && response.body().getStatus().equals(true)) {
                    userID = response.body().getParam().getId();
                } else {
                    Toast.makeText(mContext, response.body() != null ? response.body().getMessage() : response.message(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<ForgotResponse> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(mContext, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void callUpdatePasswordApi() {
        dialog = new TransparentProgressDialog(mContext);
        dialog.show();
        ChangePasswordRequest model = new ChangePasswordRequest();
        // The new password is sent exactly as typed, while the OTP is trimmed of surrounding
        // whitespace.
        model.setNew_password(et_password.getText().toString());
        model.setOtp(et_OTP.getText().toString().trim());
        model.setUser_id(userID);

        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<SignupResponse> responseCall = apiInterface.CallUpdatePassword(model);
        responseCall.enqueue(new Callback<SignupResponse>() {
            @Override
            public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {
                dialog.dismiss();

                // Success shows the server message, opens the login screen and finishes this
                // activity so Back does not return to the reset form.
                if (response.body() != null && response.body().getStatus().equals(true)) {

                    Toast.makeText(mContext, response.body().getMessage(), Toast.LENGTH_SHORT).show();

                    Intent intent = new Intent(mContext, NewLoginActivity.class);
                    startActivity(intent);
                    finish();

                } else {
                    Toast.makeText(mContext, response.body() != null ? response.body().getMessage() : response.message(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<SignupResponse> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(mContext, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
