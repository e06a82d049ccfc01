/*
 * Drives the home screen: it gets location permission and a first location fix, saves the
 * coordinates and the geocoded address, then asks the shared HomeViewModel for a token. When the
 * token arrives it loads the vendor list and the banner list, and the banner callback then chains
 * the region list and the feeling list. The sort toggles and a chosen vendor type query vendors
 * again through getNearByVendorList, using sortBy and selectedType. The locCheck flag keeps the
 * first-fix work to one run, and the timers and the location listener stay active until
 * onDestroyView cancels them.
 */
package com.dalrarex.android.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.internal.LinkedTreeMap;
import com.dalrarex.android.R;
import com.dalrarex.android.activity.SearchActivity;
import com.dalrarex.android.activity.ui.NewHomeActivity;
import com.dalrarex.android.activity.ui.fragments.CurrentFragment;
import com.dalrarex.android.adapter.FelingAdapter;
import com.dalrarex.android.adapter.VendorListAdapter;
import com.dalrarex.android.adapter.MoodAdapter;
import com.dalrarex.android.requestmodel.user.DeviceTokenRequest;
import com.dalrarex.android.responsemodel.areyoufeeling.FeelingListModel;
import com.dalrarex.android.responsemodel.banner.BannerListModel;
import com.dalrarex.android.responsemodel.banner.Result;
import com.dalrarex.android.responsemodel.login.DeviceTokenResponse;
import com.dalrarex.android.responsemodel.newresponses.ResponseBody;
import com.dalrarex.android.responsemodel.newresponses.ResponseBody2;
import com.dalrarex.android.responsemodel.productlist.HomePageListModel;
import com.dalrarex.android.responsemodel.productlist.Vendor;
import com.dalrarex.android.responsemodel.regionData.RegionListModel;
import com.dalrarex.android.retrofit.APIInterface;
import com.dalrarex.android.retrofit.ApiClient;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;
import com.dalrarex.android.utils.VendorDialog;
import com.dalrarex.android.viewModels.HomeViewModel;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Also acts as an AdapterView.OnItemSelectedListener, so it can restyle a spinner's selected text.
 */
public class HomeFragment extends Fragment implements AdapterView.OnItemSelectedListener {
    RecyclerView.LayoutManager vendorLayoutManager;
    VendorListAdapter vendorAdapter;
    /**
     * Static, so other classes can read it without a reference to this fragment; each successful
     * vendor response overwrites it with that response's average speed.
     */
    public static String speed = "";
    RecyclerView rvVendorList, rvMoodlist, rvFeelinglist;
    Context mContext;
    /**
     * Replaced wholesale by each successful vendor response rather than appended to. The view-all
     * button copies whatever it holds at click time.
     */
    List<Vendor> mListData = new ArrayList<>();
    List<Result> mBannerListData = new ArrayList<>();
    /**
     * Holds the region results that feed the horizontal mood list; replaced on each successful
     * region response.
     */
    List<com.dalrarex.android.responsemodel.regionData.Result> mRegionListData = new ArrayList<>();

    List<com.dalrarex.android.responsemodel.areyoufeeling.Result> mFeelingListData = new ArrayList<>();

    FrameLayout home_fl;
    RecyclerView.LayoutManager rvMoodLayoutManager;
    TextView view_all, tvSearch, tvLablMood, nearbyVendor;
    TextView tvLablFeel;
    RelativeLayout relPopular, relRating;
    ImageView imgPopular, imgRating;
    TextView tvPopular, tvRating;
    ShimmerFrameLayout shimmerFrameLayout;
    private ViewPager mPager;

