/*
 * Robolectric tests for the signed-in user's account screens: the home screen's settings,
 * notifications and favourites tabs, the Settings screen, and the screens that list, add, edit and
 * pick delivery addresses. Each test builds a fresh FakeApi through Screens.boot, which makes
 * every other home-screen call fail. It then queues answers, refusals or failures for the paths
 * under test, stores a user with Screens.signIn and builds the screen. Results are read back from
 * shown texts, field errors, toasts, stored preferences, the JSON the screen sent and the screen
 * it opened next. Any check that depends on an answer first waits with Device.waitUntil or
 * Device.settle.
 */
package com.dalrarex.android.account;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.dalrarex.android.Device;
import com.dalrarex.android.DeviceGeocoder;
import com.dalrarex.android.FakeApi;
import com.dalrarex.android.R;
import com.dalrarex.android.activity.AddNewAddress;
import com.dalrarex.android.activity.EditAddress;
import com.dalrarex.android.activity.SelectDeliveryAddress;
import com.dalrarex.android.activity.Settings;
import com.dalrarex.android.activity.ui.NewHomeActivity;
import com.dalrarex.android.activity.ui.OtpVerificationActivity;
import com.dalrarex.android.activity.ui.SettingsActivity;
import com.dalrarex.android.activity.ui.fragments.FavouriteFragment;
import com.dalrarex.android.utils.Prefrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import static com.dalrarex.android.account.Screens.click;
import static com.dalrarex.android.account.Screens.error;
import static com.dalrarex.android.account.Screens.opened;
import static com.dalrarex.android.account.Screens.sent;
import static com.dalrarex.android.account.Screens.text;
import static com.dalrarex.android.account.Screens.type;
import static com.dalrarex.android.account.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J25 settings tab, J26 Settings screen, J27 addresses, J28 notifications tab, J29 favourites tab. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class, qualifiers = "w400dp-h2000dp")
public class SettingsTest {

    /**
     * Clicks the first touchable TextView anywhere in the window whose text equals the label
     * exactly, for rows the tests find by caption rather than by id. get() throws
     * NoSuchElementException when no touchable view carries the label, which fails the test.
     */
    private static void tap(Activity screen, String label) {
        screen.getWindow().getDecorView().getTouchables().stream()
                .filter(v -> v instanceof TextView && label.contentEquals(((TextView) v).getText())).findFirst().get().performClick();
    }

    @Test
    public void settingsTabShowsTheUserOpensItsRowsAndLogsOut() {
        // Only user/profile is answered; the other home paths still fail as Screens.boot set them.
        // The settings tab must show first and last name joined by a space, above the email.
        Screens.boot().answer("user/profile", "{'status':true,'param':{'firstname':'Ada','lastname':'Obi','email':'ada@example.com'}}");
        Screens.signIn();
        NewHomeActivity home = Screens.home();
        // The profile image switches home to its settings tab. The wait matches the name line and
        // the email line as Device.texts returns them, each followed by a newline.
        click(home, R.id.profileImage);
        Device.waitUntil(() -> Device.texts(home).contains("Ada Obi\nada@example.com\n"));
        // rows and screens are parallel arrays: clicking rows[i] must start the activity whose
        // short name is ".activity." plus screens[i]. For example, llMyProfile opens
        // .activity.ui.ProfileActivity. Each opened() call takes the next started intent, so the
        // loop checks the intents in click order.
        int[] rows = {R.id.llMyOrders, R.id.llMyProfile, R.id.llDeliverAddress, R.id.llDispute, R.id.llAboutUs, R.id.civProfile};
        String[] screens = {"RunningOrder", "ui.ProfileActivity", "SelectDeliveryAddress", "DisputeOrderList", "ShowWebView",
                "UpdateProfilePicActivity"};
        for (int i = 0; i < rows.length; i++) {
            click(home, rows[i]);
            assertEquals(".activity." + screens[i], opened(home));
        }
        // Logout asks first, and Screens.confirm answers YES. Both the token and the user id must
        // then be empty, so joining the two with a space leaves a single space.
        click(home, R.id.btnLogout);
        assertEquals("Are you sure you want to Logout?", Screens.confirm());
        assertEquals(" ", Screens.stored("userToken", Prefrence.KEY_USER_ID));
        assertEquals(".activity.ui.NewLoginActivity", opened(home));
    }

