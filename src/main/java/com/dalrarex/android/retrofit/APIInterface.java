/*
 * Declares the server's endpoints for Retrofit. The Retrofit built by ApiClient turns each method
 * into an HTTP request, sends any @Body object as JSON, and maps the answer into a response model
 * through its Gson converter. Each method only returns an unsent Call: nothing goes out until
 * execute or enqueue is called, and a Call runs once, so a retry needs clone. With enqueue,
 * callbacks arrive through the main-thread executor in ApiClient. A method that takes an auth
 * argument puts it in the Authorization header; the others send no such header.
 */
package com.dalrarex.android.retrofit;

import com.dalrarex.android.requestmodel.Address.AddAddressRequest;
import com.dalrarex.android.requestmodel.Cart.AddToCartRequest;
import com.dalrarex.android.requestmodel.Cart.ReduceCartRequest;
import com.dalrarex.android.requestmodel.Cart.UpdateCartRequest;
import com.dalrarex.android.requestmodel.CreateOrder.CancelOrderRequest;
import com.dalrarex.android.requestmodel.CreateOrder.CreateOrderRequest;
import com.dalrarex.android.requestmodel.CreateOrder.DisputeOrderRequest;
import com.dalrarex.android.requestmodel.dispute.SendMessageModel;
import com.dalrarex.android.requestmodel.markbookmark.MarkBookmarkRequest;
import com.dalrarex.android.requestmodel.rate.RateOrderRequest;
import com.dalrarex.android.requestmodel.user.ChangePasswordRequest;
import com.dalrarex.android.requestmodel.user.DeleteUserRequest;
import com.dalrarex.android.requestmodel.user.DeviceTokenRequest;
import com.dalrarex.android.requestmodel.user.EditProfileRequest;
import com.dalrarex.android.requestmodel.user.LoginRequest;
import com.dalrarex.android.requestmodel.user.UpdateNotificationRequest;
import com.dalrarex.android.responsemodel.Address.AddAddressResponse;
import com.dalrarex.android.responsemodel.Address.GetAddress.GetAddressesResponse;
import com.dalrarex.android.responsemodel.PromoCode.ApplyPromoCodeResponse;
import com.dalrarex.android.responsemodel.Rating.ReviewsListResponse;
import com.dalrarex.android.responsemodel.areyoufeeling.FeelingListModel;
import com.dalrarex.android.responsemodel.banner.BannerListModel;
import com.dalrarex.android.responsemodel.bookmarklist.GetBookmarkListResponse;
import com.dalrarex.android.responsemodel.cartmodel.FetchCartResponse;
import com.dalrarex.android.responsemodel.dispute.DisputedModel;
import com.dalrarex.android.responsemodel.disputeMessage.DisputedMessageModel;
import com.dalrarex.android.responsemodel.login.DeviceTokenResponse;
import com.dalrarex.android.responsemodel.login.LoginResponse;
import com.dalrarex.android.responsemodel.notifications.GetNotificationResponse;
import com.dalrarex.android.responsemodel.orders.GetOrdersResponse;
import com.dalrarex.android.responsemodel.orders.Reorder.ReorderResponse;
import com.dalrarex.android.responsemodel.otprequest.ForgotResponse;
import com.dalrarex.android.responsemodel.productdetail.ProductDetailResponse;
import com.dalrarex.android.responsemodel.productlist.HomePageListModel;
import com.dalrarex.android.responsemodel.profile.ProfileModel;
import com.dalrarex.android.responsemodel.regionData.RegionListModel;
import com.dalrarex.android.responsemodel.search.SearchResponse;
import com.dalrarex.android.responsemodel.signup.SignupResponse;
import com.dalrarex.android.responsemodel.vendordetail.GetDynamicVendorResponse;
import com.dalrarex.android.responsemodel.verify.VerifyResponseModel;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's server API. Paths are relative to the Retrofit base URL, as in external.Auth. The
 * "Authorization" header is "Bearer " + token.
 */
public interface APIInterface {

    // ---- user ----

    @POST("user/login")
    Call<LoginResponse> CallLogin(@Body LoginRequest body);

    /**
     * Sends the same LoginRequest type as user/login, and the answer is read as a ForgotResponse.
     */
    @POST("user/forgotPassword")
    Call<ForgotResponse> CallForgotPassword(@Body LoginRequest body);

