/*
 * Root of the vendor/detail answer; Gson puts the vendor page under the key result, which is null
 * when absent.
 */
package com.dalrarex.android.responsemodel.vendordetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetDynamicVendorResponse {

    @SerializedName("result")
    @Expose
    private Result result;

    public Result getResult() {
        return result;
    }
}
