/*
 * Robolectric tests drive the home screen, NewHomeActivity and HomePageActivity, against a FakeApi
 * server that answers each path with canned JSON. setUp registers a default answer for every call
 * the screen makes, and each test overrides paths with answer, fail or late before the call is
 * made. Device.boot points the app at that server. Device.locate supplies the position the feed
 * waits for. The helpers reach views through the shared home field, so each test must assign it
 * before using them. Robolectric queues started intents, and next pops them one at a time to check
 * which screen was opened.
 */
package com.dalrarex.android.home;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrarex.android.Device;
import com.dalrarex.android.DeviceGeocoder;
import com.dalrarex.android.FakeApi;
import com.dalrarex.android.R;
import com.dalrarex.android.activity.HomePageActivity;
import com.dalrarex.android.activity.LocationManually;
import com.dalrarex.android.activity.MyCart;
import com.dalrarex.android.activity.ProductDetailActivity;
import com.dalrarex.android.activity.ReviewList;
import com.dalrarex.android.activity.VendorDetailActivity;
import com.dalrarex.android.activity.ui.NewHomeActivity;
import com.dalrarex.android.activity.ui.NewLoginActivity;
import com.dalrarex.android.activity.ui.ProfileActivity;
import com.dalrarex.android.activity.ui.fragments.CurrentFragment;
import com.dalrarex.android.adapter.TypeAdapter;
import com.dalrarex.android.adapter.VendorListAdapter;
import com.dalrarex.android.fragment.VendorFragment;
import com.dalrarex.android.utils.Prefrence;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J2-J10: the bottom bar and the Home tab (CurrentFragment hosting HomeFragment), and HomePageActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class, qualifiers = "w400dp-h2000dp")
public class HomeTabTest {

    /**
     * The coordinates list holds the two numbers registered for the first place in setUp, in
     * reverse order. The record is available and rated 4.0, and it is the first row of the default
     * feed.
     */
    static final String GRILL = "{'id':'v1','businessName':'Mama Put','businessType':'Restaurant','averageRating':4.0,"
            + "'available':true,'location':{'coordinates':[3.3711,6.5095]}}";
    /**
     * Unavailable, so the row reads CLOSED in j10. Its one category and its 4.5 rating make its
     * row the one reused for rebinding in the j4 tests.
     */
    static final String CHEF = "{'id':'v2','businessName':'Chef Tunde','businessType':'Chef','averageRating':4.5,"
            + "'available':false,'location':{'coordinates':[3.3539,6.4969]},'categories':[{'categoryName':'Rice'}]}";
    /**
     * Has no averageRating field, so rebinding a rated row to it shows whether the old rating is
     * cleared. Its coordinates match the second place registered in setUp.
     */
    static final String AMALA = "{'id':'v3','businessName':'Amala Spot','businessType':'Restaurant','available':true,"
            + "'location':{'coordinates':[3.3515,6.6018]}}";
    /**
     * The two cart lines have quantities 2 and 1, so the item count stored from this reply is 3,
     * as j7 asserts.
     */
    static final String CART = "{'status':true,'result':{'cart':[{'quantity':2},{'quantity':1}],"
            + "'vendor':{'id':'v1','businessName':'Mama Put'},'totalCartAmount':4600.0}}";

    /**
     * Each test gets a fresh fake server, which tearDown shuts down.
     */
    final FakeApi api = new FakeApi();
    /**
     * Assigned by startHome or directly by a test. list and shown read it, so they fail with a
     * null receiver if it is unset.
     */
    NewHomeActivity home;

    /**
     * Wraps the given vendor records in a successful reply. Called with no arguments, it gives an
     * empty vendors array, which j3 uses for the no-food case.
     */
    static String vendors(String... list) {
        return "{'status':true,'result':{'averageSpeed':'30','vendors':[" + String.join(",", list) + "]}}";
    }

