/*
 * Runs the live radio stream inside an Android service. onCreate builds the player, attaches a
 * listener and prepares the stream. From then on the listener's callbacks do the work. When
 * playback starts, the service sets up a notification and moves to the foreground. Four status
 * flags are shared between the callbacks, and each progress tick copies them, with the elapsed
 * time, into one reused Intent that is broadcast under BROADCAST_ACTION. onDestroy stops the
 * player, and the service accepts no binding.
 */
package ba.rdv.android.streaming;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import ba.rdv.android.R;
import ba.rdv.android.ViewPagerActivity;
import ba.rdv.android.utils.RDVPlayer;

public class StreamingService extends Service {

    private static final String TAG = "RDV StreamingService";

    /**
     * Action of the progress broadcast, so receivers filter on this value to get the timer and
     * status extras.
     */
    public static final String BROADCAST_ACTION = "ba.rdv.android.timerticks";

    /**
     * One Intent reused for every tick, so each broadcast overwrites the previous extras rather
     * than adding new ones.
     */
    Intent intent;

    Context context;
    RDVPlayer rdvPlayer;
    /**
     * Status flags written by the listener callbacks and read only when onProgress copies them
     * into the broadcast.
     */
    boolean isLoadedStream;
    boolean notifyOnErrorListener;
    private boolean notifyIsBuffering;
    private boolean notifyIsBufferingEnded;
    /**
     * Id given to startForeground, so each start of playback replaces the same notification
     * instead of adding another.
     */
    public static final int NOTIF_ID = 1;



    public StreamingService() {
    }

    /**
     * The platform creates services through the no-argument constructor, so the context field is
     * set only when code calls this one directly.
     */
    public StreamingService(Context applicationContext) {
        super();
        context = applicationContext;
        Log.i("HERE", "here service created!");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "service started");
        rdvPlayer = new RDVPlayer(this);
        // The listener is attached before preparePlayer so callbacks raised while preparing are
        // not lost.
        rdvPlayer.setProgressListener(audioProgressListener);
        rdvPlayer.preparePlayer(mRADIO_STREAM_URL);
        // Created after preparePlayer, which is why onProgress checks for null before
        // broadcasting.
        intent = new Intent(BROADCAST_ACTION);
        isLoadedStream = false;
        notifyOnErrorListener = false;
        notifyIsBuffering = false;
        notifyIsBufferingEnded = false;
    }

    private void setNotification() {
        // Notification channels exist only from API 26, and on older releases NotificationCompat
        // ignores the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            /* Create or update. */
            final NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The id "505" must match the one given to the builder below, or the notification is
            // not tied to this channel.
            NotificationChannel channel = new NotificationChannel("505",
                 "RDV Notifications",
                 NotificationManager.IMPORTANCE_MIN); // IMPORTANCE_MIN will show icon in notification bar, but not in the list


            channel.setDescription("RDV Live Play");
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setSound(null,null); // no sound
            notificationManager.createNotificationChannel(channel);



        }

        // use of notification builder
        Intent notificationIntent = new Intent(getApplicationContext(), ViewPagerActivity.class);
        // Tapping the notification opens ViewPagerActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                notificationIntent, 0);

        final NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, "505")
        .setContentTitle("RDV Live")
        .setContentText("Slu\u0161ate Stanicu Primjer")
        .setSmallIcon(R.drawable.ic_notification) // this is displayed in the status bar
        .setTicker("Slu\u0161ate Stanicu Primjer")
        .setWhen(System.currentTimeMillis())
        .setOnlyAlertOnce(true)
        .setOngoing(false)
        .setContentIntent(pendingIntent);

        // Makes the service a foreground service showing this notification, and runs on every
        // start of playback.
        startForeground(NOTIF_ID, notificationBuilder.build());
    }

    RDVPlayer.ProgressListener audioProgressListener = new RDVPlayer.ProgressListener() {
        @Override
        public void onStart() {
            Log.d(TAG, "stream starts playing");
            setNotification();
            isLoadedStream = true;
            notifyOnErrorListener = false;
            // Copies the error flag that was just cleared, so buffering is false here too. For
            // example, after an earlier error the state becomes loaded=true, error=false,
            // buffering=false, bufferingEnded=true.
            notifyIsBuffering = notifyOnErrorListener;
            notifyIsBufferingEnded = true;
        }

        @Override
        public void onStop() {

        }

        @Override
        public void onProgress(long progress) {
            if (intent != null) {
                // The long progress is narrowed to int, so any value above Integer.MAX_VALUE would
                // wrap to a negative number.
                intent.putExtra("timer",  (int) progress);
                intent.putExtra("isLoadedStream",isLoadedStream);
                intent.putExtra("notifyOnErrorListener",notifyOnErrorListener);
                intent.putExtra("notifyIsBuffering",notifyIsBuffering);
                intent.putExtra("notifyIsBufferingEnded",notifyIsBufferingEnded);
                sendBroadcast(intent);
            }
        }

        @Override
        public void onError(String e) {
            Log.d(TAG, "Error " + e);
            // Only sets the flag. Listeners learn of the error on the next progress broadcast, and
            // the next onStart clears it.
            notifyOnErrorListener = true;
        }

        @Override
        public void onPlayEnded() {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the player, which holds the stream the service was playing.
        rdvPlayer.onStop();
        Log.d(TAG, "onDestroy: service destroyed");
    }

   final String mRADIO_STREAM_URL = "http://www.shoutcastunlimited.com:8892/stream/1/";

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it unless
        // a new start request is pending.
        return Service.START_NOT_STICKY;
    }
}
