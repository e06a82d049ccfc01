/*
 * Top of the user/profile answer: a status flag and the nested Param. Both are boxed types, so
 * either is null when the JSON omits it.
 */
package com.dalrarex.android.responsemodel.profile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ProfileModel {

    @SerializedName("status")
    @Expose
    private Boolean status;

    @SerializedName("param")
    @Expose
    private Param param;

    public Boolean getStatus() {
        return status;
    }

    public Param getParam() {
        return param;
    }
}
