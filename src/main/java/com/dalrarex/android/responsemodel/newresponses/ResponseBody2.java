package com.dalrarex.android.responsemodel.newresponses;

import com.google.gson.internal.LinkedTreeMap;

public class ResponseBody2 {

    public Boolean status;
    public Object param;
    public String message;

    /**
     * Like ResponseBody but reads "param"; mismatched value types throw ClassCastException.
     */
    public ResponseBody2(LinkedTreeMap<String, Object> strings) {
        status = (Boolean) strings.get("status");
        param = strings.get("param");
        message = (String) strings.get("message");
    }
}
