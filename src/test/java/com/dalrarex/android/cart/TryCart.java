package com.dalrarex.android.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.Device;
import com.dalrarex.android.DeviceGeocoder;
import com.dalrarex.android.R;
import com.dalrarex.android.activity.ui.NewHomeActivity;
import com.dalrarex.android.activity.ui.NewLoginActivity;
import com.dalrarex.android.fragment.HomeFragment;
import com.dalrarex.android.utils.Prefrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class, qualifiers = "w400dp-h2000dp")
public class TryCart {
    static String api;

    static void show(String title, Activity a) {
        Device.idle();
        System.out.println("=== " + title + " (" + a.getClass().getSimpleName() + ")");
        System.out.print(Device.texts(a));
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }

    static String http(String method, String path, String token, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(api + path).openConnection();
        c.setRequestMethod(method);
        c.setRequestProperty("Authorization", "Bearer " + token);
        if (json != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream o = c.getOutputStream()) { o.write(json.getBytes("UTF-8")); }
        }
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    static void click(View v) { v.performClick(); Device.settle(1500); }

    static View row(View root, int i) {
        RecyclerView rv = root.findViewById(R.id.rvcart);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        rv.layout(0, 0, 1000, 4000);
        return rv.getChildAt(i);
    }

    @Test
    public void tryIt() throws Exception {
        api = System.getProperty("dalrarex.api.url");
        DeviceGeocoder.addPlace("Lagos Island, Lagos, Nigeria", 6.5244, 3.3792);
        Device.boot(api);
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_mobile)).setText("8012345678");
        ((EditText) login.findViewById(R.id.et_password)).setText("Secret123");
        login.findViewById(R.id.btnLogin).performClick();
        Device.waitUntil(login::isFinishing);
        NewHomeActivity home = Device.follow(login);
        Device.locate(6.5244, 3.3792);
        Device.settle(3000);
        String token = Prefrence.get(home, Prefrence.KEY_TOKEN);
        System.out.println("dummyToken=" + HomeFragment.dummyToken + " token=" + token + " lat=" + Prefrence.get(home, Prefrence.KEY_LATITUDE) + " city=" + Prefrence.get(home, Prefrence.CITYNAME) + " mobile=" + Prefrence.get(home, Prefrence.KEY_MOBILE_NO));
        http("POST", "cart/clear", token, "{}");
        // empty cart first
        click(home.findViewById(R.id.btnChart));
        show("J15 empty cart tab", home);
        click(home.findViewById(R.id.btnHome));
        System.out.println(http("POST", "cart/add", token, "{\"foodItem\":\"60c3b2a4d5e6f70819000001\",\"unit\":\"u-plate\"}"));
        System.out.println(http("POST", "cart/add", token, "{\"foodItem\":\"60c3b2a4d5e6f70819000002\",\"unit\":\"u-plate\"}"));
        click(home.findViewById(R.id.btnChart));
        Fragment f = home.currentFrag();
        View root = f.getView();
        show("J15 cart tab, 2 lines", home);
        click(row(root, 0).findViewById(R.id.btnCartItemAdd));
        show("after + on line 1", home);
        click(row(root, 1).findViewById(R.id.btnCartItemMinus));
        show("after - on line 2", home);
        click(row(root, 0).findViewById(R.id.btnCartItemMinus));
        click(row(root, 0).findViewById(R.id.btnCartItemMinus));
        show("after - - on line 1 (now empty)", home);
        System.out.println(http("GET", "cart/fetch", token, null));
    }
}
