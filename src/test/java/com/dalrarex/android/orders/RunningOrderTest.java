/*
 * Robolectric tests for the my-orders list, its per-row actions (cancel, dispute, rate, reorder,
 * call) and the rating screen, run against a fake server. The static helpers are shared with
 * DisputeTest: loggedIn starts the device with a saved session, order and list build order/list
 * JSON, and row, text, shown, edit and body find views and read request bodies. openOrders
 * registers an order/list answer, builds RunningOrder and waits until either the list is bound or
 * the empty view is visible. Tests that change the default time zone depend on the @After method
 * to put it back.
 */
package com.dalrarex.android.orders;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.dalrarex.android.Device;
import com.dalrarex.android.FakeApi;
import com.dalrarex.android.R;
import com.dalrarex.android.activity.MyCart;
import com.dalrarex.android.activity.ReviewRating;
import com.dalrarex.android.activity.RunningOrder;
import com.dalrarex.android.activity.ThankyouActvitiy;
import com.dalrarex.android.activity.ui.NewHomeActivity;
import com.dalrarex.android.adapter.RunningOrderAdapter;
import com.dalrarex.android.utils.Prefrence;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.mockwebserver.RecordedRequest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J20: My orders (RunningOrder with RunningOrderAdapter) and rating an order (ReviewRating). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h4000dp")
public class RunningOrderTest {

    FakeApi api;
    /**
     * Captured when the instance is built, so restore() can undo the time zone change made by the
     * Lagos test.
     */
    final TimeZone zone = TimeZone.getDefault();

    /** The app's server, and a user who has logged in. */
    static FakeApi loggedIn() {
        // A fresh fake server for each caller; Device.boot points the app at its URL before any
        // screen is built.
        FakeApi api = new FakeApi();
        Device.boot(api.url());
        // These preferences stand for a logged-in session: the token feeds the Authorization
        // header, and the user id becomes disputeFor in dispute/create.
        Prefrence.save(Device.app(), Prefrence.KEY_TOKEN, "tok");
        Prefrence.save(Device.app(), Prefrence.KEY_USER_ID, "u1");
        Prefrence.save(Device.app(), Prefrence.KEY_FIRST_NAME, "Ada");
        return api;
    }

