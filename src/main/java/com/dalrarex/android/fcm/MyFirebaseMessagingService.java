/*
 * Handles Firebase Cloud Messaging events. A new device token is stored in Prefrence, and each
 * data message becomes a system notification. onMessageReceived turns the data map into a
 * JSONObject and passes its title and mytitle values to createNotification. createNotification
 * registers the channel on Android O and later, then posts a notification built by
 * getNotificationBuilder that opens SplashScreen when tapped.
 */
package com.dalrarex.android.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.dalrarex.android.R;
import com.dalrarex.android.activity.SplashScreen;
import com.dalrarex.android.utils.Prefrence;

import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "PushNotification";
    private static Context mContext;

    /**
     * Firebase calls this when the app's registration token is issued or replaced, so saving it
     * here keeps the stored value current.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "onNewToken");
        // Save Token to Store in Prefrence
        Prefrence.save(this, Prefrence.KEY_DEVICE_TOKEN, token);
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        mContext = this;
        Log.d(TAG, "onMessageReceived: " + remoteMessage);
        if (remoteMessage == null)
            return;
        Log.e(TAG, "--------------Message Received--------------");
        Log.e(TAG, remoteMessage.getData().toString());
        Map<String, String> params = remoteMessage.getData();
        // optString gives an empty string for a missing key, so the notification still posts with
        // a blank title or text; the title comes from the title key and the body from mytitle.
        JSONObject jsonObject = new JSONObject(params);
        createNotification(this, jsonObject.optString("title"), jsonObject.optString("mytitle"));
    }

    /**
     * Sends a local broadcast with action fcm-notification and the command as the alertCommand
     * extra, which reaches only receivers inside this app.
     */
    private void sendMessage(String alertCommand) {
        Log.d("sender", "Broadcasting message");
        Intent intent = new Intent("fcm-notification");
        intent.putExtra("alertCommand", alertCommand);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void createNotification(Context context, String messageTitle, String messageBody) {
        Random random = new Random();
        // nextInt(17) gives 0 to 16, so ids run from 28 to 44; a draw of 5, for example, gives 33.
        int notificationId = random.nextInt(17) + 11 + 17;
        // Drawn the same way; with FLAG_UPDATE_CURRENT a repeated code reuses the existing
        // PendingIntent and replaces its extras.
        int requestCode = random.nextInt(17) + 11 + 17;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String NOTIFICATION_CHANNEL_ID = getString(R.string.default_notification_channel_id);
        Intent intent = new Intent(context, SplashScreen.class);
        // If SplashScreen is already in the task, the activities above it are cleared instead of
        // another copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = getNotificationBuilder(context, contentIntent, messageTitle, messageBody, NOTIFICATION_CHANNEL_ID).build();
        Log.d(TAG, "Notification ID:" + notificationId);
        Log.d(TAG, "Request Code:" + requestCode);
        // From Android O a notification posted to an unregistered channel is not shown, so the
        // channel is created before notify; creating an existing id again does not reset its
        // importance.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "MyChaneel", NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription("MyChaneelDEsc");
            notificationManager.createNotificationChannel(notificationChannel);
        }
        notificationManager.notify(notificationId /* ID of notification */, notification);
    }

    public NotificationCompat.Builder getNotificationBuilder(Context context,
                                                             PendingIntent contentIntent,
                                                             String messagetitle,
                                                             String messageBody,
                                                             String NOTIFICATION_CHANNEL_ID) {
        // BigTextStyle lets the full body show when the notification is expanded, while
        // setContentText gives the one-line collapsed form.
        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(messageBody);
        // Priority only matters below Android O, where channels don't exist; auto-cancel removes
        // the notification once it is tapped.
        NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
                        .setContentIntent(contentIntent)
                        .setContentTitle(messagetitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setStyle(bigText)
                        .setSmallIcon(getNotificationIcon())
                        .setColor(context.getResources().getColor(R.color.colorAccent))
                        .setChannelId(NOTIFICATION_CHANNEL_ID)
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setPriority(Notification.PRIORITY_DEFAULT);
        return builder;
    }

    public static int getNotificationIcon() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return R.drawable.logo;
        }
        return R.drawable.logo;
    }
}
