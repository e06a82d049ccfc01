/*
 * Hosts five fragment pages in a ViewPager2 whose swiping is turned off, so pages change only
 * through the four bottom-bar button clicks or the public methods here. The `current` field
 * mirrors the shown page index, and setDrawableIcon recolours the bar to match it. The static
 * fragmentToOpen lets other code request a page, which onCreate or onResume applies once and then
 * clears. The notifications, cart and favourites tabs need a non-empty stored "userToken", or a
 * login prompt appears instead. Back returns to page 0 first, then needs a second press within 1.5
 * s to close the task's activities.
 */
package com.dalrarex.android.activity.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrarex.android.R;
import com.dalrarex.android.activity.ui.fragments.CartFragment;
import com.dalrarex.android.activity.ui.fragments.CurrentFragment;
import com.dalrarex.android.activity.ui.fragments.FavouriteFragment;
import com.dalrarex.android.activity.ui.fragments.NotificationsFragment;
import com.dalrarex.android.activity.ui.fragments.SettingsFragment;
import com.dalrarex.android.adapter.ViewPagerFragmentsAdapter;
import com.dalrarex.android.utils.Prefrence;

import java.util.ArrayList;
import java.util.List;

public class NewHomeActivity extends AppCompatActivity implements View.OnClickListener, SettingsFragment.HomeFragmentCallbacks {

    /**
     * Static, so it is shared by every instance and survives between activity launches; e.g. 3
     * opens index 2, the cart page, with the cart tab highlighted.
     */
    public static int fragmentToOpen = 0;
    ViewPager2 viewPager2;
    LinearLayout bottomNav;
    ImageView icHome, icCalender, icCart, icLocation;
    Button btnHome, btnCalender, btnCart, btnLocation, btnMenu;
    ImageView icMenu;
    TextView home, nots, cart, favs;

    /**
     * Index of the page on screen; onClick compares against it to skip reselecting a tab, and
     * onBackPressed uses it to choose between going home and exiting.
     */
    int current = 0;
    CartFragment frag = new CartFragment();
    /**
     * True for 1500 ms after a back press on page 0; a second press in that window exits.
     */
    private boolean pressedBackOnce = false;