    @Test
    public void settingsScreenSavesTheSwitchOnlyWhenAcceptedShowsVersionBannersAndDeletes() {
        // Two banner images give the pager two pages. The first user/notification answer has
        // status false, and its message must appear as a toast. user/delete succeeds.
        FakeApi api = Screens.boot().answer("misc/banners", "{'status':true,'result':[{'image':'http://i.example/1.png'},"
                + "{'image':'http://i.example/2.png'}]}").answer("user/notification", "{'status':false,'message':'Please log in again'}")
                .answer("user/delete", "{'status':true,'message':'Your account has been deleted'}");
        Screens.signIn();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        ViewPager pager = settings.findViewById(R.id.pager);
        // The adapter only appears once the banner answer has been handled, so the page count is
        // read after it exists.
        Device.waitUntil(() -> pager.getAdapter() != null);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("10.12.22", text(settings, R.id.tvVersion));

        // The switch is tried three times. A status-false answer toasts its message and a failed
        // call toasts the connection message; neither may store the setting. Only the status-true
        // answer stores KEY_NOTIFICATION as true and sends push_notification true.
        click(settings, R.id.switchNotification);
        waitToast("Please log in again");
        api.fail("user/notification");
        click(settings, R.id.switchNotification);
        waitToast("Please check your Internet Connection");
        assertFalse(Prefrence.getBool(settings, Prefrence.KEY_NOTIFICATION));
        api.answer("user/notification", "{'status':true,'message':'On'}");
        click(settings, R.id.switchNotification);
        Device.waitUntil(() -> Prefrence.getBool(settings, Prefrence.KEY_NOTIFICATION));
        // sent() swaps double quotes for single ones, so the body compares with this single-quoted
        // literal.
        assertEquals("{'push_notification':true}", sent(api, "user/notification"));
        tap(settings, "Edit profile");
        assertEquals(".activity.EditProfileActivity", opened(settings));
        tap(settings, "Change profile picture");
        assertEquals(".activity.UpdateProfilePicActivity", opened(settings));

        // After YES the delete call sends the stored email, id and mobile, the screen finishes,
        // the token is emptied and the login screen is the next one opened.
        tap(settings, "Delete account");
        assertEquals("Are you sure, you want to delete account?", Screens.confirm());
        Device.waitUntil(settings::isFinishing);
        assertEquals("{'email':'ada@example.com','id':'u1','mobileNumber':'+2348012345678'}", sent(api, "user/delete"));
        assertEquals("", Prefrence.get(settings, "userToken"));
        assertEquals(".activity.ui.NewLoginActivity", opened(settings));
    }

    @Test
    public void settingsScreenRefusalsAreToldAndChangeNothing() {
        // Every path under test is refused. Each refused call must toast Client Error, save
        // nothing and leave no progress spinner showing.
        Screens.boot().refuse("misc/banners").refuse("user/notification").refuse("user/delete");
        Screens.signIn();
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        click(settings, R.id.switchNotification);
        waitToast("Client Error");
        assertFalse(Prefrence.getBool(settings, Prefrence.KEY_NOTIFICATION) || Screens.spinnerShowing());
        // With the banners refused, the pager stays GONE.
        assertEquals(View.GONE, settings.findViewById(R.id.pager).getVisibility());
        tap(settings, "Delete account");
        // The toast is reset before confirming, so the next wait sees the delete's own Client
        // Error and not the one left by the switch.
        ShadowToast.reset();
        Screens.confirm();
        waitToast("Client Error");
        assertFalse(settings.isFinishing() || Screens.spinnerShowing());
        // The token signIn stored is still "tok", so a refused delete does not sign the user out.
        assertEquals("tok", Prefrence.get(settings, "userToken"));
    }

