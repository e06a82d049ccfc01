/*
 * A vendor's category in the nearby list, holding only categoryName; its key differs from
 * productdetail's catName.
 */
package com.dalrarex.android.responsemodel.productlist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Category {

    @SerializedName("categoryName")
    @Expose
    private String categoryName;

    public String getCategoryName() {
        return categoryName;
    }
}
