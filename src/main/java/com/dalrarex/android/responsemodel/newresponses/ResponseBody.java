package com.dalrarex.android.responsemodel.newresponses;

import com.google.gson.internal.LinkedTreeMap;

public class ResponseBody {

    public Boolean status;
    public Object result;
    public String message;

    /**
     * Missing keys give null; a non-boolean status or non-string message throws
     * ClassCastException.
     */
    public ResponseBody(LinkedTreeMap<String, Object> strings) {
        status = (Boolean) strings.get("status");
        result = strings.get("result");
        message = (String) strings.get("message");
    }
}
