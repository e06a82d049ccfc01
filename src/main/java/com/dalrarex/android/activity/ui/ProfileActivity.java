/*
 * Shows the signed-in user's profile and opens the screens that change the picture or the details.
 * initViews finds the views and also sets context, which the click handlers and the token lookup
 * use, so it must run first. The profile is fetched again in onResume, so coming back from either
 * edit screen refills the fields with the server's current data. The request sends the stored
 * token as a Bearer header, and the views change only when the body's status is true.
 */
package com.dalrarex.android.activity.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalrarex.android.R;
import com.dalrarex.android.activity.EditProfileActivity;
import com.dalrarex.android.activity.UpdateProfilePicActivity;
import com.dalrarex.android.responsemodel.profile.ProfileModel;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.Prefrence;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProfileActivity extends AppCompatActivity {

    Button btnBack,btnCamera;
    CircleImageView civProfile;
    /**
     * This activity, set in initViews; it stays null until initViews runs.
     */
    Context context;
    EditText edName, edEmail, edPhone;
    /**
     * tvEmail is bound to the view with id tvEditProfile and is filled with the email address.
     */
    TextView tvName, tvEmail;
    LinearLayout llEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        initViews();

        btnBack.setOnClickListener(view -> {
            finish();
        });

        btnCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, UpdateProfilePicActivity.class).putExtra("isFromUpdateScreen", true));
            }
        });

        llEdit.setOnClickListener(view -> {
            // Nothing is refreshed here; onResume reloads the profile when the user comes back.
            startActivity(new Intent(context, EditProfileActivity.class).putExtra("isFromUpdateScreen", true));
        });
    }

    private void initViews() {
        context=this;
        btnBack = findViewById(R.id.btnBack);
        civProfile = findViewById(R.id.civProfile);
        btnCamera = findViewById(R.id.btnCamera);
        edName = findViewById(R.id.et_name);
        edEmail = findViewById(R.id.et_email);
        edPhone = findViewById(R.id.et_phone);
        tvName = findViewById(R.id.tvName);
        tvEmail = findViewById(R.id.tvEditProfile);
        llEdit = findViewById(R.id.edit);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on first show and again after every return from another screen; the views were
        // already bound in onCreate.
        getProfile();
    }

    //Get_Profile_Data
    private void getProfile() {
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<ProfileModel> call = apiInterface.GetProfile("Bearer " + Prefrence.get(context, Prefrence.KEY_TOKEN));
        call.enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {

                // A null body or a false status leaves every field as it was.
                if (response.body() != null && response.body().getStatus()) {

                    // A null last name becomes empty, so a first name of "Ann" gives "Ann " with a
                    // trailing space, not "Ann null".
                    String str_lastname = "";

                    if (response.body().getParam().getLastname() != null) {
                        str_lastname = response.body().getParam().getLastname().toString();
                    }

                    edName.setText(response.body().getParam().getFirstname()+" "+str_lastname);
                    tvName.setText(response.body().getParam().getFirstname()+" "+str_lastname);
                    edEmail.setText(response.body().getParam().getEmail());
                    tvEmail.setText(response.body().getParam().getEmail());
                    edPhone.setText(response.body().getParam().getMobileNumber());

                    // Without a picture URL the image keeps the layout's drawable; the placeholder
                    // appears only while a URL is loading.
                    if (response.body().getParam().getDisplayPicture() != null) {
                        Picasso.get().load(response.body().getParam().getDisplayPicture()).placeholder(R.drawable.userprofilered).into(civProfile);
                    }
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                // A network failure leaves the fields unchanged and shows the user nothing.
                call.cancel();
            }
        });
    }
}
