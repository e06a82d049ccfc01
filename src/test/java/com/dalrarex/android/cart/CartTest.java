/*
 * Robolectric tests that drive the cart screen in both of its hosts, the Cart tab of
 * NewHomeActivity and MyCart, against a FakeApi that serves canned JSON for each path. The setup
 * stores a logged-in user in preferences and answers the cart and vendor requests; stop() restores
 * the static token and the locale and shuts the server down. Each test opens a host with open(),
 * which waits until the screen has refilled the "daysList" preference. It then acts through the
 * view found under root and checks the texts, toasts, request bodies and started intents. The
 * helpers at the end build the server's JSON and drive the date dialogs and the payment page.
 */
package com.dalrarex.android.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.Device;
import com.dalrarex.android.FakeApi;
import com.dalrarex.android.R;
import com.dalrarex.android.activity.HomePageActivity;
import com.dalrarex.android.activity.MyCart;
import com.dalrarex.android.activity.PaymentWebView;
import com.dalrarex.android.activity.RunningOrder;
import com.dalrarex.android.activity.SelectDeliveryAddress;
import com.dalrarex.android.activity.ThankyouActvitiy;
import com.dalrarex.android.activity.ui.NewHomeActivity;
import com.dalrarex.android.activity.ui.fragments.CartFragment;
import com.dalrarex.android.fragment.HomeFragment;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;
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
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J15-J19: the cart and checkout, each run in both copies of the cart screen, the Cart tab of
 * NewHomeActivity (CartFragment) and MyCart, with FakeApi answering.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h2000dp")
public class CartTest {

    /**
     * Order of the passes in each loop: first the Cart tab (true), then MyCart (false).
     */
    private static final boolean[] BOTH = {true, false};
    /**
     * Cart line whose quantity is filled in by cart() through %d; at 2500 each, one plate plus
     * FRIED's 3000 gives the 5500 cart amount used in setUp.
     */
    private static final String JOLLOF = "{'unit':{'id':'u-plate','unitName':'Plate'},'foodItem':{'id':'p1'},"
            + "'foodItemName':'Jollof Rice','price':2500,'quantity':%d}";
    /**
     * Second cart line, always quantity 1, so the tests can reduce it to an empty cart with a
     * single minus.
     */
    private static final String FRIED = "{'unit':{'id':'u-bowl','unitName':'Bowl'},'foodItem':{'id':'p2'},"
            + "'foodItemName':'Fried Rice','price':3000,'quantity':1}";

    /**
     * One fake server per test instance; every answer, failure and refusal set on it lasts until
     * changed or until stop() shuts it down.
     */
    private final FakeApi api = new FakeApi();
    /**
     * The controller is kept so that tests can pause, restart or recreate the host.
     */
    private ActivityController<? extends FragmentActivity> screen;
    private FragmentActivity host;
    /**
     * Fragment view for the Cart tab, or the window's decor view for MyCart; every lookup in the
     * tests goes through it, so both hosts share the same checks.
     */
    private View root;
    /**
     * Value of the static HomeFragment.dummyToken before this test, put back in stop() because a
     * static outlives the test.
     */
    private String homeToken;
    /**
     * Captured when the instance is built, so stop() can undo the German locale set by
     * aRefusedPaidOrderSaysSoAndLeavesNoSpinner.
     */
    private final Locale locale = Locale.getDefault();

