/*
 * Shows a vendor's detail screen for the "VendorId" Intent extra. One GetVendorDetails call, sent
 * with HomeFragment's token and the saved latitude and longitude, fills the header views. That
 * call also supplies the open days and hours, which saveVendor writes to preferences, and the menu
 * categories. Each category becomes a tab whose page comes from VendorDetailFragmentAdapter in a
 * ViewPager, and tab and pager are kept in sync by two listeners. onCreate installs an empty
 * adapter, requests the data and shows a progress dialog, which the response callbacks dismiss. An
 * empty or missing menu shows the no-menu layout instead.
 */
package com.dalrarex.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalrarex.android.R;
import com.dalrarex.android.adapter.VendorDetailFragmentAdapter;
import com.dalrarex.android.fragment.HomeFragment;
import com.dalrarex.android.responsemodel.vendordetail.GetDynamicVendorResponse;
import com.dalrarex.android.responsemodel.vendordetail.Menu;
import com.dalrarex.android.responsemodel.vendordetail.Vendor;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.Hours_Dialog;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;
import com.dalrarex.android.utils.Utils;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Vendor detail Activity
 * In this called getTabName method from the api because its returning the dynamic Vendor details like Menu list,Name
 * of vendor .
 * Reuse our dynamic adapter for showing vendor's details .
 * Dynamic adapter set for the all the menu item.
 */
public class VendorDetailActivity extends AppCompatActivity {
    private TabLayout mTabLayout;
    private ViewPager viewPager;
    VendorDetailFragmentAdapter adapter;
    ImageView imgFood, img_star, back;
    LinearLayout llMenu, llNoMenu;
    /**
     * Stays "" until the Intent extra is read in onCreate. The request, the later adapter and
     * ReviewList all use the extra's value.
     */
    String vendorId = "";
    List<Menu> menuList = new ArrayList<>();
    List<Vendor> vendorList = new ArrayList<>();
    TextView minorder, vendorname, deliveryfee, rating, type;
    String s_rating,  s_deliveryfee, s_minorder;
    String s_vendorname;
    Vendor vendor;
    TextView hours_tv;
    /**
     * Open days and the hours text for Hours_Dialog. Both are null until saveVendor has run for a
     * response.
     */
    ArrayList<String> days;
    String hours,VendorName;
    Context mContext = this;
    TextView rate;