    /**
     * The answer shares the SignupResponse type, so a caller sees only a status flag and a
     * message.
     */
    @POST("user/updatePassword")
    Call<SignupResponse> CallUpdatePassword(@Body ChangePasswordRequest body);

    /**
     * A GET with no body. The param of the answer carries first and last name, email, mobile
     * number and picture, each null when missing.
     */
    @GET("user/profile")
    Call<ProfileModel> GetProfile(@Header("Authorization") String auth);

    /**
     * Several endpoints here, updateProfile among them, read their answer as AddAddressResponse,
     * so one answer type serves many unrelated actions.
     */
    @POST("user/updateProfile")
    Call<AddAddressResponse> CallUpdateProfile(@Header("Authorization") String auth, @Body EditProfileRequest body);

    /**
     * Takes the same EditProfileRequest as user/updateProfile, but the answer is read as a
     * SignupResponse status and message.
     */
    @POST("user/update")
    Call<SignupResponse> CallUpdateUser(@Header("Authorization") String auth, @Body EditProfileRequest body);

    @POST("user/notification")
    Call<AddAddressResponse> CallUpdateNotification(@Header("Authorization") String auth, @Body UpdateNotificationRequest body);

    /**
     * DeviceTokenResponse is also the answer type of dispute/message.
     */
    @POST("user/deviceToken")
    Call<DeviceTokenResponse> UpdateDeviceToken(@Header("Authorization") String auth, @Body DeviceTokenRequest body);

    @POST("user/delete")
    Call<AddAddressResponse> CallDeleteUSer(@Header("Authorization") String auth, @Body DeleteUserRequest body);

    // ---- misc ----

    @GET("misc/banners")
    Call<BannerListModel> CallBannerList();

    /**
     * Sends no Authorization header, unlike most endpoints here. The answer is a status and a list
     * of regions, each with a name and an image.
     */
    @GET("misc/regions")
    Call<RegionListModel> CallRegionList();

    /**
     * Unlike misc/banners and misc/regions, this list needs the Authorization header.
     */
    @GET("misc/areyoufeeling")
    Call<FeelingListModel> CallAreyouFeelingList(@Header("Authorization") String auth);

    /**
     * Every query value is a String. Retrofit URL-encodes each value and leaves out any parameter
     * passed as null, so a search without a location sends no latitude or longitude. skip and
     * limit also go out as text, so a caller converts its numbers to String first.
     */
    @GET("misc/search")
    Call<SearchResponse> GetSearch(@Header("Authorization") String auth, @Query("query") String query,
                                   @Query("skip") String skip, @Query("limit") String limit,
                                   @Query("latitude") String latitude, @Query("longitude") String longitude);

    // ---- vendors and products ----

    @GET("vendor/nearby")
    Call<HomePageListModel> CallProductList(@Header("Authorization") String auth, @Query("sortBy") String sortBy,
                                            @Query("latitude") String latitude, @Query("longitude") String longitude,
                                            @Query("vendorType") String vendorType);

    /**
     * Answers with the same HomePageListModel as vendor/nearby, so both endpoints feed one
     * response type.
     */
    @GET("vendor/bytype")
    Call<HomePageListModel> CallNearByVendorType(@Header("Authorization") String auth, @Query("type") String type,
                                                 @Query("id") String id, @Query("latitude") String latitude,
                                                 @Query("longitude") String longitude);

    /**
     * Retrofit replaces {vendorId} with the URL-encoded vendorId argument. It rejects a null path
     * value when the request is built.
     */
    @GET("vendor/detail/{vendorId}")
    Call<GetDynamicVendorResponse> GetVendorDetails(@Header("Authorization") String auth, @Path("vendorId") String vendorId,
                                                    @Query("latitude") String latitude, @Query("longitude") String longitude);

    /**
     * Follows the same path rule as vendor/detail: productId must not be null.
     */
    @GET("product/detail/{productId}")
    Call<ProductDetailResponse> GetProductsDetails(@Header("Authorization") String auth, @Path("productId") String productId);

    /**
     * The paging and sorting values go out as text query values, and any null among them is left
     * out of the URL.
     */
    @GET("review/list")
    Call<ReviewsListResponse> CallReview(@Header("Authorization") String auth, @Query("vendorId") String vendorId,
                                         @Query("skip") String skip, @Query("limit") String limit,
                                         @Query("sortField") String sortField, @Query("sortOrder") String sortOrder);

