/*
 * Collects a street, contact name and mobile number, validates them, turns the street text into
 * coordinates and posts a new address to the backend. On save, validateData copies the field texts
 * into the activity's string fields, goToLocationFromAddress geocodes the street, and
 * AddAddressApiCall reads those stored strings plus the coordinates to build the request.
 * Validation must therefore run before the request is built. A successful response closes the
 * screen; other outcomes show a toast and leave the form open.
 */
package com.dalrarex.android.activity;

import android.location.Address;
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

public class AddNewAddress extends AppCompatActivity {

    ImageView back;
    EditText etAddressLine1;
    EditText etPersonName;
    EditText etMobile;
    private List<Result> cityList;
    Button btnSave;
    String personName;
    String mobile;
    String addressLine1;
    /**
     * Holds the street text that is sent as the street name; it is set on each save click.
     */
    String finalAddress="";
    ArrayList<String> mCityList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_address);
        init();
    }

    private void init() {
        back=findViewById(R.id.back);
        // This field is bound to the etAddressLine2 view.
        etAddressLine1=findViewById(R.id.etAddressLine2);
        etPersonName=findViewById(R.id.etPersonName);
        etMobile=findViewById(R.id.etMobile);
        btnSave=findViewById(R.id.btnSave);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validateData also stores the current texts in personName, mobile and
                // addressLine1, which the request reads later, so skipping it would send stale or
                // null values.
                if(validateData()){
                    finalAddress=addressLine1;
                    goToLocationFromAddress(finalAddress);
                }
            }
        });
    }

    public void goToLocationFromAddress(String strAddress) {
        final TransparentProgressDialog pd = new TransparentProgressDialog(AddNewAddress.this);
        pd.show();
        Geocoder coder = new Geocoder(this);
        List<Address> address;
        try {
            // Up to five candidates are requested but only the first is used; a null result sends
            // no request at all.
            address = coder.getFromLocationName(strAddress, 5);
            if(address != null ) {
                try {
                    // An empty candidate list makes get(0) throw, which routes to the fallback
                    // below.
                    Address location = address.get(0);
                    LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                    AddAddressApiCall(latLng);
                }catch (IndexOutOfBoundsException e){
                    // No geocoding match: fall back to the stored current location
                    Double lat = Double.parseDouble(Prefrence.get(AddNewAddress.this,Prefrence.KEY_LATITUDE));
                    Double lon = Double.parseDouble(Prefrence.get(AddNewAddress.this,Prefrence.KEY_LONGITUDE));
                    LatLng latLng = new LatLng(lat, lon);
                    AddAddressApiCall(latLng);
                }
            }
            // This dismisses as soon as the request is enqueued, not when it completes;
            // AddAddressApiCall shows its own dialog for the network call.
            pd.dismiss();
        } catch (IOException error) {
            // A geocoder IOException is only logged, so no request is sent and the user sees no
            // message.
            error.printStackTrace();
            pd.dismiss();
        }
    }
    private void AddAddressApiCall(LatLng latLng) {
        final TransparentProgressDialog pd = new TransparentProgressDialog(AddNewAddress.this);
        pd.show();
        String token = Prefrence.get(AddNewAddress.this, Prefrence.KEY_TOKEN);
        AddAddressRequest request = new AddAddressRequest();
        request.setStreetName(finalAddress);
        request.setName(personName);
        request.setMobile(mobile);
        request.setLatitude(latLng.latitude);
        request.setLongitude(latLng.longitude);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        // The saved token is sent as a bearer authorization header.
        Call<AddAddressResponse> responseCall = apiInterface.CallAddAddress("Bearer " + token, request);
        responseCall.enqueue(new Callback<AddAddressResponse>() {
            @Override
            public void onResponse(Call<AddAddressResponse> call, Response<AddAddressResponse> response) {
                // Success requires both a non-null body and a true status; then the server message
                // is shown and the screen closes.
                if (response.body() != null && response.body().getStatus()) {
                    Toast.makeText(AddNewAddress.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Any other response keeps the activity open so the user can edit and retry.
                    Toast.makeText(AddNewAddress.this, "Please enter valid address", Toast.LENGTH_SHORT).show();
                }
                pd.dismiss();
            }

            @Override
            public void onFailure(Call<AddAddressResponse> call, Throwable t) {
                pd.dismiss();
                // onFailure covers transport errors where no HTTP response arrived.
                Toast.makeText(AddNewAddress.this, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private boolean validateData() {
        personName = etPersonName.getText().toString();
        mobile = etMobile.getText().toString();
        addressLine1 = etAddressLine1.getText().toString();
        // The checks are not short-circuited, so every empty or invalid field gets its error shown
        // in one pass.
        Boolean retVal = true;

        if (addressLine1.equalsIgnoreCase("")) {
            etAddressLine1.setError(getString(R.string.enter_street_number));
            retVal = false;
        }

        if (personName.equalsIgnoreCase("")) {
            etPersonName.setError(getString(R.string.enter_name));
            retVal = false;
        }

        if (mobile.equalsIgnoreCase("")) {
            etMobile.setError(getString(R.string.enter_mobile));
            retVal = false;
        } else if (!isValidMobile(mobile)) {
            etMobile.setError(getString(R.string.valid_phone));
            retVal = false;
        }

        return retVal;
    }

    private boolean isValidMobile(String phone) {
        // Pattern.matches must match the whole string, so only inputs made entirely of letters are
        // rejected here; "abc" fails, while "abc123456" passes this check.
        if (Pattern.matches("[a-zA-Z]+", phone)) {
            return false;
        }
        // Allowed lengths are 9 to 30 characters, so "12345678" (8) is rejected and "123456789"
        // (9) is accepted.
        if (phone.length() <= 8 || phone.length() > 30) {
            return false;
        }
        return true;
    }

    /**
     * Looks up the name at position in mCityList and returns the id of the first cityList entry
     * whose name matches it ignoring case, e.g. "alpha" at position 2 matches an entry "ALPHA"
     * with id "7" and returns "7"; it returns "0" when cityList is null, empty or has no match.
     */
    public String getSelectedCityID(int position) {
        String result = "0";
        if (cityList != null && cityList.size() > 0) {
            for (int i = 0; i < cityList.size(); i++) {
                if (cityList.get(i).getCityname().equalsIgnoreCase(mCityList.get(position))) {
                    result = cityList.get(i).getId();
                    break;
                }
            }
        }
        return result;
    }
}
