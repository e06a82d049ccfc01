/*
 * Base type with two nested cases: Success keeps a Gson-parsed parameter map, exposed as Object,
 * and Failure keeps an exception.
 */
package com.dalrarex.android.responsemodel.newresponses;

import com.google.gson.internal.LinkedTreeMap;

public class Response {

    public static class Success extends Response {
        public Object param;

        public Success(LinkedTreeMap<String, Object> param) {
            this.param = param;
        }
    }

    public static class Failure extends Response {
        public Exception exception;

        public Failure(Exception exception) {
            this.exception = exception;
        }
    }
}
