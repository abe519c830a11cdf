/*
 * Receives Firebase Cloud Messaging messages and turns each one into a system notification built
 * from the data payload. When a notification is tapped, it opens a screen chosen by
 * notification_type if CustomApplication.loggedIn is true, or HomeActivity if not. When
 * picture_url is present, the picture is downloaded inline and shown in expanded form. On Android
 * 8 and later a channel is created before posting, and every notification uses id 0, so a new one
 * replaces the one on screen.
 */
package es.ixvibex.mus.activities;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import es.ixvibex.mus.CustomApplication;
import es.ixvibex.mus.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d("DEBUG", "ENTRO EN ON MESSAGE RECEIVED AL MENOS");

        // getNotification is null for data-only messages; title and text come from the data map,
        // and the notification part is only used for the picture summary.
        sendNotification(remoteMessage.getNotification(), remoteMessage.getData());

    }

    /**
     * Create and show a notification for the received message.
     *
     */
    private void sendNotification(RemoteMessage.Notification notifMessage, Map<String, String> data) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        Log.d("DEBUG", "LLEEEEEEEEEEEEEEEEEGAAAAAAAAAAAAAAAA NOTIFIIIIIIIIIIIIIIIIII");

        Intent intent = new Intent(MyFirebaseMessagingService.this, MusActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        PendingIntent contentIntent;
        // A missing key gives null, which the equals checks below treat as an unknown type and
        // send to RoomsActivity.
        String notification_type = data.get("notification_type");
        /**
         * Desde Android 12 (api 31) el PendingIntent necesita un flag de mutabilidad explícito.
         */
        if (CustomApplication.loggedIn) {
            // Example: logged in with notification_type "couple_request" opens CoupleActivity;
            // "tournament_notification" opens TournamentsActivity; any other value, including
            // "start_game", opens RoomsActivity.
            if ("start_game".equals(notification_type)) {
                // From Android 12 a PendingIntent must state its mutability, so FLAG_IMMUTABLE is
                // used there.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    contentIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, new Intent(MyFirebaseMessagingService.this, RoomsActivity.class), PendingIntent.FLAG_IMMUTABLE);

                } else {
                    // Below Android 12 FLAG_ONE_SHOT lets the intent fire only once; request code
                    // 0 is shared by every branch.
                    contentIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, new Intent(MyFirebaseMessagingService.this, RoomsActivity.class), PendingIntent.FLAG_ONE_SHOT);

                }
            } else if ("couple_request".equals(notification_type)) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    contentIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, new Intent(MyFirebaseMessagingService.this, CoupleActivity.class), PendingIntent.FLAG_IMMUTABLE);
                } else {
                    contentIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, new Intent(MyFirebaseMessagingService.this, CoupleActivity.class), PendingIntent.FLAG_ONE_SHOT);

                }
            } else if ("tournament_notification".equals(notification_type)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    contentIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, new Intent(MyFirebaseMessagingService.this, TournamentsActivity.class), PendingIntent.FLAG_IMMUTABLE);
                } else {
                    contentIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, new Intent(MyFirebaseMessagingService.this, TournamentsActivity.class), PendingIntent.FLAG_ONE_SHOT);

                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    contentIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, new Intent(MyFirebaseMessagingService.this, RoomsActivity.class), PendingIntent.FLAG_IMMUTABLE);
                } else {
                    contentIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, new Intent(MyFirebaseMessagingService.this, RoomsActivity.class), PendingIntent.FLAG_ONE_SHOT);

                }
            }

        } else {
            // When not logged in, every type opens HomeActivity, since the other screens need a
            // session.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                contentIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, new Intent(MyFirebaseMessagingService.this, HomeActivity.class), PendingIntent.FLAG_IMMUTABLE);

            } else {
                contentIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0, new Intent(MyFirebaseMessagingService.this, HomeActivity.class), PendingIntent.FLAG_ONE_SHOT);

            }
        }

        Log.d("DEBUG", data.toString());

        // "channel_id" must match the channel created below; on Android 8 and later the channel's
        // vibration and light settings apply instead of the ones set on this builder.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "channel_id")
                .setContentTitle(data.get("title"))
                .setContentText(data.get("message"))
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(contentIntent)
                .setContentInfo(data.get("title"))
                .setSmallIcon(R.mipmap.ic_launcher_small)
                .setLargeIcon(bitmap)
                .setColor(Color.GREEN)
                .setVibrate(new long[]{1000, 500, 1000})
                .setLights(Color.BLUE, 1000, 4000)
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_VIBRATE);



        try {
            String url = data.get("picture_url");
            // Download is skipped for a null or empty URL, leaving the plain text layout.
            if (url != null && !"".equals(url)) {
                // The fetch is synchronous; it can run here because FCM calls onMessageReceived
                // off the main thread.
                InputStream input = new URL(url).openConnection().getInputStream();
                Bitmap image = BitmapFactory.decodeStream(input);
                input.close();


                // The summary falls back to null for data-only messages, which have no
                // notification body.
                notificationBuilder
                        .setStyle(new NotificationCompat.BigPictureStyle()
                                .bigPicture(image).setSummaryText(notifMessage != null ? notifMessage.getBody() : null));
            }
        } catch (IOException e) {
            // A failed download still posts the notification, just without the picture.
            e.printStackTrace();
        }
        NotificationManager mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);

        //Necesario para VERSION.SDK_INT >= 26
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("DEBUG","Build sdk 0");
            NotificationChannel channel;

            // Creating a channel with an id that already exists keeps the user's existing settings
            // for it, so calling this on every message is harmless.
            channel = new NotificationChannel("channel_id", "channel_name", NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription("channel description");
            channel.setShowBadge(true);
            channel.canShowBadge();
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});

            mNotificationManager.createNotificationChannel(channel);

        }

        Log.d("DEBUG", "EPAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA");
        // The fixed id 0 means each new message replaces the notification currently shown instead
        // of adding another.
        mNotificationManager.notify(0, notificationBuilder.build());
        Log.d("DEBUG", "AFTER NOTIFY");

    }
}