    @Before
    public void setUp() {
        // Defaults for every call the home screen makes. A later answer for the same path replaces
        // these, as j3 shows by answering vendor/bytype with an empty list before the screen
        // starts. The cart, profile and details calls are refused, so no cart bar shows unless a
        // test answers cart/fetch.
        api.answer("user/dummyToken", "{'status':true,'param':{'token':'guest'}}")
                .answer("misc/vendortypes", "{'status':true,'result':[{'name':'Restaurant'},{'name':'Chef'}]}")
                .answer("vendor/bytype", vendors(GRILL, CHEF))
                .answer("misc/banners", "{'status':true,'result':[{'image':''}]}")
                .answer("misc/regions", "{'status':true,'result':[{'id':'r1','name':'Mainland'},{'id':'r2','name':'Island'}]}")
                .answer("misc/areyoufeeling", "{'status':true,'result':[{'name':'Hungry'},{'name':'Spicy'},{'name':'Healthy'}]}")
                .answer("cart/fetch", "{'status':false,'message':'Cart is empty'}")
                .answer("user/profile", "{'status':false}")
                .answer("cart/details", "{'status':false,'message':'Cart is empty'}")
                .answer("notification/list", "{'status':true,'result':[]}")
                .answer("bookmark/list", "{'status':true,'result':[]}");
        // The server must be running and its URL handed over before any activity is built, or the
        // first calls would have no host to reach.
        Device.boot(api.url());
        // LocationManually looks up the typed text against these places. j9 expects "Atlantis" to
        // be rejected and "Ikeja" to resolve to this second entry's latitude.
        DeviceGeocoder.addPlace("Yaba, Lagos, Nigeria", 6.5095, 3.3711);
        DeviceGeocoder.addPlace("Ikeja, Lagos, Nigeria", 6.6018, 3.3515);
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server, so no late reply reaches the next test.
        api.server.shutdown();
    }

    /**
     * Stores a token and a user id. Later assertions expect "Bearer tok" in the Authorization
     * header and "u1" as userID in request bodies.
     */
    static void logIn() {
        Prefrence.save(Device.app(), Prefrence.KEY_TOKEN, "tok");
        Prefrence.save(Device.app(), Prefrence.KEY_USER_ID, "u1");
    }

    /** Starts the home screen, gives the location fix and waits until the feed has loaded. */
    ActivityController<NewHomeActivity> startHome() {
        // setup() runs create, start and resume, so the screen is showing before the location
        // arrives.
        ActivityController<NewHomeActivity> controller = Robolectric.buildActivity(NewHomeActivity.class).setup();
        home = controller.get();
        load();
        return controller;
    }

    void load() {
        // These coordinates come back as the latitude and longitude query parameters of the vendor
        // calls.
        Device.locate(6.5244, 3.3792);
        // The feeling list's adapter is the sign that the feed replies have arrived, and the wait
        // ends only once it is set.
        Device.waitUntil(() -> list(R.id.rvFeelinglist).getAdapter() != null);
        // Lets the remaining replies and layout passes finish before tests read rows.
        Device.settle(200);
    }

    /** Taps the button and waits until the vendor list holds the answer. */
    void reload(int button) {
        // Keeps the current adapter instance. The wait below ends only when the screen installs a
        // different one, so a reply that updated the old adapter in place would never end it.
        RecyclerView.Adapter<?> old = list(R.id.rvlist).getAdapter();
        home.findViewById(button).performClick();
        Device.waitUntil(() -> list(R.id.rvlist).getAdapter() != old);
        // Gives the new rows time to lay out.
        Device.pass(100);
    }

