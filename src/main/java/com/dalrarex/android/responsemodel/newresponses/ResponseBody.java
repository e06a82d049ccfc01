/*
 * Copies the top-level fields of a Gson-parsed JSON reply.
 */
package com.dalrarex.android.responsemodel.newresponses;

import com.google.gson.internal.LinkedTreeMap;

public class ResponseBody {

    public Boolean status;
    public Object result;
    public String message;

    public ResponseBody(LinkedTreeMap<String, Object> json) {
        // Missing keys give null; a status that isn't a JSON boolean throws ClassCastException.
        status = (Boolean) json.get("status");
        result = json.get("result");
        message = (String) json.get("message");
    }
}