    @Test
    public void settingsPageKeepsItsViewsWhenTheProfileIsRefusedAndSurvivesRecreation() {
        // The profile is refused. The test waits until the page has asked for it, lets it settle,
        // recreates the activity and expects the My orders row to still be shown.
        FakeApi api = Screens.boot().refuse("user/profile");
        Screens.signIn();
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        Device.waitUntil(() -> api.last("user/profile") != null);
        Device.settle(300);
        controller.recreate();
        Device.settle(300);
        assertTrue(Device.texts(controller.get()).contains("My orders"));
    }

    @Test
    public void addressesAreListedAddedEditedAndPicked() {
        FakeApi api = Screens.boot().answer("address/add", "{'status':true,'message':'Address added'}").answer("address/list",
                "{'status':true,'param':{'addresses':[{'id':'a1','name':'Ada','mobile':'8012345678','streetName':'Yaba'},"
                        + "{'id':'a2','name':'Bola','mobile':'8098765432','streetName':'Ikeja','latitude':6.6,'longitude':3.35}]}}");
        // Each place maps a street text to a coordinate pair. The add screen must send the pair
        // for its street; Victoria Island, for example, gives 6.4281 and 3.4219.
        DeviceGeocoder.addPlace("Victoria Island, Lagos", 6.4281, 3.4219);
        DeviceGeocoder.addPlace("Ikeja GRA, Lagos", 6.5795, 3.3549);
        Screens.signIn();
        // CITYNAME is the current location's name, which the current-location row stores later in
        // this test.
        Prefrence.save(Device.app(), Prefrence.CITYNAME, "Lekki, Lagos");
        SelectDeliveryAddress select = Robolectric.buildActivity(SelectDeliveryAddress.class).setup().get();
        RecyclerView list = select.findViewById(R.id.rvaddress);
        // Both addresses are listed. The second row shows the name, the street, then the name and
        // mobile together.
        Device.waitUntil(() -> list.getChildCount() == 2);
        assertTrue(Device.texts(select).contains("Bola\nIkeja\nBola, 8098765432\n"));

        click(select, R.id.addnew);
        // Device.follow takes the screen that select started, here the add screen.
        AddNewAddress add = Device.follow(select);
        type(add, R.id.etAddressLine2, "Victoria Island");
        type(add, R.id.etPersonName, "Chidi");
        type(add, R.id.etMobile, "8055555555");
        click(add, R.id.btnSave);
        Device.waitUntil(add::isFinishing);
        // The body carries the typed fields plus the geocoded coordinates, and has no id because
        // the address is new.
        assertEquals("{'name':'Chidi','mobile':'8055555555','streetName':'Victoria Island','latitude':6.4281,'longitude':3.4219}",
                sent(api, "address/add"));

        // The edit button on the second row (a2) opens the edit screen filled with Bola's data;
        // only the street is changed.
        list.getChildAt(1).findViewById(R.id.edit).performClick();
        EditAddress edit = Device.follow(select);
        type(edit, R.id.etAddressLine2, "Ikeja GRA");
        // A refused save toasts "Please enter valid address" and keeps the screen open. The answer
        // is queued again before the second save.
        api.refuse("address/add");
        click(edit, R.id.btnSave);
        waitToast("Please enter valid address");
        api.answer("address/add", "{'status':true,'message':'Address added'}");
        click(edit, R.id.btnSave);
        Device.waitUntil(edit::isFinishing);
        // Edits also go to address/add, carrying the id a2 and the coordinates of the new street,
        // 6.5795 and 3.3549.
        assertEquals("{'id':'a2','name':'Bola','mobile':'8098765432','streetName':'Ikeja GRA','latitude':6.5795,'longitude':3.3549}",
                sent(api, "address/add"));

        // Tapping a row picks it: the screen finishes, and the delivery keys hold its street, name
        // and mobile plus the latitude from the answer, 6.6.
        list.getChildAt(1).performClick();
        assertTrue(select.isFinishing());
        String[] keys = {Prefrence.KEY_DELIVERY_CITYNAME, Prefrence.KEY_DELIVERY_NAME, Prefrence.KEY_DELIVERY_MOBILE_NO};
        assertEquals("Ikeja Bola 8098765432 6.6", Screens.stored(keys) + " " + Prefrence.get(select, Prefrence.KEY_DELIVERY_LATITUDE));
        // A new screen's current-location row stores CITYNAME, the signed-in name and mobile, and
        // an empty latitude, which leaves a trailing space.
        SelectDeliveryAddress again = Robolectric.buildActivity(SelectDeliveryAddress.class).setup().get();
        click(again, R.id.relCurrentLocation);
        assertEquals("Lekki, Lagos Ada +2348012345678 ", Screens.stored(keys) + " " + Prefrence.get(again, Prefrence.KEY_DELIVERY_LATITUDE));
    }