    RecyclerView list(int id) {
        return home.findViewById(id);
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for positions without a bound row, so the
        // list is scrolled first. The tall qualifier on the class keeps short lists fully laid
        // out.
        list.scrollToPosition(position);
        Device.pass(100);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    String shown(int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    static String query(RecordedRequest request, String name) {
        HttpUrl url = request.getRequestUrl();
        // Returns the first value of the parameter, or null if the URL lacks it.
        return url.queryParameter(name);
    }

    static AlertDialog loginDialog() {
        // Takes the most recent alert dialog. The assertion fails the test if some other dialog
        // opened last.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("You have to login to continue", shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    static Intent next(android.app.Activity activity) {
        // Removes the intent from Robolectric's queue, so two calls in a row return two different
        // starts, or null once the queue is empty.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void j2BottomBarNeedsLoginAndBackReturnsHomeThenExits() {
        // Without a stored token each tab button only raises the login dialog. Cancelling it must
        // leave the pager on page 0.
        ActivityController<NewHomeActivity> controller = startHome();
        ViewPager2 pages = home.findViewById(R.id.viewPager2);
        for (int tab : new int[]{R.id.btnCalender, R.id.btnChart, R.id.btnLocation}) {
            home.findViewById(tab).performClick();
            loginDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            Device.idle();
            assertEquals(0, pages.getCurrentItem());
        }
        // Confirming the dialog instead starts the login screen.
        home.findViewById(R.id.btnLocation).performClick();
        loginDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(NewLoginActivity.class.getName(), next(home).getComponent().getClassName());

        // With a token stored, the three buttons open pages 1, 2 and 3 in order, and Back from any
        // page returns to page 0.
        logIn();
        int[] tabs = {R.id.btnCalender, R.id.btnChart, R.id.btnLocation};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            Device.idle();
            assertEquals(i + 1, pages.getCurrentItem());
        }
        home.onBackPressed();
        assertEquals(0, pages.getCurrentItem());
        // a page asked for while the screen was away opens on return, and Back leaves it for home
        controller.pause();
        // Set while paused so that onResume picks it up. The value 3 selects pager index 2, as the
        // next assertion shows.
        NewHomeActivity.fragmentToOpen = 3;
        controller.resume();
        assertEquals(2, pages.getCurrentItem());
        home.onBackPressed();
        assertEquals(0, pages.getCurrentItem());
        // On page 0, Back only warns the first time. The 1.6 s pass puts the next press outside
        // the window, so it warns again, and only the press right after that finishes the
        // activity.
        home.onBackPressed();
        assertEquals("Press Back Again to Exit!", ShadowToast.getTextOfLatestToast());
        Device.pass(1600);
        home.onBackPressed();
        assertFalse("a Back after 1.5 s only warns again", home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void j3HomeFeedLoadsAfterTheLocationFix() {
        startHome();
        // The expected text ends with a space, unlike the text shown after a place is picked in
        // j9.
        assertEquals("Yaba, Lagos, Nigeria ", shown(R.id.locationtxt));
        RecyclerView vendors = list(R.id.rvlist);
        // Both vendors from the default vendor/bytype answer are listed in the order received.
        assertEquals(2, vendors.getAdapter().getItemCount());
        assertEquals("Mama Put", text(row(vendors, 0), R.id.tvName));
        assertEquals("Chef Tunde", text(row(vendors, 1), R.id.tvName));
        assertEquals(2, list(R.id.rvMoodlist).getAdapter().getItemCount());
        assertEquals("Island", text(row(list(R.id.rvMoodlist), 1), R.id.tvRegionName));
        assertEquals(3, list(R.id.rvFeelinglist).getAdapter().getItemCount());
        assertEquals("Hungry", text(row(list(R.id.rvFeelinglist), 0), R.id.tvFeelingName));
        assertEquals(View.VISIBLE, home.findViewById(R.id.vendor_filter).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.relativeViewPager).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.lottiNoFood).getVisibility());
        // the guest token from user/dummyToken is the bearer of the guest calls
        RecordedRequest full = api.last("vendor/bytype");
        // The token comes from the user/dummyToken default in setUp, so the first call must finish
        // before the feed calls are made.
        assertEquals("Bearer guest", full.getHeader("Authorization"));
        assertEquals("6.5244", query(full, "latitude"));
        assertEquals("Bearer guest", api.last("misc/areyoufeeling").getHeader("Authorization"));
        // The host has no push service: the token task fails and the screen carries on without it.
        Task<String> token = FirebaseMessaging.getInstance().getToken();
        Device.waitUntil(token::isComplete);
        Device.idle();
        // No user/deviceToken request is sent when the token task fails, and the screen stays
        // open.
        assertFalse(token.isSuccessful());
        assertNull(api.last("user/deviceToken"));
        assertFalse(home.isFinishing());
    }

    @Test
    public void j3NoVendorsOrAFailedCallShowTheNoFoodView() {
        // An empty list hides the vendor list and shows the no-food view.
        api.answer("vendor/bytype", vendors());
        startHome();
        assertEquals(View.VISIBLE, home.findViewById(R.id.lottiNoFood).getVisibility());
        assertEquals(View.GONE, list(R.id.rvlist).getVisibility());

        api.answer("vendor/nearby", vendors(GRILL));
        // Any successful reply must bring the list back and hide the no-food view again.
        reload(R.id.relPopular);
        assertEquals(View.GONE, home.findViewById(R.id.lottiNoFood).getVisibility());
        assertEquals(View.VISIBLE, list(R.id.rvlist).getVisibility());

        api.fail("vendor/nearby");
        // Comparing request counts proves the Rating tap actually sent a call that failed, and the
        // no-food view is not just left over from before.
        int before = api.requests.size();
        home.findViewById(R.id.relRating).performClick();
        Device.waitUntil(() -> home.findViewById(R.id.lottiNoFood).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list(R.id.rvlist).getVisibility());
        assertTrue(api.requests.size() > before);
    }

    @Test
    public void j4PopularAndRatingReloadTheNearbyListInTheirOrder() {
        startHome();
        api.answer("vendor/nearby", vendors(CHEF, GRILL));
        // Sorting by rating calls vendor/nearby with sortBy=rating and the stored position, and
        // sends the guest bearer token when no one is logged in.
        reload(R.id.relRating);
        assertEquals("Chef Tunde", text(row(list(R.id.rvlist), 0), R.id.tvName));
        RecordedRequest byRating = api.last("vendor/nearby");
        assertEquals("rating", query(byRating, "sortBy"));
        assertEquals("6.5244", query(byRating, "latitude"));
        assertEquals("3.3792", query(byRating, "longitude"));
        assertEquals("Bearer guest", byRating.getHeader("Authorization"));

        // The list follows the server's order. Popular shows the GRILL record first only because
        // this answer lists it first.
        api.answer("vendor/nearby", vendors(GRILL, CHEF));
        reload(R.id.relPopular);
        assertEquals("Mama Put", text(row(list(R.id.rvlist), 0), R.id.tvName));
        assertEquals("popular", query(api.last("vendor/nearby"), "sortBy"));
        assertEquals("Chef Tunde", text(row(list(R.id.rvlist), 1), R.id.tvName));
    }

    @Test
    public void j4EachRowShowsItsOwnRatingAfterReSorting() {
        startHome();
        api.answer("vendor/nearby", vendors(CHEF, GRILL, AMALA));
        reload(R.id.relRating);
        RecyclerView vendors = list(R.id.rvlist);
        // the row of Chef Tunde (4.5), reused below as a recycled row for the unrated vendor
        VendorListAdapter.VendorListViewHolder reused = (VendorListAdapter.VendorListViewHolder) vendors.getChildViewHolder(row(vendors, 0));
        // Row 1 is the GRILL record, rated 4.0 in its JSON.
        assertEquals(4.0f, ((RatingBar) row(vendors, 1).findViewById(R.id.ratingStars)).getRating(), 0f);
        ((VendorListAdapter) vendors.getAdapter()).onBindViewHolder(reused, 2);
        // With no averageRating, the stars must drop to 0.0 and the ratings label must be empty.
        // The joined string therefore reads the name, " 0.0 " and nothing after it, not the 4.5
        // carried over from the earlier record.
        assertEquals("Amala Spot 0.0 ", text(reused.itemView, R.id.tvName) + " "
                + ((RatingBar) reused.itemView.findViewById(R.id.ratingStars)).getRating() + " " + text(reused.itemView, R.id.tvRatings));
    }

    /**
     * Joins the text of each visible category slot in order, and a hidden slot adds nothing. There
     * are three slots, so at most three categories can appear.
     */
    static String categories(View row) {
        StringBuilder shown = new StringBuilder();
        for (int[] ids : new int[][]{{R.id.rlCat1, R.id.cat1}, {R.id.rlCat2, R.id.cat2}, {R.id.rlCat3, R.id.cat3}}) {
            shown.append(row.findViewById(ids[0]).getVisibility() == View.VISIBLE ? text(row, ids[1]) : "");
        }
        return shown.toString();
    }

    @Test
    public void aReusedVendorRowShowsOnlyItsOwnCategoriesAndPicture() {
        startHome();
        String two = "{'id':'v4','businessName':'Buka','businessType':'Chef','available':true,'displayPicture':'buka.jpg',"
                + "'categories':[{'categoryName':'Rice'},{'categoryName':'Soup'}]}";
        // Clears the picture and inserts two more categories before the closing "}]}", which
        // occurs once in two, at the end of its category list. The result has four categories and
        // no picture.
        String four = two.replace("'buka.jpg'", "''").replace("}]}", "},{'categoryName':'Grill'},{'categoryName':'Swallow'}]}");
        api.answer("vendor/nearby", vendors(CHEF, two, four, GRILL));
        reload(R.id.relRating);
        RecyclerView vendors = list(R.id.rvlist);
        VendorListAdapter.VendorListViewHolder reused = (VendorListAdapter.VendorListViewHolder) vendors.getChildViewHolder(row(vendors, 0));
        VendorListAdapter adapter = (VendorListAdapter) vendors.getAdapter();
        // Each bind reuses the same holder, so slots and the picture left by the previous record
        // must be reset.
        adapter.onBindViewHolder(reused, 1);
        assertEquals(" \u2022 Rice \u2022 Soup", categories(reused.itemView));
        adapter.onBindViewHolder(reused, 2);
        // The fourth category, Swallow, has no slot and is dropped.
        assertEquals(" \u2022 Rice \u2022 Soup \u2022 Grill", categories(reused.itemView));
        assertNotNull("the placeholder, not the last vendor's picture", ((ImageView) reused.itemView.findViewById(R.id.imgFood)).getDrawable());
        // The GRILL record has no categories, so all three slots must be hidden.
        adapter.onBindViewHolder(reused, 3);
        assertEquals("", categories(reused.itemView));
    }

    @Test
    public void j5VendorTypeFilterShowsNearbyChefsOnly() {
        startHome();
        api.answer("vendor/nearby", vendors(CHEF));
        home.findViewById(R.id.vendor_filter).performClick();
        Device.idle();
        // The type picker is a DialogFragment added under the tag "dialog". Its removal after a
        // choice is checked below.
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("dialog");
        LinearLayout types = dialog.getView().findViewById(R.id.vendor_ll);
        View chef = null;
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < types.getChildCount(); i++) {
            names.append(((TextView) types.getChildAt(i)).getText()).append(';');
            if ("Chef".contentEquals(((TextView) types.getChildAt(i)).getText())) {
                chef = types.getChildAt(i);
            }
        }
        // Only the tail of the list is checked: the two types from misc/vendortypes come last and
        // in reply order, and any entries before them are not pinned.
        assertTrue(names.toString(), names.toString().endsWith("Restaurant;Chef;"));
        chef.performClick();
        // The chosen type triggers a vendor/nearby call filtered by vendorType, and the heading
        // changes to name it.
        Device.waitUntil(() -> list(R.id.rvlist).getAdapter().getItemCount() == 1);
        Device.idle();
        assertEquals("Nearby Chefs", shown(R.id.nearby_vendors));
        assertEquals("Chef Tunde", text(row(list(R.id.rvlist), 0), R.id.tvName));
        assertEquals("Chef", query(api.last("vendor/nearby"), "vendorType"));
        assertNull(home.getSupportFragmentManager().findFragmentByTag("dialog"));

        // the sort keeps the chosen type
        home.findViewById(R.id.relRating).performClick();
        Device.waitUntil(() -> "rating".equals(query(api.last("vendor/nearby"), "sortBy")));
        assertEquals("Chef", query(api.last("vendor/nearby"), "vendorType"));
    }

