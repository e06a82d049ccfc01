/*
 * Builds the home tab: a header with the delivery city, a profile image and location buttons, a
 * frame that receives HomeFragment, and a cart bar shown while the stored cart has items. On
 * creation it records the screen width, binds the views and clicks, then starts the cart and
 * profile requests. onResume re-reads the stored city and redraws the cart bar. Cart state passes
 * through Prefrence: FetchCart writes the server's cart there and showCartBar reads only from it.
 * cityText lets other code push a new city into the header label.
 */
package com.dalrarex.android.activity.ui.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.snackbar.Snackbar;
import com.dalrarex.android.R;
import com.dalrarex.android.activity.LocationManually;
import com.dalrarex.android.activity.MyCart;
import com.dalrarex.android.activity.ui.NewHomeActivity;
import com.dalrarex.android.activity.ui.NewLoginActivity;
import com.dalrarex.android.fragment.HomeFragment;
import com.dalrarex.android.listeners.PassAction;
import com.dalrarex.android.responsemodel.banner.BannerListModel;
import com.dalrarex.android.responsemodel.cartmodel.FetchCartResponse;
import com.dalrarex.android.responsemodel.profile.ProfileModel;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.CommonUtility;
import com.dalrarex.android.utils.Prefrence;
import com.squareup.picasso.Picasso;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CurrentFragment extends Fragment implements PassAction {

    public static int REQ_CODE_VERSION_UPDATE = 1414;
    /**
     * Static, so other classes can read it without an instance; it is 720 until onCreateView
     * replaces it with the real width in pixels.
     */
    public static int widthDevice = 720;
    /**
     * Static so cityText can reach it; it holds the label of the view created most recently.
     */
    private static TextView locationtxt;
    Context context;
    ImageView nav_btn;
    ImageView profile;
    ImageView profileImage;
    TextView textDeliveryTo;
    HomeFragment fragment = null;
    View view = null;
    RelativeLayout llCart;
    ImageView imgVendor, imgCancel;
    LinearLayout llVendroDetail;
    TextView tvVendorName, tvView;
    private Snackbar snackbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_current, container, false);

        // widthPixels follows orientation, for example 1080 on a 1080-pixel-wide phone in
        // portrait, so the stored value is the one from the last view creation.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        requireActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        widthDevice = displayMetrics.widthPixels;

        this.view = view;

        init(view);
        onclick();

        // Both requests run once per view creation; onResume only re-reads stored values and
        // starts neither of them.
        FetchCart();
        getProfile();

        return view;
    }

    private void init(View view) {
        llCart = view.findViewById(R.id.llCart);
        imgVendor = view.findViewById(R.id.imgVendor);
        imgCancel = view.findViewById(R.id.imgCancel);
        llVendroDetail = view.findViewById(R.id.llVendroDetail);
        tvVendorName = view.findViewById(R.id.tvVendorName);
        tvView = view.findViewById(R.id.tvView);

        imgCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the bar only until the next showCartBar call, which runs on each resume
                // and on each cart reply.
                llCart.setVisibility(View.GONE);
            }
        });

        tvView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(requireActivity(), MyCart.class));
            }
        });

        profileImage = view.findViewById(R.id.profileImage);
        nav_btn = view.findViewById(R.id.nav_btn);
        textDeliveryTo = view.findViewById(R.id.text_delivery_to);
        locationtxt = view.findViewById(R.id.locationtxt);
        fragment = new HomeFragment();

        if (fragment != null) {
            // The activity's fragment manager is used, so HomeFragment is attached to the activity
            // rather than as a child of this fragment; replace removes any fragment already in
            // R.id.frame.
            FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.frame, fragment);
            ft.commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getLocation();
        // Re-read on every resume, so a city saved while another screen was on top shows up on
        // return.
        String cityname = Prefrence.get(requireActivity(), Prefrence.CITYNAME);

        locationtxt.setText(cityname);
        // Draws from stored values only, so a cart changed on another screen shows here without a
        // new request.
        showCartBar();
    }

    private void getLocation() {
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<BannerListModel> call = apiInterface.CallBannerList();
        call.enqueue(new Callback<BannerListModel>() {
            @Override
            public void onResponse(Call<BannerListModel> call, Response<BannerListModel> response) {

            }

            @Override
            public void onFailure(Call<BannerListModel> call, Throwable t) {
                call.cancel();
            }
        });
    }

    private void onclick() {
        profileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                String userToken = Prefrence.get(requireActivity(), "userToken");

                // An empty stored "userToken" is treated as a guest, who gets a login prompt
                // instead of the settings screen.
                if (userToken.equalsIgnoreCase("")) {
                    new AlertDialog.Builder(requireContext())
                            .setMessage("You have to login to continue")
                            .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The click animation plays on the profile image only after
                                    // Login is chosen, just before the login screen opens.
                                    v.startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.image_click));
                                    Intent intent = new Intent(requireActivity(), NewLoginActivity.class);
                                    startActivity(intent);
                                }
                            })
                            .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            })
                            .show();
                } else {
                    ((NewHomeActivity) requireActivity()).openSettings();
                }
            }
        });

        nav_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.image_click));
                Intent intent = new Intent(requireActivity(), LocationManually.class);
                intent.putExtra("isFromHome", true);
                startActivity(intent);
                // Called right after startActivity so that the slide-up animations apply to this
                // launch.
                requireActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
        // Same action as nav_btn, so both the icon and the delivery text open the location screen.
        textDeliveryTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.image_click));
                Intent intent = new Intent(requireActivity(), LocationManually.class);
                intent.putExtra("isFromHome", true);
                startActivity(intent);
                requireActivity().overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
            }
        });
    }

    private void FetchCart() {
        final String token = Prefrence.get(requireActivity(), Prefrence.KEY_TOKEN);
        final APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<FetchCartResponse> call = apiInterface.GetFetchCart("Bearer " + token);

        call.enqueue(new Callback<FetchCartResponse>() {
            @Override
            public void onResponse(Call<FetchCartResponse> call, Response<FetchCartResponse> response) {
                // A reply that comes after the user left the screen changes nothing.
                if (!isAdded()) {
                    return;
                }
                // Any other reply, such as an HTTP error or a false status, resets the stored
                // count to 0 and the total to "0", so showCartBar hides the bar.
                if (response != null && response.body() != null && response.body().getStatus()) {
                    // showCartBar reads only Prefrence, so the bar shows whatever saveCartDetails
                    // stored there from this result.
                    CommonUtility.saveCartDetails(requireActivity(), response.body().getResult());
                    showCartBar();
                } else {
                    Prefrence.saveInt(requireActivity(), Prefrence.KEY_ITEM_COUNT, 0);
                    Prefrence.save(requireActivity(), Prefrence.KEY_TOTAL, "0");
                    showCartBar();
                }
            }

            @Override
            public void onFailure(Call<FetchCartResponse> call, Throwable t) {
                // On a network failure the stored cart is left as it was, so the bar keeps its
                // last known state.
                call.cancel();
            }
        });
    }

    private void showCartBar() {
        // Example: a stored count of 2 shows the bar with the stored vendor name, and 0 hides it;
        // requireActivity throws if the fragment is detached.
        if (Prefrence.getInt(requireActivity(), Prefrence.KEY_ITEM_COUNT) > 0) {
            llCart.setVisibility(View.VISIBLE);
            tvVendorName.setText(Prefrence.get(requireActivity(), Prefrence.KEY_VENDOR_NAME));
        } else {
            llCart.setVisibility(View.GONE);
        }
    }

    //Get_Profile_Data
    private void getProfile() {
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<ProfileModel> call = apiInterface.GetProfile("Bearer " + Prefrence.get(requireActivity(), Prefrence.KEY_TOKEN));
        call.enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {

                // Only a non-null picture URL changes the header image; otherwise it keeps its
                // layout drawable.
                if (response != null && response.body() != null && response.body().getStatus()) {
                    if (response.body().getParam().getDisplayPicture() != null) {
                        Picasso.get().load(response.body().getParam().getDisplayPicture()).placeholder(R.drawable.profile_placeholder).into(profileImage);
                    }
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                // A failed profile request leaves the header image unchanged.
                call.cancel();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void cityText(String s) {
        // Null until a Home tab has been shown: HomePageActivity hosts HomeFragment without one.
        if (locationtxt != null) {
            // The label is static, so the text reaches the view of whichever CurrentFragment was
            // created last.
            locationtxt.setText(s);
        }
    }
}
