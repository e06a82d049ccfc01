/*
 * Edits an existing saved address, received as a serialized Address extra. It prefills the street,
 * name and mobile fields from that address. On save, the inputs are checked. The street text is
 * then geocoded to coordinates, and an update request carrying the original address ID, the new
 * fields and those coordinates is posted. If geocoding finds no match, the last location stored in
 * preferences is used instead. A successful response shows the server's message and closes the
 * screen.
 */
package com.dalrarex.android.activity;

import android.location.Geocoder;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;
import com.dalrarex.android.R;
import com.dalrarex.android.requestmodel.Address.AddAddressRequest;
import com.dalrarex.android.responsemodel.Address.AddAddressResponse;
import com.dalrarex.android.responsemodel.Address.City.Result;
import com.dalrarex.android.responsemodel.Address.GetAddress.Address;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditAddress extends AppCompatActivity {

    EditText etAddressLine1,etPersonName,etMobile;
    /**
     * Filled by validateData and read later by AddAddressApiCall, so the request always carries
     * the values from the last validation.
     */
    String addressLine1,personName,mobile,finalAddress;
    Button btnSave;
    ImageView back;
    ArrayList<String> mCityList = new ArrayList<>();
    private List<Result> cityList;
    Address address;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
         // Read before init, because init copies this address's street, mobile and name into the
         // fields.
         address = (Address) getIntent().getSerializableExtra("Address");
        init();
        ImageView image = findViewById(R.id.back);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void init() {
        back = findViewById(R.id.back);
        etAddressLine1 = findViewById(R.id.etAddressLine2);
        etPersonName = findViewById(R.id.etPersonName);
        etMobile = findViewById(R.id.etMobile);
        btnSave = findViewById(R.id.btnSave);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is sent unless every field passes; the street text is then used as the
                // full address for geocoding and for the request.
                if (validateData()) {
                    finalAddress = addressLine1;
                    goToLocationFromAddress(finalAddress);

                }

            }
        });
        etAddressLine1.setText(address.getStreetName());
        etMobile.setText(address.getMobile());
        etPersonName.setText(address.getName());
    }

    /**
     * Asks the Geocoder for up to five matches and uses only the first. A null result list sends
     * nothing.
     */
    public void goToLocationFromAddress(String strAddress) {
        TransparentProgressDialog dialog = new TransparentProgressDialog(this);
        dialog.show();
        Geocoder coder = new Geocoder(this);
        List<android.location.Address> address;
        LatLng latLng;

        try {
            address = coder.getFromLocationName(strAddress, 5);
            if (address != null) {
                try {

                    // An empty match list throws here. The catch below then posts the request with
                    // the latitude and longitude stored in preferences.
                    android.location.Address location = address.get(0);
                    latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    AddAddressApiCall(latLng);
                } catch (IndexOutOfBoundsException ex){
                    Double Lat = Double.parseDouble(Prefrence.get(EditAddress.this,Prefrence.KEY_LATITUDE));
                    Double Lng = Double.parseDouble(Prefrence.get(EditAddress.this,Prefrence.KEY_LONGITUDE));
                    latLng = new LatLng(Lat,Lng);
                    AddAddressApiCall(latLng);
                }
            }
            // This dialog only covers the geocoding step. AddAddressApiCall shows its own dialog,
            // and that one stays up until the network callback dismisses it.
            dialog.dismiss();
        } catch (IOException ex) {
            ex.printStackTrace();
            dialog.dismiss();
        }
    }

    /**
     * Sends the existing address's ID with the new values, so the server applies them to that
     * address.
     */
    private void AddAddressApiCall(LatLng latLng) {
        TransparentProgressDialog dialog = new TransparentProgressDialog(this);
        dialog.show();
        String token =  Prefrence.get(EditAddress.this,Prefrence.KEY_TOKEN);
        AddAddressRequest addAddressRequest = new AddAddressRequest();
        addAddressRequest.setStreetName(finalAddress);
        addAddressRequest.setName(personName);
        addAddressRequest.setMobile(mobile);
        addAddressRequest.setLatitude(latLng.latitude);
        addAddressRequest.setLongitude(latLng.longitude);
        addAddressRequest.setId(address.getId());
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<AddAddressResponse> addAddressResponseCall = apiInterface.CallAddAddress("Bearer "+token,addAddressRequest);
        addAddressResponseCall.enqueue(new Callback<AddAddressResponse>() {
            @Override
            public void onResponse(Call<AddAddressResponse> call, Response<AddAddressResponse> response) {
                // On success the screen closes. On a false status it stays open with a generic
                // address message, so the user can correct the input.
                if (response.body() != null && response.body().getStatus()){


                    Toast.makeText(EditAddress.this,""+response.body().getMessage(),Toast.LENGTH_SHORT).show();
                    finish();

                }else {
                    Toast.makeText(EditAddress.this,"Please enter valid address",Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }

            @Override
            public void onFailure(Call<AddAddressResponse> call, Throwable t) {
                dialog.dismiss();
                Toast.makeText(EditAddress.this,"Please check your Internet Connection",Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Each field is checked even after an earlier one fails, so all errors appear at once.
     */
    private boolean validateData() {
        boolean flag = true;

        addressLine1 = etAddressLine1.getText().toString();
        personName = etPersonName.getText().toString();
        mobile = etMobile.getText().toString();

        if (addressLine1.equalsIgnoreCase("")) {
            flag = false;
            etAddressLine1.setError(getString(R.string.enter_street_number));
        }

        if (personName.equalsIgnoreCase("")) {
            flag = false;
            etPersonName.setError(getString(R.string.enter_name));
        }


        if (mobile.equalsIgnoreCase("")) {
            flag = false;
            etMobile.setError(getString(R.string.enter_mobile));
        } else if (!isValidMobile(mobile)) {
            flag = false;
            etMobile.setError(getString(R.string.valid_phone));
        }
        return flag;
    }

    private boolean isValidMobile(String phone) {
        // Accepts 9 to 30 characters, unless the text is made only of letters. For example,
        // "12345678" fails on length, "abcdefghij" fails as letters only, and "+44 7000 000000"
        // passes.
        return !Pattern.matches("[a-zA-Z]+", phone) && phone.length() > 8 && phone.length() <= 30;
    }

    public String getSelectedCityID(int pos) {
        String cityId = "0";
        if (cityList != null && cityList.size() > 0) {
            for (int i = 0; i < cityList.size(); i++) {
                if (cityList.get(i).getCityname().equalsIgnoreCase(mCityList.get(pos))) {
                    cityId = cityList.get(i).getId();
                    break;
                }
            }
        }
        return cityId;
    }
}
