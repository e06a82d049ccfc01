/*
 * Shows the user's cart from the server and takes them through checkout: the cart can be adjusted
 * with a promo code, a tip and a delivery date, then it is paid in a payment web view and recorded
 * as an order. onResume calls getlist, which stores the cart in cartObject, fills the price labels
 * and calls getVendor; getVendor saves the vendor's open days and hours to preferences, where the
 * date picker reads them. cartObject, tipAmount and promoSlash are shared state that
 * updateCartTotal combines into cartTotal, and that value goes both to the payment screen and into
 * the order request. The continue button needs a saved mobile number and either an open vendor or
 * a chosen date; the payment result then drives CreateOrderApiCall. updateDelivery and
 * updateCartItem are public hooks that let outside code push in a chosen date or a changed cart.
 */
package com.dalrarex.android.activity.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hbb20.CountryCodePicker;
import com.dalrarex.android.R;
import com.dalrarex.android.activity.PaymentWebView;
import com.dalrarex.android.activity.SelectDeliveryAddress;
import com.dalrarex.android.activity.ThankyouActvitiy;
import com.dalrarex.android.activity.ui.NewHomeActivity;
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

/**
 * Keeps the checkout state alive between asynchronous network callbacks, so each callback reads
 * and writes these fields rather than passing values along.
 */
public class CartFragment extends Fragment {
    /**
     * The last cart result from getlist or updateCartItem; it stays null until the first
     * successful fetch, and while it is null updateCartTotal and the percentage promo branch do
     * nothing.
     */
    private Result cartObject;
    RecyclerView rvCart;
    MyCartAdapter cartAdapter;
    RecyclerView.LayoutManager cartLayoutManager;

    private ImageView imgEditAddress;
    TextView tvCartAmount, tvDeliveryCharge, tvTaxAmount, tvTotalAmount, tvamount,
            tvPromoApplied, tvPromoAmount, tvRemovePromoCode, tvApplyPromoCode, tvDeliveryAddress;
    EditText etPromocode, etComment, etTipAmount;
    /**
     * Request code used to pick out the payment screen's result in onActivityResult.
     */
    int LAUNCH_PAYMENT_ACTIVITY = 1000;