    @Before
    public void logIn() {
        api = loggedIn();
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    /** An order as order/list gives it: created minutesAgo ago, 2 + 1 items. */
    static String order(String id, String status, int minutesAgo, boolean disputed, String review) {
        // Formats in UTC with a literal Z, which is the shape of the server's timestamps.
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        iso.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The factor is a long, so the product cannot overflow int; 30 minutes ago is 1,800,000 ms
        // before now.
        String created = iso.format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
        // The reviewed flag is derived from review != null, and the review value is inserted
        // unquoted as a number, so order(..., "4.0") gives 'review':{'rating':4.0}. The cart
        // quantities 2 and 1 add up to the "3" shown in the item count.
        return "{'id':'o-" + id + "','order_id':'" + id + "','status':'" + status + "','datecreated':'" + created
                + "','amountCharged':9600.0,'disputed':" + disputed + ",'reviewed':" + (review != null)
                + ",'review':" + (review != null ? "{'rating':" + review + "}" : "null")
                + ",'vendor':{'id':'v-" + id + "','firstname':'Vendor " + id + "','mobileNumber':'+2348020000001'}"
                + ",'address':{'address':'12 Marina Road'}"
                + ",'cart':[{'foodItemName':'Jollof','quantity':2},{'foodItemName':'Fried Rice','quantity':1}]}";
    }

    static String list(String... orders) {
        // Wraps the given orders in a successful result; list() with no arguments gives an empty
        // array.
        return "{'status':true,'message':'orders','result':[" + String.join(",", orders) + "]}";
    }

    static View row(Activity screen, String text) {
        // Runs pending work first, so the RecyclerView children reflect the latest data.
        Device.idle();
        RecyclerView list = screen.findViewById(R.id.rvrunningorder);
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            // Only rows attached as children are searched; the tall screen in @Config keeps every
            // row laid out.
            list.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        // The failure message includes the whole screen's text, to show what was actually
        // rendered.
        throw new AssertionError("no row shows " + text + " in\n" + Device.texts(screen));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    static boolean shown(View row, int id) {
        return row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Depth-first search that returns the first EditText at or below view, or null if there is
     * none; used to reach the input inside a dialog's decor view.
     */
    static EditText edit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The instanceof check inside the loop condition stops the loop at once for a view that is
        // not a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = edit(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static JsonObject body(RecordedRequest request) {
        // Parses the recorded request body as a JSON object; reading the body consumes it, so each
        // request can be read this way only once.
        return JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
    }

    /** The settings page of the home screen, as the profile picture on the Home tab opens it. */
    static NewHomeActivity settingsPage(FakeApi api) {
        // Only the profile load succeeds; the other background loads on the home screen get a
        // refusal, so they show nothing.
        api.answer("user/profile", "{'status':true,'param':{'firstname':'Ada','email':'ada@example.com'}}");
        for (String path : new String[]{"notification/list", "bookmark/list", "cart/fetch", "misc/banners"}) {
            api.answer(path, "{'status':false,'message':'none'}");
        }
        // A static field, so it has to be set before the activity is built.
        NewHomeActivity.fragmentToOpen = 5;
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        Device.idle();
        // Drops any activities launched during startup, so the next started activity is the one a
        // click opens.
        shadowOf(home).clearNextStartedActivities();
        return home;
    }

    ActivityController<RunningOrder> openOrders(String answer) {
        api.answer("order/list", answer);
        ActivityController<RunningOrder> screen = Robolectric.buildActivity(RunningOrder.class).setup();
        // Either outcome ends the wait: an empty list shows the empty view instead of setting an
        // adapter.
        Device.waitUntil(() -> ((RecyclerView) screen.get().findViewById(R.id.rvrunningorder)).getAdapter() != null
                || screen.get().findViewById(R.id.llNoResultound).getVisibility() == View.VISIBLE);
        Device.settle(100);
        return screen;
    }

    @Test
    public void thankYouViewOrderListsOrdersWithVendorStatusItemsTimeAndAddress() {
        // Lagos is one hour ahead of UTC, so 10:20 UTC is expected to show as 11:20 AM.
        TimeZone.setDefault(TimeZone.getTimeZone("Africa/Lagos"));
        // The pending order gets a fixed timestamp instead of "1 minute ago", so the formatted
        // time can be checked exactly.
        api.answer("order/list", list(order("DX1002", "completed", 30, false, null),
                order("DX1001", "pending", 1, false, null).replaceFirst("'datecreated':'[^']*'", "'datecreated':'2021-05-11T10:20:30.123Z'")));
        ThankyouActvitiy thanks = Robolectric.buildActivity(ThankyouActvitiy.class).setup().get();
        thanks.findViewById(R.id.imgOrderView).performClick();
        RunningOrder orders = Device.follow(thanks);
        Device.waitUntil(() -> api.last("order/list") != null && Device.texts(orders).contains("DX1001"));

        assertEquals("Bearer tok", api.last("order/list").getHeader("Authorization"));
        View done = row(orders, "DX1002");
        assertEquals("Vendor DX1002", text(done, R.id.tvVendorName));
        assertEquals("completed", text(done, R.id.tvStatus));
        // The colour of the status text depends on the status; completed uses the pure green
        // colour.
        assertEquals(orders.getColor(R.color.pure_green_color), ((TextView) done.findViewById(R.id.tvStatus)).getCurrentTextColor());
        assertEquals("3", text(done, R.id.tvCartItem));
        assertEquals("12 Marina Road", text(done, R.id.tvLocation));
        View pending = row(orders, "DX1001");
        assertEquals("pending", text(pending, R.id.tvStatus));
        assertEquals("May 11,2021 11:20 AM", text(pending, R.id.tvTime));
    }

    @Test
    public void settingsMyOrdersWithNoOrdersShowsEmptyViewWhoseButtonSwitchesToHome() {
        NewHomeActivity home = settingsPage(api);
        // openSettings moves the pager to index 4, which the next assertion checks.
        home.openSettings();
        ViewPager2 pages = home.findViewById(R.id.viewPager2);
        assertEquals(4, pages.getCurrentItem());
        api.answer("order/list", list());
        home.findViewById(R.id.llMyOrders).performClick();
        // get (not peek) consumes the intent, so that it can be passed back with the result later.
        Intent launched = shadowOf(home).getNextStartedActivity();
        RunningOrder orders = Robolectric.buildActivity(RunningOrder.class, launched).setup().get();
        Device.waitUntil(() -> orders.findViewById(R.id.llNoResultound).getVisibility() == View.VISIBLE);
        assertTrue(Device.texts(orders).contains("You have no orders yet"));

        orders.findViewById(R.id.letsStore).performClick();
        assertTrue(orders.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(orders).getResultCode());
        // Hands the finished screen's result back to home by hand, which then has to switch to
        // page 0 and show the bottom bar again.
        shadowOf(home).receiveResult(launched, shadowOf(orders).getResultCode(), shadowOf(orders).getResultIntent());
        Device.idle();
        assertEquals(0, pages.getCurrentItem());
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_bottom).getVisibility());
    }

