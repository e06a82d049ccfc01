/*
 * Retrofit interface declaring two GET calls whose JSON replies come back untyped as Object.
 */
package com.dalrarex.android.external;

import retrofit2.Call;
import retrofit2.http.GET;

public interface Auth {

    @GET("user/dummyToken")
    Call<Object> dummyLogin();

    @GET("misc/vendortypes")
    Call<Object> vendorTypes();

}