    @Test
    public void j5TheTypeDialogStillFiltersAfterTheHomePageIsRecreated() {
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        Device.locate(6.5244, 3.3792);
        Device.waitUntil(() -> controller.get().findViewById(R.id.vendor_filter).getVisibility() == View.VISIBLE);
        controller.get().findViewById(R.id.vendor_filter).performClick();
        Device.idle();
        // The FragmentManager restores the open dialog into the new activity, and its buttons must
        // act on that new activity rather than the destroyed one.
        controller.recreate();
        HomePageActivity page = controller.get();
        Device.settle(200);
        // Registered after the recreate but before the tap, so the filtered call gets this
        // one-vendor answer.
        api.answer("vendor/nearby", vendors(CHEF));
        LinearLayout types = ((DialogFragment) page.getSupportFragmentManager().findFragmentByTag("dialog")).getView().findViewById(R.id.vendor_ll);
        // The last child is Chef, since j5's first test shows the types end in reply order
        // "Restaurant;Chef;".
        types.getChildAt(types.getChildCount() - 1).performClick();
        Device.waitUntil(() -> "Nearby Chefs".contentEquals(((TextView) page.findViewById(R.id.nearby_vendors)).getText()));
        assertEquals("Chef", query(api.last("vendor/nearby"), "vendorType"));
    }

