/*
 * Lets the user choose a delivery address: a current-location row filled with the profile city and
 * mobile number from Prefrence, a list of saved addresses fetched from the server, and a button
 * that opens AddNewAddress. The list is fetched in onResume, so it is loaded on first display and
 * fetched again on every return to this screen, including coming back from AddNewAddress. Tapping
 * the current-location row writes profile values into the delivery keys in Prefrence and closes
 * the screen. Saved addresses are drawn by SelectAddressAdapter.
 */
package com.dalrarex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.R;
import com.dalrarex.android.adapter.SelectAddressAdapter;
import com.dalrarex.android.responsemodel.Address.GetAddress.Address;
import com.dalrarex.android.responsemodel.Address.GetAddress.GetAddressesResponse;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectDeliveryAddress extends AppCompatActivity {
    String username;
    RecyclerView rvAddresses;
    SelectAddressAdapter addressAdapter;
    TransparentProgressDialog dialog;
    APIInterface apiInterface;
    /**
     * Replaced by reference with each successful reply's address list, which may be null.
     */
    List<Address> mListData = new ArrayList<>();
    TextView locationaddress,phoneno,addnew;
    RecyclerView.LayoutManager addressLayoutManager;
    RelativeLayout relCurrentLocation;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address);
        ImageView back=findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
        // Runs after init because the listeners are set on views that init finds.
        onclick();
    }
    /**
     * Attaches the add-new and current-location click handlers.
     */
    private void onclick() {
        addnew.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i=new Intent(SelectDeliveryAddress.this,AddNewAddress.class);
                startActivity(i);
            }
        });
        relCurrentLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Overwrites the delivery city, mobile number and name with the values stored for
                // the current profile, and blanks the delivery position so the order falls back to
                // the current location, then closes the screen.
                Prefrence.save(SelectDeliveryAddress.this, Prefrence.KEY_DELIVERY_CITYNAME, Prefrence.get(SelectDeliveryAddress.this, Prefrence.CITYNAME));
                Prefrence.save(SelectDeliveryAddress.this, Prefrence.KEY_DELIVERY_LATITUDE, "");
                Prefrence.save(SelectDeliveryAddress.this, Prefrence.KEY_DELIVERY_LONGITUDE, "");
                Prefrence.save(SelectDeliveryAddress.this, Prefrence.KEY_DELIVERY_MOBILE_NO, Prefrence.get(SelectDeliveryAddress.this, Prefrence.KEY_MOBILE_NO));
                Prefrence.save(SelectDeliveryAddress.this, Prefrence.KEY_DELIVERY_NAME, Prefrence.get(SelectDeliveryAddress.this, Prefrence.KEY_FIRST_NAME));
                finish();
            }
        });
    }
    /**
     * The current-location texts are read from Prefrence once here, so later changes to those
     * stored values are not shown until the screen is recreated.
     */
    private void init() {
        relCurrentLocation=findViewById(R.id.relCurrentLocation);
        locationaddress=findViewById(R.id.locationaddress);
        phoneno=findViewById(R.id.phoneno);
        addnew=findViewById(R.id.addnew);

        rvAddresses = findViewById(R.id.rvaddress);
        rvAddresses.setHasFixedSize(true);
        addressLayoutManager = new LinearLayoutManager(this);
        rvAddresses.setLayoutManager(addressLayoutManager);

        locationaddress.setText(Prefrence.get(SelectDeliveryAddress.this, Prefrence.CITYNAME));
        phoneno.setText(Prefrence.get(SelectDeliveryAddress.this, Prefrence.KEY_MOBILE_NO));

    }
    /**
     * Retrofit on Android delivers callbacks on the main thread after onResume returns, so dialog
     * is already assigned when the callbacks dismiss it even though the call is enqueued first; a
     * new dialog is made on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getlist();
        dialog=new TransparentProgressDialog(this);
        dialog.show();
    }
    private void getlist() {
        // Read on each fetch, so a token saved while this screen was paused is used on the next
        // resume.
        String token = "Bearer " + Prefrence.get(this, Prefrence.KEY_TOKEN);
        apiInterface = ApiClient.getClient().create(APIInterface.class);
        apiInterface.GetAddresses(token).enqueue(new Callback<GetAddressesResponse>() {
            @Override
            public void onResponse(Call<GetAddressesResponse> call, Response<GetAddressesResponse> response) {
                // A null body, which includes any non-2xx reply, and a status-false body both lead
                // to the "No record found" toast without touching the list.
                if (response.body() != null && response.body().getStatus()) {
                    dialog.dismiss();
                    mListData = response.body().getParam().getAddresses();
                    showAddresses();
                } else {
                    dialog.dismiss();
                    Toast.makeText(SelectDeliveryAddress.this, "No record found", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetAddressesResponse> call, Throwable t) {
                dialog.dismiss();
                // On failure the spinner is dismissed with a message, and the list keeps what it
                // showed before.
                Toast.makeText(SelectDeliveryAddress.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                call.cancel();
            }
        });
    }
    /**
     * Attaches a new adapter only for a non-empty list; a null or empty reply leaves whatever
     * adapter was attached before, so earlier entries stay visible.
     */
    private void showAddresses() {
        if (null != mListData && mListData.size() > 0) {
            addressAdapter = new SelectAddressAdapter(this, (ArrayList<Address>) mListData);
            rvAddresses.setAdapter(addressAdapter);
        }
    }


}
