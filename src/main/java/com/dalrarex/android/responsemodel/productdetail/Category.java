/*
 * A product's category, holding only its catName string from the JSON.
 */
package com.dalrarex.android.responsemodel.productdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("catName")
    @Expose
    private String catName;

    public String getCatName() {
        return catName;
    }
}