    @Test
    public void j6ViewAllFiltersByBusinessTypeAndGoesBack() {
        // tapped before the feed (and the types) have loaded, it opens empty
        home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        // Tapped before load(), while no types or vendors have arrived, so both lists of the
        // view-all page stay hidden.
        home.findViewById(R.id.view_all_vendors).performClick();
        Device.idle();
        assertEquals(View.GONE, home.findViewById(R.id.type_rv).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.vendor_rv).getVisibility());
        home.findViewById(R.id.back_ic).performClick();

        load();
        home.findViewById(R.id.view_all_vendors).performClick();
        Device.settle(100);
        assertTrue(home.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof VendorFragment);
        RecyclerView types = home.findViewById(R.id.type_rv);
        RecyclerView vendors = home.findViewById(R.id.vendor_rv);
        // "All" comes first, followed by the two vendor types, which makes 3 rows for 2 types.
        assertEquals(3, types.getAdapter().getItemCount());
        assertEquals("All", text(row(types, 0), R.id.type));
        assertEquals(2, vendors.getAdapter().getItemCount());

        // Row 2 is Chef, and choosing it narrows the vendor list to the one Chef record.
        row(types, 2).performClick();
        Device.settle(100);
        assertEquals("Chef", text(row(types, 2), R.id.type));
        assertEquals(1, vendors.getAdapter().getItemCount());
        assertEquals("Chef Tunde", text(row(vendors, 0), R.id.tvName));
        // the highlighted row, reused for another type, shows it unselected
        TypeAdapter.TypeViewHolder chef = (TypeAdapter.TypeViewHolder) types.getChildViewHolder(row(types, 2));
        ((TypeAdapter) types.getAdapter()).onBindViewHolder(chef, 1);
        assertEquals(home.getColor(R.color.type_black), chef.type.getCurrentTextColor());

