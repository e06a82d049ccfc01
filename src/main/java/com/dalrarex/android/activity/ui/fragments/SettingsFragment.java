/*
 * Shows the user's account page: name, email and picture fetched from the profile endpoint on
 * every resume, plus rows that open other screens and a logout button. onCreateView finds the
 * views and then attaches their click listeners; onResume runs getProfile, whose callback fills
 * the header views. My Orders and Dispute open through ordersLauncher, whose result reaches the
 * host through HomeFragmentCallbacks. The callbacks come either from the constructor or, when the
 * system recreates the fragment, from the host activity in onAttach. Logout wipes stored
 * preferences and restarts at the login screen with the old activities finished.
 */
package com.dalrarex.android.activity.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.dalrarex.android.R;
import com.dalrarex.android.activity.DisputeOrderList;
import com.dalrarex.android.activity.SelectDeliveryAddress;
import com.dalrarex.android.activity.RunningOrder;
import com.dalrarex.android.activity.ShowWebView;
import com.dalrarex.android.activity.UpdateProfilePicActivity;
import com.dalrarex.android.activity.ui.NewLoginActivity;
import com.dalrarex.android.activity.ui.ProfileActivity;
import com.dalrarex.android.responsemodel.profile.ProfileModel;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.Prefrence;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends Fragment {

    TextView tvName, tvEmail;
    CircleImageView civProfile;
    Button btnLogout;
    LinearLayout llMyOrders, llMyProfile, llDeliverAddress, llDispute, llAbooutUs, llInviteFriend,llBecomeProvider;
    /**
     * Receives onMyProfileClicked when an orders screen returns; it must be set before such a
     * result arrives.
     */
    HomeFragmentCallbacks callbacks;

    /**
     * Used when the fragment is created directly; callbacks given here take priority over the host
     * in onAttach.
     */
    public SettingsFragment(HomeFragmentCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * The system recreates the fragment through this constructor; the callbacks are then the host.
     */
    public SettingsFragment() {
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Falls back to the host only when no callbacks were passed in; a host that does not
        // implement HomeFragmentCallbacks makes this cast throw ClassCastException on attach.
        if (callbacks == null) {
            callbacks = (HomeFragmentCallbacks) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        initViews(view);
        onclick();
        return view;
    }

    /**
     * Registered in a field initializer so registration happens during construction, which the
     * Activity Result API requires before the fragment is created. Only a RESULT_OK return that
     * carries a data Intent triggers onMyProfileClicked; a cancel or a null Intent does nothing.
     */
    ActivityResultLauncher<Intent> ordersLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
        if (result.getResultCode() == Activity.RESULT_OK) {
            if (result.getData() != null) {
                callbacks.onMyProfileClicked();
            }
        }
    });


    /**
     * Must run before onclick, which dereferences these views.
     */
    private void initViews(View v) {
        civProfile = v.findViewById(R.id.civProfile);
        tvName = v.findViewById(R.id.tvName);
        tvEmail = v.findViewById(R.id.tvEmail);
        llMyOrders = v.findViewById(R.id.llMyOrders);
        llMyProfile = v.findViewById(R.id.llMyProfile);
        llDeliverAddress = v.findViewById(R.id.llDeliverAddress);
        llDispute = v.findViewById(R.id.llDispute);
        llAbooutUs = v.findViewById(R.id.llAboutUs);
        btnLogout = v.findViewById(R.id.btnLogout);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Fetching here rather than in onCreateView refreshes the header each time the user comes
        // back to this screen.
        getProfile();
    }

    private void onclick() {
        llAbooutUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(requireActivity(), ShowWebView.class);
                startActivity(intent);

            }
        });

        civProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Started without a launcher, so its result is ignored; a changed picture appears
                // through the getProfile call made in onResume.
                startActivity(new Intent(requireActivity(), UpdateProfilePicActivity.class).putExtra("isFromUpdateScreen", true));
            }
        });
        llMyProfile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(requireActivity(), ProfileActivity.class);
                startActivity(intent);

            }
        });
        llMyOrders.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                view.startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.image_click));
                Intent intent = new Intent(requireActivity(), RunningOrder.class);
                // Put as the String "false", not a boolean, so the receiving screen must read it
                // as a string extra.
                intent.putExtra("addMySkillString", "false");
                ordersLauncher.launch(intent);

            }
        });
        llDeliverAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(AnimationUtils.loadAnimation(requireActivity(), R.anim.image_click));
                Intent intent = new Intent(requireActivity(), SelectDeliveryAddress.class);
                startActivity(intent);
            }
        });

        // Shares ordersLauncher with My Orders, so a RESULT_OK with data from the dispute list
        // also triggers onMyProfileClicked.
        llDispute.setOnClickListener(view -> {

            Intent intent = new Intent(requireActivity(), DisputeOrderList.class);
            intent.putExtra("addMySkillString", "false");
            ordersLauncher.launch(intent);

        });

        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(requireActivity(), "ok", Toast.LENGTH_SHORT);
                AlertDialog.Builder builder = new AlertDialog.Builder(requireActivity());
                builder.setMessage("Are you sure you want to Logout?");
                builder.setIcon(R.drawable.logout);
                builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Blanks each stored user field before clearPreference is called on the
                        // same context.
                        Prefrence.save(requireActivity(), Prefrence.KEY_USER_ID, "");
                        Prefrence.save(requireActivity(), Prefrence.KEY_FIRST_NAME, "");
                        Prefrence.save(requireActivity(), Prefrence.KEY_EMAIL_ID, "");
                        Prefrence.save(requireActivity(), Prefrence.KEY_MOBILE_NO, "");
                        Prefrence.save(requireActivity(), Prefrence.KEY_USERTYPE, "");
                        Prefrence.save(requireActivity(), Prefrence.KEY_USER_ID, "");
                        Prefrence.clearPreference(requireActivity());

                        Intent intent = new Intent(requireActivity(), NewLoginActivity.class);
                        startActivity(intent);
                        // finishAffinity finishes this activity and those below it in the task
                        // with the same affinity, so Back from the login screen does not return to
                        // the signed-in screens.
                        requireActivity().finishAffinity();

                        Toast.makeText(requireActivity(), "Logout", Toast.LENGTH_SHORT).show();
                    }
                });
                builder.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();
                    }
                });
                builder.show();


            }
        });

    }

    private void getProfile() {
        APIInterface apiInterface;
        apiInterface = ApiClient.getClient().create(APIInterface.class);

        // Here the token comes from KEY_TOKEN, and no emptiness check is made before the request
        // is sent.
        String token = "Bearer " + Prefrence.get(requireActivity(), Prefrence.KEY_TOKEN);
        Call<ProfileModel> call = apiInterface.GetProfile(token);

        call.enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {

                // When status is false or the reply has no body, the views keep whatever they
                // showed before.
                if (response.body() != null && response.body().getStatus()) {

                    String lastname = "";
                    // A null last name becomes an empty string, so a first name "A" with no last
                    // name is shown as "A " with a trailing space.
                    if (response.body().getParam().getLastname() != null) {
                        lastname = response.body().getParam().getLastname().toString();
                    }
                    tvName.setText(response.body().getParam().getFirstname() + " " + lastname);
                    tvEmail.setText(response.body().getParam().getEmail());

                    // Without a picture URL Picasso is not called and the image view keeps what it
                    // held; with a URL, the placeholder shows until the download finishes.
                    if (response.body().getParam().getDisplayPicture() != null) {
                        Picasso.get().load(response.body().getParam().getDisplayPicture()).placeholder(R.drawable.profile_placeholder).into(civProfile);

                    }


                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                // On failure the header is left unchanged; the next resume sends the request
                // again.
                call.cancel();

            }
        });
    }

    /**
     * Implemented by the host activity or passed to the constructor; its only event is a
     * successful return from the orders or dispute screens.
     */
    public interface HomeFragmentCallbacks {
        void onMyProfileClicked();

    }
}
