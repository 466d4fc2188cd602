package cz.talvetec.betcomando;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by AlarmReceiver on each tick: sends the push connection's heartbeat broadcasts, then
 * stops itself.
 */
public class HeartBeatService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));
        sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
