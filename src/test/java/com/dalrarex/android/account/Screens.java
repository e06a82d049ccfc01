package com.dalrarex.android.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.job.JobParameters;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrarex.android.Device;
import com.dalrarex.android.FakeApi;
import com.dalrarex.android.activity.ui.NewHomeActivity;
import com.dalrarex.android.utils.Prefrence;
import com.dalrarex.android.utils.TransparentProgressDialog;
import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.evernote.android.job.v21.PlatformJobService;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/** What the account tests share: the signed-in user, the home screen's other calls, input. */
class Screens {

    /** The paths the home screen calls besides the account ones; they fail as with no network. */
    private static final String[] HOME = {"user/dummyToken", "misc/vendortypes", "misc/banners", "misc/regions",
            "misc/areyoufeeling", "vendor/bytype", "vendor/nearby", "cart/fetch", "user/profile",
            "notification/list", "bookmark/list", "user/deviceToken"};

    static FakeApi boot() {
        FakeApi api = new FakeApi();
        for (String path : HOME) {
            api.fail(path);
        }
        Device.boot(api.url());
        return api;
    }

    static void signIn() {
        Prefrence.save(Device.app(), Prefrence.KEY_TOKEN, "tok");
        Prefrence.save(Device.app(), Prefrence.KEY_USER_ID, "u1");
        Prefrence.save(Device.app(), Prefrence.KEY_FIRST_NAME, "Ada");
        Prefrence.save(Device.app(), Prefrence.KEY_EMAIL_ID, "ada@example.com");
        Prefrence.save(Device.app(), Prefrence.KEY_MOBILE_NO, "+2348012345678");
    }

    static NewHomeActivity home() {
        NewHomeActivity home = Robolectric.buildActivity(NewHomeActivity.class).setup().get();
        Device.settle(300);
        return home;
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String error(Activity screen, int id) {
        return String.valueOf(((TextView) screen.findViewById(id)).getError());
    }

    static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        Device.idle();
    }

    static void waitToast(String text) {
        Device.waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The stored values of the keys, joined by spaces. */
    static String stored(String... keys) {
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = Prefrence.get(Device.app(), keys[i]);
        }
        return String.join(" ", values);
    }

    /** The screen the given one opened last, e.g. ".activity.ui.NewLoginActivity". */
    static String opened(Activity from) {
        return shadowOf(from).getNextStartedActivity().getComponent().getShortClassName();
    }

    /** The JSON last sent to the path, with single quotes for double ones. */
    static String sent(FakeApi api, String path) {
        return api.last(path).getBody().readUtf8().replace('"', '\'');
    }

    /** Answers the latest alert with YES and returns its message. */
    static String confirm() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence message = shadowOf(dialog).getMessage();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idle();
        return message.toString();
    }

    static boolean spinnerShowing() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d instanceof TransparentProgressDialog);
    }

    /** The phone's job scheduler runs the jobs waiting (Cloudinary queues each upload as one). */
    static void runScheduledJobs() {
        for (JobRequest request : JobManager.instance().getAllJobRequests()) {
            Robolectric.buildService(PlatformJobService.class).create().get().onStartJob(new JobParameters(null, null,
                    request.getJobId(), new PersistableBundle(), new Bundle(), null, 0, false, false, false, null, null, null));
        }
    }
}