    // Location
    LocationManager locationManager;
    // The one registered listener: each fetch replaces it, and the view's destroy removes it.
    LocationListener locationListener;
    /**
     * Static and shared. Every request that needs a bearer token prefixes it with "Bearer ". The
     * token observer in initViewModel overwrites it with the server token, and until then requests
     * use this initial value.
     */
    public static String dummyToken = "popular";
    // Auto Scroll
    private int currentPage = 0;
    LinearLayout vendorFilter;
    /**
     * Number of banner images from the last banner response, and the upper bound for currentPage.
     */
    private int NUM_PAGES = 0;
    /**
     * Drives the banner auto-scroll from a background thread. Cancelled before it is replaced and
     * again in onDestroyView, so only one runs at a time.
     */
    private Timer swipeTimer;
    /**
     * Polls for granted permissions while the system request is pending. Kept so onDestroyView can
     * stop the polling.
     */
    private Timer permissionTimer;
    FelingAdapter feelingADapter;
    MoodAdapter moodADapter;
    RelativeLayout relativeViewPager;
    CirclePageIndicator indicator;
    ProgressBar progressBar;
    /**
     * Sort key sent with getNearByVendorList, switched between "popular" and "rating" by the two
     * toggle buttons.
     */
    String sortBy = "popular";
    /**
     * Stays null until the vendor-types response arrives. Several paths call vm.getVendorTypes
     * when it is null or empty, and the filter button is shown only after it is filled.
     */
    ArrayList<String> vendorTypes;
    HomeViewModel vm;
    RelativeLayout lottiNoFood;
    /**
     * False until the first location fix has been handled. After that, later fixes are ignored,
     * and onResume and fetchCurrentLatLong reload vendors from the saved coordinates instead.
     */
    Boolean locCheck = false;
    /**
     * Vendor type sent as a filter by getNearByVendorList. It starts empty and is set only through
     * getVendorTypeContent.
     */
    String selectedType = "";
    VendorDialog vendorDialog;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The ViewModel is scoped to the host activity, so other fragments of the same activity
        // get this same instance. mContext and locationManager must be set before init, because
        // init may reach fetchCurrentLatLong straight away.
        View view = inflater.inflate(R.layout.fragment_home, container, false);
        vm = new ViewModelProvider(requireActivity()).get(HomeViewModel.class);
        mContext = getActivity();
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        init(view);
        return view;
    }

    /**
     * Asks Firebase for the messaging token asynchronously. A failed task is ignored, and a
     * successful one is saved and then sent to the server. Runs on every onResume.
     */
    public void returnMeFCMtoken(){
        // One-element array so the anonymous listener can assign the result; a plain local would
        // have to be effectively final.
        final String[] fcmToken = {""};
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (task.isSuccessful()) {
                    fcmToken[0] = task.getResult();
                    Log.e("AppConstants", "onComplete: new Token got: " + fcmToken[0]);
                    Prefrence.save(mContext,Prefrence.KEY_DEVICE_TOKEN,fcmToken[0]);
                    updateDeviceToken();
                }
            }
        });
    }

    /**
     * Reads the device token back from preferences, where returnMeFCMtoken has just saved it, and
     * sends it with the stored user token as a bearer header. The response is not inspected.
     */
    private void updateDeviceToken(){
        DeviceTokenRequest deviceTokenRequest = new DeviceTokenRequest();
        deviceTokenRequest.setDevice_token(Prefrence.get(mContext,Prefrence.KEY_DEVICE_TOKEN));
        ApiClient.getClient().create(APIInterface.class).UpdateDeviceToken("Bearer "+Prefrence.get(mContext,"userToken"),deviceTokenRequest).enqueue(new Callback<DeviceTokenResponse>() {

            @Override
            public void onResponse(Call<DeviceTokenResponse> call, Response<DeviceTokenResponse> response) {

            }
            @Override
            public void onFailure(Call<DeviceTokenResponse> call, Throwable t) {
                call.cancel();

            }
        });
    }

    /**
     * checkPermissions runs before any view lookup. When permission is already granted it
     * registers the location listener at once, but location callbacks arrive later through the
     * main looper, so the views below are bound before those callbacks touch them.
     */
    private void init(View mView) {
        checkPermissions();
        mPager = mView.findViewById(R.id.pager);
        relativeViewPager = mView.findViewById(R.id.relativeViewPager);
        indicator = mView.findViewById(R.id.indicator);
        shimmerFrameLayout = mView.findViewById(R.id.shimmerFrameLayout);
        relPopular = mView.findViewById(R.id.relPopular);
        relRating = mView.findViewById(R.id.relRating);

        imgPopular = mView.findViewById(R.id.imgPopular);
        imgRating = mView.findViewById(R.id.imgRating);

        tvPopular = mView.findViewById(R.id.tvPopular);
        tvRating = mView.findViewById(R.id.tvRating);

        view_all = mView.findViewById(R.id.view_all_vendors);
        tvSearch = mView.findViewById(R.id.tvSearch);
        lottiNoFood = mView.findViewById(R.id.lottiNoFood);
        rvVendorList = mView.findViewById(R.id.rvlist);
        rvVendorList.setHasFixedSize(true);
        vendorLayoutManager = new LinearLayoutManager(mContext);
        // Vertical for now; showVendors replaces this with a horizontal manager each time vendors
        // arrive.
        rvVendorList.setLayoutManager(vendorLayoutManager);


        tvLablFeel = mView.findViewById(R.id.tvLablFeel);
        tvLablMood = mView.findViewById(R.id.tvLablMood);
        nearbyVendor = mView.findViewById(R.id.nearby_vendors);
        nearbyVendor.setText("Nearby Vendors");

        vendorFilter = mView.findViewById(R.id.vendor_filter);
        // Hidden until the vendor-types observer fills vendorTypes and shows it again.
        vendorFilter.setVisibility(View.GONE);
        progressBar =  mView.findViewById(R.id.progressBar);
        // Tints the indeterminate spinner so the loading indicator uses the app's green.
        progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(mContext, R.color.offSteelGreen), PorterDuff.Mode.SRC_IN);
        vendorFilter.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // Builds a fresh dialog on each click, passing the current vendor types, the
                // current selection and this fragment.
                vendorDialog = new VendorDialog(vendorTypes,selectedType,HomeFragment.this);
                vendorDialog.show(((AppCompatActivity)mContext).getSupportFragmentManager(),"dialog");
            }
        });


        rvMoodlist = mView.findViewById(R.id.rvMoodlist);
        rvMoodlist.setHasFixedSize(true);
        rvMoodLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvMoodlist.setLayoutManager(rvMoodLayoutManager);

        rvFeelinglist = mView.findViewById(R.id.rvFeelinglist);
        rvFeelinglist.setHasFixedSize(true);
        // Each RecyclerView needs its own LayoutManager instance. The field is reused here, so
        // afterwards it refers to the feeling list's manager.
        rvMoodLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        rvFeelinglist.setLayoutManager(rvMoodLayoutManager);

        home_fl = mView.findViewById(R.id.home_fl);
        tvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(mContext, SearchActivity.class);
                startActivity(mIntent);
            }
        });

        // Styles Popular as active and Rating as inactive, then queries vendors again with the
        // current selectedType kept.
        relPopular.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imgPopular.setImageResource(R.drawable.descendant_white);
                tvPopular.setTextColor(mContext.getResources().getColor(R.color.white));
                relPopular.setBackground(mContext.getResources().getDrawable(R.drawable.border_search_red));
                imgRating.setImageResource(R.drawable.descendant);
                tvRating.setTextColor(mContext.getResources().getColor(R.color.black));
                relRating.setBackground(mContext.getResources().getDrawable(R.drawable.border_search));
               sortBy = "popular";
               getNearByVendorList();
            }
        });

        // Mirror of the Popular toggle: Rating becomes active, sortBy becomes "rating", and
        // vendors are queried again.
        relRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                imgPopular.setImageResource(R.drawable.descendant);
                tvPopular.setTextColor(mContext.getResources().getColor(R.color.black));
                relPopular.setBackground(mContext.getResources().getDrawable(R.drawable.border_search));
                imgRating.setImageResource(R.drawable.descendant_white);
                tvRating.setTextColor(mContext.getResources().getColor(R.color.white));
                relRating.setBackground(mContext.getResources().getDrawable(R.drawable.border_search_red));
                sortBy = "rating";
                getNearByVendorList();

            }
        });

        view_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies into a new ArrayList so VendorFragment gets a list of its own rather than
                // the mListData reference.
                ArrayList<Vendor> vendorsList= new ArrayList<>();
                for (Vendor vendor:mListData)
                    vendorsList.add(vendor);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces the whole activity content area, not just this fragment's container.
                // addToBackStack lets Back return to this screen.
                transaction.replace(android.R.id.content, new VendorFragment(vendorTypes,vendorsList));
                transaction.addToBackStack(null);
                transaction.commit();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        shimmerFrameLayout.setVisibility(View.VISIBLE);
        shimmerFrameLayout.startShimmerAnimation();
        returnMeFCMtoken();
        if(locCheck) checkPermissions();
        if(vendorTypes!=null && vendorTypes.isEmpty())
            vm.getVendorTypes();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (swipeTimer != null) {
            swipeTimer.cancel();
        }
        if (permissionTimer != null) {
            permissionTimer.cancel();
        }
        if (locationListener != null) {
            locationManager.removeUpdates(locationListener);
        }
    }

    /**
     * Runs once, from the first location fix. Both observers use the activity as lifecycle owner,
     * so results are delivered while the activity is started.
     */
    public void initViewModel(){
        vm.getDummyLoginData().observe(requireActivity(), new Observer<com.dalrarex.android.responsemodel.newresponses.Response>() {
            @Override
            public void onChanged(com.dalrarex.android.responsemodel.newresponses.Response dummyLoginBodyResponse) {
                if(dummyLoginBodyResponse instanceof com.dalrarex.android.responsemodel.newresponses.Response.Success){
                    // The success payload is a raw Gson map. The token sits under "token" inside
                    // the nested param map of ResponseBody2.
                    LinkedTreeMap result = (LinkedTreeMap) ((com.dalrarex.android.responsemodel.newresponses.Response.Success)dummyLoginBodyResponse).param;
                    ResponseBody2 body = new ResponseBody2(result);
                    dummyToken = (String)((LinkedTreeMap)body.param).get("token");
                    // With the token set, the vendor list and the banner list load. The banner
                    // callback then starts the region list, and that callback starts the feeling
                    // list.
                    getFullVendorList();
                    getBannerList();
                } else{
                    Exception exception = ((com.dalrarex.android.responsemodel.newresponses.Response.Failure)dummyLoginBodyResponse).exception;
                    Toast.makeText(mContext,exception.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Starts the token request whose result the observer above handles.
        vm.getDummyToken();

        vm.getVendorTypesData().observe(requireActivity(), new Observer<com.dalrarex.android.responsemodel.newresponses.Response>() {
            @Override
            public void onChanged(com.dalrarex.android.responsemodel.newresponses.Response VendorTypeBodyResponse) {
                if(VendorTypeBodyResponse instanceof com.dalrarex.android.responsemodel.newresponses.Response.Success){
                    // Each element of the result list is a map whose "name" entry becomes one
                    // vendor type. For example, two items named "Cafe" and "Bakery" give
                    // vendorTypes ["Cafe", "Bakery"].
                    LinkedTreeMap result = (LinkedTreeMap) ((com.dalrarex.android.responsemodel.newresponses.Response.Success)VendorTypeBodyResponse).param;
                    @SuppressWarnings("unchecked")
                    ArrayList<LinkedTreeMap> vendorTypesResult = (ArrayList<LinkedTreeMap>) new ResponseBody(result).result;
                    vendorTypes = new ArrayList<String>();
                    for (LinkedTreeMap item:vendorTypesResult) {
                        vendorTypes.add((String) item.get("name"));
                    }
                    // Only now can the filter dialog open with a non-null type list.
                    vendorFilter.setVisibility(View.VISIBLE);

                }else{
                    Exception exception = ((com.dalrarex.android.responsemodel.newresponses.Response.Failure)VendorTypeBodyResponse).exception;
                    Toast.makeText(mContext,exception.getMessage(),Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Registers a location listener and, after the first fix, also reloads the full vendor list
     * straight away from the saved coordinates. The settings prompt shows when GPS is off, but the
     * method still goes on to the network provider if that is enabled.
     */
    public void fetchCurrentLatLong() {
        if(locCheck) getFullVendorList();
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            displayLocationSettingsRequest(mContext);
        }
        // Both coarse and fine location must be granted. Otherwise no listener is registered and
        // only a toast appears.
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location loc[] = {null};
            // Drops the previous listener before creating a new one, so repeated calls never leave
            // two listeners registered.
            if (locationListener != null) {
                locationManager.removeUpdates(locationListener);
            }
            // Prefers the network provider and falls back to GPS. With neither enabled, nothing is
            // registered and locCheck stays false. Updates come at most every 10 seconds with no
            // minimum distance.
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 10000, 0, locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (location != null) {
                            loc[0] = location;
                            // Only the first fix saves coordinates, geocodes, starts the token
                            // flow and sets locCheck. Later fixes are stored in loc and otherwise
                            // ignored, so the saved coordinates do not move.
                            if (!locCheck) {
                                Prefrence.save(mContext, Prefrence.KEY_LATITUDE, String.valueOf(location.getLatitude()));
                                Prefrence.save(mContext, Prefrence.KEY_LONGITUDE, String.valueOf(location.getLongitude()));
                                handleLocation(location);
                                initViewModel();
                                locCheck = true;
                            }
                        }
                    }
                });
            } else if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // Same handling as the network branch, used only when the network provider is
                // disabled.
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 10000, 0, locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        if (location != null) {
                            loc[0] = location;
                            if (!locCheck) {
                                Prefrence.save(mContext, Prefrence.KEY_LATITUDE, String.valueOf(location.getLatitude()));
                                Prefrence.save(mContext, Prefrence.KEY_LONGITUDE, String.valueOf(location.getLongitude()));
                                handleLocation(location);
                                initViewModel();
                                locCheck = true;
                            }
                        }
                    }

                });
            }
        } else {
            Toast.makeText(mContext, "Please give iChef access to your location in settings ", Toast.LENGTH_SHORT).show();
        }
    }
    //---------------------------------------Bannerlist web call--------------------------------------------------
    private void getBannerList() {
        Call<BannerListModel> mService = ApiClient.getClient().create(APIInterface.class).CallBannerList();
        mService.enqueue(new Callback<BannerListModel>() {
            @Override
            public void onResponse(Call<BannerListModel> call, Response<BannerListModel> response) {
                getMoodList();
                if (response != null && response.body() != null && response.body().getStatus()) {
                    mBannerListData = response.body().getResult();
                    if (mBannerListData.size() == 0) {
                        relativeViewPager.setVisibility(View.GONE);
                    } else {
                        relativeViewPager.setVisibility(View.VISIBLE);
                        ArrayList<String> myImageList = new ArrayList<String>();

                        if (mBannerListData != null && mBannerListData.size() > 0) {
                            for (int i = 0; i < mBannerListData.size(); i++) {
                                myImageList.add(mBannerListData.get(i).getImage());
                            }
                            mPager.setVisibility(View.GONE);
                            // The indicator radius is given in pixels, so 5 dp is scaled by
                            // density; on a density-2.0 screen it becomes 10 px.
                            final float density = mContext.getResources().getDisplayMetrics().density;
                            indicator.setRadius(5 * density);
                            NUM_PAGES = myImageList.size();
                            if (myImageList.size() > 0) {
                                // Auto start of viewpager
                                final Handler handler = new Handler();
                                // Steps the pager and then advances currentPage. With 3 pages it
                                // shows 0, 1 and 2; then currentPage equals 3, resets to 0, and
                                // the cycle repeats.
                                final Runnable Update = new Runnable() {
                                    public void run() {
                                        if (currentPage == NUM_PAGES) {
                                            currentPage = 0;
                                        }
                                        mPager.setCurrentItem(currentPage++, true);
                                    }
                                };

                                // A later banner response would otherwise leave the earlier timer
                                // running alongside the new one.
                                if (swipeTimer != null) {
                                    swipeTimer.cancel();
                                }
                                swipeTimer = new Timer();
                                // TimerTask runs on a background thread, so it posts to a Handler
                                // created here, on the callback's main thread, to change the
                                // ViewPager safely. The first step comes after 5 seconds and then
                                // every 4 seconds.
                                swipeTimer.schedule(new TimerTask() {
                                    @Override
                                    public void run() {
                                        handler.post(Update);
                                    }
                                }, 5000, 4000);

                                // Pager listener over indicator
                                indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                                    @Override
                                    public void onPageSelected(int position) {
                                        currentPage = position;
                                    }

                                    @Override
                                    public void onPageScrolled(int pos, float arg1, int arg2) {
                                    }

                                    @Override
                                    public void onPageScrollStateChanged(int pos) {

                                    }

                                });
                            }
                        }

                    }
                } else {
                    relativeViewPager.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<BannerListModel> call, Throwable t) {
                getMoodList();
                relativeViewPager.setVisibility(View.GONE);
                call.cancel();
            }
        });
    }
    //---------------------------------------nearByVendor web call--------------------------------------------------
    private void getNearByVendorList() {
        Call<HomePageListModel> mService;
        String tokenob = Prefrence.get(mContext, Prefrence.KEY_TOKEN);
        String token = "Bearer " + dummyToken;
        if (!token.equals(null) && !token.equalsIgnoreCase("")) {
            String latitude = Prefrence.get(mContext, Prefrence.KEY_LATITUDE);
            String longitude = Prefrence.get(mContext, Prefrence.KEY_LONGITUDE);
            // This call is narrowed by the chosen vendor type in selectedType and by sortBy. Coordinates
            // come from what the first location fix saved.
            mService = ApiClient.getClient().create(APIInterface.class).CallProductList(token, sortBy, Prefrence.get(mContext, Prefrence.KEY_LATITUDE),
                    Prefrence.get(mContext, Prefrence.KEY_LONGITUDE),selectedType);
            if(vendorTypes != null){
                if(vendorTypes.isEmpty()) vm.getVendorTypes();
            } else vm.getVendorTypes();

            mService.enqueue(new Callback<HomePageListModel>() {
                @Override
                public void onResponse(Call<HomePageListModel> call, Response<HomePageListModel> response) {
                    if (response != null && response.body() != null && response.body().getStatus()) {
                        progressBar.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        // An empty result keeps the adapter flow but swaps the list for the
                        // no-food view.
                        mListData = response.body().getResult().getVendors();
                        if (mListData.size() == 0) {
                            lottiNoFood.setVisibility(View.VISIBLE);
                            rvVendorList.setVisibility(View.GONE);
                        } else {
                            lottiNoFood.setVisibility(View.GONE);
                            rvVendorList.setVisibility(View.VISIBLE);
                        }
                        speed = response.body().getResult().getAverageSpeed();
                        showVendors();
                    } else {
                        shimmerFrameLayout.stopShimmerAnimation();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        lottiNoFood.setVisibility(View.VISIBLE);
                        rvVendorList.setVisibility(View.GONE);
                        Toast.makeText(mContext, "No vendor found at this location!", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<HomePageListModel> call, Throwable t) {
                    lottiNoFood.setVisibility(View.VISIBLE);
                    rvVendorList.setVisibility(View.GONE);
                    shimmerFrameLayout.stopShimmerAnimation();
                    shimmerFrameLayout.setVisibility(View.GONE);
                    call.cancel();
                }
            });
        }
    }
    //---------------------------------------fullVendors web call--------------------------------------------------
    private void getFullVendorList() {
        Call<HomePageListModel> mService;
        String tokenob = Prefrence.get(mContext, Prefrence.KEY_TOKEN);
        String token = "Bearer " + dummyToken;
        if (!token.equals(null) && !token.equalsIgnoreCase("")) {
            String latitude = Prefrence.get(mContext, Prefrence.KEY_LATITUDE);
            String longitude = Prefrence.get(mContext, Prefrence.KEY_LONGITUDE);
            mService = ApiClient.getClient().create(APIInterface.class).CallNearByVendorType(token, "region", "609a42073d97724f4abfd668", Prefrence.get(mContext, Prefrence.KEY_LATITUDE),
                    Prefrence.get(mContext, Prefrence.KEY_LONGITUDE));
            if(vendorTypes != null){
                if(vendorTypes.isEmpty()) vm.getVendorTypes();
            } else vm.getVendorTypes();

            mService.enqueue(new Callback<HomePageListModel>() {
                @Override
                public void onResponse(Call<HomePageListModel> call, Response<HomePageListModel> response) {
                    // Set before the status check, so it flips on error responses as well as on
                    // successful ones.
                    TransparentProgressDialog.check = true;
                    if (response != null && response.body() != null && response.body().getStatus()) {
                        progressBar.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmerAnimation();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        mListData = response.body().getResult().getVendors();
                        if (mListData.size() == 0) {
                            lottiNoFood.setVisibility(View.VISIBLE);
                            rvVendorList.setVisibility(View.GONE);
                        } else {
                            lottiNoFood.setVisibility(View.GONE);
                            rvVendorList.setVisibility(View.VISIBLE);
                        }
                        speed = response.body().getResult().getAverageSpeed();
                        showVendors();
                    } else {
                        shimmerFrameLayout.stopShimmerAnimation();
                        shimmerFrameLayout.setVisibility(View.GONE);
                        lottiNoFood.setVisibility(View.VISIBLE);
                        rvVendorList.setVisibility(View.GONE);
                        Toast.makeText(mContext, "No vendor found at this location!", Toast.LENGTH_SHORT).show();
                    }
                }
                @Override
                public void onFailure(Call<HomePageListModel> call, Throwable t) {
                    lottiNoFood.setVisibility(View.VISIBLE);
                    rvVendorList.setVisibility(View.GONE);
                    shimmerFrameLayout.stopShimmerAnimation();
                    shimmerFrameLayout.setVisibility(View.GONE);
                    call.cancel();
                }
            });
        }
    }
    //---------------------------------------Mood List web call--------------------------------------------------
    private void getMoodList() {

        Call<RegionListModel> mService = ApiClient.getClient().create(APIInterface.class).CallRegionList();
        mService.enqueue(new Callback<RegionListModel>() {

            @Override
            public void onResponse(Call<RegionListModel> call, Response<RegionListModel> response) {
                getFeelingList();
                if (response != null && response.body() != null && response.body().getStatus()) {
                    mRegionListData = response.body().getResult();
                    if (mRegionListData.size() == 0) {
                        tvLablMood.setVisibility(View.GONE);
                        rvMoodlist.setVisibility(View.GONE);
                    } else {
                        // The label stays hidden in every branch of this callback; only the list's
                        // visibility depends on the data.
                        tvLablMood.setVisibility(View.GONE);
                        rvMoodlist.setVisibility(View.VISIBLE);
                        if (mRegionListData != null && mRegionListData.size() > 0) {
                            // The cast needs the response list to be an ArrayList, which is the
                            // List type Gson creates by default.
                            moodADapter = new MoodAdapter(getContext(), (ArrayList<com.dalrarex.android.responsemodel.regionData.Result>) mRegionListData);
                            rvMoodlist.setAdapter(moodADapter);
                        }
                    }
                } else {
                    tvLablMood.setVisibility(View.GONE);
                    rvMoodlist.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<RegionListModel> call, Throwable t) {
                getFeelingList();
                tvLablMood.setVisibility(View.GONE);
                rvMoodlist.setVisibility(View.GONE);
                call.cancel();
            }
        });
    }
// ------------------------feeling list with mood-----------------------------------

    private void getFeelingList() {
        String token = "Bearer " + dummyToken;
        Call<FeelingListModel> mService = ApiClient.getClient().create(APIInterface.class).CallAreyouFeelingList(token);
        mService.enqueue(new Callback<FeelingListModel>() {
            @Override
            public void onResponse(Call<FeelingListModel> call, Response<FeelingListModel> response) {
                if (response != null && response.body() != null && response.body().getStatus()) {
                    mFeelingListData = response.body().getResult();
                    if (mFeelingListData.size() == 0) {
                        tvLablFeel.setVisibility(View.GONE);
                        rvFeelinglist.setVisibility(View.GONE);
                    } else {
                        // Only the list is made visible here; the label keeps whatever visibility
                        // it had.
                        rvFeelinglist.setVisibility(View.VISIBLE);
                        if (mFeelingListData != null && mFeelingListData.size() > 0) {
                            feelingADapter = new FelingAdapter(mContext, (ArrayList<com.dalrarex.android.responsemodel.areyoufeeling.Result>) mFeelingListData);
                            rvFeelinglist.setAdapter(feelingADapter);
                        }
                    }
                } else {
                    tvLablFeel.setVisibility(View.GONE);
                    rvFeelinglist.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<FeelingListModel> call, Throwable t) {
                tvLablFeel.setVisibility(View.GONE);
                rvFeelinglist.setVisibility(View.GONE);
                call.cancel();
            }
        });

    }

    /**
     * Builds a new horizontal LayoutManager and a new adapter on every call instead of updating
     * the old adapter, so the list always shows the latest mListData.
     */
    private void showVendors() {
        if (mListData != null) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(),LinearLayoutManager.HORIZONTAL,false);
            rvVendorList.setLayoutManager(layoutManager);// set LayoutManager to RecyclerView
            vendorAdapter = new VendorListAdapter(mContext,(ArrayList<Vendor>) mListData);
            rvVendorList.setAdapter(vendorAdapter);
            vendorAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Styles the selected view of the spinner, its first child, as black text at 12 sp.
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        ((TextView) adapterView.getChildAt(0)).setTextColor(Color.BLACK);
        ((TextView) adapterView.getChildAt(0)).setTextSize(12);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Checks device location settings against a high-accuracy request, 10 s interval and 5 s
     * fastest. setAlwaysShow(true) makes the system show the enable-location dialog directly. When
     * a resolution is required, the dialog starts with request code 101 on the object returned by
     * the hosting NewHomeActivity, which receives the result. Other outcomes are only logged.
     */
    private void displayLocationSettingsRequest(final Context context) {
        GoogleApiClient googleApiClient = new GoogleApiClient.Builder(context).addApi(LocationServices.API).build();
        googleApiClient.connect();
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(5000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);


        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(googleApiClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {

            @Override
            public void onResult(LocationSettingsResult result) {
                final Status status = result.getStatus();
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        Log.i("ALEX", "All location settings are satisfied.");
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        Log.i("ALEX", "Location settings are not satisfied. Show the user a dialog to upgrade location settings ");

                        try {
                            // Show the dialog by calling startResolutionForResult().

                            status.startResolutionForResult(((NewHomeActivity) getActivity()).getActivityObject(), 101);

                        } catch (IntentSender.SendIntentException e) {
                            Log.i("ALEX", "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.i("ALEX", "Location settings are inadequate, and cannot be fixed here. Dialog not created.");
                        break;
                }
            }
        });
    }
    /**
     * Fine location and both storage permissions must all be granted before fetchCurrentLatLong
     * runs. Otherwise it requests them with code 102 and polls every 500 ms starting now. When the
     * poll sees them granted, it moves to the UI thread, fetches the location and cancels its own
     * timer.
     */
    private void checkPermissions() {
        String[] perm={Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if(EasyPermissions.hasPermissions(mContext,perm)){
            //already taken.
            fetchCurrentLatLong();
        } else {
            //need to take.
            EasyPermissions.requestPermissions(this,"You need to allow these permissions to use this app",102,perm);
                Timer timer = new Timer();
                permissionTimer = timer;
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                       if(EasyPermissions.hasPermissions(mContext,perm)){
                           // The timer thread cannot touch views or the LocationManager listener
                           // setup safely, so fetchCurrentLatLong runs on the UI thread.
                           requireActivity().runOnUiThread(() -> {
                               fetchCurrentLatLong();
                               timer.cancel();
                           });
                       }
                    }
                },0,500);
        }
    }
    /**
     * Reverse-geocodes the fix synchronously to one address. The first address line plus a
     * trailing space is saved as the city name and passed to a newly created CurrentFragment. An
     * IOException leaves addresses null and leads to the "Unable to fetch" toast.
     */
    private void handleLocation(Location loc){
        if(loc!=null) {
            List<Address> addresses = null;
            try {
                Geocoder geocoder = new Geocoder(requireContext(), Locale.getDefault());
                addresses = geocoder.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (addresses != null && addresses.size() > 0) {
                String cityname = addresses.get(0).getAddressLine(0) + " ";
                Prefrence.save(requireContext(), Prefrence.CITYNAME, cityname);
                CurrentFragment currentFragment = new CurrentFragment();
                currentFragment.cityText(cityname);
            } else
                Toast.makeText(mContext,"Unable to fetch your location",Toast.LENGTH_SHORT).show();
        } else Toast.makeText(mContext,"Location is null",Toast.LENGTH_SHORT).show();
    }

    /**
     * Public entry point for a chosen vendor type. A type "Cafe" sets the header to "Nearby
     * Cafes". The progress bar stays visible until a successful vendor response hides it.
     */
    public void getVendorTypeContent(String selectedType){
        this.selectedType = selectedType;
        nearbyVendor.setText("Nearby " + this.selectedType + "s");
        progressBar.setVisibility(View.VISIBLE);
        rvVendorList.setVisibility(View.GONE);
        lottiNoFood.setVisibility(View.GONE);
        getNearByVendorList();
    }


}