    TransparentProgressDialog dialog;
    String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vendor_detail);

        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        img_star = findViewById(R.id.img_star);
        imgFood = findViewById(R.id.imgFood);
        viewPager = findViewById(R.id.viewpagerdynamic);
        // Created with an empty list and vendorId still "", since the intent extra is read below.
        // showMenus replaces this adapter once the menu arrives.
        adapter = new VendorDetailFragmentAdapter(getSupportFragmentManager(), menuList.size(), menuList,this,vendorId);
        viewPager.setAdapter(adapter);

        llMenu = findViewById(R.id.llMenu);
        llNoMenu = findViewById(R.id.llNoMenu);
        mTabLayout = findViewById(R.id.tabs);
        hours_tv = findViewById(R.id.hours_tv);
        rate = findViewById(R.id.rate);
        type = findViewById(R.id.business_type);
        vendorId = getIntent().getStringExtra("VendorId");
        hours_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap before the response arrives passes null days and hours to the dialog.
                Hours_Dialog dialog = new Hours_Dialog(days,hours);
                dialog.show(getSupportFragmentManager(), "");
            }
        });
        init();
        getTabName();
        // The dialog is assigned after getTabName enqueues the call. Retrofit delivers callbacks
        // on the main thread after onCreate returns, so dialog is set before onResponse or
        // onFailure dismisses it.
        dialog = new TransparentProgressDialog(VendorDetailActivity.this);
        dialog.show();
    }

    void saveVendor(){
        ArrayList<String> daysList = new ArrayList<>();
        // Only the first vendor's availability JSON is used. For example,
        // {"monday":true,"tuesday":false} yields daysList [monday].
        HashMap<String,Object> daysMap = convertTomap(vendorList.get(0).getWeekdays_availability());
        HashMap<String,Object> timeMap = convertTomap(vendorList.get(0).getHours_availability());
        for (Map.Entry<String, Object> item : daysMap.entrySet()) {
            // The cast needs JSON booleans, which Gson maps to Boolean. Iteration order is that of
            // a HashMap, so the day order is unspecified.
            if((Boolean)item.getValue()){
                daysList.add(item.getKey());
            }
        }
        days = daysList;
        // A missing key concatenates as "null", e.g. "null - null".
        hours = timeMap.get("opening_time") + " - " + timeMap.get("closing_time");
        StringBuilder daysCommaText = new StringBuilder();
        for(String str : daysList){
            daysCommaText.append(str).append(",");
        }
        // Each day is followed by a comma, trailing one included, e.g. "monday,friday,".
        Prefrence.save(this,"daysList",daysCommaText.toString());
        Prefrence.save(this,"hoursList",hours);
    }

    /**
     * Init variables.
     */
    private void init() {
        vendorname = findViewById(R.id.tv_vendorname);
        rating = findViewById(R.id.tv_rating);
        minorder = findViewById(R.id.tv_minorder);
        deliveryfee = findViewById(R.id.tv_deliveryfee);
    }

    /**
     * get details of the Vendor in order to show the details
     * Here mange the Vendor detail and menu details both .
     * As the response is dynamic so show according to it .
     * Set data after the response successfully and checked the cases accordingly .
     */
    private void getTabName() {

        // The bearer token comes from HomeFragment's static field, not from the user's saved
        // token.
        token = HomeFragment.dummyToken;
        APIInterface apiInterface = ApiClient.getClient().create(APIInterface.class);
        Call<GetDynamicVendorResponse> call = apiInterface.GetVendorDetails("Bearer " + token, vendorId,
                Prefrence.get(mContext, Prefrence.KEY_LATITUDE), Prefrence.get(mContext, Prefrence.KEY_LONGITUDE));
        call.enqueue(new Callback<GetDynamicVendorResponse>() {
            @Override
            public void onResponse(Call<GetDynamicVendorResponse> call, Response<GetDynamicVendorResponse> response) {
                // Dismissed before the body is checked, so an empty response also ends the
                // progress display.
                dialog.dismiss();
                if (!response.equals(null)) {
                    // A null body, as on error HTTP codes, leaves the header and menu views as
                    // laid out.
                    if(response.body() == null){
                        return;
                    }
                    vendorList = response.body().getResult().getVendor();
                    // The first vendor supplies the rating line, business type and availability.
                    // The loop below then fills the remaining header views.
                    vendor = vendorList.get(0);
                    rate.setText((vendor.getAverageRating() != null ? vendor.getAverageRating().toString() : "NA") + " rating");
                    type.setText(vendor.getBusinessType());
                    saveVendor();

                    // Every vendor writes the same views, so the last one in the list wins.
                    for (int i = 0; i < vendorList.size(); i++) {

                        s_vendorname = vendorList.get(i).getBusinessName();

                        if (vendorList.get(i).getDisplayPicture() != null && !vendorList.get(i).getDisplayPicture().equalsIgnoreCase("")) {
                            Picasso.get().load(vendorList.get(i).getDisplayPicture()).placeholder(R.drawable.ic__placeholder_new).into(imgFood);
                        }
                        vendorname.setText(s_vendorname);

                        // A rating of exactly 0.0 is treated like a missing one: "NA" and no star.
                        if (vendorList.get(i).getAverageRating() != null && vendorList.get(i).getAverageRating() != 0.0) {

                            // Two decimals in the default locale, e.g. 4.256 becomes "4.26", or
                            // "4,26" where a comma is the decimal separator.
                            s_rating = String.format( "%.2f", vendorList.get(i).getAverageRating()) ;
                            rating.setText(s_rating);
                            img_star.setVisibility(View.VISIBLE);


                        } else {

                            rating.setText("NA");
                            img_star.setVisibility(View.GONE);
                        }
                    }


                    // The menu list replaces the empty one given to the first adapter. Only a
                    // non-empty list builds tabs.
                    menuList = response.body().getResult().getMenu();


                    if (menuList != null && menuList.size() > 0) {
                        llMenu.setVisibility(View.VISIBLE);
                        llNoMenu.setVisibility(View.GONE);
                        initViews();
                    } else {
                        llMenu.setVisibility(View.GONE);
                        llNoMenu.setVisibility(View.VISIBLE);
                        Toast.makeText(VendorDetailActivity.this, "No Menu Found", Toast.LENGTH_SHORT).show();
                    }

                    // The delivery amount arrives as a string. A missing or non-numeric amount
                    // leaves the fee's layout text.
                    try {
                        // A null amount becomes the string "null", which fails parsing and is
                        // caught below.
                        Double delivery = Double.parseDouble(String.valueOf(response.body().getResult().getDeliveryAmount()));
                        deliveryfee.setText(Utils.getprice(delivery));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(VendorDetailActivity.this, "response " + response, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<GetDynamicVendorResponse> call, Throwable t) {
                // On failure the dialog is dismissed and the screen keeps its layout defaults,
                // with no message shown.
                dialog.dismiss();
                t.getMessage();
                call.cancel();
            }
        });

    }




    /**
     * Installs a new adapter built from the loaded menu and the real vendorId, replacing the empty
     * one from onCreate, and shows the first page.
     */
    private void showMenus() {
        if (menuList != null && menuList.size() > 0) {
            adapter = new VendorDetailFragmentAdapter(getSupportFragmentManager(), menuList.size(), menuList, this,vendorId);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(0);
        }
    }

    private HashMap<String,Object> convertTomap(String jsonString){
        Gson gson = new Gson();
        Type type = new TypeToken<HashMap<String,Object>>(){}.getType();
        // Gson returns null for null or empty input; an empty map replaces it so callers can
        // iterate. JSON numbers arrive as Double.
        HashMap<String,Object> map = gson.fromJson(jsonString, type);
        return map != null ? map : new HashMap<>();
    }
    public void changeVpHeight(int count) {

        // Height is count / 2 * 400 px with integer division: 5 gives 800, and 1 gives 0. New
        // RelativeLayout params replace the pager's own, dropping any rules or margins set in the
        // layout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, count / 2 * 400);
        viewPager.setLayoutParams(layoutParams);
    }

    /**
     * Init view pager and tab layout
     */
    private void initViews() {

        // Keeps every category page alive, so switching tabs does not recreate pages.
        viewPager.setOffscreenPageLimit(menuList.size());
        // Pager swipes select the matching tab, and the listener below moves the pager when a tab
        // is tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(mTabLayout));
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Tabs are added before the adapter is set. Margins are applied last, once the tab views
        // exist.
        setDynamicFragmentToTabLayout();
        setMarginBetweenTabs();
    }


    /**
     * Add a tab for each menu category and set the adapter
     */
    private void setDynamicFragmentToTabLayout() {

        // Tab i and page i match because both are built from menuList in the same order. A
        // category with a null name gets the label "Tab".
        for (int i = 0; i < menuList.size(); i++) {
            String categoryName = menuList.get(i).getCategoryname();
            if (categoryName != null) {
                mTabLayout.addTab(mTabLayout.newTab().setText(categoryName));
            } else {
                mTabLayout.addTab(mTabLayout.newTab().setText("Tab"));
            }
        }
        showMenus();
        // Notifies the adapter that showMenus has just installed.
        adapter.notifyDataSetChanged();
    }

    /**
     *
     * @param view called to get detailed rating of particular Vendor .
     */
    public void showRatingDetail(View view){
        // The key here is lowercase "vendorId", unlike the "VendorId" extra this screen reads.
        startActivity(new Intent(this, ReviewList.class)
                .putExtra("vendorId",vendorId));
    }
    /**
     * Add Margin between tab layout
     */
    private void setMarginBetweenTabs() {
        // The TabLayout's first child is the strip holding the tab views. Casting it to ViewGroup,
        // and each tab's params to LinearLayout.LayoutParams, relies on that structure.
        ViewGroup viewGroup = (ViewGroup) mTabLayout.getChildAt(0);
        // The last tab is skipped, so margins fall only between tabs: 4 tabs get 3 margins.
        for (int i = 0; i < viewGroup.getChildCount() - 1; i++) {
            View tab = viewGroup.getChildAt(i);
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) tab.getLayoutParams();
                // The end margin is 30 raw pixels, not density-scaled.
                p.setMarginEnd(30);
            tab.setLayoutParams(p);
            mTabLayout.requestLayout();
        }
    }



}
