/*
 * Reply to applying a promo code: a success flag and the code's details in result, the PromoCode
 * Result with its type and priceSlash.
 */
package com.dalrarex.android.responsemodel.PromoCode;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ApplyPromoCodeResponse {

    @SerializedName("success")
    @Expose
    private Boolean success;

    @SerializedName("result")
    @Expose
    private Result result;

    public Boolean getSuccess() {
        return success;
    }

    public Result getResult() {
        return result;
    }
}
