/*
 * Robolectric tests for browsing: search started from home, vendor detail with one tab per menu
 * category and its opening hours, the vendor's reviews, and product detail with its cart buttons.
 * Each test instance owns one FakeApi. setUp queues answers for search, vendor v1, product p1, an
 * empty cart, the profile and the reviews, then boots the app against it; tearDown shuts its
 * server down. Tests replace single answers before building a screen. homeWasShown stores what the
 * home screen would leave, a guest token and a location fix. Helpers wait for a visible sign, such
 * as a hidden loading bar or a filled label, before asserting on rows, toasts, sent requests or
 * started intents.
 */
package com.dalrarex.android.browse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.dalrarex.android.Device;
import com.dalrarex.android.DeviceGeocoder;
import com.dalrarex.android.FakeApi;
import com.dalrarex.android.R;
import com.dalrarex.android.activity.MyCart;
import com.dalrarex.android.activity.ProductDetailActivity;
import com.dalrarex.android.activity.ReviewList;
import com.dalrarex.android.activity.SearchActivity;
import com.dalrarex.android.activity.VendorDetailActivity;
import com.dalrarex.android.activity.ui.NewHomeActivity;
import com.dalrarex.android.fragment.HomeFragment;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.Utils;
import com.google.android.material.tabs.TabLayout;
import com.viewpagerindicator.CirclePageIndicator;

import org.json.JSONObject;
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

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11-J14: search, vendor detail with its menu tabs, reviews, product detail with the cart. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class, qualifiers = "w400dp-h2000dp")
public class BrowseTest {

    /**
     * Two vendors and two products; the tests check the second of each by position.
     */
    static final String SEARCH = "{'status':true,'result':{'vendors':[{'id':'v1','businessName':'Mama Put','averageRating':4.5},"
            + "{'id':'v2','businessName':'Chef Tunde','averageRating':4.8}],'products':[{'id':'p1','foodItemName':'Jollof Rice',"
            + "'price':1500.0,'image':''},{'id':'p2','foodItemName':'Fried Rice','price':3000.0,'image':''}]}}";
    /**
     * The opening days and hours are JSON strings nested inside the vendor, escaped once for Java
     * and once for the outer JSON. Only monday is true, so the hours dialog shows a single day.
     * The menu has two categories, Rice with two products and Soups with one, which gives two
     * tabs.
     */
    static final String VENDOR = "{'result':{'vendor':[{'businessName':'Mama Put','businessType':'Restaurant','averageRating':4.5,"
            + "'weekdays_availability':'{\\\"monday\\\":true,\\\"sunday\\\":false}',"
            + "'hours_availability':'{\\\"opening_time\\\":\\\"9:00 AM\\\",\\\"closing_time\\\":\\\"6:00 PM\\\"}'}],"
            + "'menu':[{'categoryname':'Rice','products':[{'id':'p1','foodItemName':'Jollof Rice','price':1500.0},"
            + "{'id':'p2','foodItemName':'Fried Rice','price':3000.0}]},"
            + "{'categoryname':'Soups','products':[{'id':'p3','foodItemName':'Egusi Soup','price':2000.0}]}],'deliveryAmount':'500'}}";
    /**
     * Two units: Plate at 2500 and Half at 1500. lagTime 5 and packagingTime 10 feed the delivery
     * estimate. The vendor's coordinates are listed longitude first, 3.3711 then 6.5095.
     */
    static final String PRODUCT = "{'result':{'id':'p1','foodItemName':'Jollof Rice','description':'Party jollof','lagTime':'5',"
            + "'packagingTime':10,'unitPrice':[{'unitId':'u1','unitName':'Plate','price':2500},{'unitId':'u2','unitName':'Half',"
            + "'price':1500}],'vendor':{'id':'v1','businessName':'Mama Put','location':{'coordinates':[3.3711,6.5095]}},"
            + "'category':{'catName':'Rice'},'subcategory':{'subCatName':'Jollof'},'photos':[{'url':''},{'url':''}]}}";
    /**
     * The default cart answer: status false, meaning no cart.
     */
    static final String EMPTY_CART = "{'status':false,'message':'Cart is empty'}";