    @Before
    public void loggedInUserWithACart() {
        Device.boot(api.url());
        // The stored user fields come back in checkoutThroughThePaymentGateway's order: first
        // name, mobile, city name and coordinates together make its address JSON.
        save(Prefrence.KEY_TOKEN, "tok");
        save(Prefrence.KEY_USER_ID, "u1");
        save(Prefrence.KEY_FIRST_NAME, "Ada");
        save(Prefrence.KEY_MOBILE_NO, "+2348012345678");
        save(Prefrence.KEY_LATITUDE, "6.5");
        save(Prefrence.KEY_LONGITUDE, "3.4");
        save(Prefrence.CITYNAME, "Lagos Island");
        homeToken = HomeFragment.dummyToken;
        // The home screen is left with the token "guest" for the whole test.
        HomeFragment.dummyToken = "guest";
        // The other pages of the home screen find no server.
        for (String path : new String[]{"notification/list", "bookmark/list", "misc/banners", "cart/fetch", "user/profile",
                "user/dummyToken", "misc/vendortypes", "vendor/nearby", "misc/regions", "misc/areyoufeeling"}) {
            // Each of these paths fails, so opening the Cart tab does not stall on the rest of the
            // home screen.
            api.fail(path);
        }
        // cart(1, 5500, FRIED) gives tax 5500 × 7.5 / 100 = 412.5 and total 5500 + 500 + 412.5 =
        // 6412.5, the figures behind "5,500 500 412.5 6,412.5 ₦ 6,412.5".
        api.answer("cart/details", cart(1, 5500, FRIED));
        // Default vendor: open, no closed weekday, hours 9:00 AM to 9:00 PM.
        vendor(true, null, "9:00 AM", "9:00 PM");
    }

    @After
    public void stop() throws Exception {
        HomeFragment.dummyToken = homeToken;
        Locale.setDefault(locale);
        api.server.shutdown();
    }

    /** J15: lines with + and -, the amounts, and the empty cart once the last line goes. */
    @Test
    public void plusAndMinusChangeTheServersCartAndTheAmounts() {
        for (boolean tab : BOTH) {
            open(tab);
            assertEquals("Jollof Rice", text(row(0), R.id.tvCartItemName));
            assertEquals("Plate", text(row(0), R.id.tvCartItemUnit));
            assertEquals("Fried Rice", text(row(1), R.id.tvCartItemName));
            // Cart amount, delivery, tax, total and payable amount, in the order joined by
            // amounts().
            assertEquals("5,500 500 412.5 6,412.5 ₦ 6,412.5", amounts());

            // The answer is set before the click, so the reply to + already holds two plates: 8000
            // + 500 + 600 tax = 9100.
            api.answer("cart/add", cart(2, 8000, FRIED));
            row(0).findViewById(R.id.btnCartItemAdd).performClick();
            // The amounts change only after the server replies, so the test waits for the new cart
            // amount before it reads the request and the row.
            Device.waitUntil(() -> text(root, R.id.tvCartAmount).equals("8,000"));
            JsonObject add = body("cart/add");
            // foodItem and unit come from the clicked row's JOLLOF line; restaurantId comes from
            // the cart's vendor id.
            assertEquals("p1 u-plate v1", add.get("foodItem").getAsString() + " " + add.get("unit").getAsString()
                    + " " + add.get("restaurantId").getAsString());
            assertEquals("2", text(row(0), R.id.tvCartItemQuantity));
            assertEquals("8,000 500 600 9,100 ₦ 9,100", amounts());

            // A status:false reply to minus is what turns the screen to the empty-cart view and
            // zeroes the stored item count.
            api.answer("cart/reduce", "{'status':false,'message':'Cart is empty'}");
            row(1).findViewById(R.id.btnCartItemMinus).performClick();
            Device.waitUntil(() -> root.findViewById(R.id.llEmptyCart).getVisibility() == View.VISIBLE);
            JsonObject reduce = body("cart/reduce");
            assertEquals("p2 u-bowl u1", reduce.get("foodItem").getAsString() + " " + reduce.get("unit").getAsString()
                    + " " + reduce.get("userID").getAsString());
            assertEquals("Cart is empty, Please add item first", ShadowToast.getTextOfLatestToast());
            assertEquals(0, Prefrence.getInt(host, Prefrence.KEY_ITEM_COUNT));
        }
    }

    @Test
    public void anHttpErrorOnPlusKeepsTheCartShown() {
        // No answer is set for cart/add here, so the server gives its reply for an unset path.
        open(false);
        row(0).findViewById(R.id.btnCartItemAdd).performClick();
        // The wait also needs + to be enabled again, so the checks run after the screen has
        // handled the reply and not merely after the request left.
        Device.waitUntil(() -> api.last("cart/add") != null && row(0).findViewById(R.id.btnCartItemAdd).isEnabled());
        assertEquals("5,500 500 412.5 6,412.5 ₦ 6,412.5", amounts());
        assertEquals(View.GONE, root.findViewById(R.id.llEmptyCart).getVisibility());
    }

