/*
 * Runs the main player screen of a live radio stream. The play/stop button starts or stops the
 * foreground StreamingService, and the service's broadcasts (elapsed time, buffering, errors)
 * drive the time bar, progress bar and spinner. ProxyService supplies the last played song, which
 * fills the artist, title and cover views and a notification. A Handler runnable repeats that
 * fetch and notification every INTERVAL ms from onResume until onDestroy. onCreateView must run
 * initUI, then setClickListeners, then the first play click, and it registers the receiver that
 * onDestroy unregisters.
 */
package ba.rdv.android;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import ba.rdv.android.network.NetworkCore;
import ba.rdv.android.network.ProxyService;
import ba.rdv.android.network.pojo.LastPlayedSong;
import ba.rdv.android.parser.xml.LastPlayedEvent;
import ba.rdv.android.preferences.Preferences;
import ba.rdv.android.streaming.StreamingService;
import ba.rdv.android.utils.Consts;
import ba.rdv.android.utils.GlideApp;
import ba.rdv.android.utils.Helper;
import ba.rdv.android.utils.Utilities;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * On phone layouts, where smallestScreenWidthDp is under 720, it also positions the side tabs and
 * the about-us button; on tablets those views are never looked up and stay null.
 */
public class GlavnaFragment extends Fragment {

    /**
     * Log tag shared by every Log call in this class except the share dialog callbacks.
     */
    private static String TAG = "GlavnaFragment";
    /**
     * Link set as the content URL of every share built in shareText.
     */
    private final String RDVLIVE_URL = "http://www.radiostation.example/live/";
    private final String APP_URL = "https://play.google.com/store/apps/details?id=ba.rdv.android";
    TextView txtCurrentArtist, txtCurrentTitle, txtTimeBar, txtBuffering;
    ImageView currentImage, imgPlayStop, imgAboutus, imgSviraliSmo, imgSnimalica, imgSnimalicaPopUp;
    RelativeLayout llMainPage, llSviraliSmo;
    LinearLayout llRightTabBg, lnlPlayerContainer, lnlFacebookLike, lnlTimeBarContainer, lnlTimeBarContainerErrorBar, btnLoginToLike;
    Button btnFacebook, btnRdvPortal;
    Animation fadeInAnimation;
    /**
     * True from a start click until the next stop click; the play/stop listener branches on it and
     * onCreateView reads it to decide whether to auto-start.
     */
    Boolean isPlayOn = false, isFirstRun = true;
    final long SLIDE_DURATION = 500L;
    AlarmManager alarm;
    PendingIntent pendingNotificationIntent;
    NotificationManager mNotificationManager;
    /**
     * INTERVAL is the delay in milliseconds between repeats of mHandlerTask, so 30000 gives one
     * song and notification refresh every 30 seconds.
     */
    int firstListUpdate = 0, INTERVAL = 30000;
    ShareDialog shareDialog;
    CallbackManager callbackManager;
    /**
     * Milliseconds per second; onCreateView multiplies it to build the initial progress bar
     * maximum.
     */
    private final int PASSED_TIME_INTERVAL = 1000;
    private boolean isBackButtonDisabled;
    ProgressBar pbProgressBar, pbStreamLoading;
    /**
     * Upper bound for pbProgressBar in milliseconds; updateUI doubles it whenever the elapsed time
     * passes it.
     */
    int mMaxProgressBar;
    private Handler mHandler;
    private GestureDetector gDetector;
    /**
     * Holds the service intent from the last start click so the stop branch can stop the same
     * service; null until the first start.
     */
    private Intent intent;
    /**
     * Starts as an empty instance so updateNotification has an object to read before the first
     * successful response replaces it.
     */
    private LastPlayedSong mLastPlayedSong = new LastPlayedSong();

    public static Fragment newInstance() {
        return (new GlavnaFragment());
    }

    public boolean isPlayOn() {
        return isPlayOn;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_page_one, container, false);
        // Views must be looked up before listeners are attached, or setClickListeners would
        // dereference null fields.
        initUI(view);
        setClickListeners();
        //tablet checking
        if (!isTablet()) {
            setRightTabSviraliSmo();
            setSnimalicaTab(view);
        }

