package com.dalrarex.android.responsemodel.areyoufeeling;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An "are you feeling" item on the home page, shown by FelingAdapter.
 */
public class Result {

    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("image")
    @Expose
    private String image;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }
}
