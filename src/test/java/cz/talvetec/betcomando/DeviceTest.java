/*
 * Covers the app's work outside its screens. The Firebase message service is called directly with
 * a built RemoteMessage. The boot broadcast is followed through the scheduled AlarmManager entry
 * to HeartBeatService. The ringtone picker's result is fed back through the activity shadow, and
 * the form post is checked against the server log. Only the tests that use the API server start
 * it; the boot test runs without it.
 */
package cz.talvetec.betcomando;

import static cz.talvetec.betcomando.AccountTest.login;
import static cz.talvetec.betcomando.AccountTest.waitForList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The push message, the boot alarm and its heartbeat, the tone picker and the public form post. */
@RunWith(AppRunner.class)
public class DeviceTest {

    @Test
    public void pushMessageBecomesANotificationThatOpensTheTips() throws Exception {
        // startStandIn returns at once if another test in this JVM has already started the server.
        Harness.startStandIn("src/test/resources/seed.txt");
        waitForList(login("vip@test.example", "secret"), R.id.button21);
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        // The title and message data keys become the notification's title and text.
        service.onMessageReceived(new RemoteMessage.Builder("app@push").addData("title", "New tip").addData("message", "Kick-off at 20:00").build());
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        NotificationChannel channel = manager.getNotificationChannel(notification.getChannelId());
        // The channel's id is the app_name_notification string.
        assertEquals(app.getString(R.string.app_name_notification), channel.getId());
        assertEquals("New tip", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Kick-off at 20:00", notification.extras.getString(Notification.EXTRA_TEXT));
        // The sound is an android.resource URI in the app's package, and the next line checks that
        // its id is a raw resource.
        assertEquals("android.resource://cz.talvetec.betcomando/2131427328", channel.getSound().toString());
        assertEquals("raw", app.getResources().getResourceTypeName(2131427328));
        // Milliseconds, alternating off and on: wait 100, vibrate 200, wait 100, vibrate 500.
        assertArrayEquals(new long[] {100, 200, 100, 500}, channel.getVibrationPattern());
        service.onMessageReceived(new RemoteMessage.Builder("app@push").addData("title", "Second tip").build());
        for (Notification each : shadowOf(manager).getAllNotifications()) {
            // Sending each content intent checks that every notification has one, including the
            // one whose message had no text.
            each.contentIntent.send();
        }
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The tap intent is marked with pushnotification=yes, and launching with it after login
        // reaches the tips.
        assertEquals("yes", tap.getStringExtra("pushnotification"));
        waitForList(Harness.launch(tap), R.id.button21);
    }

    @Test
    public void bootSetsTheAlarmWhoseTickStartsTheHeartBeat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The boot broadcast is handled only once the main looper has run.
        Harness.idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm repeats every 60000 ms on elapsed time and wakes the device.
        assertEquals(60000, alarm.interval);
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.type);
        alarm.operation.send();
        Harness.idle();
        // Firing the alarm only records the service start, so the service is built below with that
        // intent and started as flags 0, startId 1.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(HeartBeatService.class.getName(), started.getComponent().getClassName());
        HeartBeatService service = Robolectric.buildService(HeartBeatService.class, started).create().startCommand(0, 1).get();
        List<String> sent = new ArrayList<>();
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            sent.add(broadcast.getAction());
        }
        // Both heartbeat actions must be among all broadcasts the app has sent, which also include
        // the boot broadcast.
        assertTrue(sent.toString(), sent.contains("com.google.android.intent.action.GTALK_HEARTBEAT")
                && sent.contains("com.google.android.intent.action.MCS_HEARTBEAT"));
        assertTrue(shadowOf(service).isStoppedBySelf());
    }

    @Test
    public void tonePickerOpensWithTheStoredToneAndStoresTheChoice() throws Exception {
        Harness.startStandIn("src/test/resources/seed.txt");
        MainActivity activity = login("plain@test.example", "secret");
        waitForList(activity, R.id.textView41);
        Harness.tap(activity, "toProfile");
        Harness.tap(activity, "doRingtoneSet");
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        // With no tone stored, the picker is offered the system's default ringtone URI.
        assertEquals(Uri.parse("content://settings/system/ringtone"), picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        assertEquals(tone.toString(), activity.getSharedPreferences("Settings", 0).getString("ring_tone", ""));
        Harness.tap(activity, "doRingtoneSet");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        // A cancelled picker, which has no result data, leaves ring_tone untouched.
        assertEquals("a cancelled picker keeps the stored tone", tone.toString(), activity.getSharedPreferences("Settings", 0).getString("ring_tone", ""));
        Harness.tap(activity, "doRingtoneSet");
        picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The next opening offers the stored tone. An OK result with no picked URI then stores the
        // text "null".
        assertEquals(tone, picker.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI));
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent());
        assertEquals("null", activity.getSharedPreferences("Settings", 0).getString("ring_tone", ""));
    }

    @Test
    public void publicCallPostsTheFormFields() throws Exception {
        Harness.startStandIn("src/test/resources/seed.txt");
        new AsyncHttpPostLogin().postData("Ann Lee", "b7", "2", "a text & more");
        // All four fields arrive in one MSG line, and the text that contains an ampersand arrives
        // whole as one field.
        assertEquals("name=Ann Lee batch=b7 part=2 text=a text & more", Harness.fromServer("MSG (.*)"));
    }
}