    @Test
    public void cancellingAPendingOrderShowsItCancelled() {
        RunningOrder orders = openOrders(list(order("DX1001", "pending", 1, false, null))).get();
        api.answer("order/cancel/o-DX1001", "{'status':true,'message':'Order DX1001 cancelled'}");
        row(orders, "DX1001").findViewById(R.id.tvCancel).performClick();
        // Cancelling asks for confirmation first; only the positive button sends order/cancel.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.waitUntil(() -> "cancelled".equals(text(row(orders, "DX1001"), R.id.tvStatus)));

        // The cancel request sends the new status in its body.
        assertEquals("cancelled", body(api.last("order/cancel/o-DX1001")).get("status").getAsString());
        View cancelled = row(orders, "DX1001");
        assertEquals(orders.getColor(R.color.red), ((TextView) cancelled.findViewById(R.id.tvStatus)).getCurrentTextColor());
        // After cancelling, the cancel action is gone and reorder appears.
        assertFalse(shown(cancelled, R.id.tvCancel));
        assertTrue(shown(cancelled, R.id.tvReorder));
    }

    @Test
    public void disputingACompletedOrderSendsTheReasonAndMarksItDisputed() {
        RunningOrder orders = openOrders(list(order("DX1002", "completed", 30, false, null))).get();
        api.answer("dispute/create", "{'status':true,'message':'Your dispute has been opened'}");
        row(orders, "DX1002").findViewById(R.id.tvDispute).performClick();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming with nothing typed must send no request and show a toast asking for a reason.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.settle(300);
        assertNull("an empty reason is not sent", api.last("dispute/create"));
        assertEquals("Please add detailed reason for dispute", ShadowToast.getTextOfLatestToast());

        row(orders, "DX1002").findViewById(R.id.tvDispute).performClick();
        ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        // The reason input is not found by id, so edit() searches the dialog's view tree for it.
        edit(ask.getWindow().getDecorView()).setText("Rice was cold");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.waitUntil(() -> shown(row(orders, "DX1002"), R.id.tvDisputed));

        // The request ties together the order id, the vendor id from the row's vendor object and
        // the logged-in user.
        JsonObject sent = body(api.last("dispute/create"));
        assertEquals("o-DX1002", sent.get("order").getAsString());
        assertEquals("v-DX1002", sent.get("disputeAgainst").getAsString());
        assertEquals("u1", sent.get("disputeFor").getAsString());
        assertEquals("Rice was cold", sent.get("reason").getAsString());
        View disputed = row(orders, "DX1002");
        // A disputed order offers no dispute, reorder or rating actions.
        assertFalse(shown(disputed, R.id.tvDispute) || shown(disputed, R.id.tvReorder) || shown(disputed, R.id.rlRatingView));
    }

