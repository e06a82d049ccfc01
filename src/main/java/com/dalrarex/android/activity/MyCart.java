/*
 * Shows the signed-in user's cart as fetched from the server, lets them add a tip, apply or remove
 * a promo code and pick a custom delivery date, then sends them to PaymentWebView and records the
 * order from the payment result. Each onResume calls getlist, which stores the cart in cartObject,
 * fills the price views and starts getVendor; getVendor sets vendorAvailable and saves the
 * vendor's open days and hours to preferences for the date picker. updateCartTotal is the one
 * place where cartTotal is derived, from cartObject plus tipAmount minus promoSlash, and every
 * tip, promo or cart change goes through it. Continue checks for a mobile number and for an open
 * vendor or a chosen date before it launches payment. onActivityResult then calls
 * CreateOrderApiCall as paid or unpaid, and isFromPayment keeps the cart from being fetched again
 * while the payment result is handled.
 */
package com.dalrarex.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;
import com.dalrarex.android.R;
import com.dalrarex.android.adapter.MyCartAdapter;
import com.dalrarex.android.fragment.HomeFragment;
import com.dalrarex.android.requestmodel.Cart.UpdateCartRequest;
import com.dalrarex.android.requestmodel.CreateOrder.Address;
import com.dalrarex.android.requestmodel.CreateOrder.CreateOrderRequest;
import com.dalrarex.android.requestmodel.user.EditProfileRequest;
import com.dalrarex.android.responsemodel.Address.AddAddressResponse;
import com.dalrarex.android.responsemodel.PromoCode.ApplyPromoCodeResponse;
import com.dalrarex.android.responsemodel.cartmodel.Cart;
import com.dalrarex.android.responsemodel.cartmodel.FetchCartResponse;
import com.dalrarex.android.responsemodel.cartmodel.Result;
import com.dalrarex.android.responsemodel.signup.SignupResponse;
import com.dalrarex.android.responsemodel.vendordetail.GetDynamicVendorResponse;
import com.dalrarex.android.responsemodel.vendordetail.Vendor;
import com.dalrarex.android.responsemodel.verify.VerifyResponseModel;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.CommonUtility;
import com.dalrarex.android.utils.DateDialog;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;
import com.dalrarex.android.utils.Utils;
import com.dalrarex.android.utils.VerifyProgressDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyCart extends AppCompatActivity {

    private ImageView imgEditAddress;
    /**
     * One progress dialog field shared by applyPromoCode, onResume and CreateOrderApiCall, each of
     * which puts a new instance here; callbacks dismiss whatever instance the field holds when
     * they run.
     */
    TransparentProgressDialog dialog;
    /**
     * Request code for the payment screen, matched in onActivityResult to tell its result apart.
     */
    int LAUNCH_PAYMENT_ACTIVITY = 1000;
    RecyclerView rvCart;
    MyCartAdapter cartAdapter;
    RecyclerView.LayoutManager cartLayoutManager;
    TextView tvApplyPromoCode, tvCartAmount, tvTaxAmount, tvTotalAmount, tvPromoApplied,
            tvPromoAmount, tvamount, tvDeliveryAddress, tvDeliveryCharge, tvRemovePromoCode;
    RelativeLayout rlcontinue, rlPromoApplied, rlApplyPromo;
    LinearLayout llEmptyCart;
    /**
     * Latest cart from getlist or updateCartItem; null until the first successful fetch, so
     * updateCartTotal and the percentage promo branch skip work while it is null, and
     * CreateOrderApiCall reads it directly.
     */
    private Result cartObject;
    /**
     * Replaced by each getVendor response; saveVendor and getVendor read only element 0.
     */
    List<Vendor> vendorList = new ArrayList<>();
    List<Cart> mListData = new ArrayList<>();
    EditText etComment, etPromocode, etTipAmount;

    TextView datePicktv;
    /**
     * Whole-number tip read from etTipAmount; 0 while the field is empty.
     */
    int tipAmount = 0;
    /**
     * promoSlash is the discount in currency units, and cartTotal is the amount charged, derived
     * in updateCartTotal as server total plus tip minus promoSlash.
     */
    double promoSlash = 0D, cartTotal = 0D;
    /**
     * Set true just before the payment screen starts, so the onResume that follows the return
     * skips getlist and keeps the current cart, tip and promo; onResume clears it every time.
     */
    private boolean isFromPayment = false;
    Context mContext = this;
    String vendorID = "";
    /**
     * ISO form of the custom delivery date from updateDelivery; sent as the "date" extra and as
     * the paid order's delivery_date.
     */
    String iso = "";
    /**
     * Continue goes on to payment when either is true: vendorAvailable comes from the vendor
     * lookup, and chosenDate is set by updateDelivery and never reset here.
     */
    Boolean vendorAvailable = false, chosenDate = false;
    String token, promoCode, dateText;

    Boolean customDatePayment;

    /**
     * init must run before onlclick, because the listeners are attached to views that init looks
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cart);
        ImageView back = findViewById(R.id.back);
        back.setOnClickListener(view -> {
            finish();
        });
        init();
        onlclick();
    }

    /**
     * Attaches every interactive listener on the screen: continue, edit address, apply/remove
     * promo, date picker and the tip field.
     */
    private void onlclick() {
        // Continue button click
        rlcontinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delivery-specific number wins; if none is saved, the account number is used;
                // if neither exists the string stays empty and the mobile dialog is shown instead
                // of payment.
                String mobileNumber = "";
                if (Prefrence.get(MyCart.this, Prefrence.KEY_DELIVERY_MOBILE_NO) != null && !Prefrence.get(MyCart.this, Prefrence.KEY_DELIVERY_MOBILE_NO).equalsIgnoreCase("")) {
                    mobileNumber = Prefrence.get(MyCart.this, Prefrence.KEY_DELIVERY_MOBILE_NO);
                } else if (Prefrence.get(MyCart.this, Prefrence.KEY_MOBILE_NO) != null && !Prefrence.get(MyCart.this, Prefrence.KEY_MOBILE_NO).equalsIgnoreCase("")) {
                    mobileNumber = Prefrence.get(MyCart.this, Prefrence.KEY_MOBILE_NO);
                }

                if (!mobileNumber.equalsIgnoreCase("")) {
                    // A closed vendor can still be ordered from when the user has picked a future
                    // date through the date picker.
                    if (vendorAvailable || chosenDate) {
                        Intent intent = new Intent(MyCart.this, PaymentWebView.class);
                        // cartTotal already includes the tip and the promo discount as of this
                        // click, so later edits do not change what the payment screen receives.
                        intent.putExtra("totalAmount", cartTotal);
                        intent.putExtra("date", iso);
                        intent.putExtra("vendorID", vendorID);
                        // Stops the onResume that runs on return from refetching the cart, which
                        // would reset cartTotal before the order is created.
                        isFromPayment = true;
                        startActivityForResult(intent, LAUNCH_PAYMENT_ACTIVITY);
                    } else {
                        Toast.makeText(mContext, "This vendor is currently closed, please choose a future delivery date", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // On success the dialog only saves the number; the user must tap Continue
                    // again to reach payment.
                    showMobileDialog();
                }

            }
        });
        imgEditAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyCart.this, SelectDeliveryAddress.class);
                startActivity(intent);
            }
        });
        tvApplyPromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed-empty case is not checked, so a code of spaces is still sent to the
                // server.
                promoCode = etPromocode.getText().toString();
                if (promoCode != null && !promoCode.isEmpty()) {
                    applyPromoCode(promoCode);
                } else {
                    Toast.makeText(MyCart.this, "Enter a valid promo code", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Only promoSlash is reset; promoCode keeps the old text, but CreateOrderApiCall sends a
        // coupon only while promoSlash is above zero.
        tvRemovePromoCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rlApplyPromo.setVisibility(View.VISIBLE);
                rlPromoApplied.setVisibility(View.GONE);
                promoSlash = 0D;
                updateCartTotal();
            }
        });

        datePicktv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> list = new ArrayList<>();
                // Both values come from saveVendor; daysList ends with a comma, and split drops
                // trailing empty strings, so "a,b," yields the two days a and b.
                String daysList = Prefrence.get(MyCart.this, "daysList");
                String hoursList = Prefrence.get(MyCart.this, "hoursList");
                list = Arrays.asList(daysList.split(","));
                DateDialog date = new DateDialog(list, hoursList, MyCart.this, vendorAvailable);
                date.show(getSupportFragmentManager(), "");
            }
        });

        // Every edit recomputes the total; for a cart total of 50 and a typed tip of 5, cartTotal
        // becomes 55, and clearing the field brings it back to 50.
        etTipAmount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    String tipText = editable.toString();
                    tipAmount = Integer.parseInt(tipText);
                } else {
                    tipAmount = 0;
                }
                updateCartTotal();
            }
        });
    }

    /**
     * Records a custom delivery date: s is the text shown to the user, and iso is the value sent
     * with payment and the order; setting chosenDate lets Continue proceed even when the vendor is
     * closed.
     */
    public void updateDelivery(String s, String iso) {
        datePicktv.setText("Custom delivery date: " + s);
        this.iso = iso;
        chosenDate = true;
    }


    /**
     * RESULT_OK creates a paid order using the transaction id returned by the payment screen, and
     * RESULT_CANCELED records an unpaid order and offers a retry.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == LAUNCH_PAYMENT_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                CreateOrderApiCall(data.getStringExtra("transactionId"), true);
            }
            if (resultCode == Activity.RESULT_CANCELED) {
                // The unpaid order is sent with "NA" as its transaction id and an empty delivery
                // date, and without a progress dialog; its callback shows nothing to the user.
                CreateOrderApiCall("NA", false);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(R.string.payment_failed);
                builder.setIcon(R.drawable.payementgrey);
                builder.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        dialogInterface.cancel();
                    }
                });
                builder.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Retry relaunches payment with the same total and vendor, and sets
                        // isFromPayment again so the cart is not reloaded on return.
                        Intent intent = new Intent(MyCart.this, PaymentWebView.class);
                        intent.putExtra("totalAmount", cartTotal);
                        intent.putExtra("vendorID", vendorID);
                        isFromPayment = true;
                        startActivityForResult(intent, LAUNCH_PAYMENT_ACTIVITY);
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * Looks up every view used by the class; the cart list gets a vertical LinearLayoutManager and
     * a fixed size.
     */
    private void init() {
        etComment = findViewById(R.id.etComment);
        rlcontinue = findViewById(R.id.rlcontinue);
        rlPromoApplied = findViewById(R.id.rlPromoApplied);
        rlApplyPromo = findViewById(R.id.rlApplyPromo);
        etPromocode = findViewById(R.id.etPromocode);
        tvApplyPromoCode = findViewById(R.id.tvApplyPromoCode);
        tvRemovePromoCode = findViewById(R.id.tvRemovePromo);
        tvPromoAmount = findViewById(R.id.tvPromoAmount);
        tvPromoApplied = findViewById(R.id.tvPromoApplied);
        tvCartAmount = findViewById(R.id.tvCartAmount);
        etTipAmount = findViewById(R.id.etTipAmount);
        tvDeliveryCharge = findViewById(R.id.tvDeliveryCharge);
        tvTaxAmount = findViewById(R.id.tvTaxAmount);
        tvTotalAmount = findViewById(R.id.tvTotalAmount);
        tvamount = findViewById(R.id.tvamount);
        rvCart = findViewById(R.id.rvcart);
        imgEditAddress = findViewById(R.id.imgEditAddress);
        llEmptyCart = findViewById(R.id.llEmptyCart);
        tvDeliveryAddress = findViewById(R.id.tvDeliveryAddress);
        rvCart.setHasFixedSize(true);
        cartLayoutManager = new LinearLayoutManager(this);
        rvCart.setLayoutManager(cartLayoutManager);
        datePicktv = findViewById(R.id.datePickText);
    }

    /**
     * Asks the server about the code, then checks in order: already used, usage limit reached,
     * expiry, and finally the discount type. promoSlash is set only when all checks pass, and the
     * applied banner replaces the input row.
     */
    private void applyPromoCode(String code) {
        dialog = new TransparentProgressDialog(MyCart.this);
        dialog.show();
        token = Prefrence.get(this, Prefrence.KEY_TOKEN);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<ApplyPromoCodeResponse> call = apiInterface.ApplyPromoCode("Bearer " + token, code);
        call.enqueue(new Callback<ApplyPromoCodeResponse>() {
            @Override
            public void onResponse(Call<ApplyPromoCodeResponse> call, Response<ApplyPromoCodeResponse> response) {
                if (response.body() != null && response.body().getSuccess()) {
                    com.dalrarex.android.responsemodel.PromoCode.Result data = response.body().getResult();
                    if (data.getUsed()) {
                        Toast.makeText(MyCart.this, "This coupon has been already used", Toast.LENGTH_SHORT).show();
                        promoSlash = 0D;
                    } else if (data.getTimesToBeUsed().equals(data.getTimesUsed())) {
                        Toast.makeText(MyCart.this, "You have exceed the limit to use this Promo Code", Toast.LENGTH_SHORT).show();
                        promoSlash = 0D;
                    } else {
                        // Turns a validity shaped like yyyy-MM-ddTHH:mm:ss.fraction into
                        // yyyy-MM-dd HH:mm:ss by swapping the T for a space and cutting at the
                        // first dot, then parses it in the device's default time zone.
                        String time = data.getValidity();
                        time = time.replace("T", " ");
                        time = time.split("\\.")[0];
                        DateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                        try {
                            Date date = simple.parse(time);
                            if (date != null) {
                                // The coupon counts as expired once the current time is past the
                                // validity instant.
                                if (System.currentTimeMillis() > date.getTime()) {
                                    Toast.makeText(MyCart.this, "Your coupon code has got expired", Toast.LENGTH_SHORT).show();
                                    promoSlash = 0D;
                                } else {

                                    // A percentage is applied to the server's total cart amount: a
                                    // total of 200 with a slash of 10 gives promoSlash 20. If the
                                    // cart is not loaded yet, promoSlash keeps its previous value.
                                    if (data.getType().equals("percentage")) {
                                        double slash = response.body().getResult().getPriceSlash();
                                        if (cartObject != null) {
                                            promoSlash = (cartObject.getTotalCartAmount() * slash) / 100;
                                        }

                                    } else if (data.getType().equals("fixed")) {
                                        // A fixed type uses the slash value directly as the
                                        // discount amount.
                                        promoSlash = response.body().getResult().getPriceSlash();
                                    }
                                    tvPromoApplied.setText("Promo code " + code + " applied!");
                                    rlApplyPromo.setVisibility(View.GONE);
                                    rlPromoApplied.setVisibility(View.VISIBLE);


                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    promoSlash = 0D;
                    Toast.makeText(MyCart.this, "Invalid PromoCode", Toast.LENGTH_SHORT).show();
                }
                // Reached on every response path, including a parse failure, so the totals and
                // promo views always match promoSlash after a reply.
                updateCartTotal();
                dialog.dismiss();
            }

            // A network failure clears the discount; the displayed total changes on the next
            // updateCartTotal call.
            @Override
            public void onFailure(Call<ApplyPromoCodeResponse> call, Throwable t) {
                promoSlash = 0D;
                dialog.dismiss();
                call.cancel();
            }
        });
    }


    /**
     * The address line uses the delivery city when one is saved, otherwise the account city.
     */
    @Override
    protected void onResume() {
        super.onResume();
        tvDeliveryAddress.setText(Prefrence.get(this, (Prefrence.get(this, Prefrence.KEY_DELIVERY_CITYNAME).isEmpty() ? Prefrence.CITYNAME : Prefrence.KEY_DELIVERY_CITYNAME)));
        if (!isFromPayment) {
            // Retrofit delivers the callback on the main thread after onResume returns, so the
            // dialog created below already exists when getlist's callback dismisses it.
            getlist();
            dialog = new TransparentProgressDialog(this);
            dialog.show();
        }
        isFromPayment = false;
    }

    /**
     * Builds the order from cartObject, the current tip, promo and total, and the saved delivery
     * details, then posts it. Only a paid order shows progress and, on success, clears the saved
     * cart and delivery values before opening the thank-you screen.
     */
    private void CreateOrderApiCall(String Id, Boolean paid) {
        if (paid) {
            dialog = new TransparentProgressDialog(this);
            dialog.show();
        }

        String token = Prefrence.get(this, Prefrence.KEY_TOKEN);
        CreateOrderRequest createOrderRequest = new CreateOrderRequest();
        createOrderRequest.setTransactionId(Id);
        createOrderRequest.setDelivery_type("delivery");
        // The unpaid record always gets an empty date; the paid one carries iso, which stays empty
        // unless a date was picked.
        if (!paid) {
            createOrderRequest.setDelivery_date("");
        } else {
            createOrderRequest.setDelivery_date(iso);
        }

        createOrderRequest.setComment(etComment.getText().toString().trim());
        createOrderRequest.setVendor(cartObject.getVendor().getId());
        // Rounds to two decimals through text; Locale.US makes sure a dot is the separator so
        // parseDouble can read it, for example 123.456 becomes 123.46.
        createOrderRequest.setAmountCharged(Double.parseDouble(String.format(Locale.US, "%.2f", cartTotal)));
        createOrderRequest.setTotalCartAmount(cartObject.getTotalCartAmount());
        createOrderRequest.setCartAmount(cartObject.getCartAmount());
        createOrderRequest.setDeliveryAmount(Double.parseDouble(cartObject.getDeliveryAmount()));
        createOrderRequest.setTaxableAmount(cartObject.getTaxableAmount());
        // The code is sent only while a discount is active, so text typed earlier and then removed
        // is not sent.
        createOrderRequest.setCoupon(promoSlash > 0 ? promoCode : "");
        createOrderRequest.setDiscountSlash(0D);
        createOrderRequest.setPromoSlash(promoSlash);
        createOrderRequest.setStatus("pending");
        createOrderRequest.setTip(tipAmount);
        createOrderRequest.setPaid(paid);

        // Each address field uses the delivery-specific preference when it is non-empty, otherwise
        // the account value: city, latitude, longitude, mobile and name.
        Address address = new Address();
        address.setAddress(Prefrence.get(this, (Prefrence.get(this, Prefrence.KEY_DELIVERY_CITYNAME).isEmpty() ? Prefrence.CITYNAME : Prefrence.KEY_DELIVERY_CITYNAME)));
        address.setLatitude(Prefrence.get(this, (Prefrence.get(this, Prefrence.KEY_DELIVERY_LATITUDE).isEmpty() ? Prefrence.KEY_LATITUDE : Prefrence.KEY_DELIVERY_LATITUDE)));
        address.setLongitude(Prefrence.get(this, (Prefrence.get(this, Prefrence.KEY_DELIVERY_LONGITUDE).isEmpty() ? Prefrence.KEY_LONGITUDE : Prefrence.KEY_DELIVERY_LONGITUDE)));
        if (Prefrence.get(this, Prefrence.KEY_DELIVERY_MOBILE_NO).isEmpty()) {
            address.setMobile(Prefrence.get(this, Prefrence.KEY_MOBILE_NO));
        } else {
            address.setMobile(Prefrence.get(this, Prefrence.KEY_DELIVERY_MOBILE_NO));
        }
        if (Prefrence.get(this, Prefrence.KEY_DELIVERY_NAME).isEmpty()) {
            address.setName(Prefrence.get(this, Prefrence.KEY_FIRST_NAME));
        } else {
            address.setName(Prefrence.get(this, Prefrence.KEY_DELIVERY_NAME));
        }
        createOrderRequest.setAddress(address);
        ApiClient.getClient().create(APIInterface.class).CallCreateOrder("Bearer " + token, createOrderRequest).enqueue(new Callback<AddAddressResponse>() {
            @Override
            public void onResponse(Call<AddAddressResponse> call, Response<AddAddressResponse> response) {
                // Sets the shared TransparentProgressDialog.check flag on every response,
                // successful or not.
                TransparentProgressDialog.check = true;
                if (response.body() != null && response.body().getStatus()) {
                    // After a successful paid order, the item count and total are zeroed and the
                    // delivery overrides are blanked, so the next order falls back to the account
                    // address and number.
                    if (paid) {
                        Toast.makeText(MyCart.this, "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();
                        Prefrence.saveInt(MyCart.this, Prefrence.KEY_ITEM_COUNT, 0);
                        Prefrence.save(MyCart.this, Prefrence.KEY_TOTAL, "0");
                        Prefrence.save(MyCart.this, Prefrence.KEY_DELIVERY_LATITUDE, "");
                        Prefrence.save(MyCart.this, Prefrence.KEY_DELIVERY_LONGITUDE, "");
                        Prefrence.save(MyCart.this, Prefrence.KEY_DELIVERY_CITYNAME, "");
                        Prefrence.save(MyCart.this, Prefrence.KEY_DELIVERY_NAME, "");
                        Prefrence.save(MyCart.this, Prefrence.KEY_DELIVERY_MOBILE_NO, "");
                        Intent intent = new Intent(MyCart.this, ThankyouActvitiy.class);
                        // Passes the formatted total text as shown, not the numeric cartTotal.
                        intent.putExtra("totalAmount", tvTotalAmount.getText().toString());
                        intent.putExtra("deliveryAddress", tvDeliveryAddress.getText().toString());

                        startActivity(intent);
                        // Finishing here means the back button cannot return to the cart that was
                        // just paid for.
                        finish();
                    }

                } else {
                    if (paid) {
                        Toast.makeText(MyCart.this, "Something went wrong, Please try again later", Toast.LENGTH_SHORT).show();
                    }
                    dialog.dismiss();
                }
                if (paid) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onFailure(Call<AddAddressResponse> call, Throwable t) {
                TransparentProgressDialog.check = true;
                if (paid) {
                    dialog.dismiss();
                    Toast.makeText(MyCart.this, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    /**
     * Fetches the cart for the account latitude and longitude. Those preferences must hold numeric
     * text for Double.valueOf. A successful status fills the screen; otherwise the empty-cart view
     * is shown and the saved item count and total are zeroed.
     */
    public void getlist() {
        token = Prefrence.get(this, Prefrence.KEY_TOKEN);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        UpdateCartRequest updateCartRequest = new UpdateCartRequest();
        updateCartRequest.setLatitude(Double.valueOf(Prefrence.get(this, Prefrence.KEY_LATITUDE)));
        updateCartRequest.setLongitude(Double.valueOf(Prefrence.get(this, Prefrence.KEY_LONGITUDE)));
        Call<FetchCartResponse> call = apiInterface.GetUpdatedCart("Bearer " + token, updateCartRequest);
        call.enqueue(new Callback<FetchCartResponse>() {
            @Override
            public void onResponse(Call<FetchCartResponse> call, Response<FetchCartResponse> response) {
                dialog.dismiss();
                if (response.body() != null && response.body().getStatus()) {
                    try {


                        llEmptyCart.setVisibility(View.GONE);
                        cartObject = response.body().getResult();

                        mListData = cartObject.getCart();
                        vendorID = cartObject.getVendor().getId();
                        // The vendor lookup runs alongside the rest of this method, so
                        // vendorAvailable and the saved days and hours update only when its reply
                        // arrives.
                        getVendor(vendorID);

                        showCart(cartObject.getVendor().getId());

                        CommonUtility.saveCartDetails(MyCart.this, cartObject);
                        tvCartAmount.setText(Utils.getprice(cartObject.getCartAmount()));
                        tvDeliveryCharge.setText(Utils.getprice(Double.parseDouble(cartObject.getDeliveryAmount())));
                        tvTaxAmount.setText(Utils.getprice(cartObject.getTaxableAmount()));
                        tvTotalAmount.setText(Utils.getprice(cartObject.getTotalCartAmount()));
                        // cartTotal is reset to the server total so that updateCartTotal applies
                        // the tip and promo again from a clean base.
                        cartTotal = cartObject.getTotalCartAmount();
                        updateCartTotal();

                    } catch (Exception e) {
                        e.printStackTrace();

                    }

                } else {
                    Toast.makeText(MyCart.this, "Cart is empty, Please add item first", Toast.LENGTH_LONG).show();
                    Prefrence.saveInt(MyCart.this, Prefrence.KEY_ITEM_COUNT, 0);
                    Prefrence.save(MyCart.this, Prefrence.KEY_TOTAL, "0");
                    llEmptyCart.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onFailure(Call<FetchCartResponse> call, Throwable t) {

                llEmptyCart.setVisibility(View.VISIBLE);
                dialog.dismiss();
                call.cancel();
            }
        });

    }


    /**
     * Turns vendor 0's weekday JSON (day name to boolean) into the comma-joined daysList, with one
     * trailing comma per day, and its hours JSON into hoursList as "opening - closing". A weekday
     * map of {x:true, y:false} gives "x,". HashMap order decides the order of the days.
     */
    void saveVendor() {
        ArrayList<String> dayz = new ArrayList<>();
        HashMap<String, Object> weekdayMap = convertTomap(vendorList.get(0).getWeekdays_availability());
        HashMap<String, Object> hoursMap = convertTomap(vendorList.get(0).getHours_availability());
        for (Map.Entry<String, Object> entry : weekdayMap.entrySet()) {
            // The cast needs each weekday value to be a JSON boolean, which Gson reads as Boolean.
            if ((boolean) entry.getValue()) {
                dayz.add(entry.getKey());
            }
        }
        // A missing key is concatenated as the text "null".
        String hours = hoursMap.get("opening_time") + " - " + hoursMap.get("closing_time");

        StringBuilder stringBuilder = new StringBuilder();
        for (String s : dayz) {
            stringBuilder.append(s);
            stringBuilder.append(",");
        }

        Prefrence.save(MyCart.this, "daysList", stringBuilder.toString());
        Prefrence.save(MyCart.this, "hoursList", hours);
    }

    /**
     * Reads a JSON object into a map of string keys to Gson's default types; a null result becomes
     * an empty map so callers can iterate it.
     */
    private HashMap<String, Object> convertTomap(String ob) {
        HashMap<String, Object> info = new Gson().fromJson(ob, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        return info != null ? info : new HashMap<>();
    }


    /**
     * Uses HomeFragment.dummyToken as the bearer token rather than the stored user token, and
     * sends the account latitude and longitude as strings.
     */
    private void getVendor(String vendorId) {
        token = HomeFragment.dummyToken;
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<GetDynamicVendorResponse> call = apiInterface.GetVendorDetails("Bearer " + token,
                vendorId, Prefrence.get(this, Prefrence.KEY_LATITUDE), Prefrence.get(this, Prefrence.KEY_LONGITUDE));

        call.enqueue(new Callback<GetDynamicVendorResponse>() {
            @Override
            public void onResponse(Call<GetDynamicVendorResponse> call, Response<GetDynamicVendorResponse> response) {
                dialog.dismiss();
                if (!response.equals(null)) {
                    // With no body, vendorAvailable and the saved days and hours keep their
                    // earlier values.
                    if (response.body() == null) {
                        return;
                    }
                    vendorList = response.body().getResult().getVendor();
                    Vendor vendor = vendorList.get(0);
                    // A null availability leaves the previous value, which is false before any
                    // vendor has been read.
                    if (vendor.getAvailable() != null) {
                        vendorAvailable = vendor.getAvailable();
                    }
                    saveVendor();
                } else {
                    Toast.makeText(MyCart.this, "response " + response, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetDynamicVendorResponse> call, Throwable t) {
                dialog.dismiss();
                t.getMessage();
                call.cancel();
            }
        });
    }

    /**
     * Single source of cartTotal: with a server total of 100, a tip of 10 and a promoSlash of 15,
     * it shows 95. Does nothing before the first cart arrives.
     */
    private void updateCartTotal() {
        if (cartObject != null) {
            cartTotal = cartObject.getTotalCartAmount() + tipAmount - promoSlash;
            // The payable label gets the currency string resource in front of it; the summary
            // total and promo rows get just the formatted number.
            tvamount.setText(getString(R.string.nigiriacurrency) + " " + Utils.getprice(cartTotal));
            tvTotalAmount.setText(Utils.getprice(cartTotal));
            tvPromoAmount.setText(Utils.getprice(promoSlash));
        }
    }


    /**
     * An empty or null list returns early and leaves any adapter already attached; the cast needs
     * the list to be an ArrayList at runtime.
     */
    private void showCart(String shopId) {
        if (mListData == null || mListData.size() <= 0) {
            return;
        }
        cartAdapter = new MyCartAdapter(this, (ArrayList<Cart>) mListData, shopId);
        rvCart.setAdapter(cartAdapter);
    }

    /**
     * Collects a mobile number when none is saved. The picker's code with plus is joined to the
     * typed digits with spaces removed, so +1 and "12 34" give +11234. That number is sent to
     * update the user's profile.
     */
    public void showMobileDialog() {
        final Dialog dialogBuilder = new Dialog(mContext, R.style.Theme_Dialog);
        dialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_enter_mobile, null);
        dialogBuilder.setContentView(dialogView);

        final EditText et_mobile = dialogView.findViewById(R.id.et_mobile);
        final CountryCodePicker dialogccp = dialogView.findViewById(R.id.ccp);
        Button btnSubmit = dialogView.findViewById(R.id.btnSUbmit);
        TextView btnCancel = dialogView.findViewById(R.id.btnCancel);
        final ProgressBar pd_loading = dialogView.findViewById(R.id.pd_loading);
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (et_mobile.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.enter_mobile), Toast.LENGTH_SHORT).show();
                } else {
                    String mobile = dialogccp.getSelectedCountryCodeWithPlus() + et_mobile.getText().toString().trim().replace(" ", "");
                    EditProfileRequest editProfileRequest = new EditProfileRequest();
                    editProfileRequest.setId(Prefrence.get(mContext, Prefrence.KEY_USER_ID));
                    editProfileRequest.setMobile_number(mobile);
                    callUpdateMobileNumber(editProfileRequest, pd_loading, btnSubmit, dialogBuilder);

                }
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogBuilder.dismiss();

            }
        });
        dialogBuilder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        dialogBuilder.show();
    }

    /**
     * Swaps the submit button for a spinner during the call. On success it saves the number under
     * KEY_MOBILE_NO, which the Continue check reads next time; otherwise it shows the server
     * message, or the HTTP message when there is no body.
     */
    private void callUpdateMobileNumber(final EditProfileRequest request, final ProgressBar pd_loading, final Button btnSubmit, final Dialog dialogBuilder) {
        pd_loading.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.GONE);
        ApiClient.getClient().create(APIInterface.class).CallUpdateUser("Bearer " + Prefrence.get(mContext, Prefrence.KEY_TOKEN), request).enqueue(new Callback<SignupResponse>() {
            @Override
            public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {
                pd_loading.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.VISIBLE);
                if (response.body() != null && response.body().getStatus().equals(true)) {
                    dialogBuilder.dismiss();
                    Prefrence.save(mContext, Prefrence.KEY_MOBILE_NO, request.getMobile_number());
                    Toast.makeText(mContext, "Your mobile number has been updated", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, response.body() != null ? response.body().getMessage() : response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SignupResponse> call, Throwable t) {
                Toast.makeText(mContext, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Applies a cart passed in by a caller, using the same display steps as getlist but without
     * the vendor lookup or saveCartDetails. A false status shows the empty-cart state and zeroes
     * the saved count and total.
     */
    public void updateCartItem(Result cartObject, Boolean status) {
        if (status) {
            llEmptyCart.setVisibility(View.GONE);
            this.cartObject = cartObject;
            mListData = cartObject.getCart();
            vendorID = this.cartObject.getVendor().getId();
            showCart(this.cartObject.getVendor().getId());
            tvCartAmount.setText(Utils.getprice(this.cartObject.getCartAmount()));
            tvDeliveryCharge.setText(Utils.getprice(Double.parseDouble(this.cartObject.getDeliveryAmount())));
            tvTaxAmount.setText(Utils.getprice(this.cartObject.getTaxableAmount()));
            tvTotalAmount.setText(Utils.getprice(this.cartObject.getTotalCartAmount()));
            // As in getlist, cartTotal restarts from the server total so the tip and promo are
            // applied again on top of it.
            cartTotal = this.cartObject.getTotalCartAmount();
            updateCartTotal();
        } else {
            Toast.makeText(this, "Cart is empty, Please add item first", Toast.LENGTH_LONG).show();
            Prefrence.saveInt(this, Prefrence.KEY_ITEM_COUNT, 0);
            Prefrence.save(this, Prefrence.KEY_TOTAL, "0");
            llEmptyCart.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the given id to the VarifyPayment endpoint with the stored bearer token; both
     * callbacks leave the reply unhandled.
     */
    private void verifyPayment(String id) {
        new VerifyProgressDialog(this);
        String authToken = "Bearer " + Prefrence.get(this, Prefrence.KEY_TOKEN);
        ApiClient.getClient().create(APIInterface.class)
                .VarifyPayment(authToken, id).enqueue(new Callback<VerifyResponseModel>() {
            @Override
            public void onResponse(Call<VerifyResponseModel> call, Response<VerifyResponseModel> response) {

            }

            @Override
            public void onFailure(Call<VerifyResponseModel> call, Throwable t) {

            }
        });
    }
}