    @Test
    public void anEmptyOrUnreachableCartShowsTheEmptyView() {
        for (boolean tab : BOTH) {
            // Three ways to get no cart: a status:false body, a failed path and a refused request.
            // Each uses start() rather than open(), so nothing waits for the vendor's "daysList".
            api.answer("cart/details", "{'status':false,'message':'Cart is empty'}");
            start(tab);
            Device.waitUntil(() -> root.findViewById(R.id.llEmptyCart).getVisibility() == View.VISIBLE);
            assertEquals("Cart is empty, Please add item first", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
            api.fail("cart/details");
            start(tab);
            Device.waitUntil(() -> root.findViewById(R.id.llEmptyCart).getVisibility() == View.VISIBLE);
            // A refused request must still end in a toast and the empty view.
            api.refuse("cart/details");
            start(tab);
            Device.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals(View.VISIBLE, root.findViewById(R.id.llEmptyCart).getVisibility());
            ShadowToast.reset();
        }
    }

    /** J16: the tip adds to the total, a percentage code lowers it, removing the code restores it. */
    @Test
    public void tipAndPercentagePromoCode() {
        for (boolean tab : BOTH) {
            open(tab);
            // The tip adds straight onto the payable total: 6412.5 + 200 = 6612.5.
            type(R.id.etTipAmount, "200");
            assertEquals("5,500 500 412.5 6,612.5 ₦ 6,612.5", amounts());

            // Percentage code of 10, used 12 times out of 100, valid far into the future and not
            // yet used by this user, so every check passes.
            api.answer("promocode/apply", promo("percentage", 10, 100, 12, "2099-12-31T23:59:59.000Z", false));
            apply("WELCOME10");
            assertEquals("WELCOME10", api.last("promocode/apply").getRequestUrl().queryParameter("code"));
            assertEquals("Promo code WELCOME10 applied!", text(root, R.id.tvPromoApplied));
            assertTrue(root.findViewById(R.id.rlPromoApplied).isShown());
            // The discount is 10% of the total without the tip, 6412.5 × 0.10 = 641.25, and is
            // taken off the total with the tip: 6612.5 − 641.25 = 5971.25.
            assertEquals("641.25", text(root, R.id.tvPromoAmount));
            assertEquals("₦ 5,971.25", text(root, R.id.tvamount));

            root.findViewById(R.id.tvRemovePromo).performClick();
            assertTrue(root.findViewById(R.id.rlApplyPromo).isShown());
            // Removing the code shows the apply row again, sets the discount to 0 and keeps the
            // tip.
            assertEquals("0 ₦ 6,612.5", text(root, R.id.tvPromoAmount) + " " + text(root, R.id.tvamount));
            type(R.id.etTipAmount, "");
            // Clearing the tip brings the total back to setUp's 6412.5.
            assertEquals("₦ 6,412.5", text(root, R.id.tvamount));
        }
    }

    @Test
    public void promoCodesRefusedWithTheirMessagesAndAFixedCode() {
        for (boolean tab : BOTH) {
            open(tab);
            ShadowToast.reset();
            // An empty code is refused on the screen, so no request is made and apply() does not
            // wait.
            apply("");
            assertEquals("Enter a valid promo code", ShadowToast.getTextOfLatestToast());
            assertNull(api.last("promocode/apply"));
            // Each reply fails one check: a fixed code already used by this user, a code with 20
            // of 20 uses spent, a code whose validity has passed, and a reply with success false.
            // Each must leave the total untouched.
            String[][] refusals = {
                    {promo("fixed", 1000, 500, 41, "2099-12-31T23:59:59.000Z", true), "This coupon has been already used"},
                    {promo("percentage", 20, 20, 20, "2099-12-31T23:59:59.000Z", false), "You have exceed the limit to use this Promo Code"},
                    {promo("percentage", 15, 100, 7, "2023-12-31T23:59:59.000Z", false), "Your coupon code has got expired"},
                    {"{'success':false,'status':false,'message':'Invalid promo code'}", "Invalid PromoCode"}};
            for (String[] refusal : refusals) {
                api.answer("promocode/apply", refusal[0]);
                apply("CODE");
                assertEquals(refusal[1], ShadowToast.getTextOfLatestToast());
                assertFalse(root.findViewById(R.id.rlPromoApplied).isShown());
                assertEquals("₦ 6,412.5", text(root, R.id.tvamount));
            }
            // A fixed code takes its priceSlash off as it stands: 6412.5 − 500 = 5912.5.
            api.answer("promocode/apply", promo("fixed", 500, 50, 3, "2099-12-31T23:59:59.000Z", false));
            apply("NAIRA500");
            assertEquals("500 ₦ 5,912.5", text(root, R.id.tvPromoAmount) + " " + text(root, R.id.tvamount));
        }
    }

    /** J17: the address chosen in SelectDeliveryAddress, and a delivery date for a closed vendor. */
    @Test
    public void deliveryAddressAndDateForAClosedVendor() {
        // Closed vendor whose hours run from midnight, so 12:05 AM tomorrow is a valid delivery
        // time.
        vendor(false, null, "12:00 AM", "10:00 PM");
        api.answer("address/list", "{'status':true,'param':{'addresses':[{'id':'a1','name':'Ada Office',"
                + "'mobile':'+2348099999999','streetName':'12 Broad Street','latitude':6.45,'longitude':3.39}]}}");
        for (boolean tab : BOTH) {
            open(tab);
            root.findViewById(R.id.imgEditAddress).performClick();
            Intent choose = shadowOf(host).getNextStartedActivity();
            assertEquals(SelectDeliveryAddress.class.getName(), choose.getComponent().getClassName());
            // The cart is paused and stopped while SelectDeliveryAddress is built, as it would be
            // behind the started activity.
            screen.pause().stop();
            Activity addresses = Robolectric.buildActivity(SelectDeliveryAddress.class, choose).setup().get();
            Device.waitUntil(() -> ((RecyclerView) addresses.findViewById(R.id.rvaddress)).getAdapter() != null);
            // Clicking the first address row chooses it and finishes the chooser.
            layout(addresses.findViewById(R.id.rvaddress)).getChildAt(0).performClick();
            assertTrue(addresses.isFinishing());
            // Cleared so the wait below sees the vendor request that the restarted cart makes, not
            // the one from opening.
            api.requests.clear();
            // No result is passed back to the cart; the chosen street shows after the restart,
            // read from what the chooser left behind.
            screen.restart().start().resume();
            Device.waitUntil(() -> api.last("vendor/detail/v1") != null);
            Device.idle();
            assertEquals("12 Broad Street", text(root, R.id.tvDeliveryAddress));

            // With the vendor closed and no date chosen, continue is refused with a toast and no
            // activity is started.
            root.findViewById(R.id.rlcontinue).performClick();
            assertEquals("This vendor is currently closed, please choose a future delivery date",
                    ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(host).getNextStartedActivity());

            Calendar tomorrow = Calendar.getInstance();
            tomorrow.add(Calendar.DATE, 1);
            // Tomorrow at 00:05 is inside 12:00 AM–10:00 PM and the vendor opens every day, so no
            // toast follows.
            assertEquals("", pick(tomorrow, 0, 5));
            String day = new SimpleDateFormat("EEEE MMM dd, yyyy", Locale.ENGLISH).format(tomorrow.getTime());
            assertEquals("Custom delivery date: " + day + ", 12:05 AM", text(root, R.id.datePickText));
            root.findViewById(R.id.rlcontinue).performClick();
            Intent pay = shadowOf(host).getNextStartedActivity();
            // The date extra is sent as ISO time with a fixed +0100 offset, so this assertion
            // depends on the default time zone in effect during the tests.
            assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(tomorrow.getTime())
                    + "T00:05:00.000+0100", pay.getStringExtra("date"));
            // Clears the delivery keys so the next pass starts without the address chosen here.
            Prefrence.save(host, Prefrence.KEY_DELIVERY_LATITUDE, "");
            Prefrence.save(host, Prefrence.KEY_DELIVERY_CITYNAME, "");
        }
    }