    @Test
    public void ratingACompletedOrderPostsTheRatingAndTheRowThenShowsIt() {
        ActivityController<RunningOrder> screen = openOrders(list(order("DX1002", "completed", 30, false, null)));
        RunningOrder orders = screen.get();
        row(orders, "DX1002").findViewById(R.id.rlRatingView).performClick();
        // Pausing here lets the later resume() run the list screen's resume path, which reloads
        // the orders and shows the rating.
        screen.pause();
        ReviewRating rate = Device.follow(orders);
        assertTrue(Device.texts(rate).contains("Vendor DX1002"));
        // The first post is answered with status false, which shows a toast and keeps the form
        // open.
        api.answer("order/rate", "{'status':false,'message':'Server busy'}");
        ((RatingBar) rate.findViewById(R.id.rate)).setRating(4);
        ((EditText) rate.findViewById(R.id.et_review)).setText("Tasty");
        rate.findViewById(R.id.post).performClick();
        Device.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertFalse("a refused rating keeps the form open", rate.isFinishing());
        api.refuse("order/rate");
        rate.findViewById(R.id.post).performClick();
        // A refused post shows " Client Error" (with a leading space), closes the progress dialog
        // and keeps the form.
        Device.waitUntil(() -> " Client Error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(rate.isFinishing() || ShadowDialog.getLatestDialog().isShowing());

        api.answer("order/rate", "{'status':true,'message':'Thank you for your review'}");
        // Registered before the successful post, so the reload on resume returns the order with
        // its rating.
        api.answer("order/list", list(order("DX1002", "completed", 30, false, "4.0")));
        rate.findViewById(R.id.post).performClick();
        Device.waitUntil(rate::isFinishing);
        JsonObject sent = body(api.last("order/rate"));
        assertEquals("o-DX1002", sent.get("orderID").getAsString());
        assertEquals("v-DX1002", sent.get("vendor").getAsString());
        // The star count from the RatingBar is sent as a number, 4 becoming 4.0.
        assertEquals(4.0, sent.get("rating").getAsDouble(), 0);
        assertEquals("Tasty", sent.get("comment").getAsString());

        screen.resume();
        Device.waitUntil(() -> Device.texts(orders).contains("You Rated 4.0"));
        assertFalse(shown(row(orders, "DX1002"), R.id.rlRatingView));
    }

    @Test
    public void reorderClearsAFilledCartRefillsItAndOpensMyCart() {
        RunningOrder orders = openOrders(list(order("DX1003", "rejected", 30, false, null))).get();
        api.answer("cart/clear", "{'status':true,'message':'Cart cleared'}");
        api.answer("order/reorder/o-DX1003", "{'status':true,'result':{'cartItemsCount':3,'totalCartAmount':8900.0}}");
        // A count above zero means the cart already has items, which makes reorder ask before
        // clearing it.
        Prefrence.saveInt(orders, Prefrence.KEY_ITEM_COUNT, 2);
        row(orders, "DX1003").findViewById(R.id.tvReorder).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.waitUntil(() -> shadowOf(orders).peekNextStartedActivity() != null);

        // The cart has to be cleared before the reorder request is sent.
        assertTrue(api.requests.indexOf(api.last("cart/clear")) < api.requests.indexOf(api.last("order/reorder/o-DX1003")));
        assertEquals(MyCart.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
        // The reorder result overwrites the saved cart count (3) and total; the total is stored as
        // the string "8900.0".
        assertEquals(3, Prefrence.getInt(orders, Prefrence.KEY_ITEM_COUNT));
        assertEquals("8900.0", Prefrence.get(orders, Prefrence.KEY_TOTAL));
    }

    @Test
    public void reorderWithAnEmptyCartAsksNothingAndClearsNothing() {
        RunningOrder orders = openOrders(list(order("DX1003", "cancelled", 30, false, null))).get();
        api.answer("order/reorder/o-DX1003", "{'status':true,'result':{'cartItemsCount':3,'totalCartAmount':8900.0}}");
        // With a saved count of zero there is nothing to clear, so no dialog appears and
        // cart/clear is never called.
        Prefrence.saveInt(orders, Prefrence.KEY_ITEM_COUNT, 0);
        row(orders, "DX1003").findViewById(R.id.tvReorder).performClick();
        Device.waitUntil(() -> shadowOf(orders).peekNextStartedActivity() != null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(api.last("cart/clear"));
        assertEquals(MyCart.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void callingTheVendorAsksForCallPhoneFirstThenDials() {
        RunningOrder orders = openOrders(list(order("DX1002", "completed", 30, false, null))).get();
        row(orders, "DX1002").findViewById(R.id.imgCall).performClick();
        // Without the permission, the first tap only requests CALL_PHONE and does not dial.
        assertEquals(Manifest.permission.CALL_PHONE, shadowOf(orders).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(Intent.ACTION_CALL.equals(shadowOf(orders).getNextStartedActivity().getAction()));

        // Grants the permission at app level, so the second tap dials directly.
        shadowOf(Device.app()).grantPermissions(Manifest.permission.CALL_PHONE);
        row(orders, "DX1002").findViewById(R.id.imgCall).performClick();
        Intent call = shadowOf(orders).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The number dialled is the vendor's mobileNumber from the order JSON.
        assertEquals("tel:+2348020000001", call.getData().toString());
    }

    @Test
    public void pullingDownReloadsTheOrders() {
        RunningOrder orders = openOrders(list(order("DX1001", "pending", 1, false, null))).get();
        api.answer("order/list", list(order("DX1001", "completed", 1, false, null), order("DX1000", "pending", 1, false, null)));
        SwipeRefreshLayout swipe = orders.findViewById(R.id.swipeRefresh);
        // Set by hand so the wait can tell when onRefresh's reload has finished and switched
        // refreshing off.
        swipe.setRefreshing(true);
        orders.onRefresh();
        Device.waitUntil(() -> !swipe.isRefreshing());
        Device.settle(100);
        assertEquals("completed", text(row(orders, "DX1001"), R.id.tvStatus));
        row(orders, "DX1000");
    }

    @Test
    public void eachStatusOffersItsOwnActions() {
        // One order per case: pending at 1 and 6 minutes old, plain completed, disputed, rated and
        // rejected.
        RunningOrder orders = openOrders(list(order("P-NEW", "pending", 1, false, null),
                order("P-OLD", "pending", 6, false, null), order("DONE", "completed", 30, false, null),
                order("DISPUTED", "completed", 30, true, null), order("RATED", "completed", 30, false, "3.0"),
                order("REJECTED", "rejected", 30, false, null))).get();
        // The position of each id here matches a character position in the strings below.
        int[] actions = {R.id.tvCancel, R.id.tvDispute, R.id.rlRatingView, R.id.tvReorder, R.id.tvDisputed, R.id.llRated};
        // '1' means the action is visible: a pending order 1 minute old can be cancelled but one 6
        // minutes old offers nothing; a completed order offers dispute, rate and reorder; a rated
        // one swaps rate for the rated view.
        String[][] expected = {{"P-NEW", "100000"}, {"P-OLD", "000000"}, {"DONE", "011100"},
                {"DISPUTED", "000010"}, {"RATED", "010101"}, {"REJECTED", "000100"}};
        for (String[] e : expected) {
            StringBuilder seen = new StringBuilder();
            for (int id : actions) {
                seen.append(shown(row(orders, e[0]), id) ? '1' : '0');
            }
            assertEquals(e[0] + ": cancel, dispute, rate, reorder, disputed, rated", e[1], seen.toString());
        }
    }

    @Test
    public void failedAndRefusedCallsSayWhatWentWrong() {
        // A failed call shows the generic something-went-wrong string as a toast.
        api.fail("order/list");
        RunningOrder failed = Robolectric.buildActivity(RunningOrder.class).setup().get();
        Device.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(failed.getString(R.string.something_went_wrong), ShadowToast.getTextOfLatestToast());

        // A status of false puts the server's message on the screen itself.
        RunningOrder refused = openOrders("{'status':false,'message':'Please log in again'}").get();
        assertTrue(Device.texts(refused).contains("Please log in again"));
        // A refused call also shows "Client Error" in the screen's text.
        api.refuse("order/list");
        RunningOrder expired = Robolectric.buildActivity(RunningOrder.class).setup().get();
        Device.waitUntil(() -> Device.texts(expired).contains("Client Error"));

        RunningOrder orders = openOrders(list(order("DX1001", "pending", 1, false, null))).get();
        // A rejected cancel shows the server message, and the row keeps its pending status.
        api.answer("order/cancel/o-DX1001", "{'status':false,'message':'Only a pending order can be cancelled'}");
        row(orders, "DX1001").findViewById(R.id.tvCancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.waitUntil(() -> api.last("order/cancel/o-DX1001") != null && ShadowToast.getTextOfLatestToast().contains("Only"));
        assertEquals("pending", text(row(orders, "DX1001"), R.id.tvStatus));
    }

    @Test
    public void httpErrorsOnCancelDisputeAndReorderCloseTheProgressAndChangeNothing() {
        RunningOrder orders = openOrders(list(order("DX1001", "pending", 1, false, null), order("DX1002", "completed", 30, false, null))).get();
        // No answer is registered for order/cancel in this test, and the toast that follows is "
        // Client Error".
        row(orders, "DX1001").findViewById(R.id.tvCancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.waitUntil(() -> " Client Error".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("pending", text(row(orders, "DX1001"), R.id.tvStatus));

        // The dispute goes out, but after the failed response the row gets no disputed marker.
        row(orders, "DX1002").findViewById(R.id.tvDispute).performClick();
        androidx.appcompat.app.AlertDialog ask = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        edit(ask.getWindow().getDecorView()).setText("Rice was cold");
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Device.waitUntil(() -> api.last("dispute/create") != null && !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shown(row(orders, "DX1002"), R.id.tvDisputed));

        // An empty cart skips the clearing dialog, so the reorder request is sent directly.
        Prefrence.saveInt(orders, Prefrence.KEY_ITEM_COUNT, 0);
        row(orders, "DX1002").findViewById(R.id.tvReorder).performClick();
        Device.waitUntil(() -> api.last("order/reorder/o-DX1002") != null && !ShadowDialog.getLatestDialog().isShowing());
        Device.settle(100);
        // A failed reorder must not open the cart screen.
        assertNull(shadowOf(orders).getNextStartedActivity());
    }

    @Test
    public void anOrderWithoutVendorBoundIntoAReusedRowShowsItsOwnDetails() {
        // The regex removes the whole vendor object from the second order, leaving an order
        // without a vendor.
        RunningOrder orders = openOrders(list(order("DX1001", "pending", 1, false, null),
                order("DX1004", "completed", 30, false, null).replaceFirst(",'vendor':\\{[^}]*\\}", ""))).get();
        RecyclerView list = orders.findViewById(R.id.rvrunningorder);
        // Binds position 1 into the holder that currently shows DX1001, so any detail not reset on
        // bind would stay visible.
        RunningOrderAdapter.ViewHolder reused = (RunningOrderAdapter.ViewHolder) list.getChildViewHolder(row(orders, "DX1001"));
        ((RunningOrderAdapter) list.getAdapter()).onBindViewHolder(reused, 1);
        View row = reused.itemView;
        // With no vendor the name falls back to "NA", while the id and status come from the newly
        // bound order.
        assertEquals("Order ID: DX1004 NA completed", text(row, R.id.tvOrderId) + " " + text(row, R.id.tvVendorName) + " " + text(row, R.id.tvStatus));
        assertFalse(shown(row, R.id.tvCancel) || shown(row, R.id.imgCall) || shown(row, R.id.tvDispute) || shown(row, R.id.rlRatingView));
        assertTrue(shown(row, R.id.tvReorder));
    }
}