    /**
     * Order fixes the page indices used throughout: 0 current, 1 notifications, 2 cart, 3
     * favourites, 4 settings.
     */
    List<Fragment> fragmentsList;
    ViewPagerFragmentsAdapter myAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_home);


        initViews();

        getIntent().getBooleanExtra("finish", false);

        fragmentsList = new ArrayList<>();
        fragmentsList.add(new CurrentFragment());
        fragmentsList.add(new NotificationsFragment());
        fragmentsList.add(new CartFragment());
        fragmentsList.add(new FavouriteFragment());
        // The settings page gets this activity as its callback target, so onMyProfileClicked is
        // delivered here.
        fragmentsList.add(new SettingsFragment(this));

        viewPager2.setUserInputEnabled(false);
        myAdapter = new ViewPagerFragmentsAdapter(this, fragmentsList);
        // With five pages, a limit of 5 keeps every page created instead of rebuilding it when
        // revisited.
        viewPager2.setOffscreenPageLimit(5);
        viewPager2.setAdapter(myAdapter);

        // fragmentToOpen is 1-based; 0 means no page was requested
        if (fragmentToOpen == 0) {
            viewPager2.setCurrentItem(0, false);
            setDrawableIcon(R.id.btnHome);
            current = 0;
        } else {
            // e.g. fragmentToOpen 2 selects index 1 (notifications) and highlights the calender
            // button, which stands for that page.
            viewPager2.setCurrentItem(fragmentToOpen - 1, false);
            current = fragmentToOpen - 1;
            switch (fragmentToOpen) {
                case 1:
                    setDrawableIcon(R.id.btnHome);
                    break;
                case 2:
                    setDrawableIcon(R.id.btnCalender);
                    break;
                case 3:
                    setDrawableIcon(R.id.btnChart);
                    break;
                case 4:
                    setDrawableIcon(R.id.btnLocation);
                    break;
            }
            // Cleared so onResume, which runs right after onCreate, does not apply the same
            // request again.
            fragmentToOpen = 0;
        }

        btnHome.setOnClickListener(this);
        btnCalender.setOnClickListener(this);
        btnCart.setOnClickListener(this);
        btnLocation.setOnClickListener(this);

    }

    /**
     * Looks up the pager position in fragmentsList, which matches the page only because the
     * adapter was built from this same list.
     */
    public Fragment currentFrag()
    {
      return fragmentsList.get(viewPager2.getCurrentItem());
    }
    /**
     * Jumps to page 0 without recolouring the bar or changing its visibility.
     */
    public void setFrag()
    {
        viewPager2.setCurrentItem(0, false);
        current = 0;
    }

    /**
     * Settings has no tab, so the bar is hidden; onBackPressed and onMyProfileClicked are what
     * show it again.
     */
    public void openSettings()
    {
        viewPager2.setCurrentItem(4, false);
        bottomNav.setVisibility(View.GONE);
        current = 4;
    }

    /**
     * Must run after setContentView, or every lookup finds nothing; the cart fields are bound to
     * the btnChart and icChart IDs.
     */
    private void initViews() {
        viewPager2 = findViewById(R.id.viewPager2);
        icHome = findViewById(R.id.icHome);
        icCalender = findViewById(R.id.icCalender);
        icCart = findViewById(R.id.icChart);
        icLocation = findViewById(R.id.icLocation);
        icMenu = findViewById(R.id.icMenu);
        bottomNav = findViewById(R.id.layout_bottom);

        btnHome = findViewById(R.id.btnHome);
        btnCalender = findViewById(R.id.btnCalender);
        btnCart = findViewById(R.id.btnChart);
        btnLocation = findViewById(R.id.btnLocation);

        home = findViewById(R.id.home_text);
        nots = findViewById(R.id.not_text);
        cart = findViewById(R.id.cart_text);
        favs = findViewById(R.id.favs_text);
    }


    /**
     * Each of the four blocks sets its own icon to red when its ID matches and to the grey default
     * otherwise; label colours change only on a match, so an unknown ID greys all icons but leaves
     * the labels as they were.
     */
    private void setDrawableIcon(int id) {

        if (id == R.id.btnHome) {
            icHome.setImageResource(R.drawable.ic_dashboard_red);
            home.setTextColor(getResources().getColor(R.color.colorRed));
            nots.setTextColor(getResources().getColor(R.color.ic_grey));
            cart.setTextColor(getResources().getColor(R.color.ic_grey));
            favs.setTextColor(getResources().getColor(R.color.ic_grey));
        } else
            icHome.setImageResource(R.drawable.ic_dashboard);

        if (id == R.id.btnCalender) {
            icCalender.setImageResource(R.drawable.ic_notification_red);
            home.setTextColor(getResources().getColor(R.color.ic_grey));
            nots.setTextColor(getResources().getColor(R.color.colorRed));
            cart.setTextColor(getResources().getColor(R.color.ic_grey));
            favs.setTextColor(getResources().getColor(R.color.ic_grey));
        } else
            icCalender.setImageResource(R.drawable.ic_notification);

        if (id == R.id.btnChart) {
            icCart.setImageResource(R.drawable.cart_red);
            home.setTextColor(getResources().getColor(R.color.ic_grey));
            nots.setTextColor(getResources().getColor(R.color.ic_grey));
            cart.setTextColor(getResources().getColor(R.color.colorRed));
            favs.setTextColor(getResources().getColor(R.color.ic_grey));
        } else
            icCart.setImageResource(R.drawable.cart_grey);

        if (id == R.id.btnLocation) {
            icLocation.setImageResource(R.drawable.ic_fav_red);
            home.setTextColor(getResources().getColor(R.color.ic_grey));
            nots.setTextColor(getResources().getColor(R.color.ic_grey));
            cart.setTextColor(getResources().getColor(R.color.ic_grey));
            favs.setTextColor(getResources().getColor(R.color.colorRed));
        } else
            icLocation.setImageResource(R.drawable.ic_fav);

    }

    @Override
    public void onClick(View v) {
        // Home needs no login; the other three tabs check the stored token first.
        switch (v.getId()) {
            case R.id.btnHome:
                if (current != 0) {
                    viewPager2.setCurrentItem(0, false);
                    setDrawableIcon(R.id.btnHome);
                    current = 0;
                }
                break;
            case R.id.btnCalender:
                if (current != 1) {
                    // An empty stored token means logged out: the dialog is shown and the page,
                    // icons and `current` stay unchanged.
                    String token = Prefrence.get(this, "userToken");
                    if (token.equalsIgnoreCase("")) {
                        showDialog();
                    } else {
                        viewPager2.setCurrentItem(1, false);
                        setDrawableIcon(R.id.btnCalender);
                        current = 1;
                    }
                }
                break;
            case R.id.btnChart:
                if (current != 2) {
                    String token = Prefrence.get(this, "userToken");
                    if (token.equalsIgnoreCase("")) {
                        showDialog();
                    } else {
                        viewPager2.setCurrentItem(2, false);
                        setDrawableIcon(R.id.btnChart);
                        current = 2;
                    }
                }
                break;
            case R.id.btnLocation:
                if (current != 3) {
                    String token = Prefrence.get(this, "userToken");
                    if (token.equalsIgnoreCase("")) {
                        showDialog();
                    } else {
                        viewPager2.setCurrentItem(3, false);
                        setDrawableIcon(R.id.btnLocation);
                        current = 3;
                    }
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies a page request made while this activity was in the background, using the same
        // 1-based value and tab icons as onCreate, then clears it.
        if (fragmentToOpen != 0) {
            viewPager2.setCurrentItem(fragmentToOpen - 1, false);
            current = fragmentToOpen - 1;
            // Values 1 to 4 map onto the four buttons through the array; 5 opens the settings page
            // at index 4 and leaves the icons unchanged.
            if (fragmentToOpen <= 4) {
                setDrawableIcon(new int[]{R.id.btnHome, R.id.btnCalender, R.id.btnChart, R.id.btnLocation}[current]);
            }
            fragmentToOpen = 0;
        }
    }

    /**
     * Login starts the login screen on top of this one without finishing it; Cancel only dismisses
     * the dialog.
     */
    private void showDialog() {
        new AlertDialog.Builder(this)
                .setMessage("You have to login to continue")
                .setPositiveButton("Login", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Intent intent = new Intent(NewHomeActivity.this, NewLoginActivity.class);
                        startActivity(intent);
                    }
                }).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        // The "View all" vendor screen (HomeFragment puts it on the back stack) closes first.
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return;
        }
        // From any other page, settings included, back goes to page 0 and makes the bar visible
        // again.
        if (current != 0) {
            viewPager2.setCurrentItem(0, false);
            setDrawableIcon(R.id.btnHome);
            bottomNav.setVisibility(View.VISIBLE);
            current = 0;
        } else {
            if (pressedBackOnce) {
                finishAffinity();
            } else {
                Toast.makeText(this, "Press Back Again to Exit!", Toast.LENGTH_SHORT).show();
            }
            // Trace: the first press shows the toast and sets the flag; a second press within 1500
            // ms finds it true and calls finishAffinity; otherwise the posted callback clears it.
            // Each press posts its own reset.
            new Handler(Looper.getMainLooper()).postDelayed(() -> pressedBackOnce = false, 1500);
            pressedBackOnce = true;

        }
    }


    @Override
    public void onMyProfileClicked() {
        // Handler() binds to the calling thread's looper, so the page switch runs as a later
        // message rather than inside the fragment's callback.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Unlike the other switches, this one omits the false argument, so the pager
                // scrolls smoothly to page 0.
                viewPager2.setCurrentItem(0);
                setDrawableIcon(R.id.btnHome);
                bottomNav.setVisibility(View.VISIBLE);
                current = 0;
            }
        });
    }

    public NewHomeActivity getActivityObject()
    {
        return this;
    }


}
