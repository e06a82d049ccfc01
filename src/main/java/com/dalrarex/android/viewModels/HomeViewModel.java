/*
 * Runs two Retrofit requests in the background and publishes each outcome as a Response.Success or
 * Response.Failure in its own LiveData, which observers reach through the matching getter. Each
 * request method builds an Auth service from ApiClient, enqueues the call and maps the result: a
 * 200 body becomes Success, anything else becomes Failure with a message. postValue can be called
 * from any thread, and the value is delivered on the main thread. Each call replaces the previous
 * value in its holder.
 */
package com.dalrarex.android.viewModels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.internal.LinkedTreeMap;
import com.dalrarex.android.external.Auth;
import com.dalrarex.android.responsemodel.newresponses.Response;
import com.dalrarex.android.retrofit.ApiClient;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;

public class HomeViewModel extends ViewModel {

    /**
     * Holds the latest outcome of getDummyToken and stays empty until the first callback arrives.
     */
    MutableLiveData<Response> dummyLogin = new MutableLiveData<>();

    public MutableLiveData<Response> getDummyLoginData(){
        return dummyLogin;
    }

    public void getDummyToken(){

        Call<Object> call = ApiClient.getClient()
                .create(Auth.class)
                .dummyLogin();

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, retrofit2.Response<Object> response) {

                // Only exactly 200 counts as success; for another 2xx such as 204, Retrofit gives
                // no error body, so the result falls through to the generic failure.
                if(response.code() == 200){
                    // Gson decodes a JSON object into a LinkedTreeMap when the call is typed as
                    // Object, so the body is expected to be a JSON object.
                    Response.Success success = new Response.Success((LinkedTreeMap) response.body());
                    dummyLogin.postValue(success);
                }else if (response.errorBody() != null) {

                    ResponseBody errorResponse = response.errorBody();
                    try {
                        // The raw error body text becomes the exception message, so observers
                        // receive the server's own error payload; string() reads the stream and
                        // can throw IOException.
                        Exception e = new Exception(errorResponse.string());
                        Response.Failure failure = new Response.Failure(e);
                        dummyLogin.postValue(failure);
                    } catch (IOException e) {
                        Response.Failure failure = new Response.Failure(new Exception("Something went wrong"));
                        dummyLogin.postValue(failure);
                    }

                }else {
                    Response.Failure failure = new Response.Failure(new Exception("Something went wrong"));
                    dummyLogin.postValue(failure);
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                // Reached for transport problems such as no connection or a body that could not be
                // converted.
                Response.Failure failure = new Response.Failure((Exception) t);
                dummyLogin.postValue(failure);
            }
        });
    }

    /**
     * Holds the latest outcome of getVendorTypes, filled the same way as dummyLogin.
     */
    MutableLiveData<Response> vendorTypes = new MutableLiveData<>();

    public MutableLiveData<Response> getVendorTypesData(){
        return vendorTypes;
    }

    public void getVendorTypes(){

        Call<Object> call = ApiClient.getClient()
                .create(Auth.class)
                .vendorTypes();

        call.enqueue(new Callback<Object>() {
            @Override
            public void onResponse(Call<Object> call, retrofit2.Response<Object> response) {

                // Uses the same status-to-Success or Failure mapping as getDummyToken.
                if(response.code() == 200){
                    Response.Success success = new Response.Success((LinkedTreeMap) response.body());
                    vendorTypes.postValue(success);
                }else if (response.errorBody() != null) {

                    ResponseBody errorResponse = response.errorBody();
                    try {
                        Exception e = new Exception(errorResponse.string());
                        Response.Failure failure = new Response.Failure(e);
                        vendorTypes.postValue(failure);
                    } catch (IOException e) {
                        Response.Failure failure = new Response.Failure(new Exception("Something went wrong"));
                        vendorTypes.postValue(failure);
                    }

                }else {
                    Response.Failure failure = new Response.Failure(new Exception("Something went wrong"));
                    vendorTypes.postValue(failure);
                }

            }

            @Override
            public void onFailure(Call<Object> call, Throwable t) {
                Response.Failure failure = new Response.Failure((Exception) t);
                vendorTypes.postValue(failure);
            }
        });
    }
}
