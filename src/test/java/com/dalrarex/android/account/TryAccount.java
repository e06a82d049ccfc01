package com.dalrarex.android.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dalrarex.android.Device;
import com.dalrarex.android.DeviceGeocoder;
import com.dalrarex.android.R;
import com.dalrarex.android.activity.ForgotPasswordActivity;
import com.dalrarex.android.activity.ui.NewHomeActivity;
import com.dalrarex.android.activity.ui.NewLoginActivity;
import com.dalrarex.android.utils.Prefrence;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceGeocoder.class, qualifiers = "w400dp-h2000dp")
public class TryAccount {

    static void p(Object o) { System.out.println(">>> " + o); }

    static void click(Activity a, int id) { a.findViewById(id).performClick(); Device.idle(); }

    static void type(Activity a, int id, String s) { ((EditText) a.findViewById(id)).setText(s); }

    static Object err(Activity a, int id) { return ((EditText) a.findViewById(id)).getError(); }

    static String toast() { return ShadowToast.getTextOfLatestToast(); }

    static void settle() { Device.settle(1500); }

    static String otp() throws Exception {
        List<String> lines = Files.readAllLines(Paths.get("/tmp/account/backend.log"));
        String found = null;
        for (String l : lines) { Matcher m = Pattern.compile("OTP is (\\d+)").matcher(l); if (m.find()) found = m.group(1); }
        return found;
    }

    static String dialogs() {
        StringBuilder b = new StringBuilder();
        for (Dialog d : ShadowDialog.getShownDialogs()) b.append(d.getClass().getSimpleName()).append(d.isShowing() ? "(showing) " : "(closed) ");
        return b.toString();
    }

    @SuppressWarnings("unchecked")
    static <T extends Fragment> T frag(FragmentActivity a, Class<T> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (c.isInstance(f)) return (T) f;
        return null;
    }

    @Test
    public void run() throws Exception {
        DeviceGeocoder.addPlace("Lagos Island, Lagos, Nigeria", 6.5244, 3.3792);
        Device.boot(System.getProperty("dalrarex.api.url"));
        String step = System.getProperty("step", "1");

        if (step.contains("1")) {
            p("---- J22 login");
            NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
            p(Device.texts(login));
            click(login, R.id.btnLogin);
            p("empty: mobile err=" + err(login, R.id.et_mobile) + " pw err=" + err(login, R.id.et_password));
            type(login, R.id.et_mobile, "801 234 5678");
            click(login, R.id.btnLogin);
            p("no pw: mobile err=" + err(login, R.id.et_mobile) + " pw err=" + err(login, R.id.et_password));
            type(login, R.id.et_password, "wrong");
            click(login, R.id.btnLogin);
            settle();
            p("wrong pw toast=" + toast() + " finishing=" + login.isFinishing());
            click(login, R.id.tvForgotPassword);
            p("forgot opens " + shadowOf(login).getNextStartedActivity());
            type(login, R.id.et_password, "Secret123");
            click(login, R.id.btnLogin);
            Device.waitUntil(login::isFinishing);
            p("stored token=" + Prefrence.get(login, Prefrence.KEY_TOKEN) + " id=" + Prefrence.get(login, Prefrence.KEY_USER_ID)
                    + " name=" + Prefrence.get(login, Prefrence.KEY_FIRST_NAME) + " email=" + Prefrence.get(login, Prefrence.KEY_EMAIL_ID)
                    + " mobile=" + Prefrence.get(login, Prefrence.KEY_MOBILE_NO) + " type=" + Prefrence.get(login, Prefrence.KEY_USERTYPE));
            NewHomeActivity home = Device.follow(login);
            Device.locate(6.5244, 3.3792);
            Device.settle(3000);
            p("dialogs on home: " + dialogs());
            click(home, R.id.btnCalender);
            Device.settle(1500);
            p("after notif tab: latest alert=" + ShadowAlertDialog.getLatestAlertDialog());
            p(Device.texts(home));
            click(home, R.id.btnLocation);
            Device.settle(1500);
            p(Device.texts(home));
            // settings
            home.openSettings();
            Device.settle(1500);
            p("SETTINGS: " + Device.texts(home));
            p("dialogs on home: " + dialogs());
        }
        if (step.contains("2")) {
            p("---- J23 forgot");
            ForgotPasswordActivity f = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
            p(Device.texts(f));
            click(f, R.id.tvSendOTP);
            p("empty mobile err=" + err(f, R.id.et_mobile));
            type(f, R.id.et_mobile, "12345");
            click(f, R.id.tvSendOTP);
            p("short mobile err=" + err(f, R.id.et_mobile));
            type(f, R.id.et_mobile, "8099999999");
            click(f, R.id.tvSendOTP);
            settle();
            p("unknown number toast=" + toast());
            type(f, R.id.et_mobile, "8012345678");
            click(f, R.id.tvSendOTP);
            settle();
            p("known number toast=" + toast() + " otp=" + otp() + " texts=" + Device.texts(f));
            click(f, R.id.llCHeckOTP);
            p("empty otp err=" + err(f, R.id.et_OTP));
            type(f, R.id.et_OTP, "0000".equals(otp()) ? "1111" : "0000");
            click(f, R.id.llCHeckOTP);
            p("empty pw err=" + err(f, R.id.et_password));
            type(f, R.id.et_password, "abc1");
            click(f, R.id.llCHeckOTP);
            p("weak pw err=" + err(f, R.id.et_password));
            type(f, R.id.et_password, "Newpass1");
            click(f, R.id.llCHeckOTP);
            settle();
            p("wrong otp toast=" + toast());
            type(f, R.id.et_OTP, otp());
            click(f, R.id.llCHeckOTP);
            settle();
            p("right otp toast=" + toast() + " next=" + shadowOf(f).getNextStartedActivity() + " finishing=" + f.isFinishing());
            NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
            type(login, R.id.et_mobile, "8012345678");
            type(login, R.id.et_password, "Newpass1");
            click(login, R.id.btnLogin);
            settle();
            p("login with new pw: finishing=" + login.isFinishing() + " toast=" + toast());
        }
    }
}