        // Created on the thread running onCreateView, the main thread, so mHandlerTask and its UI
        // updates run there too.
        mHandler = new Handler();
        // 15 minutes in milliseconds: 15 * 60 * 1000 = 900000, the first maximum of the
        // elapsed-time bar.
        mMaxProgressBar = 15 * 60 * PASSED_TIME_INTERVAL;
        try {
            // Any exception from registering is only printed, so the screen still shows but would
            // get no service updates.
            getActivity().registerReceiver(
                    broadcastReceiver,
                    new IntentFilter(StreamingService.BROADCAST_ACTION)
            );
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must come after initUI and setClickListeners. isPlayOn starts false, so this click takes
        // the start branch and playback begins as soon as the view is created. A view created
        // again while the stream plays only shows the stop button.
        if (isPlayOn) {
            imgPlayStop.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_stop));
        } else {
            imgPlayStop.performClick();
        }
        return view;
    }

    /**
     * Set snimalica tab to default position in slide menu.
     *
     * @param view ViewGroup view.
     */
    private void setSnimalicaTab(ViewGroup view) {
        //getting the screen's size
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        try {
            // Display.getSize may be missing on old devices; the catch falls back to the
            // deprecated getWidth and getHeight.
            display.getSize(size);
        } catch (java.lang.NoSuchMethodError ignore) {
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        int width = size.x;
        // The tab is 70 percent of the screen height, e.g. a 1920 px tall screen gives 1344 px.
        int height = (int) (size.y * 0.7);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                height);
        // Pins the tab to the left edge and centers it vertically within the parent
        // RelativeLayout.
        parms.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        parms.addRule(RelativeLayout.CENTER_VERTICAL);

        imgSnimalica.setAdjustViewBounds(true);
        // FIT_XY stretches the image to fill the fixed height set in the layout params.
        imgSnimalica.setScaleType(ImageView.ScaleType.FIT_XY);
        imgSnimalica.setLayoutParams(parms);
        imgSnimalica.setPadding(0, 0, 0, 0);
    }

    private void initUI(ViewGroup view) {
        //------ Main layout initialization
        llMainPage = view.findViewById(R.id.main);
        lnlPlayerContainer = view.findViewById(R.id.lnl_player_container);
        lnlTimeBarContainer = view.findViewById(R.id.time_bar_container);
        lnlTimeBarContainerErrorBar = view.findViewById(R.id.time_bar_container_error_bar);
        lnlFacebookLike = view.findViewById(R.id.lnl_facebook_like);
        imgSviraliSmo = view.findViewById(R.id.right_tab_bg_openit);
        btnFacebook = view.findViewById(R.id.tab_facebook);
        btnRdvPortal = view.findViewById(R.id.tab_rdvportal);
        // Only phone layouts contain these two views; on tablets the fields stay null.
        if (!isTablet()) {
            llSviraliSmo = view.findViewById(R.id.right_tab_svirali_smo);
            llRightTabBg = view.findViewById(R.id.right_tab_bg);
        }
        //-----  Songs layout initialization
        txtCurrentArtist = view.findViewById(R.id.current_artist);
        txtCurrentTitle = view.findViewById(R.id.current_title);
        currentImage = view.findViewById(R.id.current_image);
        //-----  Player layout initialization
        imgPlayStop = view.findViewById(R.id.btn_play_stop);
        if (!isTablet()) {
            imgAboutus = view.findViewById(R.id.about_us);
        }
        //-----  Facebook Like button layout initialization
        btnLoginToLike = view.findViewById(R.id.btnLoginToLike);
        // Tapping the like area opens a share dialog rather than a like action, via shareText.
        btnLoginToLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareText();
                // While the dialog shows, the button stays disabled until onActivityResult runs,
                // which blocks repeated share taps while the dialog is pending.
                view.setEnabled(!ShareDialog.canShow(ShareLinkContent.class));

                // The toast appears whether or not shareText could show the dialog.
                Toast.makeText(getActivity().getBaseContext(), "Vaš Like se priprema za slanje", Toast.LENGTH_SHORT).show();

            }
        });
        //-----  TimeBar layout initializations
        txtTimeBar = view.findViewById(R.id.time_bar_text);
        pbProgressBar = view.findViewById(R.id.live_stream_progress_bar);
        //-----  Buffering circular spinner
        pbStreamLoading = view.findViewById(R.id.stream_loading_spinner);
        txtBuffering = view.findViewById(R.id.stream_loading_text);

        //------ Animation initialization
        fadeInAnimation = AnimationUtils.loadAnimation(getActivity(),
                R.anim.fade_in);
        //initiate animation obj with values from fade_in.xml
        //-----  Snimalica imgView initialization
        imgSnimalica = view.findViewById(R.id.snimalica_openit);
    }

    /**
     * Each call initializes the SDK and creates a new CallbackManager, which replaces the one
     * onActivityResult forwards results to, so only the latest dialog's callback is reached.
     */
    private void shareText() {

        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();

        shareDialog = new ShareDialog(this);
        shareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Log.d("shareDialog", "onSuccess() called");
            }

            @Override
            public void onCancel() {
                Log.d("shareDialog", "onCancel() called");
            }

            @Override
            public void onError(FacebookException error) {
                Log.e("shareDialog", "Facebook exception: " + error.getMessage());
            }
        });

        // When the dialog cannot show link content nothing is shared and the callbacks never fire.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            // The title is formatted from a string resource with the artist and title currently on
            // screen, and the image is the picture URL that getLastPlayedAPI last stored in
            // Preferences.
            ShareLinkContent linkContent = new ShareLinkContent.Builder()
                    .setContentTitle(getResources().getString(R.string.fb_msg_title,
                            txtCurrentArtist.getText(),
                            txtCurrentTitle.getText()))
                    .setContentDescription(
                            "RDV Live Android aplikaciju preuzmite klikom na link " + APP_URL)
                    .setImageUrl(Uri.parse(Preferences.getLastSavedUrl(getActivity().getBaseContext())))
                    .setContentUrl(Uri.parse(RDVLIVE_URL))
                    .build();

            shareDialog.show(linkContent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the share dialog return here; forwarding them to callbackManager is what
        // triggers the onSuccess, onCancel or onError callback.
        super.onActivityResult(requestCode, resultCode, data);
        // callbackManager is null until the first share, so results for any other request are not
        // forwarded.
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // Re-enables the share button for every activity result, whatever its request code.
        btnLoginToLike.setEnabled(true);
    }

    public Intent getOpenFacebookIntent(Context context) {
        // Opens whatever URI Utilities.getFacebookUri builds for this context with ACTION_VIEW.
        return new Intent(Intent.ACTION_VIEW, Utilities.getFacebookUri(context));
    }

    private void setClickListeners() {
        btnFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Intent to start Facebook Activity
                Intent facebookIntent = getOpenFacebookIntent(view.getContext());
                startActivity(facebookIntent);
            }
        });

        btnRdvPortal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent toOpenUrl = new Intent(android.content.Intent.ACTION_VIEW);
                toOpenUrl.setData(Uri.parse("http://www.radiostation.example/portal/"));
                startActivity(toOpenUrl);


            }
        });

        // imgAboutus is only found on phone layouts, so the listener is attached only there.
        if (!isTablet()) {
            imgAboutus.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Context mContext = view.getContext();
                            Intent intent = new Intent(mContext, AboutUsActivity.class);
                            startActivity(intent);
                        }
                    }
            );
        }

        imgPlayStop.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View view) {
                                               // Stop branch: stops the service through the saved
                                               // intent, resets the time bar to 00:00 and swaps the
                                               // spinner back for the progress bar.
                                               if (isPlayOn) {//if play is on we want stop btn, and on click change to play btn img
                                                   imgPlayStop.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_play));
                                                   isPlayOn = false;

                                                   getActivity().stopService(intent);
                                                   resetTimer();

                                                   pbStreamLoading.setVisibility(View.GONE);
                                                   txtBuffering.setVisibility(View.GONE);
                                                   pbProgressBar.setVisibility(View.VISIBLE);

                                               } else if (!isPlayOn) {//if play is off we want play btn, and on click change to stop btn img
                                                   // Start branch: a new service intent is stored for
                                                   // each start, and the spinner stays visible until
                                                   // the service broadcasts isLoadedStream.
                                                   imgPlayStop.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_stop));
                                                   isPlayOn = true;
                                                   isBackButtonDisabled = true;

                                                   intent = new Intent(getActivity(), StreamingService.class);
                                                   // ContextCompat uses startForegroundService on
                                                   // Android O and later and startService before it.
                                                   ContextCompat.startForegroundService(getContext(), intent);

                                                   pbStreamLoading.setVisibility(View.VISIBLE);
                                                   txtBuffering.setVisibility(View.VISIBLE);
                                                   pbProgressBar.setVisibility(View.GONE);

                                                   pbStreamLoading.setVisibility(View.VISIBLE);
                                                   txtBuffering.setVisibility(View.VISIBLE);
                                                   pbProgressBar.setVisibility(View.GONE);

                                                   lnlTimeBarContainer.setVisibility(View.VISIBLE);

                                                   // Refetches the song when an error was shown or the
                                                   // texts are blank; updateUI clears both texts on a
                                                   // stream error, so a restart after an error always
                                                   // fetches.
                                                   if (lnlTimeBarContainerErrorBar.getVisibility() == View.VISIBLE
                                                           || txtCurrentTitle.getText().equals("")
                                                           || txtCurrentArtist.getText().equals("")) {
                                                       getLastPlayedAPI();
                                                   }
                                                   lnlTimeBarContainerErrorBar.setVisibility(View.GONE);
                                                   isBackButtonDisabled = false;

                                               }
                                           }//END of onClick
                                       }
        );
    }

    /**
     * Called on stop so the bar and the time text restart from zero at the next start.
     */
    private void resetTimer() {
        pbProgressBar.setProgress(0);
        txtTimeBar.setText(getTimeString(0));
        Log.d(TAG, "Timer reset occurred");
    }

    /**
     * Formats milliseconds as mm:ss, taking minutes within the hour, e.g. 3725000 ms gives hours
     * 1, minutes 2, seconds 5 and the text "02:05".
     */
    private String getTimeString(long millis) {
        StringBuffer buf = new StringBuffer();

        int hours = (int) (millis / (1000 * 60 * 60));
        int minutes = (int) ((millis % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) (((millis % (1000 * 60 * 60)) % (1000 * 60)) / 1000);

        // Only minutes and seconds reach the output; the hours value is not appended.
        buf.append(String.format("%02d", minutes)).append(":").append(String.format("%02d", seconds));

        return buf.toString();
    }


    /**
     * Set Svirali smo tab to default position in slide menu.
     */
    private void setRightTabSviraliSmo() {
        //getting the screen's size
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        int width = size.x;
        int height = (int) (size.y * 0.7);
        RelativeLayout.LayoutParams parms = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                height);
        // Mirrors setSnimalicaTab but pins the tab to the right edge.
        parms.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        parms.addRule(RelativeLayout.CENTER_VERTICAL);

        imgSviraliSmo.setAdjustViewBounds(true);
        imgSviraliSmo.setScaleType(ImageView.ScaleType.FIT_XY);
        imgSviraliSmo.setLayoutParams(parms);
        imgSviraliSmo.setPadding(0, 0, 0, 0);
    }

    /**
     * Asynchronous: the request returns at once and the Retrofit callback later updates
     * mLastPlayedSong, the saved picture URL, the text views, the cover image and its size.
     */
    private void getLastPlayedAPI() {
        /*
         * Getting API for new song.
         */
        ProxyService.getLastPlayed(new Callback<LastPlayedSong>() {
            @Override
            public void onResponse(Call<LastPlayedSong> call, Response<LastPlayedSong> response) {
                // An unsuccessful or empty response is only logged, so the views keep the previous
                // song.
                if (response.isSuccessful() && response.body() != null) {

                    mLastPlayedSong = response.body();

                    // Stores the picture URL so that shareText can use it as the share image.
                    Preferences.setLastSavedUrl(getActivity(), mLastPlayedSong.getPicture());
                    //setting current artist
                    txtCurrentArtist.setText(mLastPlayedSong.getArtist().toUpperCase());
                    // Both texts get the same fixed width, 68.9 percent of the screen width from
                    // setWidth.
                    txtCurrentArtist.setWidth(setWidth());
                    txtCurrentArtist.startAnimation(fadeInAnimation);

                    //setting current title
                    txtCurrentTitle.setText(mLastPlayedSong.getTitle());
                    txtCurrentTitle.setWidth(setWidth());
                    txtCurrentTitle.startAnimation(fadeInAnimation);

                    //setting current image and its container
                    try {

                        // Glide shows the placeholder drawable while loading and the error
                        // drawable if the picture cannot be loaded.
                        GlideApp
                                .with(getActivity())
                                .load(mLastPlayedSong.getPicture())
                                .error(R.drawable.image_container2)
                                .placeholder(R.drawable.image_container2)
                                .into(currentImage);
                        currentImage.startAnimation(fadeInAnimation);
                    } catch (Exception e) {
                        currentImage.setImageDrawable(getResources().getDrawable(R.drawable.image_container2));
                    }

                    // Resized after each update so the cover matches the current width of the
                    // player container.
                    setPlayerContainerSize();

                } else {
                    Log.d(TAG, "Song is null!");
                }
            }

            @Override
            public void onFailure(Call<LastPlayedSong> call, Throwable t) {
                Log.d(TAG, "" + t.getLocalizedMessage());
                // The fragment may already be detached when the failure arrives, so the toast is
                // shown only while an activity exists.
                if (getActivity() != null)
                    Toast.makeText(getActivity(), "Problem u konekciji. Isteklo vrijeme pokušavanja.", Toast.LENGTH_SHORT).show();
            }
        });

    }

    // TODO: Needs another approach rather than hardcoded value
    private int setWidth() {
        //getting the screen's size
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        if (display == null) return 0;

        try {
            display.getSize(size);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        int width = size.x;
        int height = size.y;


        return (int) (width * 0.689);
    }

    private void setPlayerContainerSize() {
        //getting the screen's size
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        try {
            display.getSize(size);
        } catch (java.lang.NoSuchMethodError ignore) { // Older device
            size.x = display.getWidth();
            size.y = display.getHeight();
        }
        int width = size.x;

        // The width is replaced by the container's measured width, so the screen size read above
        // does not affect the result.
        width = lnlPlayerContainer.getWidth(); //to change size of image

        // Height is the width divided by the ratio string parsed from Consts; a container not yet
        // laid out has width 0 and gives height 0.
        int height = (int) (width / Float.parseFloat(Consts.RATIO_CURRENT_IMAGE));

        //player_container_4_3
        LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(width, height);
        currentImage.setLayoutParams(parms);
    }

    /**
     * Expects a non-empty list; an empty one makes get(0) throw.
     */
    private void runOnce(List<LastPlayedEvent> listLast) {
        Preferences.setLastSavedUrl(getActivity(), listLast.get(0).getmPicture());
    }

    //*************************************NOTIFICATION SERVICE METHODS*******************************************/
    private void setRepeatingCurrentImageChangeService() {
        // Removing pending posts first means that running the task again leaves exactly one
        // self-reposting chain.
        mHandler.removeCallbacks(mHandlerTask);
        mHandlerTask.run();
        Log.d(TAG, "setRepeatingCurrentImageChangeService() call from within itself");
    }

    //refreshes the song and the notification every INTERVAL ms
    Runnable mHandlerTask = new Runnable() {
        @Override
        public void run() {

            getLastPlayedAPI();
            mHandler.postDelayed(mHandlerTask, INTERVAL);
            updateNotification();
            Log.d(TAG, "mHandlerTask executed");
        }
    };

    /**
     * Builds the notification with the on-screen artist and title and the current song picture,
     * loaded by Glide as the large icon; the notification is posted only once the image or its
     * error drawable is ready.
     */
    private void updateNotification() {
        String contentText;
        //Updating notification
        long when = System.currentTimeMillis();
        PendingIntent pendingNotificationIntent;
        //This is what will be executed when user taps the notification
        Intent notificationIntent = new Intent(getActivity().getApplicationContext(), ViewPagerActivity.class);

        // Tapping the notification opens ViewPagerActivity through a PendingIntent with request
        // code 0 and no flags.
        pendingNotificationIntent = PendingIntent.getActivity(getActivity(), 0,
                notificationIntent, 0);

        // getting size of Large Icon in notification
        int height = (int) getResources().getDimension(android.R.dimen.notification_large_icon_width);
        int width = (int) getResources().getDimension(android.R.dimen.notification_large_icon_height);

        contentText = txtCurrentArtist.getText().toString() + " - " + txtCurrentTitle.getText().toString();

        //get image and implement Glide to download it and set it as big pic for notif.

        String url = mLastPlayedSong.getPicture();

        GlideApp
                .with(getActivity())
                .load(url)
                .override(height, width)
                .centerCrop()
                .error(R.drawable.image_container2)
                .placeholder(R.drawable.image_container2)
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource,
                                                Transition<? super Drawable> transition) {

                        // The load can finish after the fragment is detached; without an activity
                        // there is no context to post with.
                        if (getActivity() == null) return;

                        mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);

                        String NOTIFICATION_CHANNEL_ID = "505";

                        // Notification channels exist only from Android O on. Creating a channel
                        // that already exists with the same id, as the streaming service's does,
                        // does not add a second one.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                            NotificationChannel notificationChannel =
                                    new NotificationChannel(NOTIFICATION_CHANNEL_ID,
                                            "RDV Notifications",
                                            NotificationManager.IMPORTANCE_MIN);

                            notificationChannel.setDescription("RDV Live Play");
                            notificationChannel.enableLights(false);
                            notificationChannel.enableVibration(false);
                            notificationChannel.setSound(null, null);
                            mNotificationManager.createNotificationChannel(notificationChannel);
                        }

                        // setOnlyAlertOnce stops each replacement from alerting again, and
                        // setOngoing(false) lets the user swipe it away.
                        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(getActivity(), NOTIFICATION_CHANNEL_ID)
                                .setContentTitle("RDV Live")
                                .setContentText(contentText)
                                .setSmallIcon(R.drawable.ic_notification)
                                .setLargeIcon(Helper.drawableToBitmap(resource))
                                .setTicker(contentText)
                                .setWhen(when)
                                .setOngoing(false)
                                .setOnlyAlertOnce(true)
                                .setContentIntent(pendingNotificationIntent);

                        // Send the notification.
                        mNotificationManager.notify(StreamingService.NOTIF_ID, notificationBuilder.build());
                        // The notification always uses NOTIF_ID, so each update replaces the previous
                        // one. onDestroy cancels that same id.
                        Log.d(TAG, "Notification updated");
                    }
                });

    }

    /**
     * Receives every StreamingService.BROADCAST_ACTION broadcast while registered and passes the
     * intent on unchanged.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateUI(intent);
        }
    };

    /**
     * Reads up to five extras from one broadcast and handles them independently in a fixed order:
     * timer and load state, error, buffering start, buffering end. A later step can override
     * visibility set by an earlier one.
     */
    private void updateUI(Intent intent) {
        int timeMillis = intent.getIntExtra("timer", 0);
        // A timer of 0, or no timer extra, skips both the time update and the isLoadedStream
        // check.
        if (timeMillis != 0) {
            String time = getTimeString(timeMillis);
            txtTimeBar.setText(time);

            pbProgressBar.setMax(mMaxProgressBar);
            // Past the maximum, the bar is not advanced; the maximum doubles instead, e.g. at
            // 900001 ms it goes from 900000 to 1800000 and the next broadcast sets the progress.
            if (timeMillis <= mMaxProgressBar) {
                pbProgressBar.setProgress(timeMillis);
            } else {
                mMaxProgressBar *= 2;
                pbProgressBar.setMax(mMaxProgressBar);
            }
            //Control loading spinner
            boolean isLoadedStream = intent.getBooleanExtra("isLoadedStream", false);
            if (isLoadedStream) {
                pbStreamLoading.setVisibility(View.GONE);
                txtBuffering.setVisibility(View.GONE);
                // The fade plays only when the bar is reappearing, not on every broadcast.
                if (pbProgressBar.getVisibility() == View.GONE)
                    pbProgressBar.startAnimation(fadeInAnimation);
                pbProgressBar.setVisibility(View.VISIBLE);
            }
        }

        //Control time and progress bar buffering errors.
        //Control layout visibilities.
        boolean notifyOnErrorListener = intent.getBooleanExtra("notifyOnErrorListener", false);
        // On a stream error the time bar and spinner are hidden, the error bar fades in and the
        // button is clicked, which takes the stop branch while playing.
        if (notifyOnErrorListener) {
            lnlTimeBarContainer.setVisibility(View.GONE);
            pbStreamLoading.setVisibility(View.GONE);

            lnlTimeBarContainerErrorBar.startAnimation(fadeInAnimation);
            lnlTimeBarContainerErrorBar.setVisibility(View.VISIBLE);
            imgPlayStop.performClick();

            // Clearing the texts is what makes the next start click refetch the song.
            txtCurrentArtist.setText("");
            txtCurrentTitle.setText("");
            currentImage.setImageDrawable(getResources().getDrawable(R.drawable.image_container2));
        }
        //Control buffering circle
        boolean notifyIsBuffering = intent.getBooleanExtra("notifyIsBuffering", false);
        // Buffering start replaces the progress bar with the spinner and its text; buffering end
        // reverses that.
        if (notifyIsBuffering) {
            pbProgressBar.setVisibility(View.GONE);
            pbStreamLoading.setVisibility(View.VISIBLE);
            txtBuffering.setVisibility(View.VISIBLE);
        }

        boolean notifyIsBufferingEnded = intent.getBooleanExtra("notifyIsBufferingEnded", false);
        if (notifyIsBufferingEnded) {
            pbProgressBar.setVisibility(View.VISIBLE);
            pbStreamLoading.setVisibility(View.GONE);
            txtBuffering.setVisibility(View.GONE);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // The task runs here, and again in setRepeatingCurrentImageChangeService, which removes
        // this run's post first, so two fetches start but one chain stays scheduled.
        mHandler.removeCallbacks(mHandlerTask);
        mHandlerTask.run();

        setRepeatingCurrentImageChangeService();
        Log.d(TAG, "onResume() :: setRepeatingCurrentImageChangeService()");
    }

    @Override
    public void onStop() {
        // Only logs; the refresh chain keeps running while stopped, until onDestroy removes it.
        super.onStop();
        Log.d(TAG, "onStop()");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Exceptions from unregistering, such as a receiver that was never registered, are
            // only printed.
            getActivity().unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The manager is only set once a notification has been built, so there may be nothing to
        // cancel.
        if (mNotificationManager != null)
            mNotificationManager.cancel(StreamingService.NOTIF_ID);

        // Stops the refresh chain and cancels all requests from NetworkCore so no callback reaches
        // a destroyed fragment's views.
        mHandler.removeCallbacks(mHandlerTask);
        NetworkCore.cancelAllCalls();

        Log.d(TAG, "onDestroy(): " + GlavnaFragment.class.getSimpleName());
    }

    //Checks if this is a tablet
    public boolean isTablet() {
        Configuration config = getResources().getConfiguration();
        // A smallest width of 720 dp or more counts as a tablet, so a 600 dp screen still gets the
        // phone layout.
        if ((config.smallestScreenWidthDp >= 720)) {
            return true;
        } else {
            return false;
        }
    }
}
