/*
 * Turns a typed place name into a stored location. The Set button rejects empty input, then
 * setLocation asks the platform Geocoder for one match and writes that match's address line,
 * latitude and longitude into preferences before closing. When the lookup throws or finds nothing,
 * nothing is written, so the location stored earlier stays in place.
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

import com.dalrarex.android.R;
import com.dalrarex.android.utils.Prefrence;

import java.io.IOException;
import java.util.List;

/**
 * Lets the user type a place instead of using the GPS fix. The place is geocoded and stored as
 * CITYNAME with its latitude and longitude; the home screens reread CITYNAME on resume.
 */
public class LocationManually extends AppCompatActivity {
    /**
     * Read when Set is pressed rather than captured earlier, so the text in the field at that
     * moment is what gets looked up.
     */
    EditText etPlace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_manually);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        etPlace = findViewById(R.id.etPlace);
        Button btnSetLocation = findViewById(R.id.btnSetLocation);
        btnSetLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed so that input made only of spaces counts as empty and gets the field
                // error instead of a lookup.
                String place = etPlace.getText().toString().trim();
                if (place.isEmpty()) {
                    etPlace.setError("Please enter a location");
                } else {
                    setLocation(place);
                }
            }
        });
    }

    private void setLocation(String place) {
        List<Address> addresses;
        try {
            // Asks for at most one result; an IOException (for example, no network) shows the
            // generic error and returns before any preference is touched.
            addresses = new Geocoder(this).getFromLocationName(place, 1);
        } catch (IOException e) {
            Toast.makeText(this, R.string.something_went_wrong, Toast.LENGTH_SHORT).show();
            return;
        }
        // A null list and an empty list both mean no match, and either one leaves the stored
        // location unchanged.
        if (addresses == null || addresses.isEmpty()) {
            Toast.makeText(this, "Location not found", Toast.LENGTH_SHORT).show();
            return;
        }
        Address address = addresses.get(0);
        // An address without a line falls back to what the user typed.
        String city = address.getAddressLine(0) != null ? address.getAddressLine(0) : place;
        // Latitude and longitude are stored as text through String.valueOf, e.g. 6.5244 becomes
        // "6.5244", so anything reading them must parse them back into numbers.
        Prefrence.save(this, Prefrence.CITYNAME, city);
        Prefrence.save(this, Prefrence.KEY_LATITUDE, String.valueOf(address.getLatitude()));
        Prefrence.save(this, Prefrence.KEY_LONGITUDE, String.valueOf(address.getLongitude()));
        finish();
        // Set right after finish so the slide animation applies to this screen's exit.
        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
    }
}
