/*
 * A product's subcategory, holding only its subCatName string as sent, null when the key is
 * absent.
 */
package com.dalrarex.android.responsemodel.productdetail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Subcategory {

    @SerializedName("subCatName")
    @Expose
    private String subCatName;

    public String getSubCatName() {
        return subCatName;
    }
}
