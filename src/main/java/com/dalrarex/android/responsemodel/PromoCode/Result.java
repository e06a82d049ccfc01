package com.dalrarex.android.responsemodel.PromoCode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A promo code: type "percentage" (priceSlash is a percent of the cart total) or "fixed"
 * (priceSlash is an amount); validity is its expiry time, "yyyy-MM-ddTHH:mm:ss.SSSZ".
 */
public class Result {

    @SerializedName("used")
    @Expose
    private Boolean used;

    @SerializedName("timesToBeUsed")
    @Expose
    private Integer timesToBeUsed;

    @SerializedName("timesUsed")
    @Expose
    private Integer timesUsed;

    @SerializedName("validity")
    @Expose
    private String validity;

    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("priceSlash")
    @Expose
    private Double priceSlash;

    public Boolean getUsed() {
        return used;
    }

    public Integer getTimesToBeUsed() {
        return timesToBeUsed;
    }

    public Integer getTimesUsed() {
        return timesUsed;
    }

    public String getValidity() {
        return validity;
    }

    public String getType() {
        return type;
    }

    public Double getPriceSlash() {
        return priceSlash;
    }
}