    /**
     * JUnit builds a new instance for each test, so each test gets its own server and answers
     * queued in one test do not reach the next.
     */
    final FakeApi api = new FakeApi();

    /** A cart of the vendor holding the lines, each "foodId:unitId:quantity". */
    static String cart(String message, String vendorId, String vendorName, String... lines) {
        // Builds the cart lines one by one, putting a comma before every line but the first. For
        // example, "p1:u1:2" becomes {'unit':{'id':'u1'},'foodItem':{'id':'p1'},'quantity':2}. The
        // total stays 5000.0 whatever the lines are, and a line with fewer than three parts throws
        // ArrayIndexOutOfBoundsException.
        StringBuilder cart = new StringBuilder();
        for (String line : lines) {
            String[] l = line.split(":");
            cart.append(cart.length() > 0 ? "," : "").append("{'unit':{'id':'").append(l[1]).append("'},'foodItem':{'id':'")
                    .append(l[0]).append("'},'quantity':").append(l[2]).append("}");
        }
        return "{'status':true,'message':'" + message + "','result':{'cart':[" + cart + "],'vendor':{'id':'" + vendorId
                + "','businessName':'" + vendorName + "'},'totalCartAmount':5000.0}}";
    }

    @Before
    public void setUp() {
        // The review answer lists Ngozi's newer review before Bola's older one, the order j13
        // expects to see.
        api.answer("misc/search", SEARCH).answer("vendor/detail/v1", VENDOR).answer("product/detail/p1", PRODUCT)
                .answer("cart/fetch", EMPTY_CART).answer("user/profile", "{'status':false}")
                .answer("review/list", "{'status':true,'result':[{'userName':'Ngozi','rating':3.5,'comment':'A bit salty.',"
                        + "'datecreated':'2024-05-06T13:05:00.000Z'},{'userName':'Bola','rating':4.5,'comment':'Best jollof.',"
                        + "'datecreated':'2024-03-02T12:10:00.000Z'}]}");
        // Points the app at this server's url, so screens built afterwards call it.
        Device.boot(api.url());
        // Yaba is registered at the same point as the product vendor's location.
        DeviceGeocoder.addPlace("Yaba, Lagos, Nigeria", 6.5095, 3.3711);
        // The signed-in token and user id; search, review and cart requests must carry "Bearer
        // tok".
        Prefrence.save(Device.app(), Prefrence.KEY_TOKEN, "tok");
        Prefrence.save(Device.app(), Prefrence.KEY_USER_ID, "u1");
    }

    @After
    public void tearDown() throws Exception {
        api.server.shutdown();
    }