    RelativeLayout rlApplyPromo, rlPromoApplied;
    RelativeLayout rlcontinue;
    /**
     * The last promo text the user submitted; it is sent as the order's coupon only while
     * promoSlash is above zero.
     */
    String promoCode;
    String token;
    LinearLayout llEmptyCart;
    /**
     * Replaced wholesale by getVendor's response; saveVendor and getVendor read only element 0.
     */
    List<Vendor> vendorList = new ArrayList<>();
    List<Cart> mListData = new ArrayList<>();
    /**
     * Whole-number tip parsed from etTipAmount on every edit, with an empty field counting as 0.
     */
    int tipAmount = 0;
    /**
     * Discount as a currency amount, not a percentage; it is reset to 0 when the code is removed
     * or rejected, or when the lookup fails.
     */
    double promoSlash = 0.0;
    /**
     * The server's total plus tipAmount minus promoSlash, recomputed by updateCartTotal; it is
     * passed to the payment screen and, rounded, becomes the order's charged amount.
     */
    double cartTotal = 0;
    /**
     * Set just before the payment screen is launched, so the onResume that follows its return does
     * not refetch the cart and overwrite the state the pending order needs; onResume clears it
     * each time.
     */
    private boolean isFromPayment = false;
    String vendorID = "";
    /**
     * Delivery date string from updateDelivery; it stays empty until a date is chosen and is sent
     * as-is to the payment screen and the order.
     */
    String iso = "";
    TextView datePicktv;
    /**
     * vendorAvailable comes from the vendor details and chosenDate from updateDelivery; checkout
     * is blocked only while both are false.
     */
    Boolean customDatePayment,vendorAvailable = false,chosenDate = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cart,container,false);

        // init must run first, because onlclick attaches listeners to the views that init looks
        // up.
        init(root);
        onlclick();
        return root;
    }
    /**
     * Shared progress dialog: each request that shows progress replaces it, and the callbacks
     * dismiss whichever instance is current at that moment.
     */
    TransparentProgressDialog dialog;

    /**
     * An activity you launched exits, giving you the requestCode you started it with, the
     * resultCode it returned, and any additional data from it. The <var>resultCode</var>
     * will be {@link Activity#RESULT_CANCELED} if the activity explicitly returned that,
     * didn't return any result, or crashed during its operation.
     *
     * @param requestCode The integer request code originally supplied to startActivityForResult(),
     *                    allowing you to identify who this result came from.
     * @param resultCode  The integer result code returned by the child activity through its
     *                    setResult().
     * @param data        An Intent, which can return result data to the caller (various data can
     *                    be attached to Intent "extras").
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the payment screen's result is handled; on OK, the transaction id extra goes into a
        // paid order, which shows progress and, on success, clears the saved cart and opens the
        // thank-you screen.
        if (requestCode == LAUNCH_PAYMENT_ACTIVITY) {
            if (resultCode == Activity.RESULT_OK) {
                String result = data.getStringExtra("transactionId");
                CreateOrderApiCall(result, true);
            }
            // On cancel, an unpaid order is still recorded with transaction id "NA"; with
            // isPayment false that call shows no progress and no toasts, and afterwards the user
            // may dismiss or retry.
            if (resultCode == Activity.RESULT_CANCELED) {
                CreateOrderApiCall("NA", false);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireActivity());
                alertDialog.setMessage(R.string.payment_failed);
                alertDialog.setIcon(R.drawable.payementgrey);
                alertDialog.setNegativeButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        dialog.cancel();

                    }
                });
                // Retry relaunches payment with the current cartTotal and vendor id, using the
                // same request code so the result comes back here again.
                alertDialog.setPositiveButton("Retry", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent paymentIntent = new Intent(requireActivity(), PaymentWebView.class);
                        paymentIntent.putExtra("totalAmount", cartTotal);
                        paymentIntent.putExtra("vendorID", vendorID);
                        // Keeps the following onResume from reloading the cart while the payment
                        // is outstanding.
                        isFromPayment = true;
                        startActivityForResult(paymentIntent, LAUNCH_PAYMENT_ACTIVITY);
                    }
                });
                alertDialog.show();
            }
        }
    }

    /**
     * Wires every click and text listener once, from onCreateView; each handler reads the fields
     * at the time of the tap, not at the time of wiring.
     */
    private void onlclick() {

        rlcontinue.setOnClickListener(v -> {
            String mobileNo = "";

            // A delivery-specific mobile number takes priority over the profile's; mobileNo stays
            // empty only when neither preference holds a non-empty value.
            if (Prefrence.get(requireActivity(), Prefrence.KEY_DELIVERY_MOBILE_NO) != null && !Prefrence.get(requireActivity(), Prefrence.KEY_DELIVERY_MOBILE_NO).equalsIgnoreCase("")) {
                mobileNo = Prefrence.get(requireActivity(), Prefrence.KEY_DELIVERY_MOBILE_NO);
            } else if (Prefrence.get(requireActivity(), Prefrence.KEY_MOBILE_NO) != null && !Prefrence.get(requireActivity(), Prefrence.KEY_MOBILE_NO).equalsIgnoreCase("")) {
                mobileNo = Prefrence.get(requireActivity(), Prefrence.KEY_MOBILE_NO);
            }

            // With no number, the dialog saves one to KEY_MOBILE_NO, so the next tap on continue
            // gets past this check.
            if (mobileNo.equalsIgnoreCase("")) {
                showMobileDialog();
            } else {
                // vendorAvailable turns true only after getVendor's response arrives, so a tap
                // before that response is blocked unless a date was chosen.
                if(!vendorAvailable && !chosenDate) {
                    Toast.makeText(requireActivity(), "This vendor is currently closed, please choose a future delivery date", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The payment screen gets the amount, the chosen date (empty if none) and the
                // vendor id; its result returns through onActivityResult.
                Intent paymentIntent = new Intent(requireActivity(), PaymentWebView.class);
                paymentIntent.putExtra("totalAmount", cartTotal);
                paymentIntent.putExtra("date", iso);
                paymentIntent.putExtra("vendorID", vendorID);
                isFromPayment = true;
                startActivityForResult(paymentIntent, LAUNCH_PAYMENT_ACTIVITY);
            }
        });

        // The address is edited in another screen; when the user comes back, onResume re-reads the
        // city label.
        imgEditAddress.setOnClickListener(v -> {
            Intent intent = new Intent(requireActivity(), SelectDeliveryAddress.class);
            startActivity(intent);
        });

        // An empty field is rejected locally; any other text is validated by the server in
        // applyPromoCode.
        tvApplyPromoCode.setOnClickListener(v ->
        {
            promoCode = etPromocode.getText().toString();

            if (promoCode != null && !promoCode.isEmpty()) {
                applyPromoCode(promoCode);
            } else {
                Toast.makeText(requireActivity(), "Enter a valid promo code", Toast.LENGTH_SHORT).show();
            }
        });

        // Clearing promoSlash is enough to drop the discount: the old promoCode text stays in
        // place but is no longer sent, because the coupon is sent only while promoSlash is
        // positive.
        tvRemovePromoCode.setOnClickListener(v -> {
            rlApplyPromo.setVisibility(View.VISIBLE);
            rlPromoApplied.setVisibility(View.GONE);
            promoSlash = 0.0;
            updateCartTotal();
        });
        // The picker reads what saveVendor stored: a comma-joined list of weekday keys and an
        // "opening - closing" hours string. String.split drops trailing empty strings, so
        // "monday,friday," becomes [monday, friday].
        datePicktv.setOnClickListener(view -> {

            List<String> daytList = new ArrayList<>();

            String daylist = Prefrence.get(requireActivity(),"daysList");
            String hours = Prefrence.get(requireActivity(),"hoursList");
            daytList = Arrays.asList(daylist.split(","));
            DateDialog dialog = new DateDialog(daytList,hours,(AppCompatActivity) requireActivity(),vendorAvailable);
            dialog.show(requireActivity().getSupportFragmentManager(), "");

        });


        // Only afterTextChanged reacts, recomputing the total after each edit to the tip field.
        etTipAmount.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    tipAmount = Integer.parseInt(s.toString());
                } else {
                    tipAmount = 0;
                }
                updateCartTotal();
            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
        });

    }

    /**
     * Looks up every view and sets a vertical linear layout for the cart list; the adapter is
     * attached later by showCart, once cart data arrives.
     */
    private void init(View root) {
        etComment = root.findViewById(R.id.etComment);
        rlcontinue = root.findViewById(R.id.rlcontinue);

        rlPromoApplied = root.findViewById(R.id.rlPromoApplied);
        rlApplyPromo = root.findViewById(R.id.rlApplyPromo);
        etPromocode = root.findViewById(R.id.etPromocode);
        tvApplyPromoCode = root.findViewById(R.id.tvApplyPromoCode);
        tvRemovePromoCode = root.findViewById(R.id.tvRemovePromo);
        tvPromoAmount = root.findViewById(R.id.tvPromoAmount);
        tvPromoApplied = root.findViewById(R.id.tvPromoApplied);

        tvCartAmount = root.findViewById(R.id.tvCartAmount);
        etTipAmount = root.findViewById(R.id.etTipAmount);
        tvDeliveryCharge = root.findViewById(R.id.tvDeliveryCharge);
        tvTaxAmount = root.findViewById(R.id.tvTaxAmount);
        tvTotalAmount = root.findViewById(R.id.tvTotalAmount);
        tvamount = root.findViewById(R.id.tvamount);
        rvCart = root.findViewById(R.id.rvcart);
        imgEditAddress = root.findViewById(R.id.imgEditAddress);
        llEmptyCart = root.findViewById(R.id.llEmptyCart);
        tvDeliveryAddress = root.findViewById(R.id.tvDeliveryAddress);


        // Tells RecyclerView that changes to the items do not change its own size, so it can skip
        // a relayout.
        rvCart.setHasFixedSize(true);
        cartLayoutManager = new LinearLayoutManager(requireActivity());
        rvCart.setLayoutManager(cartLayoutManager);

        datePicktv = root.findViewById(R.id.datePickText);

    }


    /**
     * The server returns the code's details, and the client checks them in order: already used,
     * usage limit reached, expired, then the discount type. Each rejection sets promoSlash to 0,
     * and every server response ends with a recompute and the progress dialog being dismissed.
     */
    private void applyPromoCode(String promoCode) {

        dialog = new TransparentProgressDialog(requireActivity());
        dialog.show();
        token = Prefrence.get(requireActivity(), Prefrence.KEY_TOKEN);
        APIInterface apiService = ApiClient.getClient().create(APIInterface.class);
        Call<ApplyPromoCodeResponse> call = apiService.ApplyPromoCode("Bearer " + token, promoCode);

        call.enqueue(new Callback<ApplyPromoCodeResponse>() {
            @Override
            public void onResponse(Call<ApplyPromoCodeResponse> call, Response<ApplyPromoCodeResponse> response) {
                if (response.body() != null && response.body().getSuccess()) {
                    com.dalrarex.android.responsemodel.PromoCode.Result resultmodel = response.body().getResult();

                    if (resultmodel.getUsed()) {
                        Toast.makeText(requireActivity(), "This coupon has been already used", Toast.LENGTH_SHORT).show();
                        promoSlash = 0.0;
                    } else if (resultmodel.getTimesToBeUsed().equals(resultmodel.getTimesUsed())) {
                        Toast.makeText(requireActivity(), "You have exceed the limit to use this Promo Code", Toast.LENGTH_SHORT).show();
                        promoSlash = 0.0;
                    } else {

                        // The validity string has its "T" replaced by a space, and everything from
                        // the first dot on is dropped, so that it fits the pattern below.
                        // SimpleDateFormat then reads the result in the device's default time
                        // zone.
                        String expiryDate = resultmodel.getValidity().replace("T", " ").split("\\.")[0];

                        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

                        Date date = null;
                        try {
                            date = df.parse(expiryDate);
                            if (date != null) {
                                long milli = date.getTime();
                                long dateMili = System.currentTimeMillis();
                                // The code has expired once the current time is past its validity
                                // instant.
                                if (dateMili > milli) {
                                    Toast.makeText(requireActivity(), "Your coupon code has got expired", Toast.LENGTH_SHORT).show();
                                    promoSlash = 0.0;
                                } else {
                                    // For a percentage code, the discount is that percent of the
                                    // server's total cart amount, before the tip: 10 on a total of
                                    // 250 gives 10 × 250 / 100 = 25.0. If cartObject is null,
                                    // promoSlash keeps its previous value.
                                    if (resultmodel.getType().equals("percentage")) {
                                        double slash = response.body().getResult().getPriceSlash();
                                        if (cartObject != null) {
                                            double total = cartObject.getTotalCartAmount();
                                            double slashedAmount = slash * total;
                                            slashedAmount = slashedAmount / 100;
                                            promoSlash = slashedAmount;
                                        }

                                    } else if (resultmodel.getType().equals("fixed")) {
                                        promoSlash = response.body().getResult().getPriceSlash();
                                    }
                                    // The applied panel is shown for any unexpired code, whatever
                                    // its type, and it replaces the entry panel until the remove
                                    // link is tapped.
                                    tvPromoApplied.setText("Promo code " + promoCode + " applied!");
                                    rlApplyPromo.setVisibility(View.GONE);
                                    rlPromoApplied.setVisibility(View.VISIBLE);
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    promoSlash = 0.0;
                    Toast.makeText(requireActivity(), "Invalid PromoCode", Toast.LENGTH_SHORT).show();
                }
                // The recompute runs after every branch, so the labels match whatever promoSlash
                // ended as.
                updateCartTotal();
                dialog.dismiss();

            }

            @Override
            public void onFailure(Call<ApplyPromoCodeResponse> call, Throwable t) {
                promoSlash = 0.0;
                dialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * Public hook that takes a display label and an ISO date string; setting chosenDate lets
     * checkout proceed while the vendor is closed, and iso becomes the order's delivery date.
     */
    public void updateDelivery(String day, String iso) {
        datePicktv.setText("Custom delivery date: "+day);
         this.iso = iso;
         chosenDate = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The label prefers the delivery city when that preference is non-empty, and otherwise
        // falls back to the profile city.
        tvDeliveryAddress.setText(Prefrence.get(requireActivity(), Prefrence.KEY_DELIVERY_CITYNAME).isEmpty() ?
                Prefrence.get(requireActivity(), Prefrence.CITYNAME) :
                Prefrence.get(requireActivity(), Prefrence.KEY_DELIVERY_CITYNAME));

        // The dialog can be created after getlist has enqueued its call, because Retrofit delivers
        // callbacks on the main thread, and they cannot run before this method returns.
        if (!isFromPayment) {
            getlist();
            dialog = new TransparentProgressDialog(requireActivity());
            dialog.show();
        }
        isFromPayment = false;
    }

    /**
     * Builds the order from cartObject, the user's adjustments and the saved delivery preferences,
     * so it needs a loaded cart. isPayment switches progress, toasts and post-order cleanup on or
     * off; unpaid orders are sent silently.
     */
    private void CreateOrderApiCall(String transactionId, Boolean isPayment) {

        if (isPayment) {
            dialog = new TransparentProgressDialog(requireActivity());
            dialog.show();
        }
        String token = Prefrence.get(requireActivity(), Prefrence.KEY_TOKEN);
        CreateOrderRequest createOrderRequest = new CreateOrderRequest();
        createOrderRequest.setTransactionId(transactionId);
        createOrderRequest.setDelivery_type("delivery");
        createOrderRequest.setDelivery_date(iso);
        createOrderRequest.setComment(etComment.getText().toString().trim());
        createOrderRequest.setVendor(cartObject.getVendor().getId());
        // Rounds cartTotal to two decimals through a US-locale format, so the decimal separator is
        // the "." that parseDouble expects; 262.456 becomes "262.46", which becomes 262.46.
        createOrderRequest.setAmountCharged(Double.parseDouble(String.format(Locale.US, "%.2f", cartTotal)));
        // The server's own amounts are sent unchanged next to the charged amount, with the tip and
        // promo discount sent as separate fields.
        createOrderRequest.setTotalCartAmount(cartObject.getTotalCartAmount());
        createOrderRequest.setCartAmount(cartObject.getCartAmount());
        // The delivery amount arrives as a string and is parsed to a double here, as it is for the
        // label.
        createOrderRequest.setDeliveryAmount(Double.parseDouble(cartObject.getDeliveryAmount()));
        createOrderRequest.setTaxableAmount(cartObject.getTaxableAmount());
        // The coupon name is sent only if a discount actually applied.
        createOrderRequest.setCoupon(promoSlash > 0.0 ? promoCode : "");
        createOrderRequest.setDiscountSlash(0.0);
        createOrderRequest.setPromoSlash(promoSlash);
        createOrderRequest.setStatus("pending");
        createOrderRequest.setTip(tipAmount);
        createOrderRequest.setPaid(isPayment);

        // Each address field prefers its delivery-specific preference when that is non-empty, and
        // otherwise uses the matching profile preference.
        Address add = new Address();
        add.setAddress(Prefrence.get(requireActivity(), Prefrence.KEY_DELIVERY_CITYNAME).isEmpty() ?
                Prefrence.get(requireActivity(), Prefrence.CITYNAME) :
                Prefrence.get(requireActivity(), Prefrence.KEY_DELIVERY_CITYNAME));

        add.setLatitude(Prefrence.get(requireActivity(), Prefrence.KEY_DELIVERY_LATITUDE).isEmpty() ?
                Prefrence.get(requireActivity(), Prefrence.KEY_LATITUDE) :
                Prefrence.get(requireActivity(), Prefrence.KEY_DELIVERY_LATITUDE));

        add.setLongitude(Prefrence.get(requireActivity(), Prefrence.KEY_DELIVERY_LONGITUDE).isEmpty() ?
                Prefrence.get(requireActivity(), Prefrence.KEY_LONGITUDE) :
                Prefrence.get(requireActivity(), Prefrence.KEY_DELIVERY_LONGITUDE));

        if (Prefrence.get(requireActivity(), Prefrence.KEY_DELIVERY_MOBILE_NO).isEmpty()) {
            add.setMobile(Prefrence.get(requireActivity(), Prefrence.KEY_MOBILE_NO));
        } else {
            add.setMobile(Prefrence.get(requireActivity(), Prefrence.KEY_DELIVERY_MOBILE_NO));
        }

        if (Prefrence.get(requireActivity(), Prefrence.KEY_DELIVERY_NAME).isEmpty()) {
            add.setName(Prefrence.get(requireActivity(), Prefrence.KEY_FIRST_NAME));
        } else {
            add.setName(Prefrence.get(requireActivity(), Prefrence.KEY_DELIVERY_NAME));
        }

        createOrderRequest.setAddress(add);

        APIInterface apiService = ApiClient.getClient().create(APIInterface.class);
        Call<AddAddressResponse> call = apiService.CallCreateOrder("Bearer " + token, createOrderRequest);
        call.enqueue(new Callback<AddAddressResponse>() {
            @Override
            public void onResponse(Call<AddAddressResponse> call, Response<AddAddressResponse> response) {
                if (response.body() != null && response.body().getStatus()) {

                    // Post-order cleanup happens only for paid orders; an unpaid record changes
                    // nothing on the device.
                    if (isPayment) {
                        Toast.makeText(requireActivity(), "" + response.body().getMessage(), Toast.LENGTH_SHORT).show();

                        // Clears the item count, the total and all delivery overrides, so the next
                        // order falls back to the profile address, name and number.
                        Prefrence.saveInt(requireActivity(), Prefrence.KEY_ITEM_COUNT, 0);
                        Prefrence.save(requireActivity(), Prefrence.KEY_TOTAL, "0");

                        Prefrence.save(requireActivity(), Prefrence.KEY_DELIVERY_LATITUDE, "");
                        Prefrence.save(requireActivity(), Prefrence.KEY_DELIVERY_LONGITUDE, "");
                        Prefrence.save(requireActivity(), Prefrence.KEY_DELIVERY_CITYNAME, "");
                        Prefrence.save(requireActivity(), Prefrence.KEY_DELIVERY_NAME, "");
                        Prefrence.save(requireActivity(), Prefrence.KEY_DELIVERY_MOBILE_NO, "");

                        // The thank-you screen receives the already formatted label texts, not
                        // numbers.
                        Intent intent = new Intent(requireActivity(), ThankyouActvitiy.class);
                        intent.putExtra("totalAmount", tvTotalAmount.getText().toString());
                        intent.putExtra("deliveryAddress", tvDeliveryAddress.getText().toString());
                        startActivity(intent);
                        ((NewHomeActivity) requireActivity()).setFrag();
                    }
                } else {
                    if (isPayment) {
                        Toast.makeText(requireActivity(), "Something went wrong, Please try again later", Toast.LENGTH_SHORT).show();
                    }
                }
                // The progress dialog is dismissed only for paid orders, because only those showed
                // it.
                if (isPayment) {
                    dialog.dismiss();
                }

            }

            @Override
            public void onFailure(Call<AddAddressResponse> call, Throwable t) {
                if (isPayment) {
                    dialog.dismiss();
                    Toast.makeText(requireActivity(), "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


    /**
     * Sends the saved location with the token; a successful response loads the cart, the vendor
     * details, the list adapter, the saved cart details and the price labels. Any other body is
     * treated as an empty cart, and the saved item count and total are zeroed.
     */
    public void getlist() {
        token = Prefrence.get(requireActivity(), Prefrence.KEY_TOKEN);


        APIInterface apii = ApiClient.getClient().create(APIInterface.class);
        UpdateCartRequest updateCart = new UpdateCartRequest();
        updateCart.setLatitude(Double.valueOf(Prefrence.get(requireActivity(), Prefrence.KEY_LATITUDE)));
        updateCart.setLongitude(Double.valueOf(Prefrence.get(requireActivity(), Prefrence.KEY_LONGITUDE)));


        apii.GetUpdatedCart("Bearer " + token, updateCart).enqueue(new Callback<FetchCartResponse>() {
            @Override
            public void onResponse(Call<FetchCartResponse> call, Response<FetchCartResponse> response) {
                // Closes the progress dialog that onResume opened for this fetch.
                dialog.dismiss();
                if (response.body() != null && response.body().getStatus()) {

                    // If anything while filling the screen throws, the exception is printed and
                    // the remaining steps are skipped.
                    try {
                        llEmptyCart.setVisibility(View.GONE);
                        cartObject = response.body().getResult();
                        mListData = cartObject.getCart();
                        vendorID = cartObject.getVendor().getId();
                        // getVendor is asynchronous, and its callback also dismisses the current
                        // progress dialog.
                        getVendor(vendorID);
                        showCart(cartObject.getVendor().getId());
                        CommonUtility.saveCartDetails(requireActivity(), cartObject);

                        tvCartAmount.setText(Utils.getprice(cartObject.getCartAmount()));
                        tvDeliveryCharge.setText(Utils.getprice(Double.parseDouble(cartObject.getDeliveryAmount())));
                        tvTaxAmount.setText(Utils.getprice(cartObject.getTaxableAmount()));
                        // The total label starts as the server figure, then updateCartTotal
                        // overwrites it with the tip and promo included.
                        tvTotalAmount.setText(Utils.getprice(cartObject.getTotalCartAmount()));
                        cartTotal = cartObject.getTotalCartAmount();
                        updateCartTotal();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    Toast.makeText(requireActivity(), "Cart is empty, Please add item first", Toast.LENGTH_LONG).show();
                    Prefrence.saveInt(requireActivity(), Prefrence.KEY_ITEM_COUNT, 0);
                    Prefrence.save(requireActivity(), Prefrence.KEY_TOTAL, "0");
                    llEmptyCart.setVisibility(View.VISIBLE);
                }


            }

            @Override
            public void onFailure(Call<FetchCartResponse> call, Throwable t) {
                // A network failure shows the empty-cart view, the same as an empty cart.
                llEmptyCart.setVisibility(View.VISIBLE);
                dialog.dismiss();
                call.cancel();
            }
        });

    }

    /**
     * Turns the first vendor's JSON availability into the two preferences the date picker reads.
     * Weekday keys whose value is true are joined with a trailing comma, so
     * {"monday":true,"tuesday":false} gives "monday,". The hours string joins opening_time and
     * closing_time with " - ", and a missing key shows as "null". HashMap iteration does not
     * promise any order for the days.
     */
    void saveVendor() {
        ArrayList<String> availableList = new ArrayList<>();
        HashMap<String, Object> daysMap = convertTomap(vendorList.get(0).getWeekdays_availability());
        HashMap<String, Object> hourMap = convertTomap(vendorList.get(0).getHours_availability());
        for (Map.Entry<String, Object> entry : daysMap.entrySet()) {
            // The cast relies on each weekday value being a JSON boolean, which Gson maps to
            // Boolean.
            if ((Boolean) entry.getValue()){
                availableList.add(entry.getKey());
            }
        }

        String opentime = hourMap.get("opening_time")+" - "+hourMap.get("closing_time");

        StringBuilder builder = new StringBuilder();
        for (String s : availableList) {
            builder.append(s).append(",");
        }
        Prefrence.save(requireActivity(),"daysList",builder.toString());
        Prefrence.save(requireActivity(),"hoursList", opentime);

    }

    /**
     * Parses a JSON object into a map; Gson returns null for null or empty input, and that case
     * becomes an empty map so callers can iterate without a check.
     */
    private HashMap<String, Object> convertTomap(String data){
        Gson gson = new Gson();
        HashMap<String, Object> map = gson.fromJson(data, new TypeToken<HashMap<String, Object>>() {}.getType());
        return map != null ? map : new HashMap<>();
    }

    /**
     * Fetches details for the cart's vendor at the saved location; the response replaces
     * vendorList, updates vendorAvailable, and refreshes the saved days and hours.
     */
    private void getVendor(String venid) {
        token = HomeFragment.dummyToken;

        APIInterface apiService = ApiClient.getClient().create(APIInterface.class);
        Call<GetDynamicVendorResponse> call;
        call = apiService.GetVendorDetails("Bearer " + token, venid, Prefrence.get(requireActivity(), Prefrence.KEY_LATITUDE), Prefrence.get(requireActivity(), Prefrence.KEY_LONGITUDE));


        call.enqueue(new Callback<GetDynamicVendorResponse>() {
            @Override
            public void onResponse(Call<GetDynamicVendorResponse> call, Response<GetDynamicVendorResponse> response) {
                dialog.dismiss();
                if (!response.equals(null)) {
                    if (response.body() == null) {
                        return;
                    }
                    vendorList = response.body().getResult().getVendor();


                    // The code reads the first vendor without checking the list size, so it
                    // expects at least one vendor.
                    Vendor ven = vendorList.get(0);
                    // A null flag leaves vendorAvailable at its earlier value, which starts as
                    // false.
                    if (ven.getAvailable() != null) {
                        vendorAvailable = ven.getAvailable();
                    }

                    saveVendor();


                } else {
                    Toast.makeText(requireActivity(), "response " + response, Toast.LENGTH_SHORT).show();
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
     * Combines the server total, the tip and the discount: 250 + 20 − 25 = 245. No lower bound is
     * applied, so a fixed discount larger than the total plus tip gives a negative value.
     */
    private void updateCartTotal() {
        if (cartObject != null) {
            cartTotal = cartObject.getTotalCartAmount() + tipAmount - promoSlash;
            // The amount label carries the currency string resource as its prefix; the total label
            // shows the bare price.
            tvamount.setText(getString(R.string.nigiriacurrency) + " " + Utils.getprice(cartTotal));
            tvTotalAmount.setText(Utils.getprice(cartTotal));
            tvPromoAmount.setText(Utils.getprice(promoSlash));
        }
    }

    /**
     * A new adapter is built on each call; a null or empty list leaves the previous adapter on
     * screen. The cast requires the list to be an ArrayList.
     */
    private void showCart(String vendorid) {
        if (mListData != null && mListData.size() > 0) {
            cartAdapter = new MyCartAdapter(requireActivity(), (ArrayList<Cart>) mListData, vendorid);
            rvCart.setAdapter(cartAdapter);
        }
    }




    /**
     * Asks for a mobile number in a title-less custom dialog; submit joins the picker's "+"
     * country code with the typed digits, spaces removed, and sends them as a profile update.
     */
    public void showMobileDialog() {
        final Dialog dialogBuilder = new Dialog(requireActivity(), R.style.Theme_Dialog);
        dialogBuilder.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View contentView = getLayoutInflater().inflate(R.layout.dialog_enter_mobile, null);
        dialogBuilder.setContentView(contentView);

        final EditText et_mobile = contentView.findViewById(R.id.et_mobile);
        final CountryCodePicker dialogccp = contentView.findViewById(R.id.ccp);
        final Button btnSubmit = contentView.findViewById(R.id.btnSUbmit);
        final TextView cancelButton = contentView.findViewById(R.id.btnCancel);
        final ProgressBar pd_loading = contentView.findViewById(R.id.pd_loading);

        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (et_mobile.getText().toString().trim().equalsIgnoreCase("")) {
                    Toast.makeText(requireActivity(), requireActivity().getResources().getString(R.string.enter_mobile), Toast.LENGTH_SHORT).show();
                } else {
                    String mobile_number = dialogccp.getSelectedCountryCodeWithPlus() + et_mobile.getText().toString().trim().replace(" ", "");
                    EditProfileRequest editProfileRequest = new EditProfileRequest();
                    editProfileRequest.setId(Prefrence.get(requireActivity(), Prefrence.KEY_USER_ID));
                    editProfileRequest.setMobile_number(mobile_number);
                    callUpdateMobileNumber(editProfileRequest, pd_loading, btnSubmit, dialogBuilder);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {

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
     * Swaps the submit button for a spinner while the request runs; on success it closes the
     * dialog and saves the number to KEY_MOBILE_NO, which the continue button reads.
     */
    private void callUpdateMobileNumber(EditProfileRequest editProfileRequest, ProgressBar pd_loading, Button btnSubmit, Dialog dialogBuilder) {
        pd_loading.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.GONE);

        String token = Prefrence.get(requireActivity(), Prefrence.KEY_TOKEN);
        APIInterface apiService = ApiClient.getClient().create(APIInterface.class);

        Call<SignupResponse> call = apiService.CallUpdateUser("Bearer " + token, editProfileRequest);
        call.enqueue(new Callback<SignupResponse>() {
            @Override
            public void onResponse(Call<SignupResponse> call, Response<SignupResponse> response) {
                pd_loading.setVisibility(View.GONE);
                btnSubmit.setVisibility(View.VISIBLE);


                // The status is compared as a boxed Boolean with equals.
                if (response.body() != null && response.body().getStatus().equals(true)) {
                    dialogBuilder.dismiss();
                    Prefrence.save(requireActivity(), Prefrence.KEY_MOBILE_NO, editProfileRequest.getMobile_number());
                    Toast.makeText(requireActivity(), "Your mobile number has been updated", Toast.LENGTH_SHORT).show();


                } else {
                    // Shows the server's message when there is a body, and otherwise the HTTP
                    // status message.
                    Toast.makeText(requireActivity(), response.body() != null ? response.body().getMessage() : response.message(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(Call<SignupResponse> call, Throwable t) {
                Toast.makeText(requireActivity(), getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Public hook that refreshes the screen from a cart result obtained elsewhere. It does what
     * getlist's success path does, without refetching vendor details or saving cart details.
     * isItems false shows the empty-cart state and zeroes the saved count and total.
     */
    public void updateCartItem(Result cartRes, Boolean isItems) {
        if (isItems) {
            llEmptyCart.setVisibility(View.GONE);
            cartObject = cartRes;
            mListData = cartObject.getCart();
            vendorID = cartObject.getVendor().getId();
            showCart(cartObject.getVendor().getId());
            tvCartAmount.setText(Utils.getprice(cartObject.getCartAmount()));
            tvDeliveryCharge.setText(Utils.getprice(Double.parseDouble(cartObject.getDeliveryAmount())));
            tvTaxAmount.setText(Utils.getprice(cartObject.getTaxableAmount()));
            tvTotalAmount.setText(Utils.getprice(cartObject.getTotalCartAmount()));
            cartTotal = cartObject.getTotalCartAmount();
            updateCartTotal();
        } else {
            Toast.makeText(requireActivity(), "Cart is empty, Please add item first", Toast.LENGTH_LONG).show();
            Prefrence.saveInt(requireActivity(), Prefrence.KEY_ITEM_COUNT, 0);
            Prefrence.save(requireActivity(), Prefrence.KEY_TOTAL, "0");
            llEmptyCart.setVisibility(View.VISIBLE);
        }
    }

    private void verifyPayment(String tranoactionId) {
        VerifyProgressDialog dialog = new VerifyProgressDialog(requireActivity());
        String TOKEN = "Bearer " + Prefrence.get(requireActivity(), Prefrence.KEY_TOKEN);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<VerifyResponseModel> call = apiInterface.VarifyPayment(TOKEN, tranoactionId);
        call.enqueue(new Callback<VerifyResponseModel>() {
            @Override
            public void onResponse(Call<VerifyResponseModel> call, Response<VerifyResponseModel> response) {

            }

            @Override
            public void onFailure(Call<VerifyResponseModel> call, Throwable t) {

            }
        });
    }


}