    @POST("bookmark/add")
    Call<AddAddressResponse> CallAddBookMark(@Header("Authorization") String auth, @Body MarkBookmarkRequest body);

    /**
     * A GET with only the header; bookmarks added through bookmark/add are read back here.
     */
    @GET("bookmark/list")
    Call<GetBookmarkListResponse> Getbookmark(@Header("Authorization") String auth);

    // ---- cart ----

    @GET("cart/fetch")
    Call<FetchCartResponse> GetFetchCart(@Header("Authorization") String auth);

    /**
     * A POST with an UpdateCartRequest body. Like cart/fetch, cart/add and cart/reduce, it answers
     * with a FetchCartResponse, so callers read every cart change through one answer type.
     */
    @POST("cart/details")
    Call<FetchCartResponse> GetUpdatedCart(@Header("Authorization") String auth, @Body UpdateCartRequest body);

    @POST("cart/add")
    Call<FetchCartResponse> CallAddToCart(@Header("Authorization") String auth, @Body AddToCartRequest body);

    @POST("cart/reduce")
    Call<FetchCartResponse> CallReduceCart(@Header("Authorization") String auth, @Body ReduceCartRequest body);

    @POST("cart/clear")
    Call<AddAddressResponse> ClearCart(@Header("Authorization") String auth);

    /**
     * The code travels as a URL query value, which Retrofit encodes, so spaces or symbols in it
     * are escaped.
     */
    @GET("promocode/apply")
    Call<ApplyPromoCodeResponse> ApplyPromoCode(@Header("Authorization") String auth, @Query("code") String code);

    // ---- addresses ----

    @GET("address/list")
    Call<GetAddressesResponse> GetAddresses(@Header("Authorization") String auth);

    @POST("address/add")
    Call<AddAddressResponse> CallAddAddress(@Header("Authorization") String auth, @Body AddAddressRequest body);

    // ---- orders and payment ----

    @POST("order/create")
    Call<AddAddressResponse> CallCreateOrder(@Header("Authorization") String auth, @Body CreateOrderRequest body);

    @GET("order/list")
    Call<GetOrdersResponse> GetOrders(@Header("Authorization") String auth);

    /**
     * Combines a path value, the order to cancel, with a CancelOrderRequest body; a null orderId
     * is rejected when the request is built.
     */
    @POST("order/cancel/{orderId}")
    Call<AddAddressResponse> CallCancelOrder(@Header("Authorization") String auth, @Path("orderId") String orderId,
                                             @Body CancelOrderRequest body);

    @POST("order/rate")
    Call<AddAddressResponse> CallRateOrder(@Header("Authorization") String auth, @Body RateOrderRequest body);

    /**
     * A POST without a body: the order id in the path is the only input besides the header.
     */
    @POST("order/reorder/{orderId}")
    Call<ReorderResponse> CallReorder(@Header("Authorization") String auth, @Path("orderId") String orderId);

    /**
     * VerifyResponseModel declares no fields, so Gson fills nothing, and only the HTTP outcome of
     * this call carries information.
     */
    @GET("payment/verify/{transactionId}")
    Call<VerifyResponseModel> VarifyPayment(@Header("Authorization") String auth, @Path("transactionId") String transactionId);

    // ---- notifications ----

    @GET("notification/list")
    Call<GetNotificationResponse> GetNotifications(@Header("Authorization") String auth);

    // ---- disputes ----

    @POST("dispute/create")
    Call<AddAddressResponse> CallDisputeOrder(@Header("Authorization") String auth, @Body DisputeOrderRequest body);

    @GET("dispute/list")
    Call<DisputedModel> GetDisputes(@Header("Authorization") String auth);

    /**
     * The disputeId argument fills the path. The messages are read as a DisputedMessageModel, a
     * different type from the dispute list.
     */
    @GET("dispute/messages/{disputeId}")
    Call<DisputedMessageModel> GetDisputesMessage(@Header("Authorization") String auth, @Path("disputeId") String disputeId);

    /**
     * Answers with DeviceTokenResponse, the same type used by user/deviceToken.
     */
    @POST("dispute/message")
    Call<DeviceTokenResponse> sendMessage(@Header("Authorization") String auth, @Body SendMessageModel body);
}