    /** What the home screen leaves behind for the screens it opens: the guest token and the location fix. */
    static void homeWasShown() {
        // Vendor and product detail requests must carry "Bearer guest" from this static field. The
        // stored fix 6.5244, 3.3792 is sent as latitude and longitude and is the start point of
        // the delivery estimate.
        HomeFragment.dummyToken = "guest";
        Prefrence.save(Device.app(), Prefrence.KEY_LATITUDE, "6.5244");
        Prefrence.save(Device.app(), Prefrence.KEY_LONGITUDE, "3.3792");
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static View row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, which
        // makes itemView throw NullPointerException, so callers wait for the rows first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    static void search(SearchActivity search, String query) {
        ((EditText) search.findViewById(R.id.searchtext)).setText(query);
        ((EditText) search.findViewById(R.id.searchtext)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Fires the keyboard's search action after typing, waits until the loading bar is gone,
        // then passes a further 100 so the lists can lay out their rows.
        Device.waitUntil(() -> search.findViewById(R.id.pd_loading).getVisibility() == View.GONE);
        Device.pass(100);
    }

    static VendorDetailActivity openVendor() {
        VendorDetailActivity vendor = Robolectric.buildActivity(VendorDetailActivity.class,
                new Intent().putExtra("VendorId", "v1")).setup().get();
        // The delivery fee label is filled from the vendor answer, so a non-empty fee marks the
        // details as shown.
        Device.waitUntil(() -> !text(vendor, R.id.tv_deliveryfee).isEmpty());
        Device.pass(100);
        return vendor;
    }

    /** Opens the product and waits until it shows, with the cart of that many items fetched. */
    ProductDetailActivity openProduct(String quantity, int items) {
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("ProductId", "p1")).setup().get();
        // Waits for four things together: the product name, a cart fetch, KEY_ITEM_COUNT equal to
        // items, and the first unit row showing quantity. For example, a v1 cart "p1:u1:2" gives
        // "2" and a count of 2, while a v2 cart "p9:u1:3" gives "0" for p1's first unit and a
        // count of 3.
        Device.waitUntil(() -> !text(product, R.id.tv_productname).isEmpty() && api.last("cart/fetch") != null
                && Prefrence.getInt(product, Prefrence.KEY_ITEM_COUNT) == items && quantity.equals(quantity(product, 0)));
        Device.settle(200);
        return product;
    }

