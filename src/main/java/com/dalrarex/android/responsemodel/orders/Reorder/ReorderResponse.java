/*
 * Reply to a reorder, holding only the Reorder Result with the new cart count and total.
 */
package com.dalrarex.android.responsemodel.orders.Reorder;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReorderResponse {

    @SerializedName("result")
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }
}
