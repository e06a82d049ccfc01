/*
 * Hosts the home screen: it puts a HomeFragment into the frame container, shows the saved city
 * name, and shows a cart bar when preferences record at least one cart item. On create it stores
 * the display width in the static widthDevice, starts the cart and profile requests, checks for an
 * immediate in-app update and may show a rating prompt. The cart request writes item count and
 * total into Prefrence, and showCartBar reads them back, so the bar is redrawn both when that
 * request returns and on every onResume. Three header views share one action: opening
 * LocationManually with isFromHome set to true.
 */
package com.dalrarex.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.dalrarex.android.R;
import com.dalrarex.android.activity.ui.ProfileActivity;
import com.dalrarex.android.fragment.HomeFragment;
import com.dalrarex.android.responsemodel.banner.BannerListModel;
import com.dalrarex.android.responsemodel.cartmodel.FetchCartResponse;
import com.dalrarex.android.responsemodel.profile.ProfileModel;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.CommonUtility;
import com.dalrarex.android.utils.Prefrence;
import com.squareup.picasso.Picasso;
import com.suddenh4x.ratingdialog.AppRating;
import com.suddenh4x.ratingdialog.preferences.RatingThreshold;

import eu.dkaratzas.android.inapp.update.Constants;
import eu.dkaratzas.android.inapp.update.InAppUpdateManager;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HomePageActivity extends AppCompatActivity {
    ImageView profileImage;
    LinearLayout llVendroDetail;
    RelativeLayout llCart;
    ImageView profile;
    TextView textDeliveryTo, locationtxt, tvView, tvVendorName;
    protected Context context = this;
    private Snackbar snackbar;
    /**
     * Static, so other classes can read it without an instance; it holds 720 until onCreate
     * replaces it with the display width in pixels.
     */
    public static int widthDevice = 720;
    ImageView imgVendor, imgCancel;
    ImageView nav_btn;
    /**
     * Created in init and kept in this field so onActivityResult can refer to the same instance.
     */
    HomeFragment fragment = null;
    /**
     * Request code handed to the update manager; onActivityResult does not check requestCode, so
     * results for this code are handled like any other.
     */
    public static int REQ_CODE_VERSION_UPDATE = 1414;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page2);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Stored before init builds the fragment, so code reading widthDevice after this point
        // sees the real width rather than 720.
        widthDevice = displayMetrics.widthPixels;

        // init must come before onclick, because onclick attaches listeners to views that init
        // looks up; FetchCart and getProfile are asynchronous and change llCart and profileImage
        // later.
        init();
        onclick();
        FetchCart();
        getProfile();

        InAppUpdateManager.Builder(this, REQ_CODE_VERSION_UPDATE)
                .resumeUpdates(true)
                .mode(Constants.UpdateMode.IMMEDIATE)
                .checkForAppUpdate();

        // The prompt needs at least 2 launches with no minimum days the first time, then 2 further
        // launches and 5 days before it can appear again; RatingThreshold.FOUR sets the rating
        // threshold to four.
        new AppRating.Builder(this)
                .setMinimumLaunchTimes(2)
                .setMinimumDays(0)
                .setMinimumLaunchTimesToShowAgain(2)
                .setMinimumDaysToShowAgain(5)
                .setRatingThreshold(RatingThreshold.FOUR)
                .showIfMeetsConditions();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void init() {

        llCart = findViewById(R.id.llCart);
        imgVendor = findViewById(R.id.imgVendor);
        imgCancel = findViewById(R.id.imgCancel);
        llVendroDetail = findViewById(R.id.llVendroDetail);
        tvVendorName = findViewById(R.id.tvVendorName);
        tvView = findViewById(R.id.tvView);

        // Hides the bar only until showCartBar runs again, e.g. on the next onResume or cart
        // response.
        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                llCart.setVisibility(View.GONE);
            }
        });

        tvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomePageActivity.this, MyCart.class));
            }
        });
        profileImage = findViewById(R.id.profileImage);
        nav_btn = findViewById(R.id.nav_btn);
        textDeliveryTo = findViewById(R.id.text_delivery_to);
        locationtxt = findViewById(R.id.locationtxt);
        fragment = new HomeFragment();

        if (fragment != null) {
            // Using replace rather than add swaps out any fragment already held in R.id.frame.
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.frame, fragment);
            ft.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to this screen, so the city label and cart bar pick up preference
        // changes made elsewhere, e.g. after a location is chosen in LocationManually.
        fetchBannerList();
        String currentaddress = Prefrence.get(HomePageActivity.this, Prefrence.CITYNAME);
        locationtxt.setText(currentaddress);
        showCartBar();

    }

    private void fetchBannerList() {

        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<BannerListModel> call = apiInterface.CallBannerList();
        call.enqueue(new Callback<BannerListModel>() {
            @Override
            public void onResponse(Call<BannerListModel> call, Response<BannerListModel> response) {

            }

            @Override
            public void onFailure(Call<BannerListModel> call, Throwable t) {
                // On failure the call is cancelled and nothing is shown to the user; the same
                // pattern is used by the cart and profile requests.
                call.cancel();
            }
        });
    }

    private void onclick() {
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation in = AnimationUtils.loadAnimation(HomePageActivity.this, R.anim.image_click);
                view.startAnimation(in);
                Intent intent = new Intent(HomePageActivity.this, ProfileActivity.class);
                startActivity(intent);
            }
        });

        // Same navigation as the textDeliveryTo and locationtxt listeners: a click animation, then
        // LocationManually with isFromHome=true and a slide-up transition.
        nav_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Animation in = AnimationUtils.loadAnimation(HomePageActivity.this, R.anim.image_click);
                v.startAnimation(in);

                Intent intent = new Intent(HomePageActivity.this, LocationManually.class);
                intent.putExtra("isFromHome", true);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);

            }
        });

        textDeliveryTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation in = AnimationUtils.loadAnimation(HomePageActivity.this, R.anim.image_click);
                view.startAnimation(in);
                Intent intent = new Intent(HomePageActivity.this, LocationManually.class);
                intent.putExtra("isFromHome", true);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
        locationtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Animation in = AnimationUtils.loadAnimation(HomePageActivity.this, R.anim.image_click);
                view.startAnimation(in);
                Intent intent = new Intent(HomePageActivity.this, LocationManually.class);
                intent.putExtra("isFromHome", true);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, whatever the request code, shows the GPS hint;
        // RESULT_OK only reads the fragment field and has no visible effect.
        if (resultCode == RESULT_OK) {
            HomeFragment homeFragment = fragment;
        } else {
            Toast.makeText(context, "Please enable gps location for better result", Toast.LENGTH_SHORT).show();
        }
    }

    private void FetchCart() {
        String token = Prefrence.get(HomePageActivity.this, Prefrence.KEY_TOKEN);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        // The stored token is sent with a "Bearer " prefix; getProfile builds its value the same
        // way.
        Call<FetchCartResponse> call = apiInterface.GetFetchCart("Bearer " + token);
        call.enqueue(new Callback<FetchCartResponse>() {
            @Override
            public void onResponse(Call<FetchCartResponse> call, Response<FetchCartResponse> response) {
                // A true status saves the cart through CommonUtility and redraws the bar; any
                // other response resets the count to 0 and the total to "0", which hides the bar.
                if (response != null && response.body() != null && response.body().getStatus()) {
                    CommonUtility.saveCartDetails(HomePageActivity.this, response.body().getResult());
                    showCartBar();
                } else {
                    Prefrence.saveInt(HomePageActivity.this, Prefrence.KEY_ITEM_COUNT, 0);
                    Prefrence.save(HomePageActivity.this, Prefrence.KEY_TOTAL, "0");
                    showCartBar();
                }
            }

            @Override
            public void onFailure(Call<FetchCartResponse> call, Throwable t) {
                // Preferences are left unchanged on a network failure, so the bar keeps reflecting
                // the last saved cart.
                call.cancel();
            }
        });
    }

    private void showCartBar() {
        // The bar is shown only for a positive saved item count, and its vendor name is read from
        // KEY_VENDOR_NAME in preferences.
        if (Prefrence.getInt(HomePageActivity.this, Prefrence.KEY_ITEM_COUNT) > 0) {
            llCart.setVisibility(View.VISIBLE);
            tvVendorName.setText(Prefrence.get(HomePageActivity.this, Prefrence.KEY_VENDOR_NAME));
        } else {
            llCart.setVisibility(View.GONE);
        }
    }

    private void getProfile() {

        APIInterface apiService = ApiClient.getClient().create(APIInterface.class);
        Call<ProfileModel> call = apiService.GetProfile("Bearer " + Prefrence.get(HomePageActivity.this, Prefrence.KEY_TOKEN));
        call.enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                if (response != null && response.body() != null && response.body().getStatus()) {
                    // The picture is loaded only when the status is true and a URL is present,
                    // with the placeholder shown while it loads; otherwise profileImage keeps its
                    // current image.
                    if (response.body().getParam().getDisplayPicture() != null) {

                        Picasso.get().load(response.body().getParam().getDisplayPicture())
                                .placeholder(R.drawable.profile_placeholder)
                                .into(profileImage);
                    }
                }
            }


            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    public HomePageActivity getActivityObject() {
        return this;
    }
}