    @Test
    public void incompleteAddressesAreRefusedAndAnUnplaceableStreetTakesTheCurrentPosition() {
        FakeApi api = Screens.boot().answer("address/add", "{'status':false,'message':'Please enter a name and a street'}");
        Screens.signIn();
        // The stored position 6.5, 3.3 is what the address is expected to carry when the geocoder
        // has no place for its street, as Atlantis Road has none.
        Prefrence.save(Device.app(), Prefrence.KEY_LATITUDE, "6.5");
        Prefrence.save(Device.app(), Prefrence.KEY_LONGITUDE, "3.3");
        AddNewAddress add = Robolectric.buildActivity(AddNewAddress.class).setup().get();
        // An empty form sets an error on each of the three fields and sends nothing.
        click(add, R.id.btnSave);
        assertEquals("Please enter street address", error(add, R.id.etAddressLine2));
        assertEquals("Please enter name", error(add, R.id.etPersonName));
        assertEquals("Please enter mobile number", error(add, R.id.etMobile));
        type(add, R.id.etAddressLine2, "Atlantis Road");
        type(add, R.id.etPersonName, "Chidi");
        // Eight digits are refused as a phone number; nothing is sent until the ten-digit
        // 8055555555 passes.
        type(add, R.id.etMobile, "80555555");
        click(add, R.id.btnSave);
        assertEquals("Please enter a valid phone number", error(add, R.id.etMobile));
        assertNull(api.last("address/add"));
        type(add, R.id.etMobile, "8055555555");
        click(add, R.id.btnSave);
        // A status-false answer toasts "Please enter valid address", not the server's own message.
        waitToast("Please enter valid address");
        assertEquals("{'name':'Chidi','mobile':'8055555555','streetName':'Atlantis Road','latitude':6.5,'longitude':3.3}",
                sent(api, "address/add"));

        // A failed call toasts the connection message and the screen stays open.
        api.fail("address/add");
        click(add, R.id.btnSave);
        waitToast("Please check your Internet Connection");
        assertFalse(add.isFinishing());
    }

