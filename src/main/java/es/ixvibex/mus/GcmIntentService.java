package es.ixvibex.mus;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;
import androidx.core.app.NotificationCompat;

import es.ixvibex.mus.activities.CoupleActivity;
import es.ixvibex.mus.activities.HomeActivity;
import es.ixvibex.mus.activities.RoomsActivity;

/**This class handles the notifications for the cloud messaging service.*/
public class GcmIntentService extends JobIntentService {

    //Job id used when enqueueing work for this service.
    static final int SERVICE_JOB_ID = 50;

    //Context of this service.
    Context context = this;

    public static final int NOTIFICATION_ID = 1;
    NotificationCompat.Builder builder;


    /**
     * Reads the extras but does nothing with them, so no notification is shown from here.
     */
    protected void onHandleIntent(Intent intent) {
        intent.getExtras();
    }

    /**
     * All work shares job id 50; the same id must be used for every enqueue of this service.
     */
    public static void enqueueWork(Context context, Intent work){
        enqueueWork(context, GcmIntentService.class, SERVICE_JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        onHandleIntent(intent);
    }

    //The notification manager for showing the notifications.
    private NotificationManager mNotificationManager;
    public static final String TAG = "GCM Demo";

    /**
     * Builds and shows a notification whose tap target depends on login state and type; type must
     * not be null when logged in, or equals throws.
     */
    private void sendNotification(String msg, String type) {

        mNotificationManager = (NotificationManager)
                getSystemService(Context.NOTIFICATION_SERVICE);



        PendingIntent contentIntent;

        /*A different kind of notifications are being managed. Depending on the type of the notification we show
            it on the activity of the room, on the couple view or just in a general context.*/
        if (CustomApplication.loggedIn) {
            // Any type other than "couple_request" opens the rooms view, so "start_game" and
            // unknown types behave the same.
            if (type.equals("start_game")) {
                // Request code 0 and no flags for every branch, so a later notification replaces
                // the pending intent target of the earlier one.
                contentIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, RoomsActivity.class), 0);
            } else if (type.equals("couple_request")){
                contentIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, CoupleActivity.class), 0);
            } else {
                contentIntent = PendingIntent.getActivity(this, 0,
                        new Intent(this, RoomsActivity.class), 0);
            }
        } else {
            // Without a login, every type opens the home screen.
            contentIntent = PendingIntent.getActivity(this, 0,
                    new Intent(this, HomeActivity.class), 0);
        }

        //Get default notification sound.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        //Build a notification.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle("Las 40")
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(msg))
                        .setContentText(msg)
                        .setSound(alarmSound)
                        .setVibrate(new long[]{1000, 500, 1000})
                        .setLights(Color.BLUE, 1000, 4000)
                        .setAutoCancel(true);

        mBuilder.setContentIntent(contentIntent);
        // Fixed id 1 means each new notification replaces the previous one instead of stacking.
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

}
