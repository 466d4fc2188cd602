/*
 * Turns each alarm broadcast into a start of HeartBeatService, sent through a PendingIntent.
 */
package cz.talvetec.betcomando;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class AlarmReceiver extends BroadcastReceiver{
    private String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent i = new Intent(context, HeartBeatService.class);
        PendingIntent pi = PendingIntent.getService(context, 0, i, 0);
        try {
            // If the PendingIntent was cancelled, only the trace is printed and that tick is
            // skipped.
            pi.send();
        } catch (PendingIntent.CanceledException e) {
            e.printStackTrace();
        }
    }
}