    @Test
    public void notificationsTabListsTheUsersNotificationsOrItsEmptyView() {
        // Two notifications are answered; btnCalender opens the notifications tab, which must show
        // them in answer order.
        Screens.boot().answer("notification/list", "{'status':true,'result':[{'title':'DX2 placed','message':'Paid.'},"
                + "{'title':'DX1 delivered','message':'Enjoy.'}]}");
        Screens.signIn();
        NewHomeActivity home = Screens.home();
        click(home, R.id.btnCalender);
        Device.waitUntil(() -> ((RecyclerView) home.findViewById(R.id.rvnotification)).getChildCount() == 2);
        assertTrue(Device.texts(home).contains("DX2 placed\nPaid.\n"));
        assertTrue(Device.texts(home).contains("DX1 delivered\nEnjoy.\n"));

        // An empty list, no list, and a refusal (null).
        for (String answer : new String[]{"{'status':true,'result':[]}", "{'status':true}", null}) {
            // Each round boots a new FakeApi and home screen. An empty list, a missing result and
            // a refusal must each show "No notifications yet" with no spinner left.
            FakeApi api = answer == null ? Screens.boot().refuse("notification/list") : Screens.boot().answer("notification/list", answer);
            NewHomeActivity empty = Screens.home();
            click(empty, R.id.btnCalender);
            Device.waitUntil(() -> Device.texts(empty).contains("No notifications yet") && !Screens.spinnerShowing());
        }
    }

    @Test
    public void favouritesTabListsBookmarksRefreshesAndShowsItsEmptyView() {
        // One bookmark at first. btnLocation opens the favourites tab, which is then found by its
        // fragment tag "f3".
        FakeApi api = Screens.boot().answer("bookmark/list", "{'status':true,'result':[{'id':'b1','vendor':{'id':'v1','businessName':'Mama Put'}}]}");
        Screens.signIn();
        NewHomeActivity home = Screens.home();
        click(home, R.id.btnLocation);
        FavouriteFragment tab = (FavouriteFragment) home.getSupportFragmentManager().findFragmentByTag("f3");
        RecyclerView list = tab.getView().findViewById(R.id.rvlist);
        Device.waitUntil(() -> list.getChildCount() == 1);
        // The next answer holds two bookmarks. Calling onRefresh directly while the swipe layout
        // shows its spinner must reload the list and turn the spinner off.
        api.answer("bookmark/list", "{'status':true,'result':[{'id':'b2','vendor':{'id':'v2','businessName':'Island Grill'}},"
                + "{'id':'b1','vendor':{'id':'v1','businessName':'Mama Put'}}]}");
        SwipeRefreshLayout swipe = tab.getView().findViewById(R.id.swipeRefresh);
        swipe.setRefreshing(true);
        tab.onRefresh();
        Device.waitUntil(() -> list.getChildCount() == 2);
        assertFalse(swipe.isRefreshing());
        assertTrue(Device.texts(home).contains("Island Grill\nMama Put\n"));
        // The first row, Island Grill, opens the vendor detail screen.
        list.getChildAt(0).performClick();
        assertEquals(".activity.VendorDetailActivity", opened(home));
        // An empty answer must clear the rows and show the empty text.
        api.answer("bookmark/list", "{'status':true,'result':[]}");
        tab.onRefresh();
        Device.waitUntil(() -> list.getChildCount() == 0 && Device.texts(home).contains("No Favorite item Found!"));

        // A fresh home screen whose first answer is already empty must show the same text.
        Screens.boot().answer("bookmark/list", "{'status':true,'result':[]}");
        NewHomeActivity empty = Screens.home();
        click(empty, R.id.btnLocation);
        Device.waitUntil(() -> Device.texts(empty).contains("No Favorite item Found!"));
    }

    @Test
    public void guestHomeLeavesNoSpinnerOpenAndPlainScreensOpen() {
        // Without signIn the home screen runs as a guest, and after settling no progress dialog
        // may still be showing. The Settings and OTP screens must build and show their fixed text
        // with no answers queued.
        Screens.boot();
        Screens.home();
        Device.settle(300);
        assertFalse(Screens.spinnerShowing());
        assertTrue(Device.texts(Robolectric.buildActivity(SettingsActivity.class).setup().get()).contains("My orders"));
        assertTrue(Device.texts(Robolectric.buildActivity(OtpVerificationActivity.class).setup().get())
                .startsWith("OTP verification\n"));
    }
}
