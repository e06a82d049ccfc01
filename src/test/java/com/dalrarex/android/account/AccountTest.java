/*
 * Drives the account screens end to end in Robolectric against FakeApi. Each test boots through
 * Screens.boot and chains answers, refusals or failures per path. It then builds a screen, types
 * and clicks, and pumps the main looper while replies come from network threads. The assertions
 * check what reached the server, what landed in Prefrence, which screen opened next, and the
 * toasts or field errors shown. Camera and gallery are played by registering a resolving activity
 * and feeding results back by hand.
 */
package com.dalrarex.android.account;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.viewpager2.widget.ViewPager2;

import com.dalrarex.android.Device;
import com.dalrarex.android.FakeApi;
import com.dalrarex.android.R;
import com.dalrarex.android.activity.EditProfileActivity;
import com.dalrarex.android.activity.ForgotPasswordActivity;
import com.dalrarex.android.activity.SplashScreen;
import com.dalrarex.android.activity.UpdateProfilePicActivity;
import com.dalrarex.android.activity.ui.NewHomeActivity;
import com.dalrarex.android.activity.ui.NewLoginActivity;
import com.dalrarex.android.activity.ui.ProfileActivity;
import com.dalrarex.android.fcm.MyFirebaseMessagingService;
import com.dalrarex.android.utils.Prefrence;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import static com.dalrarex.android.account.Screens.sent;
import static com.dalrarex.android.account.Screens.click;
import static com.dalrarex.android.account.Screens.error;
import static com.dalrarex.android.account.Screens.text;
import static com.dalrarex.android.account.Screens.type;
import static com.dalrarex.android.account.Screens.waitToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J22 login, J23 forgotten password, J24 profile and picture, J30 push. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Test
    public void loginStoresTheUserAndOpensTheLockedTabs() {
        FakeApi api = Screens.boot().answer("user/login", "{'status':true,'param':{'token':'t1','id':'u1','firstname':"
                + "'Ada','email':'ada@example.com','mobileNumber':'+2348031234567','userType':'customer'}}");
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // The forgotten-password link is checked first, before any field holds text.
        click(login, R.id.tvForgotPassword);
        assertEquals(".activity.ForgotPasswordActivity", Screens.opened(login));
        type(login, R.id.et_mobile, "803 123 4567");
        type(login, R.id.et_password, "Secret123");
        click(login, R.id.btnLogin);
        // Login replies on a network thread, so the main looper is pumped until the screen
        // finishes, for up to 10 s.
        Device.waitUntil(login::isFinishing);

        // The number typed with spaces must reach the server without them and with +234 in front.
        assertEquals("{'mobileNumber':'+2348031234567','password':'Secret123'}", sent(api, "user/login"));
        // Token, id, first name, email, number and user type are expected in Prefrence, in that
        // order.
        assertEquals("t1 u1 Ada ada@example.com +2348031234567 customer", Screens.stored("userToken", Prefrence.KEY_USER_ID,
                Prefrence.KEY_FIRST_NAME, Prefrence.KEY_EMAIL_ID, Prefrence.KEY_MOBILE_NO, Prefrence.KEY_USERTYPE));
        NewHomeActivity home = Device.follow(login);
        // Once signed in, the calendar button must switch the pager to page 1 without raising an
        // alert dialog.
        click(home, R.id.btnCalender);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, ((ViewPager2) home.findViewById(R.id.viewPager2)).getCurrentItem());
    }

    @Test
    public void loginRefusesEmptyFieldsAndAWrongPassword() {
        FakeApi api = Screens.boot().answer("user/login", "{'status':false,'message':'Invalid mobile number or password'}");
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        // Each click with an empty field must stop at a field error, and the null last request
        // shows that neither click reached the server.
        click(login, R.id.btnLogin);
        assertEquals("Please enter mobile number", error(login, R.id.et_mobile));
        type(login, R.id.et_mobile, "8031234567");
        click(login, R.id.btnLogin);
        assertEquals("Please enter password", error(login, R.id.et_password));
        assertNull(api.last("user/login"));
        type(login, R.id.et_password, "wrong");
        click(login, R.id.btnLogin);
        // With both fields filled the request goes out, and the server's message comes back as a
        // toast while the screen stays open.
        waitToast("Invalid mobile number or password");
        assertFalse(login.isFinishing());
    }

    @Test
    public void refusedAccountCallsAreToldAndLeaveTheirScreenOpen() {
        // Each refused path answers HTTP 401 with no body, and each fluent call returns the same
        // FakeApi.
        Screens.boot().refuse("user/login").refuse("user/forgotPassword").refuse("user/updatePassword")
                .refuse("user/updateProfile");
        NewLoginActivity login = Robolectric.buildActivity(NewLoginActivity.class).setup().get();
        type(login, R.id.et_mobile, "8031234567");
        type(login, R.id.et_password, "Secret123");
        click(login, R.id.btnLogin);
        waitToast("Client Error");
        assertFalse(login.isFinishing());

        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(forgot, R.id.et_mobile, "8031234567");
        // Clears the recorded toasts, so an identical Client Error from the login step is no
        // longer on record.
        ShadowToast.reset();
        click(forgot, R.id.tvSendOTP);
        waitToast("Client Error");
        type(forgot, R.id.et_OTP, "4821");
        type(forgot, R.id.et_password, "Newpass1");
        ShadowToast.reset();
        click(forgot, R.id.llCHeckOTP);
        waitToast("Client Error");
        assertFalse(forgot.isFinishing());

        Screens.signIn();
        EditProfileActivity edit = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
        type(edit, R.id.etname, "Adaeze");
        type(edit, R.id.etemail, "adaeze@example.org");
        click(edit, R.id.llUpdate);
        waitToast("Please try again");
        // A refused profile update must leave the screen open and its progress spinner closed.
        assertFalse(edit.isFinishing() || Screens.spinnerShowing());
    }

    @Test
    public void forgottenPasswordIsResetWithTheOtp() {
        FakeApi api = Screens.boot().answer("user/forgotPassword", "{'status':true,'param':{'id':'u1'}}")
                .answer("user/updatePassword", "{'status':true,'message':'Password changed'}");
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        type(forgot, R.id.et_mobile, "803 123 4567");
        click(forgot, R.id.tvSendOTP);
        // Waits until the OTP request has been recorded before reading its body.
        Device.waitUntil(() -> api.last("user/forgotPassword") != null);
        assertEquals("{'mobileNumber':'+2348031234567'}", sent(api, "user/forgotPassword"));
        // A short real-time settle lets the reply be handled, so its id u1 is available for the
        // update call.
        Device.settle(200);
        type(forgot, R.id.et_OTP, "4821");
        type(forgot, R.id.et_password, "Newpass1");
        click(forgot, R.id.llCHeckOTP);
        Device.waitUntil(forgot::isFinishing);
        // The update body is expected to combine the typed password and OTP with the id from the
        // earlier reply.
        assertEquals("{'new_password':'Newpass1','otp':'4821','user_id':'u1'}", sent(api, "user/updatePassword"));
        assertEquals("Password changed", ShadowToast.getTextOfLatestToast());
        assertEquals(".activity.ui.NewLoginActivity", Screens.opened(forgot));
    }

    @Test
    public void forgottenPasswordRefusesEachInvalidField() {
        // The OTP request drops its connection but is still recorded, which is all the later wait
        // needs.
        FakeApi api = Screens.boot().fail("user/forgotPassword")
                .answer("user/updatePassword", "{'status':false,'message':'The OTP is not correct'}");
        ForgotPasswordActivity forgot = Robolectric.buildActivity(ForgotPasswordActivity.class).setup().get();
        click(forgot, R.id.tvSendOTP);
        assertEquals("Please enter mobile number", error(forgot, R.id.et_mobile));
        // Eight digits are refused as invalid and nine are accepted, so the length check sits
        // between the two.
        type(forgot, R.id.et_mobile, "12345678");
        click(forgot, R.id.tvSendOTP);
        assertEquals("Please enter a valid phone number", error(forgot, R.id.et_mobile));
        assertNull(api.last("user/forgotPassword"));
        type(forgot, R.id.et_mobile, "123456789");
        click(forgot, R.id.tvSendOTP);
        Device.waitUntil(() -> api.last("user/forgotPassword") != null);

        click(forgot, R.id.llCHeckOTP);
        assertEquals("Please enter OTP", error(forgot, R.id.et_OTP));
        type(forgot, R.id.et_OTP, "1111");
        click(forgot, R.id.llCHeckOTP);
        assertEquals("Please enter password", error(forgot, R.id.et_password));
        // abc1 is refused on the device, while Abc1, one capital letter apart, gets through to the
        // server.
        type(forgot, R.id.et_password, "abc1");
        click(forgot, R.id.llCHeckOTP);
        assertTrue(error(forgot, R.id.et_password).startsWith("Password must have a digit"));
        assertNull(api.last("user/updatePassword"));
        type(forgot, R.id.et_password, "Abc1");
        click(forgot, R.id.llCHeckOTP);
        // The server's refusal of the OTP arrives as a toast, and the screen stays open.
        waitToast("The OTP is not correct");
        assertFalse(forgot.isFinishing());
    }

    @Test
    public void profileShowsTheUserAndSavesANewNameAndEmail() {
        FakeApi api = Screens.boot().answer("user/profile", "{'status':true,'param':{'firstname':'Ada','lastname':null,"
                + "'email':'ada@example.com','mobileNumber':'+2348012345678'}}")
                .answer("user/updateProfile", "{'status':true,'message':'Profile updated'}");
        Screens.signIn();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        // With lastname null the name view shows the first name plus a space, so the wait compares
        // against that exact text.
        Device.waitUntil(() -> text(profile, R.id.tvName).equals("Ada "));
        assertEquals("ada@example.com", text(profile, R.id.tvEditProfile));

        click(profile, R.id.edit);
        EditProfileActivity edit = Device.follow(profile);
        type(edit, R.id.etname, "Adaeze");
        // An address with nothing after the @ is refused before any request is sent.
        type(edit, R.id.etemail, "adaeze@");
        click(edit, R.id.llUpdate);
        assertEquals("Please enter valid email address!", error(edit, R.id.etemail));
        assertNull(api.last("user/updateProfile"));
        type(edit, R.id.etemail, "adaeze@example.org");
        click(edit, R.id.llUpdate);
        Device.waitUntil(edit::isFinishing);
        // The update is expected to carry the signed-in user id with the new email and first name,
        // and both values are then kept in Prefrence.
        assertEquals("{'id':'u1','email':'adaeze@example.org','firstname':'Adaeze'}", sent(api, "user/updateProfile"));
        assertEquals("Adaeze adaeze@example.org", Screens.stored(Prefrence.KEY_FIRST_NAME, Prefrence.KEY_EMAIL_ID));
    }

    @Test
    public void aTakenPhotoIsCompressedUploadedAndSaved() throws Exception {
        FakeApi api = Screens.boot().answer("v1_1/dalrarex/image/upload", "{'url':'http://img.example/p1.jpg'}")
                .answer("user/update", "{'status':true,'message':'Profile updated'}");
        Screens.signIn();
        UpdateProfilePicActivity screen = Robolectric.buildActivity(UpdateProfilePicActivity.class).setup().get();
        // Saving before any image is picked only shows a toast.
        click(screen, R.id.btnSave);
        assertEquals("Please add an image", ShadowToast.getTextOfLatestToast());

        // The phone's camera app writes a photo where it is told to.
        ResolveInfo camera = new ResolveInfo();
        // Registers the made-up camera as a handler of ACTION_IMAGE_CAPTURE, so the screen finds
        // one.
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "com.example.camera";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(screen, R.id.uploadProfilePic);
        // Item 0 of the source chooser is the camera; pickPhoto uses item 1 for the gallery.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The photo is written to the path the screen keeps for its capture request.
        File photo = new File(screen.mCameraImgPath);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, null);
        Device.idle();
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(screen.mPhotoFile.getPath(), size);
        // The 1600x1200 photo is expected to be scaled to 612x459, which keeps the 4:3 ratio,
        // since 612 × 1200 / 1600 = 459.
        assertEquals("612x459", size.outWidth + "x" + size.outHeight);

        Screens.runScheduledJobs();
        Device.waitUntil(() -> api.last("v1_1/dalrarex/image/upload") != null);
        // The compressed upload must be smaller than the file the camera wrote.
        assertTrue(api.last("v1_1/dalrarex/image/upload").getBodySize() < photo.length());
        // Lets the upload reply be handled, so the returned URL is ready when Save is clicked.
        Device.settle(500);
        click(screen, R.id.btnSave);
        Device.waitUntil(screen::isFinishing);
        // The saved profile must carry the URL returned by the upload, and that URL is also kept
        // under PROFILE_PIC.
        assertEquals("{'id':'u1','display':'http://img.example/p1.jpg'}", sent(api, "user/update"));
        assertEquals("http://img.example/p1.jpg", Prefrence.get(screen, Prefrence.PROFILE_PIC));
    }

    /** The user picks a photo in the phone's gallery app. */
    private static void pickPhoto(UpdateProfilePicActivity screen) throws Exception {
        click(screen, R.id.uploadProfilePic);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent asked = shadowOf(screen).getNextStartedActivityForResult().intent;
        // A 160x120 JPEG in a temp file serves as the picked image and is returned as a file Uri.
        File photo = File.createTempFile("gallery", ".jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        Device.idle();
        Screens.runScheduledJobs();
    }

    @Test
    public void aRefusedUploadClosesItsProgressAndARefusedSaveKeepsTheScreen() throws Exception {
        FakeApi api = Screens.boot().refuse("v1_1/dalrarex/image/upload").refuse("user/update");
        Screens.signIn();
        UpdateProfilePicActivity screen = Robolectric.buildActivity(UpdateProfilePicActivity.class).setup().get();
        pickPhoto(screen);
        // A refused upload shows the generic error toast and must dismiss its progress dialog.
        Device.waitUntil(() -> "Something went wrong!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        // Replacing the answer lets the second pick upload, while the save path stays refused.
        api.answer("v1_1/dalrarex/image/upload", "{'url':'http://img.example/p1.jpg'}");
        pickPhoto(screen);
        // More than one recorded request means both the refused upload and the retried one have
        // arrived.
        Device.waitUntil(() -> !ShadowAlertDialog.getLatestAlertDialog().isShowing() && api.requests.size() > 1);
        Device.settle(500);
        click(screen, R.id.btnSave);
        // The refused save must show the client error and keep the screen open.
        waitToast("Client Error");
        assertFalse(screen.isFinishing());
    }

    @Test
    public void aDataMessageBecomesANotificationThatOpensTheSplash() {
        Screens.boot();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // A data-only message carrying title and mytitle keys, with no notification payload.
        service.onMessageReceived(new RemoteMessage.Builder("sender@gcm.googleapis.com")
                .addData("title", "Order DX1 accepted").addData("mytitle", "Your food is on its way").build());
        List<Notification> shown = shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        Bundle extras = shown.get(0).extras;
        // The notification is expected to use title as its title and mytitle as its text.
        assertEquals("Order DX1 accepted: Your food is on its way", extras.get("android.title") + ": " + extras.get("android.text"));
        // Tapping the notification must open SplashScreen.
        assertEquals(SplashScreen.class.getName(), shadowOf(shown.get(0).contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void aNewDeviceTokenIsKeptUnderTheDeviceTokenKey() {
        Screens.boot();
        Screens.signIn();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("device-1");
        // The new token is expected under KEY_DEVICE_TOKEN, while KEY_TOKEN still reads tok after
        // sign-in.
        assertEquals("device-1 tok", Screens.stored(Prefrence.KEY_DEVICE_TOKEN, Prefrence.KEY_TOKEN));
    }
}
