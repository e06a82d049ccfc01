/*
 * Gson model for a cart line's price unit, holding the unit id string and its display name
 * unitName, both null when absent.
 */
package com.dalrarex.android.responsemodel.cartmodel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The price unit of a cart line.
 */
public class Unit {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("unitName")
    @Expose
    private String unitName;

    public String getId() {
        return id;
    }

    public String getUnitName() {
        return unitName;
    }
}
