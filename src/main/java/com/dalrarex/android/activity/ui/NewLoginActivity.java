/*
 * Checks the two fields in order, builds a LoginRequest from the picker's code, the digits and the
 * password, and posts it. The callback dismisses the progress dialog. On success it saves six
 * values from the response's param into preferences and replaces the task with NewHomeActivity;
 * otherwise it shows the server's message. A network failure only shows a generic toast, and
 * Forgot password opens ForgotPasswordActivity on top of this screen.
 */
package com.dalrarex.android.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrarex.android.R;
import com.dalrarex.android.activity.ForgotPasswordActivity;
import com.dalrarex.android.requestmodel.user.LoginRequest;
import com.dalrarex.android.responsemodel.login.LoginResponse;
import com.dalrarex.android.responsemodel.login.Param;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;
import com.hbb20.CountryCodePicker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Login with the international mobile number and a password. A successful login stores the token
 * and the user's details under the keys the other screens read, then opens the home screen as a
 * new task.
 */
public class NewLoginActivity extends AppCompatActivity {
    CountryCodePicker ccp;
    EditText et_mobile, et_password;
    Button btnLogin;
    TextView tvForgotPassword;
    TransparentProgressDialog dialog;
    /**
     * The field initialiser runs when the activity object is constructed, so this holds the
     * activity itself; it is only used from onCreate onward.
     */
    Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_login);
        ccp = findViewById(R.id.ccp);
        et_mobile = findViewById(R.id.et_mobile);
        et_password = findViewById(R.id.et_password);
        btnLogin = findViewById(R.id.btnLogin);
        tvForgotPassword = findViewById(R.id.tvForgotPassword);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mobile number is checked first, so when both fields are empty only its error
                // shows. The password is not trimmed, so a password made of spaces passes this
                // check and is sent as typed.
                if (et_mobile.getText().toString().trim().isEmpty()) {
                    et_mobile.setError(getString(R.string.enter_mobile));
                } else if (et_password.getText().toString().isEmpty()) {
                    et_password.setError(getString(R.string.enter_password));
                } else {
                    callLoginApi();
                }
            }
        });

        tvForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, ForgotPasswordActivity.class));
            }
        });
    }

    private void callLoginApi() {
        // A new dialog is made for each attempt, and the callback below dismisses this same one.
        dialog = new TransparentProgressDialog(mContext);
        dialog.show();
        // Sent as in ForgotPasswordActivity: the code with its plus sign, then the digits without
        // spaces, e.g. "+234" and "803 123 4567" give "+2348031234567".
        String mobile = et_mobile.getText().toString().trim().replace(" ", "");
        LoginRequest model = new LoginRequest();
        model.setMobileNumber(ccp.getSelectedCountryCodeWithPlus() + mobile);
        model.setPassword(et_password.getText().toString());

        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<LoginResponse> responseCall = apiInterface.CallLogin(model);
        responseCall.enqueue(new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                dialog.dismiss();
                if (response.body() != null && response.body().getStatus()) {
                    // The response's param is used without a null check, so a true status has to
                    // come with a param.
                    Param param = response.body().getParam();
                    // KEY_TOKEN is "userToken", the key the login gates check.
                    Prefrence.save(mContext, Prefrence.KEY_TOKEN, param.getToken());
                    Prefrence.save(mContext, Prefrence.KEY_USER_ID, param.getId());
                    Prefrence.save(mContext, Prefrence.KEY_FIRST_NAME, param.getFirstname());
                    Prefrence.save(mContext, Prefrence.KEY_EMAIL_ID, param.getEmail());
                    Prefrence.save(mContext, Prefrence.KEY_MOBILE_NO, param.getMobileNumber());
                    Prefrence.save(mContext, Prefrence.KEY_USERTYPE, param.getUserType());

                    Intent intent = new Intent(mContext, NewHomeActivity.class);
                    // NEW_TASK together with CLEAR_TASK removes this login screen and everything
                    // below it, so Back from the home screen does not come back here.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    // Falls back to the HTTP reason phrase when there is no body, for example on
                    // an error status.
                    Toast.makeText(mContext, response.body() != null ? response.body().getMessage() : response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                dialog.dismiss();
                // The dialog is dismissed before the toast, so a failed attempt leaves the form
                // usable for another try.
                Toast.makeText(mContext, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