        home.findViewById(R.id.back_ic).performClick();
        // The view-all page sits in android.R.id.content, and back_ic removes it.
        assertNull(home.getSupportFragmentManager().findFragmentById(android.R.id.content));

        // the phone's Back closes it too, without the exit warning
        home.findViewById(R.id.view_all_vendors).performClick();
        Device.settle(100);
        // The activity's Back must close the page first, and no exit toast may appear.
        home.onBackPressed();
        assertNull(home.getSupportFragmentManager().findFragmentById(android.R.id.content));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j6ViewAllKeepsOneAllTabWhenItsViewIsRebuiltAndOutlivesARecreatedActivity() {
        ActivityController<HomePageActivity> controller = Robolectric.buildActivity(HomePageActivity.class).setup();
        HomePageActivity page = controller.get();
        Device.locate(6.5244, 3.3792);
        Device.waitUntil(() -> ((RecyclerView) page.findViewById(R.id.rvlist)).getAdapter() != null);
        Device.settle(200);
        page.findViewById(R.id.view_all_vendors).performClick();
        Device.settle(100);
        FragmentManager fragments = page.getSupportFragmentManager();
        Fragment shown = fragments.findFragmentById(android.R.id.content);
        // Detaching and attaching rebuilds the fragment's view while the fragment stays. The type
        // list must still hold 3 rows, not a second "All" row.
        fragments.beginTransaction().detach(shown).commitNow();
        fragments.beginTransaction().attach(shown).commitNow();
        Device.settle(100);
        assertEquals(3, ((RecyclerView) page.findViewById(R.id.type_rv)).getAdapter().getItemCount());

        // The page must survive the recreate and still be in the content container.
        HomePageActivity again = controller.recreate().get();
        Device.settle(100);
        assertTrue(again.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof VendorFragment);
    }

