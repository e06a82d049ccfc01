/*
 * Gson model holding one Boolean read from the loginredirect key, null when the key is missing. It
 * is Serializable, so it can travel in a Bundle or Intent, and the fixed serialVersionUID keeps
 * saved forms readable.
 */
package com.dalrarex.android.responsemodel.checkMobile;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Param implements Serializable {

    private final static long serialVersionUID = 4715441869488088220L;
    @SerializedName("loginredirect")
    @Expose
    private Boolean loginredirect;

    public Boolean getLoginredirect() {
        return loginredirect;
    }

    public void setLoginredirect(Boolean loginredirect) {
        this.loginredirect = loginredirect;
    }

}
