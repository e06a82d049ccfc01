/*
 * Same envelope as ResponseBody, except the payload is read from the param key.
 */
package com.dalrarex.android.responsemodel.newresponses;

import com.google.gson.internal.LinkedTreeMap;

public class ResponseBody2 {

    public Boolean status;
    public Object param;
    public String message;

    public ResponseBody2(LinkedTreeMap<String, Object> json) {
        status = (Boolean) json.get("status");
        // Gson parses a JSON object here into a nested LinkedTreeMap, which is kept untyped as
        // Object.
        param = json.get("param");
        message = (String) json.get("message");
    }
}