    @Test
    public void j3AFailedBannerCallLeavesTheVendorListShown() {
        // Only the banner call fails here. It should hide just the banner pager, not the vendor
        // list.
        api.answer("misc/banners", "{'status':false}");
        startHome();
        assertEquals(View.VISIBLE, list(R.id.rvlist).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.relativeViewPager).getVisibility());
        assertFalse(ShadowToast.showedToast("No vendor found at this location!"));
    }

    @Test
    public void j3TheFeedLeavesOneLocationListenerAndNoListenerOrTimerAfterItCloses() {
        // Counts threads named the way java.util.Timer names its threads, so any timer still
        // running after the screens close shows up as an extra thread.
        long timers = timerThreads();
        ActivityController<NewHomeActivity> controller = startHome();
        // Two pause and resume cycles must still leave exactly one location listener registered.
        controller.pause().resume().pause().resume();
        LocationManager locations = Device.app().getSystemService(LocationManager.class);
        assertEquals(1, shadowOf(locations).getLocationUpdateListeners().size());
        controller.pause().stop().destroy();
        // without the permissions the screen polls for them until it closes
        shadowOf(Device.app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildActivity(NewHomeActivity.class).setup().pause().stop().destroy();
        Device.settle(200);
        assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
        assertEquals(timers, timerThreads());
    }

    static long timerThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void j7CartBarShowsTheVendorOpensTheCartAndHides() {
        logIn();
        api.answer("cart/fetch", CART);
        home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        // The bar stays GONE until the cart/fetch reply arrives.
        View bar = home.findViewById(R.id.llCart);
        Device.waitUntil(() -> bar.getVisibility() == View.VISIBLE);
        assertEquals("Mama Put", shown(R.id.tvVendorName));
        assertEquals("Bearer tok", api.last("cart/fetch").getHeader("Authorization"));
        // 2 + 1 quantities from CART are stored as 3.
        assertEquals(3, Prefrence.getInt(home, Prefrence.KEY_ITEM_COUNT));
        // "View" opens the cart screen, and the cancel icon then hides the bar.
        home.findViewById(R.id.tvView).performClick();
        assertEquals(MyCart.class.getName(), next(home).getComponent().getClassName());
        home.findViewById(R.id.imgCancel).performClick();
        assertEquals(View.GONE, bar.getVisibility());

        // a refused fetch (empty cart) resets the stored count, so no bar shows
        api.answer("cart/fetch", "{'status':false,'message':'Cart is empty'}");
        home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        Device.waitUntil(() -> Prefrence.getInt(home, Prefrence.KEY_ITEM_COUNT) == 0);
        Device.idle();
        assertEquals(View.GONE, home.findViewById(R.id.llCart).getVisibility());
    }

    @Test
    public void j7RepliesThatComeAfterTheHomeScreenClosedChangeNothing() {
        logIn();
        // Both replies are held back 500 ms. The 1500 ms settle lets them arrive only after the
        // screen is destroyed.
        api.late("cart/fetch", 500).answer("bookmark/list", "{'status':false}").late("bookmark/list", 500);
        Robolectric.buildActivity(NewHomeActivity.class).setup().pause().stop().destroy();
        Device.settle(1500);
        // matches() must fit the whole path, so each of the two calls must have been sent exactly
        // once, and a late reply must start no further request.
        assertEquals(2, api.requests.stream().filter(r -> r.getPath().matches("/(cart/fetch|bookmark/list)")).count());
    }

    @Test
    public void j7AnItemAddedOnAProductPageShowsInTheCartBarOnReturn() {
        logIn();
        ActivityController<NewHomeActivity> controller = startHome();
        View bar = home.findViewById(R.id.llCart);
        // The default cart/fetch is refused, so the bar starts hidden.
        assertEquals(View.GONE, bar.getVisibility());
        // Home is stopped, not destroyed, while the product page is shown, just as when one screen
        // covers another.
        controller.pause().stop();
        api.answer("product/detail/p1", "{'result':{'id':'p1','foodItemName':'Jollof Rice','unitPrice':[{'unitId':'u1',"
                + "'unitName':'Plate','price':2500}],'vendor':{'id':'v1','businessName':'Mama Put','location':{'coordinates':[]}},"
                + "'category':{},'subcategory':{}}}")
                .answer("cart/add", "{'status':true,'result':{'cart':[{'unit':{'id':'u1'},'foodItem':{'id':'p1'},'quantity':1}],"
                        + "'vendor':{'id':'v1','businessName':'Mama Put'},'totalCartAmount':2500.0}}");
        // Built with only the ProductId extra. The product page fetches product/detail/p1 and
        // lists one unit row for the single price.
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("ProductId", "p1")).setup().get();
        RecyclerView units = product.findViewById(R.id.recyclerUnit);
        Device.waitUntil(() -> units.getChildCount() == 1);
        Device.settle(200);
        units.getChildAt(0).findViewById(R.id.btnAdd).performClick();
        // The product page stores the new item count of 1 from the cart/add reply.
        Device.waitUntil(() -> Prefrence.getInt(product, Prefrence.KEY_ITEM_COUNT) == 1);
        product.onBackPressed();
        // Restarting home must read the stored count and show the bar without a new cart answer,
        // since the bar view is the same instance captured above.
        controller.restart().resume();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("Mama Put", shown(R.id.tvVendorName));
    }

    @Test
    public void j8ProfileImageAsksForLoginOrOpensSettings() {
        home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        home.findViewById(R.id.profileImage).performClick();
        // A guest tapping the profile picture gets the login dialog, and confirming it starts the
        // login screen.
        loginDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        assertEquals(NewLoginActivity.class.getName(), next(home).getComponent().getClassName());

        logIn();
        ViewPager2 pages = home.findViewById(R.id.viewPager2);
        home.findViewById(R.id.profileImage).performClick();
        Device.idle();
        // A logged-in user gets pager index 4 with the bottom bar hidden, and Back restores both.
        assertEquals(4, pages.getCurrentItem());
        assertEquals(View.GONE, home.findViewById(R.id.layout_bottom).getVisibility());
        home.onBackPressed();
        assertEquals(0, pages.getCurrentItem());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_bottom).getVisibility());
    }

    @Test
    public void j9PlaceChosenInLocationManuallyShowsOnReturn() {
        ActivityController<NewHomeActivity> controller = startHome();
        // The map button starts LocationManually with isFromHome set, and the same intent is used
        // to build the picker below.
        home.findViewById(R.id.nav_btn).performClick();
        Intent opened = next(home);
        assertTrue(opened.getBooleanExtra("isFromHome", false));
        controller.pause().stop();
        LocationManually picker = Robolectric.buildActivity(LocationManually.class, opened).setup().get();
        EditText place = picker.findViewById(R.id.etPlace);
        // An empty field sets an error on the field and leaves the picker open.
        picker.findViewById(R.id.btnSetLocation).performClick();
        assertEquals("Please enter a location", place.getError().toString());
        place.setText("Atlantis");
        picker.findViewById(R.id.btnSetLocation).performClick();
        assertEquals("Location not found", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        place.setText("Ikeja");
        // "Ikeja" resolves to the second place registered in setUp. The picker stores its latitude
        // and finishes.
        picker.findViewById(R.id.btnSetLocation).performClick();
        assertTrue(picker.isFinishing());
        assertEquals("6.6018", Prefrence.get(picker, Prefrence.KEY_LATITUDE));

        controller.restart().resume();
        // On resume the feed reloads with the stored latitude instead of the device position.
        Device.waitUntil(() -> "6.6018".equals(query(api.last("vendor/bytype"), "latitude")));
        assertEquals("Ikeja, Lagos, Nigeria", shown(R.id.locationtxt));
        home.findViewById(R.id.text_delivery_to).performClick();
        assertEquals(LocationManually.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void j10VendorRowShowsEtaBookmarksAndOpensReviewsAndDetail() {
        logIn();
        startHome();
        RecyclerView vendors = list(R.id.rvlist);
        View grill = row(vendors, 0);
        // The first row shows a time and the second a distance in kilometres. OPEN and CLOSED
        // follow each record's available flag.
        assertEquals("3 min", text(grill, R.id.tvDistance));
        assertEquals("OPEN", text(grill, R.id.tvVendorStatus));
        View chef = row(vendors, 1);
        assertEquals("4.14 KM", text(chef, R.id.tvDistance));
        assertEquals("CLOSED", text(chef, R.id.tvVendorStatus));

        // The stars open ReviewList with "vendorId", while the row opens the detail screen with
        // "VendorId". The two keys differ in case.
        chef.findViewById(R.id.ratingStars).performClick();
        Intent reviews = next(home);
        assertEquals(ReviewList.class.getName(), reviews.getComponent().getClassName());
        assertEquals("v2", reviews.getStringExtra("vendorId"));
        chef.performClick();
        Intent detail = next(home);
        assertEquals(VendorDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("v2", detail.getStringExtra("VendorId"));

        // No bookmark/add answer is registered at this point. The expected toast is "Client
        // Error", with the progress dialog closed afterwards.
        chef.findViewById(R.id.bookmarkwhite).performClick();
        Device.waitUntil(() -> "Client Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A refused bookmark shows the server's message and leaves the white icon in place.
        api.answer("bookmark/add", "{'status':false,'message':'Please log in again'}");
        chef.findViewById(R.id.bookmarkwhite).performClick();
        Device.waitUntil(() -> "Please log in again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, chef.findViewById(R.id.bookmarkwhite).getVisibility());
        // A failed call gives the connection toast instead.
        api.fail("bookmark/add");
        chef.findViewById(R.id.bookmarkwhite).performClick();
        Device.waitUntil(() -> "Please check your Internet Connection".equals(ShadowToast.getTextOfLatestToast()));
        // Only a successful reply swaps the white icon for the red one.
        api.answer("bookmark/add", "{'status':true,'message':'Chef Tunde added to your favourites'}");
        chef.findViewById(R.id.bookmarkwhite).performClick();
        Device.waitUntil(() -> chef.findViewById(R.id.bookmarkred).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, chef.findViewById(R.id.bookmarkwhite).getVisibility());
        RecordedRequest mark = api.last("bookmark/add");
        assertEquals("Bearer tok", mark.getHeader("Authorization"));
        String body = mark.getBody().readUtf8();
        // The body must carry the vendor id of the tapped row and the user id stored by logIn.
        assertTrue(body, body.contains("\"vendor\":\"v2\"") && body.contains("\"userID\":\"u1\""));
    }

    @Test
    public void homePageActivityHostsTheFeedCartBarAndProfileLink() throws Exception {
        // as in a fresh process, where no Home tab (CurrentFragment) has been shown yet
        Field homeTabCity = CurrentFragment.class.getDeclaredField("locationtxt");
        homeTabCity.setAccessible(true);
        homeTabCity.set(null, null);
        logIn();
        api.answer("cart/fetch", CART);
        HomePageActivity page = Robolectric.buildActivity(HomePageActivity.class).setup().get();
        Device.locate(6.5244, 3.3792);
        RecyclerView vendors = page.findViewById(R.id.rvlist);
        // Waits for both the vendor list and the cart bar, since the two replies can arrive in
        // either order.
        Device.waitUntil(() -> vendors.getAdapter() != null && page.findViewById(R.id.llCart).getVisibility() == View.VISIBLE);
        Device.settle(200);
        assertEquals("Mama Put", text(row(vendors, 0), R.id.tvName));
        assertEquals("Mama Put", ((TextView) page.findViewById(R.id.tvVendorName)).getText().toString());
        assertEquals("Bearer tok", api.last("cart/fetch").getHeader("Authorization"));
        // On this activity the profile picture starts ProfileActivity rather than switching pager
        // pages.
        page.findViewById(R.id.profileImage).performClick();
        assertEquals(ProfileActivity.class.getName(), next(page).getComponent().getClassName());
    }
}
