/*
 * One price option of a product: the unit's id and name and the price for that unit as a boxed
 * Double, null when the key is absent.
 */
package com.dalrarex.android.responsemodel.productdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UnitPrice {

    @SerializedName("unitId")
    @Expose
    private String unitId;

    @SerializedName("unitName")
    @Expose
    private String unitName;

    @SerializedName("price")
    @Expose
    private Double price;

    public String getUnitId() {
        return unitId;
    }

    public String getUnitName() {
        return unitName;
    }

    public Double getPrice() {
        return price;
    }
}
