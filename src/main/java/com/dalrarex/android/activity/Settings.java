/*
 * Runs the settings screen: a push-notification switch synced with the server, links to profile
 * editing, account deletion, and an auto-rotating banner carousel. onCreate loads the stored
 * notification flag into the switch, shows the app's version name and starts the banner request.
 * Each server call is an asynchronous Retrofit request; its callback dismisses any progress
 * dialog, then either updates local preferences or shows the server's message in a toast. The
 * banner callback starts a Timer whose ticks go through a main-thread Handler to move the pager,
 * and onDestroy cancels that Timer.
 */
package com.dalrarex.android.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewpager.widget.ViewPager;

import com.dalrarex.android.R;
import com.dalrarex.android.activity.ui.NewLoginActivity;
import com.dalrarex.android.adapter.SlidingImage_Adapter;
import com.dalrarex.android.requestmodel.user.DeleteUserRequest;
import com.dalrarex.android.requestmodel.user.UpdateNotificationRequest;
import com.dalrarex.android.responsemodel.Address.AddAddressResponse;
import com.dalrarex.android.responsemodel.banner.BannerListModel;
import com.dalrarex.android.responsemodel.banner.Result;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Settings extends AppCompatActivity {
    Context mContext = this;
    private ViewPager mPager;
    /**
     * Replaced by the list from a successful banner response.
     */
    List<Result> mBannerListData = new ArrayList<>();
    /**
     * Index of the next page the auto-scroll will show; it wraps back to 0 once it reaches
     * NUM_PAGES.
     */
    private int currentPage = 0;
    /**
     * Number of banner images, set when the adapter is built; 0 until then.
     */
    private int NUM_PAGES = 0;
    TextView tvVersion;
    /**
     * Created only when at least one banner image arrives, so it can still be null in onDestroy.
     */
    Timer swipeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        mPager = findViewById(R.id.pager);
        SwitchCompat switchNotification = findViewById(R.id.switchNotification);
        // The switch is set from the stored flag before the listener is attached, so this initial
        // setChecked does not send a server request.
        boolean isPushNotification = Prefrence.getBool(this, Prefrence.KEY_NOTIFICATION);
        switchNotification.setChecked(isPushNotification);
        switchNotification.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Every user toggle sends the new value to the server straight away.
                updateNotificationSetting(isChecked);
            }
        });
        tvVersion = findViewById(R.id.tvVersion);
        // Reads the installed package's versionName; if the lookup fails, the stack trace is
        // printed and the version text stays as laid out.
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            tvVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        // Banners load asynchronously; the pager is shown or hidden only when the reply arrives.
        getBannerList();
    }

    /**
     * Sends the chosen push-notification state to the server. It stores the state locally only
     * after the server returns a true status. A null body, a false status or a network failure
     * leaves the stored flag unchanged and shows a toast.
     */
    private void updateNotificationSetting(boolean checkStatus) {
        TransparentProgressDialog pDialog = new TransparentProgressDialog(Settings.this);
        pDialog.show();
        String token = Prefrence.get(Settings.this, Prefrence.KEY_TOKEN);
        UpdateNotificationRequest updateNotificationRequest = new UpdateNotificationRequest();
        updateNotificationRequest.setPushNotification(checkStatus);

        // The stored token is sent with a Bearer prefix; the request body carries only the
        // notification flag.
        Call<AddAddressResponse> call = ApiClient.getClient().create(APIInterface.class).CallUpdateNotification("Bearer " + token, updateNotificationRequest);
        call.enqueue(new Callback<AddAddressResponse>() {
            @Override
            public void onResponse(Call<AddAddressResponse> call, Response<AddAddressResponse> response) {
                if (response.body() != null && response.body().getStatus()) {
                    Prefrence.saveBool(Settings.this, Prefrence.KEY_NOTIFICATION, checkStatus);
                    Toast.makeText(Settings.this, "Notification Setting Updated", Toast.LENGTH_SHORT).show();
                } else {
                    // Uses the server's message from the body, falling back to the HTTP status
                    // message when the body is null, as it is for a non-2xx reply.
                    Toast.makeText(Settings.this, response.body() != null ? response.body().getMessage() : response.message(), Toast.LENGTH_SHORT).show();
                }
                // The dialog is dismissed on every response path, success or not.
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<AddAddressResponse> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(Settings.this, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Plays the click animation on the tapped view and opens the profile editor; the animation
     * runs while the next screen starts.
     */
    public void EditProfile(View view) {
        Animation buttonClick = AnimationUtils.loadAnimation(this, R.anim.image_click);
        view.startAnimation(buttonClick);
        Intent intent = new Intent(this, EditProfileActivity.class);
        startActivity(intent);
    }

    /**
     * Same pattern as EditProfile, but opens the profile-picture screen.
     */
    public void UpdateProfilePic(View view) {
        Animation buttonClick = AnimationUtils.loadAnimation(this, R.anim.image_click);
        view.startAnimation(buttonClick);
        Intent intent = new Intent(this, UpdateProfilePicActivity.class);
        startActivity(intent);
    }

    /**
     * Asks for confirmation first; only YES reaches deleteUserApiCall, and NO just closes the
     * dialog.
     */
    public void DeleteUser(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure, you want to delete account?");
        builder.setIcon(android.R.drawable.ic_menu_close_clear_cancel);
        builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteUserApiCall();
            }
        });
        builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Deletes the account on the server, naming the user by the stored email, user id and mobile
     * number, along with the bearer token.
     */
    private void deleteUserApiCall() {
        TransparentProgressDialog pDialog = new TransparentProgressDialog(Settings.this);
        pDialog.show();

        String token = Prefrence.get(Settings.this, Prefrence.KEY_TOKEN);
        DeleteUserRequest deleteUserRequest = new DeleteUserRequest();
        deleteUserRequest.setEmail(Prefrence.get(Settings.this, Prefrence.KEY_EMAIL_ID));
        deleteUserRequest.setId(Prefrence.get(Settings.this, Prefrence.KEY_USER_ID));
        deleteUserRequest.setMobileNumber(Prefrence.get(Settings.this, Prefrence.KEY_MOBILE_NO));
        Call<AddAddressResponse> call = ApiClient.getClient().create(APIInterface.class).CallDeleteUSer("Bearer " + token, deleteUserRequest);
        call.enqueue(new Callback<AddAddressResponse>() {
            @Override
            public void onResponse(Call<AddAddressResponse> call, Response<AddAddressResponse> response) {

                // Once deletion is confirmed, this blanks the stored user fields, clears the whole
                // preference store and opens the login screen. finishAffinity closes this activity
                // and those below it in the task, so back cannot return to a signed-in screen.
                if (response.body() != null && response.body().getStatus()) {
                    Toast.makeText(Settings.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    Prefrence.save(Settings.this.getApplication(), Prefrence.KEY_USER_ID, "");
                    Prefrence.save(Settings.this.getApplication(), Prefrence.KEY_FIRST_NAME, "");
                    Prefrence.save(Settings.this.getApplication(), Prefrence.KEY_EMAIL_ID, "");
                    Prefrence.save(Settings.this.getApplication(), Prefrence.KEY_MOBILE_NO, "");
                    Prefrence.save(Settings.this.getApplication(), Prefrence.KEY_USERTYPE, "");
                    Prefrence.save(Settings.this.getApplication(), Prefrence.KEY_USER_ID, "");
                    Prefrence.clearPreference(Settings.this);
                    Intent intent = new Intent(Settings.this, NewLoginActivity.class);
                    startActivity(intent);
                    finishAffinity();
                } else {
                    Toast.makeText(Settings.this, response.body() != null ? response.body().getMessage() : response.message(), Toast.LENGTH_SHORT).show();

                }
                pDialog.dismiss();
            }

            @Override
            public void onFailure(Call<AddAddressResponse> call, Throwable t) {
                pDialog.dismiss();
                Toast.makeText(Settings.this, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Cancelling the Timer stops further ticks from posting page changes to the pager of a
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }

    /**
     * Fetches banners without a token. The pager is shown only when a successful reply has at
     * least one image; an empty list, a false status, a null body or a failure all hide it.
     */
    private void getBannerList() {

        Call<BannerListModel> call = ApiClient.getClient().create(APIInterface.class).CallBannerList();

        call.enqueue(new Callback<BannerListModel>() {
            @Override
            public void onResponse(Call<BannerListModel> call, Response<BannerListModel> response) {
                if (response.body() != null && response.body().getStatus()) {
                    mBannerListData = response.body().getResult();
                    if (mBannerListData.size() == 0) {
                        mPager.setVisibility(View.GONE);
                    } else {
                        mPager.setVisibility(View.VISIBLE);
                        // Collects each banner's image value, in list order, for the adapter.
                        ArrayList<String> imagemap = new ArrayList<String>();
                        if (mBannerListData != null && mBannerListData.size() > 0) {
                            for (int i = 0; i < mBannerListData.size(); i++) {
                                imagemap.add(mBannerListData.get(i).getImage());
                            }

                            mPager.setAdapter(new SlidingImage_Adapter(mContext, imagemap));

                            float density = getResources().getDisplayMetrics().density;

                            NUM_PAGES = imagemap.size();

                            // Auto start of viewpager
                            if (imagemap.size() > 0) {
                                // The Handler is bound to the thread running this callback, which
                                // Retrofit on Android makes the main thread. Page changes
                                // therefore run on the UI thread, even though the Timer ticks on
                                // its own thread.
                                final Handler handler = new Handler();
                                final Runnable Update = new Runnable() {
                                    public void run() {
                                        // Wraps before moving. With 3 images the ticks show pages
                                        // 0, 1 and 2; then currentPage is 3, resets to 0, and the
                                        // cycle repeats.
                                        if (currentPage == NUM_PAGES) {
                                            currentPage = 0;
                                        }
                                        mPager.setCurrentItem(currentPage++, true);
                                    }
                                };
                                swipeTimer = new Timer();
                                // The first tick comes after 5000 ms, then one every 4000 ms until
                                // onDestroy cancels the Timer.
                                swipeTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.post(Update);
                                    }
                                }, 5000, 4000);
                            }

                        }
                    }
                } else {
                    mPager.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<BannerListModel> call, Throwable t) {
                mPager.setVisibility(View.GONE);
                call.cancel();
            }
        });
    }


}