    /** The list on the pager's page at that index. */
    static RecyclerView page(ViewPager pager, int index) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The pager lays its pages side by side, with page index starting at index times the
            // pager's width; the child found there holds that page's list. If that page is not
            // laid out, the method throws AssertionError.
            if (pager.getChildAt(i).getLeft() == index * pager.getWidth()) {
                return pager.getChildAt(i).findViewById(R.id.rvlistdynamic);
            }
        }
        throw new AssertionError("no page " + index);
    }

    static RecyclerView units(Activity product) {
        return product.findViewById(R.id.recyclerUnit);
    }

    static String quantity(Activity product, int unit) {
        RecyclerView.ViewHolder holder = units(product).findViewHolderForAdapterPosition(unit);
        // Returns null while the unit row is not laid out, so a wait can poll before the units
        // appear.
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.tvQuantity)).getText().toString();
    }

    /** Taps + or - on the unit's row and waits until the answer has been handled. */
    static void tap(Activity product, int unit, int button) {
        View row = row(units(product), unit);
        row.findViewById(button).performClick();
        // btnAdd goes with progressBarAdd and any other button with progressBarMinus; the hidden
        // bar marks the answer as handled.
        int bar = button == R.id.btnAdd ? R.id.progressBarAdd : R.id.progressBarMinus;
        Device.waitUntil(() -> row.findViewById(bar).getVisibility() != View.VISIBLE);
        Device.pass(100);
    }

    static JSONObject body(RecordedRequest request) throws Exception {
        // readUtf8 consumes the recorded body buffer, so each request's body is read once here.
        return new JSONObject(request.getBody().readUtf8());
    }

    @Test
    public void j11SearchFromHomeListsVendorsAndProductsThatOpenTheirPages() {
        // The home screen's own calls are answered with empty lists so it can settle. A request to
        // misc/areyoufeeling marks home as loaded after the location fix below.
        api.answer("user/dummyToken", "{'status':true,'param':{'token':'guest'}}")
                .answer("misc/vendortypes", "{'status':true,'result':[{'name':'Restaurant'}]}")
                .answer("vendor/nearby", "{'status':true,'result':{'averageSpeed':'30','vendors':[]}}")
                .answer("vendor/bytype", "{'status':true,'result':{'averageSpeed':'30','vendors':[]}}")
                .answer("misc/banners", "{'status':true,'result':[]}").answer("misc/regions", "{'status':true,'result':[]}")
                .answer("misc/areyoufeeling", "{'status':true,'result':[]}").answer("cart/details", EMPTY_CART)
                .answer("notification/list", "{'status':true,'result':[]}").answer("bookmark/list", "{'status':true,'result':[]}");
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        // Device.locate supplies the fix whose coordinates the search later sends.
        Device.locate(6.5244, 3.3792);
        Device.waitUntil(() -> api.last("misc/areyoufeeling") != null);
        Device.settle(200);
        home.findViewById(R.id.tvSearch).performClick();
        SearchActivity search = Device.follow(home);

        // The query is sent trimmed: " rice " goes as "rice".
        search(search, " rice ");
        RecordedRequest sent = api.last("misc/search");
        assertEquals("Bearer tok", sent.getHeader("Authorization"));
        assertEquals("rice", sent.getRequestUrl().queryParameter("query"));
        assertEquals("6.5244", sent.getRequestUrl().queryParameter("latitude"));
        assertEquals("3.3792", sent.getRequestUrl().queryParameter("longitude"));
        RecyclerView vendors = search.findViewById(R.id.rvlist_vendors);
        RecyclerView products = search.findViewById(R.id.rvlist_products);
        // Each heading counts its list, e.g. "Vendor (2)". Prices show the naira sign and a
        // thousands comma, so 3000.0 becomes "3,000".
        assertEquals("Vendor (2)", text(search, R.id.tvVendor));
        assertEquals("Chef Tunde", rowText(vendors, 1, R.id.tvVendorName));
        assertEquals("4.8", rowText(vendors, 1, R.id.tvRating));
        assertEquals("Product (2)", text(search, R.id.tvProduct));
        assertEquals("Fried Rice", rowText(products, 1, R.id.tvSearchProductName));
        assertEquals("\u20a6 3,000", rowText(products, 1, R.id.tvSearchProductPrice));
        assertTrue(Device.texts(search).contains("Jollof Rice"));

        // Each opened screen gets the row's id as an extra: VendorId v2 for Chef Tunde and
        // ProductId p1 for Jollof Rice.
        row(vendors, 1).performClick();
        Intent opened = shadowOf(search).getNextStartedActivity();
        assertEquals(VendorDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("v2", opened.getStringExtra("VendorId"));
        row(products, 0).performClick();
        opened = shadowOf(search).getNextStartedActivity();
        assertEquals(ProductDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("p1", opened.getStringExtra("ProductId"));
    }

    @Test
    public void searchChecksTheTextAndShowsNoMatchRefusalAndFailure() {
        // An empty query toasts a prompt and sends no request.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.searchtext)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please enter search text", ShadowToast.getTextOfLatestToast());
        assertNull(api.last("misc/search"));

        // A status-false answer toasts the server's message; a failed call toasts "Something went
        // wrong".
        api.answer("misc/search", "{'status':false,'message':'No results found for zzz'}");
        search(search, "zzz");
        assertEquals("No results found for zzz", ShadowToast.getTextOfLatestToast());
        api.fail("misc/search");
        search(search, "rice");
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void j12VendorShowsItsDetailsOneTabPerMenuAndItsOpeningHours() {
        homeWasShown();
        VendorDetailActivity vendor = openVendor();
        RecordedRequest sent = api.last("vendor/detail/v1");
        // Vendor detail uses the guest token from homeWasShown, not the user's token.
        assertEquals("Bearer guest", sent.getHeader("Authorization"));
        assertEquals("6.5244", sent.getRequestUrl().queryParameter("latitude"));
        assertEquals("Mama Put", text(vendor, R.id.tv_vendorname));
        assertEquals("Restaurant", text(vendor, R.id.business_type));
        // The rating is shown with two decimals; formatting 4.5 the same way in the test keeps the
        // decimal sign in step with the default locale.
        assertEquals(String.format("%.2f", 4.5), text(vendor, R.id.tv_rating));
        assertEquals("500", text(vendor, R.id.tv_deliveryfee));

        TabLayout tabs = vendor.findViewById(R.id.tabs);
        ViewPager pager = vendor.findViewById(R.id.viewpagerdynamic);
        // One tab per menu category. The first page shows both Rice products and not Egusi Soup.
        assertEquals(2, tabs.getTabCount());
        assertEquals("Soups", tabs.getTabAt(1).getText().toString());
        String shown = Device.texts(vendor);
        assertTrue(shown.contains("Jollof Rice") && shown.contains("Fried Rice") && !shown.contains("Egusi Soup"));
        // Selecting the Soups tab scrolls the pager. Up to 50 rounds of computeScroll, each
        // followed by a pass of 20, run until scrollX reaches one page width.
        tabs.getTabAt(1).select();
        for (int i = 0; i < 50 && pager.getScrollX() != pager.getWidth(); i++) {
            pager.computeScroll();
            Device.pass(20);
        }
        shown = Device.texts(vendor);
        assertTrue(shown, shown.contains("Egusi Soup") && !shown.contains("Jollof Rice"));
        assertTrue(pager.getHeight() > 0);

        // The hours dialog shows only the days marked true, plus the opening and closing times.
        // The same values are stored as daysList, with a trailing comma, and as hoursList.
        vendor.findViewById(R.id.hours_tv).performClick();
        Device.idle();
        Dialog hours = ShadowDialog.getLatestDialog();
        assertTrue(hours.isShowing());
        ViewGroup days = hours.findViewById(R.id.chip_group);
        assertEquals(1, days.getChildCount());
        assertEquals("monday", ((TextView) days.getChildAt(0)).getText().toString());
        assertEquals("Time : 9:00 AM - 6:00 PM", ((TextView) hours.findViewById(R.id.hours_text)).getText().toString());
        assertEquals("monday,", Prefrence.get(vendor, "daysList"));
        assertEquals("9:00 AM - 6:00 PM", Prefrence.get(vendor, "hoursList"));
        hours.dismiss();

        ((View) vendor.findViewById(R.id.tv_rating).getParent()).performClick();
        // The review screen receives the id under the extra key "vendorId".
        Intent opened = shadowOf(vendor).getNextStartedActivity();
        assertEquals(ReviewList.class.getName(), opened.getComponent().getClassName());
        assertEquals("v1", opened.getStringExtra("vendorId"));
    }

    @Test
    public void theOpeningHoursStayShownWhenTheVendorScreenIsRecreated() {
        homeWasShown();
        ActivityController<VendorDetailActivity> screen = Robolectric.buildActivity(VendorDetailActivity.class,
                new Intent().putExtra("VendorId", "v1")).setup();
        // The hours dialog is opened before recreate. Afterwards it is found as a fragment under
        // the empty tag, with the same time and one day chip.
        Device.waitUntil(() -> !text(screen.get(), R.id.tv_deliveryfee).isEmpty());
        screen.get().findViewById(R.id.hours_tv).performClick();
        Device.idle();
        screen.recreate();
        Device.idle();
        View hours = screen.get().getSupportFragmentManager().findFragmentByTag("").getView();
        assertEquals("Time : 9:00 AM - 6:00 PM", ((TextView) hours.findViewById(R.id.hours_text)).getText().toString());
        assertEquals(1, ((ViewGroup) hours.findViewById(R.id.chip_group)).getChildCount());
    }

    @Test
    public void vendorWithoutMenuOrWhoseCallFails() {
        homeWasShown();
        // The regex empties the menu array. An empty menu must toast "No Menu Found" and show the
        // "No menu found" text.
        api.answer("vendor/detail/v1", VENDOR.replaceFirst("'menu':\\[.*\\],'deliveryAmount'", "'menu':[],'deliveryAmount'"));
        VendorDetailActivity vendor = openVendor();
        assertEquals("No Menu Found", ShadowToast.getTextOfLatestToast());
        assertTrue(Device.texts(vendor).contains("No menu found"));

        api.fail("vendor/detail/v1");
        VendorDetailActivity failed = Robolectric.buildActivity(VendorDetailActivity.class,
                new Intent().putExtra("VendorId", "v1")).setup().get();
        // With the call failing, the wait is for the server's second request overall. The loading
        // dialog must then be closed and the vendor name left blank.
        Device.waitUntil(() -> api.requests.size() == 2);
        Device.settle(200);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", text(failed, R.id.tv_vendorname));
    }

    @Test
    public void vendorWithoutRatingOpeningDaysOrDeliveryAmountStillShows() {
        homeWasShown();
        // The regex removes everything from the rating to the end of the vendor object, dropping
        // the rating and both availability strings, and replace drops deliveryAmount. The rating
        // then shows NA, daysList is empty and the fee is blank, which is why the wait uses the
        // name instead of the fee.
        api.answer("vendor/detail/v1", VENDOR.replaceFirst(",'averageRating'.*'}\\],", "}],")
                .replace(",'deliveryAmount':'500'", ""));
        VendorDetailActivity vendor = Robolectric.buildActivity(VendorDetailActivity.class,
                new Intent().putExtra("VendorId", "v1")).setup().get();
        Device.waitUntil(() -> text(vendor, R.id.tv_vendorname).equals("Mama Put"));
        assertEquals("NA", text(vendor, R.id.tv_rating));
        assertEquals("", Prefrence.get(vendor, "daysList"));
        assertEquals("", text(vendor, R.id.tv_deliveryfee));
    }

    @Test
    public void aRefusedProductClosesItsSpinnerAndSaysSo() {
        homeWasShown();
        // A refused product must toast the something_went_wrong string and close its dialog.
        api.refuse("product/detail/p1");
        ProductDetailActivity product = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("ProductId", "p1")).setup().get();
        Device.waitUntil(() -> product.getString(R.string.something_went_wrong).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j13RatingOpensTheVendorsReviewsNewestFirst() {
        homeWasShown();
        VendorDetailActivity vendor = openVendor();
        ((View) vendor.findViewById(R.id.tv_rating).getParent()).performClick();
        // The reviews are requested sorted by datecreated in descending order and shown in answer
        // order, Ngozi before Bola.
        ReviewList reviews = Device.follow(vendor);
        RecyclerView list = reviews.findViewById(R.id.rvcompletedreview);
        Device.waitUntil(() -> list.getAdapter() != null);
        Device.pass(100);
        RecordedRequest sent = api.last("review/list");
        assertEquals("v1", sent.getRequestUrl().queryParameter("vendorId"));
        assertEquals("datecreated", sent.getRequestUrl().queryParameter("sortField"));
        assertEquals("desc", sent.getRequestUrl().queryParameter("sortOrder"));
        assertEquals("Bearer tok", sent.getHeader("Authorization"));
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ngozi", rowText(list, 0, R.id.tvReviewerName));
        assertEquals("A bit salty.", rowText(list, 0, R.id.tvReviewComment));
        assertEquals("Bola", rowText(list, 1, R.id.tvReviewerName));
        assertTrue(Device.texts(reviews).indexOf("Ngozi") < Device.texts(reviews).indexOf("Bola"));
    }

    @Test
    public void refusedOrFailedReviewsShowTheirMessage() {
        // Three fresh screens, one per outcome. Status false toasts the server message and sets no
        // adapter, a refusal toasts Client Error, and a failure toasts text containing
        // "Exception". In each case the loading dialog must close.
        api.answer("review/list", "{'status':false,'message':'Unknown vendor'}");
        ReviewList reviews = Robolectric.buildActivity(ReviewList.class, new Intent().putExtra("vendorId", "v9")).setup().get();
        Device.waitUntil(() -> "Unknown vendor".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(((RecyclerView) reviews.findViewById(R.id.rvcompletedreview)).getAdapter());

        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        api.refuse("review/list");
        Robolectric.buildActivity(ReviewList.class, new Intent().putExtra("vendorId", "v1")).setup();
        Device.waitUntil(() -> "Client Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        api.fail("review/list");
        Robolectric.buildActivity(ReviewList.class, new Intent().putExtra("vendorId", "v1")).setup();
        Device.waitUntil(() -> ShadowToast.getTextOfLatestToast().contains("Exception"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void j14ProductShowsPhotosUnitsAndChangesTheCart() throws Exception {
        homeWasShown();
        // The cart holds two Plates of p1 and one p9 from v1, so the first unit row starts at 2.
        api.answer("cart/fetch", cart("Your cart", "v1", "Mama Put", "p1:u1:2", "p9:u1:1"));
        VendorDetailActivity vendor = openVendor();
        // The first product on the first menu page opens product detail.
        row(page(vendor.findViewById(R.id.viewpagerdynamic), 0), 0).performClick();
        ProductDetailActivity product = Device.follow(vendor);
        Device.waitUntil(() -> "2".equals(quantity(product, 0)));
        Device.settle(200);
        assertEquals("Bearer guest", api.last("product/detail/p1").getHeader("Authorization"));
        assertEquals("Jollof Rice", text(product, R.id.tv_productname));
        assertEquals("\u20a6 2,500/Plate", text(product, R.id.tv_price));
        assertEquals("By: Mama Put", text(product, R.id.tv_vendorname));
        ViewPager photos = product.findViewById(R.id.pager);
        assertEquals(2, photos.getAdapter().getCount());
        assertTrue(product.findViewById(R.id.relativeViewPager).isShown());
        assertTrue(((CirclePageIndicator) product.findViewById(R.id.indicator)).isShown());
        // The estimate is packaging time 10 plus lag time 5 plus the distance from the stored fix
        // to the vendor divided by 50, shown with two decimals.
        double km = Utils.distance(6.5244, 3.3792, 6.5095, 3.3711);
        assertEquals("Estimated time of delivery: " + String.format("%.2f", 10 + 5 + km / 50) + " minutes",
                text(product, R.id.estimated_time));
        assertEquals("Half", rowText(units(product), 1, R.id.namecartitem));
        assertEquals("1,500", rowText(units(product), 1, R.id.amountcart));
        assertEquals("0", quantity(product, 1));

        // Adding Half sends the food, vendor, unit and unit price (1500.0). The answer's lines,
        // Plate 2 and Half 1, set the shown quantities.
        api.answer("cart/add", cart("Item added to cart", "v1", "Mama Put", "p1:u1:2", "p1:u2:1"));
        tap(product, 1, R.id.btnAdd);
        JSONObject added = body(api.last("cart/add"));
        assertEquals("Bearer tok", api.last("cart/add").getHeader("Authorization"));
        assertEquals("p1", added.getString("foodItem"));
        assertEquals("v1", added.getString("restaurantId"));
        assertEquals("u2", added.getString("unit"));
        assertEquals("1500.0", added.getString("price"));
        assertEquals("1", quantity(product, 1));
        assertEquals("Item added to cart", ShadowToast.getTextOfLatestToast());

        // Reducing Plate sends unit u1 and user id u1 as userID. The answer's quantities, 1 and 1,
        // set KEY_ITEM_COUNT to 2.
        api.answer("cart/reduce", cart("Item removed from cart", "v1", "Mama Put", "p1:u1:1", "p1:u2:1"));
        tap(product, 0, R.id.btnMinus);
        JSONObject reduced = body(api.last("cart/reduce"));
        assertEquals("u1", reduced.getString("unit"));
        assertEquals("p1", reduced.getString("foodItem"));
        assertEquals("u1", reduced.getString("userID"));
        assertEquals("1", quantity(product, 0));
        assertEquals(2, Prefrence.getInt(product, Prefrence.KEY_ITEM_COUNT));

        // ll_addtocart opens the cart screen; the vendor name opens the vendor with VendorId v1.
        product.findViewById(R.id.ll_addtocart).performClick();
        assertEquals(MyCart.class.getName(), shadowOf(product).getNextStartedActivity().getComponent().getClassName());
        product.findViewById(R.id.tv_vendorname).performClick();
        Intent opened = shadowOf(product).getNextStartedActivity();
        assertEquals(VendorDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("v1", opened.getStringExtra("VendorId"));
    }

    @Test
    public void anotherVendorsCartIsReplacedOnlyAfterClearCart() throws Exception {
        homeWasShown();
        // The cart belongs to v2, Chef Tunde, with 3 items. p1's units therefore show 0, and
        // adding first asks whether to replace the cart.
        api.answer("cart/fetch", cart("Your cart", "v2", "Chef Tunde", "p9:u1:3"));
        ProductDetailActivity product = openProduct("0", 3);
        row(units(product), 0).findViewById(R.id.btnAdd).performClick();
        Device.idle();
        AlertDialog replace = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your cart contains dishes from Chef Tunde. Do you want to discard the selection and add dishes from "
                + "Mama Put?", shadowOf(replace).getMessage().toString());
        assertNull("nothing is added before the cart is cleared", api.last("cart/add"));
        // Answering NO leaves the cart alone, so no clear call is made.
        replace.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertNull(api.last("cart/clear"));

        row(units(product), 0).findViewById(R.id.btnAdd).performClick();
        Device.idle();
        // The clear answer is queued before YES is pressed. After it, the count must be 0, and
        // ll_addtocart toasts "Cart is empty" and opens nothing.
        api.answer("cart/clear", "{'status':true,'message':'Cart cleared'}");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.waitUntil(() -> api.last("cart/clear") != null && Prefrence.getInt(product, Prefrence.KEY_ITEM_COUNT) == 0);
        Device.pass(100);
        product.findViewById(R.id.ll_addtocart).performClick();
        assertEquals("Cart is empty", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(product).getNextStartedActivity());

        // With the cart cleared, adding goes through without asking.
        api.answer("cart/add", cart("Item added to cart", "v1", "Mama Put", "p1:u1:1"));
        tap(product, 0, R.id.btnAdd);
        assertEquals("1", quantity(product, 0));
        assertTrue(Device.texts(product).contains("Plate"));
    }

    @Test
    public void aFailedAddKeepsTheCartShown() {
        homeWasShown();
        api.answer("cart/fetch", cart("Your cart", "v1", "Mama Put", "p1:u1:2"));
        ProductDetailActivity product = openProduct("2", 2);
        // A failed add toasts the connection message and leaves the quantity at 2.
        api.fail("cart/add");
        tap(product, 0, R.id.btnAdd);
        assertEquals("Please check your Internet Connection", ShadowToast.getTextOfLatestToast());
        assertEquals("2", quantity(product, 0));
    }

    @Test
    public void aCartWithoutItsVendorAsksBeforeAdding() {
        homeWasShown();
        // Removing the vendor object from the cart answer makes the dialog name "another vendor",
        // and nothing is added before an answer.
        api.answer("cart/fetch", cart("Your cart", "v2", "Chef Tunde", "p9:u1:3")
                .replace(",'vendor':{'id':'v2','businessName':'Chef Tunde'}", ""));
        ProductDetailActivity product = openProduct("0", 3);
        row(units(product), 0).findViewById(R.id.btnAdd).performClick();
        Device.idle();
        assertEquals("Your cart contains dishes from another vendor. Do you want to discard the selection and add dishes from "
                + "Mama Put?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(api.last("cart/add"));
    }

    @Test
    public void anHttpErrorOnAddOrReduceGivesTheButtonsBack() {
        homeWasShown();
        // Neither cart/add nor cart/reduce has an answer queued in this test. After each call the
        // row's add or minus button must show again, and both calls must have reached the server.
        api.answer("cart/fetch", cart("Your cart", "v1", "Mama Put", "p1:u1:2"));
        ProductDetailActivity product = openProduct("2", 2);
        tap(product, 0, R.id.btnAdd);
        assertTrue(row(units(product), 0).findViewById(R.id.add).isShown());
        tap(product, 0, R.id.btnMinus);
        assertTrue(row(units(product), 0).findViewById(R.id.minus).isShown());
        assertTrue(api.last("cart/add") != null && api.last("cart/reduce") != null);
    }

}
