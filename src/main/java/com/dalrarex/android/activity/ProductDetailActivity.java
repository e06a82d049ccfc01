/*
 * Shows one product's details, fetched by the "ProductId" intent extra, and the row of unit prices
 * the cart adapter draws. onCreate wires the views, sends the product request and shows a progress
 * dialog; the response fills the text views, the estimated delivery time and the photo pager. Each
 * onResume refreshes the cart from the server. Both the product callback and the cart callback
 * rebuild the unit list through updateCartUI, so whichever finishes last sets the list's final
 * state. The list uses mListData, mVendorDetail, foodID and foodItem from the product response,
 * plus the cart JSON kept in Prefrence.
 */
package com.dalrarex.android.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.dalrarex.android.R;
import com.dalrarex.android.adapter.SlidingImage_Adapter;
import com.dalrarex.android.adapter.UnitAdapter;
import com.dalrarex.android.fragment.HomeFragment;
import com.dalrarex.android.responsemodel.Address.AddAddressResponse;
import com.dalrarex.android.responsemodel.cartmodel.Cart;
import com.dalrarex.android.responsemodel.cartmodel.FetchCartResponse;
import com.dalrarex.android.responsemodel.cartmodel.Result;
import com.dalrarex.android.responsemodel.productdetail.Photo;
import com.dalrarex.android.responsemodel.productdetail.ProductDetailResponse;
import com.dalrarex.android.responsemodel.productdetail.UnitPrice;
import com.dalrarex.android.responsemodel.productdetail.Vendor;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.CommonUtility;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;
import com.dalrarex.android.utils.Utils;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductDetailActivity extends AppCompatActivity {
    /**
     * Null until the product response arrives, so the vendor-name click checks it before opening
     * the vendor screen.
     */
    Vendor mVendorDetail;
    String productId;
    TextView tvproductname, tv_price, tvSubCategory;
    TextView tv_vendorname, estimated_time, tv_discription, tv_CategoryDetails;
    LinearLayout ll_addtocart;
    RecyclerView recyclerUnit;
    TextView tvQuantity;
    Button btnMinus, btnAdd;
    ImageView imgFood;
    CirclePageIndicator indicator;
    int quantity = 0;
    /**
     * Set from the product response and passed to UnitAdapter, so the adapter sees empty strings
     * if the cart loads first.
     */
    String foodItem = "";
    String foodID = "";
    List<Photo> mPhotoList = new ArrayList<>();
    /**
     * Starts empty; the product response replaces it, and its first entry supplies the price line
     * under the name.
     */
    List<UnitPrice> mListData = new ArrayList<>();
    private ViewPager mPager;
    /**
     * Index of the next page the auto-slide shows. onPageSelected keeps it in step with manual
     * swipes.
     */
    private int currentPage = 0;
    private int NUM_PAGES = 0;
    RecyclerView.LayoutManager unitLayoutManager;
    String token;
    Context mContext = this;
    /**
     * Local counter for the plus and minus buttons; it is only shown in tvQuantity and never drops
     * below zero.
     */
    int totalQuantity = 0;
    UnitAdapter mUnitAdapter;
    RelativeLayout relativeViewPager;
    TransparentProgressDialog dialog;
    /**
     * Created only when there is more than one photo, so onDestroy checks for null before
     * cancelling it.
     */
    Timer swipeTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        productId = getIntent().getStringExtra("ProductId");
        ImageView backButton = findViewById(R.id.imgBack);
        backButton.setOnClickListener(v -> finish());
        init();
        onclick();
        // The request is sent before dialog is assigned. This still works because Retrofit on
        // Android delivers callbacks on the main thread, which can only happen after onCreate
        // returns.
        getlist();
        dialog = new TransparentProgressDialog(this);
        dialog.show();
    }

    private void init() {
        mPager = findViewById(R.id.pager);
        relativeViewPager = findViewById(R.id.relativeViewPager);
        indicator = findViewById(R.id.indicator);
        tvproductname = findViewById(R.id.tv_productname);
        tv_price = findViewById(R.id.tv_price);
        tv_vendorname = findViewById(R.id.tv_vendorname);
        estimated_time = findViewById(R.id.estimated_time);
        tv_discription = findViewById(R.id.tv_discription);
        tv_CategoryDetails = findViewById(R.id.tv_CategoryDetails);
        tvSubCategory = findViewById(R.id.tv_CategorySub);
        ll_addtocart = findViewById(R.id.ll_addtocart);
        imgFood = findViewById(R.id.imgFood);
        recyclerUnit = findViewById(R.id.recyclerUnit);
        tvQuantity = findViewById(R.id.tvQuantity);
        btnMinus = findViewById(R.id.btnMinus);
        btnAdd = findViewById(R.id.btnAdd);

        // This vertical layout manager is replaced by a horizontal one each time updateCartUI
        // runs.
        recyclerUnit.setHasFixedSize(true);
        // use a linear layout manager
        unitLayoutManager = new LinearLayoutManager(mContext);
        recyclerUnit.setLayoutManager(unitLayoutManager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, so cart changes made elsewhere show up in the unit
        // list.
        FetchCart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the auto-slide timer so it no longer posts page changes to a destroyed activity's
        // pager.
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
    }

    private void onclick() {
        tv_vendorname.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mVendorDetail != null) {
                    Intent i = new Intent(mContext, VendorDetailActivity.class);
                    i.putExtra("VendorId", mVendorDetail.getId());
                    startActivity(i);
                } else {
                    Toast.makeText(mContext, "" + getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }
        });
        ll_addtocart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored item count comes from the last cart fetch or clear; at zero the user
                // gets a toast instead of the cart screen.
                if (Prefrence.getInt(ProductDetailActivity.this, Prefrence.KEY_ITEM_COUNT) > 0) {
                    startActivity(new Intent(ProductDetailActivity.this, MyCart.class));
                } else {
                    Toast.makeText(ProductDetailActivity.this, "Cart is empty", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnMinus.setOnClickListener(v -> {
            // The floor at zero keeps the shown quantity from going negative.
            if (totalQuantity > 0) {
                totalQuantity = totalQuantity - 1;
                tvQuantity.setText(totalQuantity + "");
            }
        });
        btnAdd.setOnClickListener(v -> {
            totalQuantity = totalQuantity + 1;
            tvQuantity.setText(totalQuantity + "");
        });
    }

    /**
     * Any server response, successful or not, resets the stored count to 0 and the total to "0",
     * then rebuilds the unit list. A failure only dismisses the dialog and leaves the stored cart
     * unchanged.
     */
    public void clearCart() {
        TransparentProgressDialog dialog = new TransparentProgressDialog(this);
        dialog.show();
        String established_token = Prefrence.get(this, Prefrence.KEY_TOKEN);
        retrofit2.Call<AddAddressResponse> call = ApiClient.getClient().create(APIInterface.class).ClearCart("Bearer " + established_token);
        call.enqueue(new Callback<AddAddressResponse>() {
            @Override
            public void onResponse(Call<AddAddressResponse> call, Response<AddAddressResponse> response) {
                dialog.dismiss();
                Prefrence.saveInt(ProductDetailActivity.this, Prefrence.KEY_ITEM_COUNT, 0);
                Prefrence.save(ProductDetailActivity.this, Prefrence.KEY_TOTAL, "0");
                updateCartUI();
            }

            @Override
            public void onFailure(Call<AddAddressResponse> call, Throwable t) {
                dialog.dismiss();
                call.cancel();
            }
        });
    }

    /**
     * The cart is read from the stored JSON only when the item count is positive. Otherwise the
     * adapter gets an empty cart list and a null vendor, so with no items any stale KEY_CART
     * string is ignored.
     */
    private void updateCartUI() {
        List<Cart> mListcart = new ArrayList<>();
        Vendor vendor = null;
        if (Prefrence.getInt(mContext, Prefrence.KEY_ITEM_COUNT) > 0) {
            Result result = new Gson().fromJson(Prefrence.get(mContext, Prefrence.KEY_CART), Result.class);
            mListcart = result.getCart();
            vendor = result.getVendor();
        }

        final LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recyclerUnit.setLayoutManager(manager);
        // The cast holds only while mListData is an ArrayList, which is true of its initial value;
        // after the response it is whatever list the model returns.
        mUnitAdapter = new UnitAdapter(mContext, (ArrayList<UnitPrice>) mListData, mVendorDetail, mListcart, foodID, foodItem, vendor);
        recyclerUnit.setAdapter(mUnitAdapter);
    }

    private void getlist() {
        // Product details use HomeFragment.dummyToken, while the cart calls use the stored
        // KEY_TOKEN.
        token = HomeFragment.dummyToken;
        retrofit2.Call<ProductDetailResponse> call = ApiClient.getClient().create(APIInterface.class).GetProductsDetails("Bearer " + token, productId);
        call.enqueue(new Callback<ProductDetailResponse>() {
            @Override
            public void onResponse(retrofit2.Call<ProductDetailResponse> call, Response<ProductDetailResponse> response) {
                if (response.body() != null) {
                    dialog.dismiss();
                    String productName = response.body().getResult().getFoodItemName();
                    foodItem = response.body().getResult().getFoodItemName();
                    foodID = response.body().getResult().getId();
                    mListData = response.body().getResult().getUnitPrice();
                    mVendorDetail = response.body().getResult().getVendor();
                    // Needs at least two coordinates. The code reads index 0 as longitude and
                    // index 1 as latitude, and skips the time estimate for shorter lists.
                    if (mVendorDetail.getLocation().getCoordinates().size() > 1) {
                        double vendor_Longitude = mVendorDetail.getLocation().getCoordinates().get(0);
                        double vendor_Latitude = mVendorDetail.getLocation().getCoordinates().get(1);
                        String laytime = response.body().getResult().getLagTime();
                        int packingtime = response.body().getResult().getPackagingTime();
                        // The stored user position strings are parsed here, outside the try, so a
                        // missing or malformed value throws inside the callback.
                        double userlat = Double.parseDouble(Prefrence.get(ProductDetailActivity.this, Prefrence.KEY_LATITUDE));
                        double userlongi = Double.parseDouble(Prefrence.get(ProductDetailActivity.this, Prefrence.KEY_LONGITUDE));
                        try {
                            float[] distance1 = new float[2];
                            Location.distanceBetween(userlat, userlongi, vendor_Latitude, vendor_Longitude, distance1);
                            float distance = distance1[1];

                            Double d = Utils.distance(Double.parseDouble(Prefrence.get(ProductDetailActivity.this, Prefrence.KEY_LATITUDE)), Double.parseDouble(Prefrence.get(ProductDetailActivity.this, Prefrence.KEY_LONGITUDE)), vendor_Latitude, vendor_Longitude);

                            Log.e("TAG", "onResponse:vendor " + vendor_Longitude + " lat " + vendor_Latitude + " packagingTime " + packingtime + " lagtime " + laytime + " distance " + distance + " distance1 " + d / 50);
                            Log.e("TAG", "onResponse: estimate time " + (packingtime + Integer.parseInt(laytime) + d / 50));
                            // ETA is packaging time plus lag time plus the distance from
                            // Utils.distance divided by 50. For example, packaging 10, lag "5" and
                            // distance 100 give 10 + 5 + 2 = 17.00 minutes. A lag time that is not
                            // an integer is caught below, and the text is left unchanged.
                            double eta = packingtime + Integer.parseInt(laytime) + d / 50;
                            estimated_time.setText("Estimated time of delivery: " + String.format("%.2f", (eta)) + " minutes");
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // The price line and the unit list are filled only when at least one unit
                    // price exists. The line shows the first unit's price, formatted by
                    // Utils.getprice, after the currency sign and before "/" and the unit name.
                    if (mListData != null && mListData.size() > 0) {
                        tv_price.setText("\u20a6 " + Utils.getprice(mListData.get(0).getPrice()) + "/" + mListData.get(0).getUnitName());
                        updateCartUI();
                    }
                    String productdiscription = response.body().getResult().getDescription();
                    // Category and subcategory are read without null checks, so the response must
                    // include both objects.
                    String productCategory = response.body().getResult().getCategory().getCatName();
                    String SubCategory = response.body().getResult().getSubcategory().getSubCatName();
                    tvproductname.setText(productName);
                    tv_discription.setText(productdiscription);
                    tv_CategoryDetails.setText(productCategory);
                    tvSubCategory.setText(SubCategory);
                    tv_vendorname.setText("By: " + response.body().getResult().getVendor().getBusinessName());
                    mPhotoList = response.body().getResult().getPhotos();
                    // With photos, the single image is hidden and the pager shows every photo URL
                    // in order; with none, the single image is shown instead.
                    if (mPhotoList != null && mPhotoList.size() > 0) {
                        imgFood.setVisibility(View.GONE);
                        relativeViewPager.setVisibility(View.VISIBLE);
                        ArrayList<String> imageUrls = new ArrayList<>();
                        for (int i = 0; i < mPhotoList.size(); i++) {
                            imageUrls.add(mPhotoList.get(i).getUrl());
                        }
                        mPager.setAdapter(new SlidingImage_Adapter(mContext, imageUrls));
                        indicator.setViewPager(mPager);
                        float density = getResources().getDisplayMetrics().density;
                        indicator.setRadius(5 * density);
                        // NUM_PAGES is the wrap point for currentPage in the auto-slide runnable.
                        NUM_PAGES = imageUrls.size();
                        // Auto-sliding starts only with two or more photos, so a single photo
                        // never gets a timer.
                        if (imageUrls.size() > 1) {
                            // Auto start of viewpager
                            final Handler handler = new Handler();
                            final Runnable Update = () -> {
                                // Wraps after the last page. With three photos the pager shows 0,
                                // 1, 2, then 0 again, because currentPage is posted and then
                                // incremented.
                                if (currentPage == NUM_PAGES) {
                                    currentPage = 0;
                                }
                                mPager.setCurrentItem(currentPage++, true);
                            };
                            swipeTimer = new Timer();
                            swipeTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.post(Update);
                                }
                            }, 5000, 4000);

                            // Pager listener over indicator
                            indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                @Override
                                public void onPageScrolled(int pos, float arg1, int arg2) {
                                }

                                @Override
                                public void onPageScrollStateChanged(int pos) {
                                }

                                @Override
                                public void onPageSelected(int pos) {
                                    // Syncing with manual swipes makes the next automatic slide go
                                    // to the page the user chose rather than jump back.
                                    currentPage = pos;
                                }
                            });
                        }
                    } else {
                        imgFood.setVisibility(View.VISIBLE);
                        relativeViewPager.setVisibility(View.GONE);
                    }
                } else {
                    // A missing body, for example from an error status code, falls here: the
                    // dialog closes and a generic error toast appears.
                    dialog.dismiss();
                    Toast.makeText(ProductDetailActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ProductDetailResponse> call, Throwable t) {
                dialog.dismiss();
                call.cancel();
            }
        });
    }

    private void FetchCart() {
        String established_token = Prefrence.get(this, Prefrence.KEY_TOKEN);
        retrofit2.Call<FetchCartResponse> call = ApiClient.getClient().create(APIInterface.class).GetFetchCart("Bearer " + established_token);
        call.enqueue(new Callback<FetchCartResponse>() {
            @Override
            public void onResponse(Call<FetchCartResponse> call, Response<FetchCartResponse> response) {
                // Only a body whose status is true is saved as the cart. Anything else clears the
                // stored count and total, so the cart button then reports an empty cart.
                if (response != null && response.body() != null && response.body().getStatus()) {
                    CommonUtility.saveCartDetails(mContext, response.body().getResult());
                } else {
                    Prefrence.saveInt(mContext, Prefrence.KEY_ITEM_COUNT, 0);
                    Prefrence.save(mContext, Prefrence.KEY_TOTAL, "0");
                }
                // Rebuilt in both branches so the unit list reflects the cart just saved or
                // cleared.
                updateCartUI();
            }

            @Override
            public void onFailure(Call<FetchCartResponse> call, Throwable t) {
                // A network failure leaves the stored cart and the unit list as they were.
                call.cancel();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Only defers to the default behaviour, which finishes the screen.
        super.onBackPressed();
    }
}
