/*
 * Lets the user change the name and email kept in preferences. The name, email and phone fields
 * are prefilled from preferences. When the update view is tapped, validation runs. If it passes, a
 * click animation plays and the name and email are posted with the stored user ID and bearer
 * token. On a true status, the new values are saved back to preferences and the screen closes. On
 * a false status or a network failure, a toast is shown and the screen stays open.
 */
package com.dalrarex.android.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrarex.android.R;
import com.dalrarex.android.requestmodel.user.EditProfileRequest;
import com.dalrarex.android.responsemodel.Address.AddAddressResponse;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditProfileActivity extends AppCompatActivity {
    EditText name,mail,phone,password,confirmpassword;
    private static String VALIDATION_MSG;
    LinearLayout llUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profile);
        ImageView image =findViewById(R.id.icBack);
        // The back icon only finishes; nothing typed is saved.
        image.setOnClickListener(view -> finish());
        init();
        onclick();
    }

    private void onclick() {
        // The animation plays only when validation passes, so a rejected tap gives feedback
        // through the field errors alone.
        llUpdate.setOnClickListener(view -> {
            if (validation()){
                view.startAnimation(AnimationUtils.loadAnimation(this, R.anim.image_click));
                updateProfile();
            }

        });
    }

    /**
     * Only email, first name and the stored user ID are sent. The phone and password fields are
     * not part of the request.
     */
    private void updateProfile() {
        TransparentProgressDialog dialog = new TransparentProgressDialog(this);
        dialog.show();
        String token =  Prefrence.get(this,Prefrence.KEY_TOKEN);
        EditProfileRequest editProfileRequest = new EditProfileRequest();
        editProfileRequest.setEmail(mail.getText().toString());
        editProfileRequest.setFirstname(name.getText().toString());
        editProfileRequest.setId(Prefrence.get(this,Prefrence.KEY_USER_ID));
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<AddAddressResponse> addAddressResponseCall = apiInterface.CallUpdateProfile("Bearer "+token,editProfileRequest);
        addAddressResponseCall.enqueue(new Callback<AddAddressResponse>() {
            @Override
            public void onResponse(Call<AddAddressResponse> call, Response<AddAddressResponse> response) {
                // The saved name and email are updated only after the server accepts them, so on a
                // failure the old values stay in preferences and will prefill the form next time.
                if (response.body() != null && response.body().getStatus().equals(true)){
                    Toast.makeText(EditProfileActivity.this,""+response.body().getMessage(),Toast.LENGTH_SHORT).show();
                    Prefrence.save(EditProfileActivity.this,Prefrence.KEY_EMAIL_ID,mail.getText().toString());
                    Prefrence.save(EditProfileActivity.this,Prefrence.KEY_FIRST_NAME,name.getText().toString());
                    finish();
                }
                else {
                    Toast.makeText(EditProfileActivity.this,"Please try again",Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<AddAddressResponse> call, Throwable t) {

                Toast.makeText(EditProfileActivity.this,"Please check your Internet Connection",Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        });

    }

    /**
     * The checks run as an else-if chain, so only the first failing field gets an error. For
     * example, an empty name with a bad email marks just the name.
     */
    private boolean validation() {
        boolean flag = false;
        if (name.getText().toString().trim().length() == 0) {
            VALIDATION_MSG = "Name is required!";
            name.setError("Name is required!");
        } else if (!isValidEmail(mail.getText().toString().trim())) {
            VALIDATION_MSG = "Please enter valid email address!";
            mail.setError("Please enter valid email address!");
        }  else {
            flag = true;
        }
        return flag;
    }
    public static boolean isValidEmail(CharSequence target) {
        // Rejects null or empty text before the regex runs; the email is trimmed by the caller
        // first.
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private void init() {
        llUpdate = findViewById(R.id.llUpdate);
        name = findViewById(R.id.etname);
        mail = findViewById(R.id.etemail);
        phone = findViewById(R.id.etphone);
        password = findViewById(R.id.etpassword);
        confirmpassword = findViewById(R.id.etconfrmpass);
        // Values come from preferences, which updateProfile writes on success, so reopening the
        // screen shows the last accepted name and email.
        mail.setText(Prefrence.get(this,Prefrence.KEY_EMAIL_ID));
        name.setText(Prefrence.get(this,Prefrence.KEY_FIRST_NAME));
        phone.setText(Prefrence.get(this,Prefrence.KEY_MOBILE_NO));

    }


}
