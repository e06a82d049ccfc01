/*
 * One banner, holding just the image string from the JSON; null when the key is absent.
 */
package com.dalrarex.android.responsemodel.banner;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Result {

    @SerializedName("image")
    @Expose
    private String image;

    public String getImage() {
        return image;
    }
}