    @Test
    public void dateDialogOffersOnlyOpenDaysAndFutureTimesInsideTheHours() {
        Calendar now = Calendar.getInstance();
        Calendar closed = (Calendar) now.clone();
        closed.add(Calendar.DATE, 2);
        // Lowercase English day name, as used for the weekday keys built in vendor().
        String closedDay = new SimpleDateFormat("EEEE", Locale.ENGLISH).format(closed.getTime()).toLowerCase(Locale.ENGLISH);
        // Opening time "9 AM" has no minutes, to show the dialog still reads that form.
        vendor(false, closedDay, "9 AM", "10:00 PM");
        open(false);
        Calendar tomorrow = (Calendar) now.clone();
        tomorrow.add(Calendar.DATE, 1);
        Calendar yesterday = (Calendar) now.clone();
        yesterday.add(Calendar.DATE, -1);

        assertEquals("This vendor is unavailable on " + closedDay, pick(closed, 12, 0));
        // 8:59 is one minute before opening.
        assertEquals("This vendor is unavailable at the time chosen", pick(tomorrow, 8, 59));
        assertEquals("The time chosen must be in the future", pick(yesterday, 12, 0));
        // After the refusals the date text still shows the default wording.
        assertEquals("Deliver as soon as possible (tap to choose a delivery date)", text(root, R.id.datePickText));
        // 9:00 exactly is accepted, so the opening time counts as open.
        assertEquals("", pick(tomorrow, 9, 0));
        assertTrue(text(root, R.id.datePickText).endsWith(", 09:00 AM"));

        // hours the dialog cannot read refuse the time instead of crashing
        vendor(false, null, "9:00AM", "10:00 PM");
        open(false);
        assertEquals("This vendor is unavailable at the time chosen", pick(tomorrow, 12, 0));
    }

