/*
 * Same coordinate shape as the productdetail Location but a separate class; in [10.0, 20.0] the
 * vendor's longitude is 10.0 and latitude 20.0.
 */
package com.dalrarex.android.responsemodel.productlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * GeoJSON-style point: [longitude, latitude].
 */
public class Location {

    @SerializedName("coordinates")
    @Expose
    private List<Double> coordinates;

    public List<Double> getCoordinates() {
        return coordinates;
    }
}
