package com.dalrarex.android.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.Device;
import com.dalrarex.android.DeviceGeocoder;
import com.dalrarex.android.R;
import com.dalrarex.android.activity.LocationManually;
import com.dalrarex.android.activity.ui.NewHomeActivity;
import com.dalrarex.android.activity.ui.NewLoginActivity;
import com.dalrarex.android.utils.Prefrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class, qualifiers = "w400dp-h2000dp")
public class TryHome {

    static void show(String title, Activity a) {
        Device.idle();
        System.out.println("=== " + title + " (" + a.getClass().getSimpleName() + ")");
        System.out.print(Device.texts(a));
    }

    static String next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i == null ? "none" : i.getComponent() == null ? i.toString() : i.getComponent().getShortClassName() + " " + i.getExtras();
    }

    static String post(String url, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.setRequestProperty("Authorization", "Bearer " + token);
        try (OutputStream o = c.getOutputStream()) { o.write(json.getBytes("UTF-8")); }
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    @Test
    public void tryIt() throws Exception {
        String api = System.getProperty("dalrarex.api.url");
        DeviceGeocoder.addPlace("Yaba, Lagos, Nigeria", 6.5095, 3.3711);
        DeviceGeocoder.addPlace("Ikeja, Lagos, Nigeria", 6.6018, 3.3515);
        Device.boot(api);
        org.robolectric.android.controller.ActivityController<NewHomeActivity> hc = Robolectric.buildActivity(NewHomeActivity.class).setup();
        NewHomeActivity home = hc.get();
        Device.locate(6.5244, 3.3792);
        Device.settle(3000);
        show("J3 home feed", home);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());

        // J2 logged out
        home.findViewById(R.id.btnCalender).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("J2 dialog: " + (d == null ? null : shadowOf(d).getMessage()));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        System.out.println("J2 opened: " + next(home));
        home.findViewById(R.id.btnChart).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        System.out.println("J2 cart cancel opened: " + next(home));

        // J8 logged out
        home.findViewById(R.id.profileImage).performClick();
        System.out.println("J8 dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // J4
        home.findViewById(R.id.relRating).performClick();
        Device.settle(1500);
        show("J4 rating", home);
        home.findViewById(R.id.relPopular).performClick();
        Device.settle(1500);
        show("J4 popular", home);

        // J5
        home.findViewById(R.id.vendor_filter).performClick();
        Device.idle();
        Fragment dialog = home.getSupportFragmentManager().findFragmentByTag("dialog");
        LinearLayout ll = dialog.getView().findViewById(R.id.vendor_ll);
        for (int i = 0; i < ll.getChildCount(); i++) System.out.println("J5 dialog row: " + ((android.widget.TextView) ll.getChildAt(i)).getText());
        ll.getChildAt(2).performClick();
        Device.settle(1500);
        show("J5 chef", home);

        // J10 rows
        RecyclerView rv = home.findViewById(R.id.rvlist);
        rv.measure(0, 0); rv.layout(0, 0, 2000, 2000);
        View row = rv.getLayoutManager().findViewByPosition(0);
        row.findViewById(R.id.ratingStars).performClick();
        System.out.println("J10 stars: " + next(home));
        row.performClick();
        System.out.println("J10 tap: " + next(home));
        row.findViewById(R.id.bookmarkwhite).performClick();
        Device.settle(1000);
        System.out.println("J10 bookmark logged out toast: " + ShadowToast.getTextOfLatestToast());

        // J6 view all
        home.findViewById(R.id.view_all_vendors).performClick();
        Device.idle();
        show("J6 view all", home);
        RecyclerView types = home.findViewById(R.id.type_rv);
        types.measure(0, 0); types.layout(0, 0, 2000, 200);
        types.getLayoutManager().findViewByPosition(1).performClick();
        Device.idle();
        show("J6 type 1", home);
        home.findViewById(R.id.back_ic).performClick();
        Device.idle();
        show("J6 back", home);

        // J9
        home.findViewById(R.id.nav_btn).performClick();
        hc.pause().stop();
        Activity lm = Device.follow(home);
        lm.findViewById(R.id.btnSetLocation).performClick();
        System.out.println("J9 empty error: " + ((EditText) lm.findViewById(R.id.etPlace)).getError() + " finishing " + lm.isFinishing());
        ((EditText) lm.findViewById(R.id.etPlace)).setText("Atlantis");
        lm.findViewById(R.id.btnSetLocation).performClick();
        System.out.println("J9 unknown toast: " + ShadowToast.getTextOfLatestToast() + " finishing " + lm.isFinishing());
        ((EditText) lm.findViewById(R.id.etPlace)).setText("Ikeja");
        lm.findViewById(R.id.btnSetLocation).performClick();
        System.out.println("J9 finishing " + lm.isFinishing() + " city=" + Prefrence.get(lm, Prefrence.CITYNAME));
        hc.restart().resume();
        Device.settle(1500);
        show("J9 back home", home);
        home.findViewById(R.id.text_delivery_to).performClick();
        System.out.println("J9 delivery-to opened: " + next(home));

        // login
        Activity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("8012345678");
        ((EditText) login.findViewById(R.id.et_password)).setText("Secret123");
        ((Button) login.findViewById(R.id.btnLogin)).performClick();
        Device.waitUntil(login::isFinishing);
        String tok = Prefrence.get(login, Prefrence.KEY_TOKEN);
        System.out.println(post(api + "cart/add", tok, "{\"foodItem\":\"60c3b2a4d5e6f70819000001\",\"unit\":\"u-plate\"}"));
        System.out.println(post(api + "cart/add", tok, "{\"foodItem\":\"60c3b2a4d5e6f70819000001\",\"unit\":\"u-half\"}"));
        NewHomeActivity home2 = Device.follow(login);
        Device.locate(6.5244, 3.3792);
        Device.settle(3000);
        show("logged in home", home2);
        RecyclerView rv2 = home2.findViewById(R.id.rvlist);
        rv2.measure(0, 0); rv2.layout(0, 0, 2000, 2000);
        rv2.getLayoutManager().findViewByPosition(0).findViewById(R.id.bookmarkwhite).performClick();
        Device.settle(1000);
        System.out.println("J10 bookmark toast: " + ShadowToast.getTextOfLatestToast());
        home2.findViewById(R.id.tvView).performClick();
        System.out.println("J7 view: " + next(home2));
        home2.findViewById(R.id.imgCancel).performClick();
        show("J7 after cross", home2);
        home2.findViewById(R.id.btnCalender).performClick();
        Device.settle(1000);
        show("J2 notifications", home2);
        home2.findViewById(R.id.btnLocation).performClick();
        Device.settle(1000);
        show("J2 favourites", home2);
        home2.onBackPressed();
        Device.idle();
        show("J2 back", home2);
        home2.findViewById(R.id.profileImage).performClick();
        Device.settle(1000);
        show("J8 settings", home2);
        home2.onBackPressed();
        home2.onBackPressed();
        System.out.println("J2 toast " + ShadowToast.getTextOfLatestToast() + " finishing " + home2.isFinishing());
        home2.onBackPressed();
        System.out.println("J2 finishing " + home2.isFinishing());
    }
}
