/*
 * Turns each incoming Firebase data message into a notification whose title and text come from the
 * message's title and message keys, and whose tap opens MainActivity with a push extra. It is
 * posted on a channel whose id is the app_name_notification string, and createNotificationChannel
 * runs before notify so that channel exists on API 26 and up.
 */
package cz.talvetec.betcomando;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("pushnotification", "yes");


        Random r = new Random();
        // nextInt(8999) gives 0 to 8998, so n runs from 1000 to 9998; n is also the notification
        // id, so a repeated value replaces the earlier notification.
        int n = r.nextInt(8999) + 1000;
        // FLAG_ONE_SHOT lets this intent fire once; the notification id as request code gives each
        // notification its own. The extra marks the launch as coming from a push.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, n, intent, PendingIntent.FLAG_ONE_SHOT);

        createNotificationChannel();


        BitmapFactory.decodeResource(getResources(), R.drawable.ico58);
        // Builds a resource URI for the raw notify sound from the package name and the sound's
        // resource id.
        String sound = "android.resource://" + getPackageName() + "/" + R.raw.notify;

        // Below API 26 the builder's sound, vibration and light apply: the pattern waits 100 ms,
        // buzzes 200 ms, pauses 100 ms and buzzes 500 ms, and the light blinks 3 s on, then 3 s
        // off.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.app_name_notification))
                        .setContentTitle(remoteMessage.getData().get("title"))
                        .setContentText(remoteMessage.getData().get("message"))
                        .setPriority(Notification.PRIORITY_DEFAULT)
                        .setStyle(new NotificationCompat.BigTextStyle())
                        .setVibrate(new long[]{100, 200, 100, 500})
                        .setLights(Color.rgb(0,36,78), 3000, 3000)
                        .setSound(Uri.parse(sound))
                        .setSmallIcon(R.drawable.ico25)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(n, notificationBuilder.build());
    }

    private void createNotificationChannel() {
        // Older versions have no channels, so nothing is created there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(getString(R.string.app_name_notification),
                    getString(R.string.app_name_notification), importance);
            // From API 26 the channel, not the builder, gives the tone and the vibration.
            mChannel.setSound(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.notify),
                    new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
            mChannel.setVibrationPattern(new long[]{100, 200, 100, 500});
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            // Creating a channel whose id already exists does not change its sound or vibration,
            // so later edits here take effect only under a new id.
            notificationManager.createNotificationChannel(mChannel);
        }
    }

}
