/*
 * Runs a search screen that sends a typed query to the server and shows the matching vendors and
 * products. On creation it binds the views, sets up a horizontal vendor row and a product list,
 * and asks for the user's profile so its picture can fill the header image. Pressing the
 * keyboard's search action with text in the field hides the keyboard and calls getlist, which
 * shows a progress bar until the reply arrives. The reply decides which of the vendor section,
 * product section and "no data" text are visible, and each non-empty result list gets a fresh
 * adapter and a count in its heading.
 */
package com.dalrarex.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dalrarex.android.R;
import com.dalrarex.android.adapter.ProductAdapter;
import com.dalrarex.android.adapter.VendorAdapter;
import com.dalrarex.android.responsemodel.profile.ProfileModel;
import com.dalrarex.android.responsemodel.search.Product;
import com.dalrarex.android.responsemodel.search.SearchResponse;
import com.dalrarex.android.responsemodel.search.Vendor__1;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;
import com.makeramen.roundedimageview.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends AppCompatActivity {
    EditText searchtext;
    /**
     * Holds the vertical linear manager set in init; the first search that returns products
     * replaces it on the list with a two-column grid, and this field is not updated.
     */
    RecyclerView.LayoutManager productLayoutManager;
    TransparentProgressDialog dialog;
    Context mContext = this;
    String token;
    NestedScrollView llSearchFood;
    TextView tvClear, tvVendor, tvProduct, tvNoDataFound;
    RecyclerView recycleVendor, recycleProduct;
    VendorAdapter vendorAdapter;
    ProductAdapter productAdapter;
    ProgressBar pd_loading;
    /**
     * Both result lists are replaced by reference with whatever the latest search reply holds, so
     * they may become null when the reply has no such list.
     */
    List<Vendor__1> vendorlist = new ArrayList<>();
    List<Product> productlist = new ArrayList<>();
    RoundedImageView profileImage;
    /**
     * Binds the back button and profile image before init and getProfile, because the profile
     * reply writes into profileImage and would need it already found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ImageView back = findViewById(R.id.back);
        profileImage = findViewById(R.id.profileImage);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        init();
        getProfile();
    }
    /**
     * Sends the stored token as a bearer header to the profile endpoint; the header image changes
     * only when the reply has status true and a non-null display picture.
     */
    private void getProfile() {
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        apiInterface.GetProfile("Bearer " + Prefrence.get(SearchActivity.this, Prefrence.KEY_TOKEN)).enqueue(new Callback<ProfileModel>() {
            @Override
            public void onResponse(Call<ProfileModel> call, Response<ProfileModel> response) {
                if (null != response && null != response.body() && response.body().getStatus()) {
                    if (null != response.body().getParam().getDisplayPicture()) {
                        // Picasso shows the placeholder while the picture loads, then puts the
                        // image into profileImage.
                        Picasso.get().load(response.body().getParam().getDisplayPicture()).placeholder(R.drawable.profile_placeholder).into(profileImage);
                    }
                }
            }

            @Override
            public void onFailure(Call<ProfileModel> call, Throwable t) {
                // A failed profile call leaves the header image as the layout drew it.
                call.cancel();
            }
        });
    }
    /**
     * Binds the result views and registers the two input handlers; nothing is fetched here, since
     * a search starts only from the keyboard action.
     */
    private void init() {
        pd_loading = findViewById(R.id.pd_loading);
        llSearchFood = findViewById(R.id.llSearchFood);
        tvClear = findViewById(R.id.tvClear);
        tvVendor = findViewById(R.id.tvVendor);
        tvProduct = findViewById(R.id.tvProduct);
        tvNoDataFound = findViewById(R.id.tvNoDataFound);
        searchtext = findViewById(R.id.searchtext);
        recycleVendor = findViewById(R.id.rvlist_vendors);
        recycleVendor.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        recycleVendor.setLayoutManager(linearLayoutManager);
        recycleProduct = findViewById(R.id.rvlist_products);
        recycleProduct.setHasFixedSize(true);
        productLayoutManager = new LinearLayoutManager(this);
        recycleProduct.setLayoutManager(productLayoutManager);
        searchtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Only an exactly empty field is rejected; text made only of spaces passes
                    // this check and is sent as an empty string after getlist trims it.
                    if (searchtext.getText().toString().equalsIgnoreCase("")) {
                        Toast.makeText(mContext, "Please enter search text", Toast.LENGTH_SHORT).show();
                    } else {
                        SearchActivity.hideKeyBoard(mContext,searchtext);
                        getlist();
                    }
                    // The search action is always reported as handled, even when rejected, so the
                    // keyboard's default action does not run; any other action returns false and
                    // keeps its default behaviour.
                    handled = true;
                }
                return handled;
            }
        });
        tvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing only empties the field; the last results and headings stay visible
                // until the next search.
                searchtext.setText("");
            }
        });
    }

    /**
     * Searches with the trimmed field text, the stored token and the stored latitude and
     * longitude, all read from Prefrence on each call, and redraws the result area from the reply.
     */
    private void getlist() {
        pd_loading.setVisibility(View.VISIBLE);
        token = Prefrence.get(SearchActivity.this, Prefrence.KEY_TOKEN);
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        apiInterface.GetSearch("Bearer " + token, searchtext.getText().toString().trim()
                , "0", "10",Prefrence.get(mContext, Prefrence.KEY_LATITUDE), Prefrence.get(mContext, Prefrence.KEY_LONGITUDE)).enqueue(new Callback<SearchResponse>() {
            @Override
            public void onResponse(Call<SearchResponse> call, Response<SearchResponse> response) {
                // The progress bar is hidden first so that every response branch below leaves it
                // gone.
                pd_loading.setVisibility(View.GONE);
                // Three cases lead to the same empty screen, with vendor and product sections
                // hidden and the no-data text shown: a non-2xx reply, status false, and status
                // true with no result; only status false shows the server's own message.
                if (response.isSuccessful()) {
                    if (response.body().getStatus()) {
                        if (null != response.body().getResult()) {
                            tvNoDataFound.setVisibility(View.GONE);
                            llSearchFood.setVisibility(View.VISIBLE);
                            vendorlist = response.body().getResult().getVendors();
                            // With three vendors and no products, for example, the vendor heading
                            // reads "Vendor (3)" and its row is shown, while the product heading
                            // and list are hidden.
                            if (null != vendorlist && vendorlist.size() >0) {
                                tvVendor.setVisibility(View.VISIBLE);
                                recycleVendor.setVisibility(View.VISIBLE);
                                tvVendor.setText("Vendor" + " (" + vendorlist.size() + ")");
                                // A new adapter is made on each search instead of updating the old
                                // one, so the row always shows just the latest results.
                                vendorAdapter = new VendorAdapter(SearchActivity.this, (ArrayList<Vendor__1>) vendorlist);
                                recycleVendor.setAdapter(vendorAdapter);
                            } else {
                                tvVendor.setVisibility(View.GONE);
                                recycleVendor.setVisibility(View.GONE);
                            }
                            productlist = response.body().getResult().getProducts();
                            if (null != productlist && productlist.size()  > 0) {
                                tvProduct.setVisibility(View.VISIBLE);
                                recycleProduct.setVisibility(View.VISIBLE);
                                tvProduct.setText("Product" + " (" + productlist.size() + ")");
                                // The product list switches to a vertical staggered grid of two
                                // columns each time products are found, replacing the linear
                                // layout from init.
                                recycleProduct.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
                                productAdapter = new ProductAdapter(SearchActivity.this, (ArrayList<Product>) productlist);
                                recycleProduct.setAdapter(productAdapter);
                            } else {
                                tvProduct.setVisibility(View.GONE);
                                recycleProduct.setVisibility(View.GONE);
                            }
                        } else {
                            // Status true with a null result counts as no matches.
                            tvVendor.setVisibility(View.GONE);
                            recycleVendor.setVisibility(View.GONE);
                            tvProduct.setVisibility(View.GONE);
                            recycleProduct.setVisibility(View.GONE);
                            tvNoDataFound.setVisibility(View.VISIBLE);
                            llSearchFood.setVisibility(View.GONE);
                        }
                    } else {
                        tvVendor.setVisibility(View.GONE);
                        recycleVendor.setVisibility(View.GONE);
                        tvProduct.setVisibility(View.GONE);
                        recycleProduct.setVisibility(View.GONE);
                        tvNoDataFound.setVisibility(View.VISIBLE);
                        llSearchFood.setVisibility(View.GONE);
                        Toast.makeText(SearchActivity.this, response.body().getMessage(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    tvVendor.setVisibility(View.GONE);
                    recycleVendor.setVisibility(View.GONE);
                    tvProduct.setVisibility(View.GONE);
                    recycleProduct.setVisibility(View.GONE);
                    tvNoDataFound.setVisibility(View.VISIBLE);
                    llSearchFood.setVisibility(View.GONE);
                    // an unsuccessful response carries no body
                    Toast.makeText(SearchActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<SearchResponse> call, Throwable t) {
                // A network failure hides only the progress bar, so any earlier results stay on
                // screen under the error toast.
                pd_loading.setVisibility(View.GONE);
                Toast.makeText(SearchActivity.this, getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show();
            }
        });
    }
    /**
     * Closes the soft keyboard attached to the given field's window; the field only supplies the
     * window token, and flags 0 ask for no special hiding behaviour.
     */
    public static void hideKeyBoard(Context ctx, EditText edt) {
        InputMethodManager imm = (InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);
    }
}