    @Test
    public void theDateDialogStillWorksAfterTheCartIsRecreated() {
        open(false);
        root.findViewById(R.id.datePickText).performClick();
        Device.idle();
        // Cleared before recreating so the wait below sees the new instance load the vendor again.
        Prefrence.save(host, "daysList", "");
        screen.recreate();
        // recreate() gives a new activity, so host and root must be looked up again.
        host = screen.get();
        root = host.getWindow().getDecorView();
        Device.waitUntil(() -> !Prefrence.get(host, "daysList").isEmpty());
        Device.idle();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        // choose() rather than pick(): the DateDialog left open before recreation is reused from
        // the new fragment manager.
        assertEquals("", choose(tomorrow, 10, 30));
        assertTrue(text(root, R.id.datePickText).endsWith(", 10:30 AM"));
    }

    /** J18: with no number stored, checkout asks for one; empty and refused numbers are not kept. */
    @Test
    public void checkoutAsksForAMobileNumberWhenNoneIsStored() {
        for (boolean tab : BOTH) {
            // An empty stored number is what makes continue ask for one.
            save(Prefrence.KEY_MOBILE_NO, "");
            open(tab);
            root.findViewById(R.id.rlcontinue).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertNull(shadowOf(host).getNextStartedActivity());

            // Submitting with the field empty gives a toast and sends no update.
            dialog.findViewById(R.id.btnSUbmit).performClick();
            assertEquals("Please enter mobile number", ShadowToast.getTextOfLatestToast());
            assertNull(api.last("user/update"));

            ((EditText) dialog.findViewById(R.id.et_mobile)).setText("803 111 2222");
            // A refusal keeps the dialog open and leaves the stored number empty.
            api.answer("user/update", "{'status':false,'message':'This number is already in use'}");
            dialog.findViewById(R.id.btnSUbmit).performClick();
            Device.waitUntil(() -> "This number is already in use".equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(dialog.isShowing());
            assertEquals("", Prefrence.get(host, Prefrence.KEY_MOBILE_NO));

            api.answer("user/update", "{'status':true,'message':'Profile updated'}");
            dialog.findViewById(R.id.btnSUbmit).performClick();
            Device.waitUntil(() -> !dialog.isShowing());
            JsonObject sent = body("user/update");
            // "803 111 2222" is sent as +2348031112222: the spaces are dropped and the +234 prefix
            // is added.
            assertEquals("u1 +2348031112222", sent.get("id").getAsString() + " " + sent.get("mobile_number").getAsString());
            assertEquals("+2348031112222", Prefrence.get(host, Prefrence.KEY_MOBILE_NO));
            assertEquals("Your mobile number has been updated", ShadowToast.getTextOfLatestToast());
            // Once a number is stored, continue goes on to PaymentWebView.
            root.findViewById(R.id.rlcontinue).performClick();
            assertEquals(PaymentWebView.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /**
     * J19: the gateway answers unpaid (unpaid order, "payment failed" with Retry); then, as only a
     * test can make it, paid: the paid order, the cart reset, and the thank-you screen.
     */
    @Test
    public void checkoutThroughThePaymentGateway() {
        // The same reply serves both the unpaid and the paid order.
        api.answer("order/create", "{'status':true,'message':'Order DX1001 placed'}");
        for (boolean tab : BOTH) {
            open(tab);
            // The tip of 100 makes the charged total 6412.5 + 100 = 6512.5, which is then carried
            // in the intent and the gateway URL.
            type(R.id.etTipAmount, "100");
            type(R.id.etComment, "Ring twice");
            root.findViewById(R.id.rlcontinue).performClick();
            Intent first = shadowOf(host).getNextStartedActivity();
            assertEquals(6512.5, first.getDoubleExtra("totalAmount", 0), 0);
            assertEquals(api.url() + "payment/gateway?amount=6512.5&vendor=v1", pay(first, "status=failed&transactionId=TX1"));
            Device.waitUntil(() -> api.last("order/create") != null);
            JsonObject unpaid = body("order/create");
            // A failed payment still creates an order, with paid false and transactionId "NA".
            assertEquals("false NA", unpaid.get("paid").getAsString() + " " + unpaid.get("transactionId").getAsString());
            AlertDialog failed = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(host.getString(R.string.payment_failed), shadowOf(failed).getMessage().toString());
            assertEquals("Retry", failed.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
            // Cleared so the order read below is the one made after Retry.
            api.requests.clear();

            failed.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Device.idle();
            pay(shadowOf(host).getNextStartedActivity(), "status=success&transactionId=TX2");
            // Waiting for a started activity shows the paid order has been handled and the
            // thank-you screen started.
            Device.waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
            JsonObject paid = body("order/create");
            assertEquals("true TX2 6512.5 100 v1 delivery Ring twice", paid.get("paid").getAsString() + " "
                    + paid.get("transactionId").getAsString() + " " + paid.get("amountCharged").getAsString() + " "
                    + paid.get("tip").getAsString() + " " + paid.get("vendor").getAsString() + " "
                    + paid.get("delivery_type").getAsString() + " " + paid.get("comment").getAsString());
            // The address object is built from setUp's preferences: city name, coordinates, mobile
            // number and first name.
            assertEquals("{\"address\":\"Lagos Island\",\"latitude\":\"6.5\",\"longitude\":\"3.4\","
                    + "\"mobile\":\"+2348012345678\",\"name\":\"Ada\"}", paid.get("address").toString());
            assertEquals("Order DX1001 placed", ShadowToast.getTextOfLatestToast());
            assertEquals(0, Prefrence.getInt(host, Prefrence.KEY_ITEM_COUNT));
            // After payment the Cart tab moves to another fragment, while MyCart finishes.
            assertTrue(tab ? !(((NewHomeActivity) host).currentFrag() instanceof CartFragment) : host.isFinishing());

            Intent thanks = shadowOf(host).getNextStartedActivity();
            Activity thankYou = Robolectric.buildActivity(ThankyouActvitiy.class, thanks).setup().get();
            Device.idle();
            String seen = Device.texts(thankYou);
            assertTrue(seen, seen.contains("₦ 6,512.5") && seen.contains("Lagos Island"));
            thankYou.findViewById(R.id.imgOrderView).performClick();
            assertEquals(RunningOrder.class.getName(), shadowOf(thankYou).getNextStartedActivity().getComponent().getClassName());
            // A second thank-you instance from the same intent checks the home button apart from
            // the order button.
            Activity again = Robolectric.buildActivity(ThankyouActvitiy.class, thanks).setup().get();
            again.findViewById(R.id.imgGoToHome).performClick();
            assertEquals(HomePageActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aRefusedPaidOrderSaysSoAndLeavesNoSpinner() {
        // A comma before the decimals, as in German, must not stop the order.
        Locale.setDefault(Locale.GERMANY);
        api.answer("order/create", "{'status':false,'message':'Your cart is empty'}");
        // Four passes alternate tab, MyCart, tab, MyCart. From the third pass the order is refused
        // with no body, so each host meets both kinds of refusal.
        for (int i = 0; i < 4; i++) {
            boolean tab = i % 2 == 0;
            if (i == 2) {
                // then a refusal with no body, as with an expired token
                api.refuse("order/create");
            }
            open(tab);
            root.findViewById(R.id.rlcontinue).performClick();
            pay(shadowOf(host).getNextStartedActivity(), "status=success&transactionId=TX3");
            Device.waitUntil(() -> "Something went wrong, Please try again later".equals(ShadowToast.getTextOfLatestToast()));
            // No progress dialog may remain showing after the refusal.
            for (Dialog shown : ShadowDialog.getShownDialogs()) {
                assertFalse(shown instanceof TransparentProgressDialog && shown.isShowing());
            }
            assertNull(shadowOf(host).getNextStartedActivity());
            ShadowToast.reset();
        }
    }

    // ---- the user's part ----

    /** Opens the cart as the user does (the Cart tab, or MyCart) and waits for the cart and vendor. */
    private void open(boolean tab) {
        // Written through Device.app() because no host exists yet; the screen fills this key again
        // once it has read the vendor, which the wait below relies on.
        Prefrence.save(Device.app(), "daysList", "");
        start(tab);
        Device.waitUntil(() -> !Prefrence.get(host, "daysList").isEmpty());
        Device.idle();
    }

    private void start(boolean tab) {
        // Resetting dialogs, toasts and requests means every check after this sees only what this
        // screen produced.
        ShadowDialog.reset();
        ShadowToast.reset();
        api.requests.clear();
        if (tab) {
            screen = Robolectric.buildActivity(NewHomeActivity.class).setup();
            host = screen.get();
            // btnChart selects the Cart tab; the tab's fragment view then becomes root.
            host.findViewById(R.id.btnChart).performClick();
            Device.idle();
            root = ((NewHomeActivity) host).currentFrag().getView();
        } else {
            screen = Robolectric.buildActivity(MyCart.class).setup();
            host = screen.get();
            root = host.getWindow().getDecorView();
        }
    }

    private View row(int i) {
        // The list is laid out first so that its rows exist as children.
        return layout(root.findViewById(R.id.rvcart)).getChildAt(i);
    }

    private static RecyclerView layout(RecyclerView list) {
        // Measured 1000 px wide and up to 4000 px high and laid out by hand, so the RecyclerView
        // creates its rows and getChildAt finds them; these carts fit in that height.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    private void type(int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private void apply(String code) {
        type(R.id.etPromocode, code);
        // Cleared so the wait below can only see this code's request.
        api.requests.clear();
        root.findViewById(R.id.tvApplyPromoCode).performClick();
        if (!code.isEmpty()) {
            // Waits until the request has been made and the latest dialog has closed again, so the
            // screen has handled the reply before the test checks it.
            Device.waitUntil(() -> api.last("promocode/apply") != null && ShadowDialog.getLatestDialog() != null
                    && !ShadowDialog.getLatestDialog().isShowing());
        }
    }

    /** Picks a day then a time in DateDialog; returns the toast ("" for none). */
    private String pick(Calendar day, int hour, int minute) {
        root.findViewById(R.id.datePickText).performClick();
        Device.idle();
        return choose(day, hour, minute);
    }

    /** Picks a day then a time in the DateDialog shown; returns the toast ("" for none). */
    private String choose(Calendar day, int hour, int minute) {
        ShadowToast.reset();
        // The DateDialog is found by the empty tag it is shown under.
        DialogFragment dates = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("");
        dates.getView().findViewById(R.id.date_text).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        datePicker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        // The time picker opens only after an accepted day; after a refused day the day's toast is
        // the result.
        if (ShadowDialog.getLatestDialog() instanceof TimePickerDialog) {
            TimePickerDialog timePicker = (TimePickerDialog) ShadowDialog.getLatestDialog();
            timePicker.updateTime(hour, minute);
            timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Device.idle();
        }
        // Dismissed each time so the next pick() opens a fresh dialog.
        dates.dismiss();
        Device.idle();
        String toast = ShadowToast.getTextOfLatestToast();
        return toast == null ? "" : toast;
    }

    /** PaymentWebView opened by the cart: its page navigates to payment/result?query. */
    private String pay(Intent intent, String query) {
        // The page first loads the gateway URL, which is returned so callers can check the amount
        // and vendor sent to it.
        PaymentWebView payment = Robolectric.buildActivity(PaymentWebView.class, intent).setup().get();
        WebView page = payment.findViewById(R.id.webView);
        String gateway = shadowOf(page).getLastLoadedUrl();
        // The page must take over the result URL itself and finish, as when the gateway redirects
        // after payment.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, api.url() + "payment/result?" + query));
        assertTrue(payment.isFinishing());
        // Hands PaymentWebView's result code and intent back to the cart as the system would,
        // which starts the order request.
        shadowOf(host).receiveResult(intent, shadowOf(payment).getResultCode(), shadowOf(payment).getResultIntent());
        Device.idle();
        return gateway;
    }

    // ---- what the server answers ----

    private static String cart(int jollof, double amount, String more) {
        // Tax is 7.5% of the cart amount; the total adds the fixed 500 delivery. For example, 8000
        // gives tax 600 and total 9100.
        double tax = amount * 7.5 / 100;
        return "{'status':true,'message':'Your cart','result':{'cart':[" + String.format(Locale.US, JOLLOF, jollof)
                + "," + more + "],'vendor':{'id':'v1','businessName':'Mama Put'},'cartAmount':" + amount
                + ",'deliveryAmount':'500','taxableAmount':" + tax + ",'totalCartAmount':" + (amount + 500 + tax) + "}}";
    }

    /**
     * With closedDay null every weekday is open. The weekday object and the hours object are sent
     * as JSON text inside string fields, hence the escaped quotes.
     */
    private void vendor(boolean open, String closedDay, String opening, String closing) {
        StringBuilder days = new StringBuilder();
        for (String day : new String[]{"monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday"}) {
            days.append(days.length() == 0 ? "{" : ",").append("\\'").append(day).append("\\':").append(!day.equals(closedDay));
        }
        api.answer("vendor/detail/v1", ("{'status':true,'result':{'vendor':[{'id':'v1','businessName':'Mama Put',"
                + "'available':" + open + ",'weekdays_availability':'" + days + "}','hours_availability':"
                + "'{\\'opening_time\\':\\'" + opening + "\\',\\'closing_time\\':\\'" + closing + "\\'}'}],"
                + "'menu':[],'deliveryAmount':'500'}}"));
    }

    private static String promo(String type, double slash, int limit, int used, String validity, boolean usedByMe) {
        // The code returned is always "CODE"; type, priceSlash, limit, times used, validity and
        // used decide whether the screen accepts it.
        return "{'success':true,'status':true,'result':{'code':'CODE','type':'" + type + "','priceSlash':" + slash
                + ",'timesToBeUsed':" + limit + ",'timesUsed':" + used + ",'validity':'" + validity + "','used':" + usedByMe + "}}";
    }

    private JsonObject body(String path) {
        // The recorded body is cloned before reading, so reading it here does not use it up and it
        // can be read again.
        return JsonParser.parseString(api.last(path).getBody().clone().readUtf8()).getAsJsonObject();
    }

    private String amounts() {
        // Joined in screen order: cart amount, delivery, tax, total and the payable amount on the
        // continue bar.
        return text(root, R.id.tvCartAmount) + " " + text(root, R.id.tvDeliveryCharge) + " " + text(root, R.id.tvTaxAmount)
                + " " + text(root, R.id.tvTotalAmount) + " " + text(root, R.id.tvamount);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static void save(String key, String value) {
        // Stored through the application context, so it works before any host exists.
        Prefrence.save(Device.app(), key, value);
    }
}
