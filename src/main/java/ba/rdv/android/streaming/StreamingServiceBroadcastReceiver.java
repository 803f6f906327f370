/*
 * Whenever this receiver gets a broadcast, it logs the event and starts StreamingService again as
 * a foreground service.
 */
package ba.rdv.android.streaming;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.content.ContextCompat;

public class StreamingServiceBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i(StreamingServiceBroadcastReceiver.class.getSimpleName(), "Service Stops! Oops!!!!");
        ContextCompat.startForegroundService(context, new Intent(context, StreamingService.class));
    }
}
