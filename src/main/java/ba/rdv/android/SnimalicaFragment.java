/*
 * Shows a dialog fragment that records a voice comment into one fixed file on external storage,
 * plays it back and hands it to an email app through a share chooser. onCreateView looks up the
 * views, wires the listeners and puts the screen in its idle state. After that, every mic and
 * recorder-button click goes through one listener, and that listener first requires both
 * permissions. The mic background's tag (grey, green or red) and which one of the four recorder
 * buttons is visible form the shared state that setStates and the click handler read and advance.
 * A custom Chronometer shows the time, and its tick listener also ends a recording at the maximum
 * length and detects when playback has finished.
 */
package ba.rdv.android;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.DialogFragment;

import ba.rdv.android.audiorecord.Snimalica;
import ba.rdv.android.custom.Chronometer;
import ba.rdv.android.utils.Consts;
import ba.rdv.android.utils.Utilities;

import java.io.File;

public class SnimalicaFragment extends DialogFragment {
    /**
     * checkPermissions checks and requests both of these together before any recorder click is
     * handled.
     */
    String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * REQUEST_ALL_PERMISSION_RESULT goes with the combined request in checkPermissions; the record
     * and storage codes are used only by checkRecordPermission and checkWriteStoragePermission.
     */
    private static final int REQUEST_ALL_PERMISSION_RESULT = 230;
    private static final int REQUEST_RECORD_AUDIO_PERMISSION_RESULT = 231;
    private static final int REQUEST_STORAGE_PERMISSION_RESULT = 232;
    /**
     * These are the tag values stored on frmMicBg; setStates compares with equals, so the tag must
     * hold one of these strings.
     */
    final String GREY = "grey";
    final String RED = "red";
    final String GREEN = "green";
    /**
     * Flips on every play or stop click and is passed to mSnimalica.onPlay; doSnimalicaAction,
     * resetFragment and the pause path force it back to true.
     */
    boolean mToPlay;
    Animation animScaleRepeatedly;
    Button btnPosalji, btnSnimi, btnStop, btnPlay, btnPrekiniSnimanje, btnZatvori;
    ImageView imgMic;
    FrameLayout frmMicBg;
    /**
     * Holds all five action buttons, which are enabled and disabled as a group, posalji included.
     */
    Button mButtons[];
    /**
     * Order matters: setSnimalicaButtonsVisibility indexes into this array, so it must stay snimi,
     * prekini, play, stop.
     */
    Button mSnimalicaButtons[];
    ViewGroup root;
    Chronometer timer;
    private static final String TAG = "SnimalicaFragment";
    private Snimalica mSnimalica;

    LinearLayout lnlSnimalicaContainer;

    /* vidžeti za header strana */
    Button btnFacebook;
    Button btnRdvPortal;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog has no title bar; a theme of 0 keeps the default theme.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_snimalica, null);

        // initializeUi must run first, because the later calls use the views, the animation and
        // mSnimalica it assigns.
        initializeUi(root);
        setListeners();
        setMicAnimation();
        // Starts in the idle layout, with only the snimi button visible.
        resetSnimiButton();
        setSnimalicaContainerSize();

        return root;
    }

    private void setMicAnimation() {
        // Called again after each reset so the mic resumes its repeating scale; doSnimalicaAction
        // and the keep path of unsentFileAlert clear it by setting null.
        imgMic.setAnimation(animScaleRepeatedly);
    }

    /**
     * Sizes the container to 90% of the screen width and 70% of its height, centred vertically at
     * the right edge; for example 1080×1920 px gives 972×1344. Tablets keep the layout's own size.
     */
    private void setSnimalicaContainerSize() {
        // init display variable to get window size
        Display display = this.getActivity().getWindowManager().getDefaultDisplay();

        Point mPoint = new Point();
        // getSize is missing on very old API levels, where calling it raises NoSuchMethodError, so
        // the older getWidth and getHeight are used instead.
        try {
            display.getSize(mPoint);
        } catch (NoSuchMethodError ignore) { // Older device
            mPoint.x = display.getWidth();
            mPoint.y = display.getHeight();
        }

        // set layout following screen size
        int width = mPoint.x;
        int height = mPoint.y;
        RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                (int) (width * 0.9),
                (int) (height * 0.7));
        relativeLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        if (!isTablet()) {
            lnlSnimalicaContainer.setLayoutParams(relativeLayoutParams);
        }
    }

    /**
     * Which views exist depends on isTablet: btnZatvori is only assigned on tablets and the two
     * header buttons only on phones, so every later use repeats the same check to avoid a null.
     */
    private void initializeUi(ViewGroup root) {
        timer = root.findViewById(R.id.snimalica_timer);
        imgMic = root.findViewById(R.id.snimalica_mic);
        frmMicBg = root.findViewById(R.id.snimalica_mic_bg);
        btnSnimi = root.findViewById(R.id.snimalica_snimi);
        btnPrekiniSnimanje = root.findViewById(R.id.snimalica_prekini_snimanje);
        btnPlay = root.findViewById(R.id.snimalica_play);
        btnStop = root.findViewById(R.id.snimalica_stop);
        btnPosalji = root.findViewById(R.id.snimalica_posalji);
        if (isTablet()) {
            btnZatvori = root.findViewById(R.id.snimalica_close);
        }
        lnlSnimalicaContainer = root.findViewById(R.id.snimalica_container);

        mButtons = new Button[]{btnSnimi, btnPrekiniSnimanje, btnPlay, btnStop, btnPosalji};
        mSnimalicaButtons = new Button[]{btnSnimi, btnPrekiniSnimanje, btnPlay, btnStop};

        // snimalica initialization
        mSnimalica = new Snimalica(getActivity(), getSnimakFile());
        mToPlay = true;

        // Loaded here because setMicAnimation, called right after in onCreateView, attaches it to
        // the mic.
        animScaleRepeatedly = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_down_repeatedly);

        // početni ekran
        if (!isTablet()) {
            btnFacebook = root.findViewById(R.id.tab_facebook);
            btnRdvPortal = root.findViewById(R.id.tab_rdvportal);
        }
    }

    /**
     * The mic, its background and the five buttons all go through one listener; the close or
     * header buttons get their own handlers.
     */
    private void setListeners() {
        imgMic.setOnClickListener(snimalicaListener);
        frmMicBg.setOnClickListener(snimalicaListener);
        btnSnimi.setOnClickListener(snimalicaListener);
        btnPrekiniSnimanje.setOnClickListener(snimalicaListener);
        btnPlay.setOnClickListener(snimalicaListener);
        btnStop.setOnClickListener(snimalicaListener);
        btnPosalji.setOnClickListener(snimalicaListener);

        if (isTablet()) {
            Log.d("close", "tablet");
            btnZatvori.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d("close", "zatvori");
                    dismiss();
                }
            });
        }

        // Početni ekran
        if (!isTablet()) {
            btnFacebook.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent facebookIntent = getOpenFacebookIntent(v.getContext());
                    startActivity(facebookIntent);
                }
            });

            btnRdvPortal.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://www.radio.example/portal/"));
                    startActivity(i);
                }
            });
        }

        /**
         * Provjera je li snimanje ili odslušavanje privremene snimke završilo (Chronometer.java)
         * i reagiranje na odgovarajući način.
         */
        timer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {
            @Override
            public void onChronometerTick(Chronometer chronometer) {
                /* kontrola trajanja snimanja */
                if ((int) ((SystemClock.elapsedRealtime() - timer.getBase()) / 1000L) == Consts.SNIMALICA_MAX_TIME) {
                    timerStop();
                    // Simulates a mic tap: with prekini visible, the listener shows play and
                    // setStates moves green to red, which stops recording. The tap still passes
                    // the permission check first.
                    imgMic.performClick();
                    Toast.makeText(getActivity(), "Maksimalna dužina snimka je 1 minuta", Toast.LENGTH_LONG).show();
                }

                /* kontrola odslušavanja snimka */
                if (chronometer.isPlayback && mSnimalica.isPlaybackOver) {
                    timerStop();
                    enableButtons(true, btnPosalji);
                    timer.isPlayback = false;
                    mToPlay = !mToPlay;
                    setSnimalicaButtonsVisibility(2);
                }
            }
        });
    }

    /**
     * Public entry point that offers to delete a recording left from an earlier session; it needs
     * the views to exist already.
     */
    public void checkForUnsentFile() {
        if (getSnimakFile().exists()) {
            enableButtons(true, mButtons);
            unsentFileAlert();
        }
    }

    View.OnClickListener snimalicaListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // When a permission is missing, the click is dropped after the request is issued, so
            // the user must tap again once it is granted.
            if (!checkPermissions()) {
                return;
            }

            // A short scale animation for the tapped button, used only by snimi, prekini and
            // posalji.
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_down);
            switch (view.getId()) {
                case R.id.snimalica_mic:
                    // snimi ili play je vidljiv: prekini snimanje
                    if (btnSnimi.getVisibility() == View.VISIBLE || btnPlay.getVisibility() == View.VISIBLE) {
                        setSnimalicaButtonsVisibility(1);
                    } else if (btnPrekiniSnimanje.getVisibility() == View.VISIBLE) {
                        setSnimalicaButtonsVisibility(2);
                    } else if (btnStop.getVisibility() == View.VISIBLE) {
                        setSnimalicaButtonsVisibility(0);
                    }
                    doSnimalicaAction(view);
                    break;
                case R.id.snimalica_snimi:
                    view.startAnimation(anim);
                    doSnimalicaAction(view);
                    // Recording starts inside doSnimalicaAction before prekini is shown;
                    // resetPrekiniSnimanjeButton restyles prekini and shows it again.
                    setSnimalicaButtonsVisibility(1);
                    resetPrekiniSnimanjeButton();
                    break;
                case R.id.snimalica_prekini_snimanje:
                    view.startAnimation(anim);
                    setSnimalicaButtonsVisibility(2);
                    doSnimalicaAction(view);
                    break;
                case R.id.snimalica_play:
                    ((ViewPagerActivity) getActivity()).turnOffStream(); // izgasi stream
                    // The timer restarts from zero and isPlayback marks the following ticks as
                    // playback, so the tick listener watches for the end of playback.
                    timerReset();
                    timerStart();
                    listenRecording(mToPlay);
                    mToPlay = !mToPlay;
                    // Sending is blocked while the recording plays, and the stop click re-enables
                    // it.
                    enableButtons(false, btnPosalji);
                    timer.isPlayback = true;
                    setSnimalicaButtonsVisibility(3);
                    break;
                case R.id.snimalica_stop:
                    timerStop();
                    listenRecording(mToPlay);
                    mToPlay = !mToPlay;
                    enableButtons(true, btnPosalji);
                    timer.isPlayback = false;
                    setSnimalicaButtonsVisibility(2);
                    break;
                case R.id.snimalica_posalji:
                    view.startAnimation(anim);
                    sendRecording();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Sets both the enabled flag and the matching background and text colour on each button passed
     * in.
     */
    private void enableButtons(boolean enable, Button... buttons) {
        for (Button button : buttons) {
            button.setEnabled(enable);
        }
        if (enable == true) {
            setEnabledStyle(buttons);
        } else {
            setDisabledStyle(buttons);
        }
    }

    private void setEnabledStyle(Button... buttons) {
        for (Button button : buttons) {
            button.setBackgroundResource(R.drawable.snimalica_btn_bg_enabled);
            button.setTextColor(Color.WHITE);
        }
    }

    private void setDisabledStyle(Button... buttons) {
        for (Button button : buttons) {
            button.setBackgroundResource(R.drawable.snimalica_btn_bg);
            button.setTextColor(Color.BLACK);
        }
    }

    /**
     * Afterwards exactly one of the four recorder buttons is visible; an index outside 0–3 throws
     * ArrayIndexOutOfBoundsException after all of them are already hidden.
     */
    private void setSnimalicaButtonsVisibility(int visibility) {
        // hide all the buttons first
        for (Button button : mSnimalicaButtons) {
            button.setVisibility(View.GONE);
        }
        // show one button at a time according to visibility number
        mSnimalicaButtons[visibility].setVisibility(View.VISIBLE); // { 0: snimi, 1: prekini snimanje, 2: play, 3: stop }
    }

    /**
     * Common step for mic, snimi and prekini. mToPlay false means a playback was started, so that
     * playback is stopped first. Then playback mode is cleared and setStates advances the record
     * state.
     */
    private void doSnimalicaAction(View view) {
        imgMic.setAnimation(null); // stop animation
        ((ViewPagerActivity) getActivity()).turnOffStream(); // izgasi stream
        if (!mToPlay) {
            listenRecording(false); // true or false stops the listening
        }
        mToPlay = true;
        timer.isPlayback = false;
        setStates();
    }

    private void setStates() {
        // Tag cycle: grey (idle) → green (recording) → red (paused) → green. The mic background
        // must carry a tag before the first click, because a null tag throws here.
        if (frmMicBg.getTag().equals(GREY)) { // start click, first time
            frmMicBg.setBackgroundResource(R.drawable.circle_green);
            frmMicBg.setTag(GREEN);
            timerStart();
            // While recording, all five buttons are disabled, so play and send can't act on the
            // file being written.
            enableButtons(false, mButtons);
            resetPrekiniSnimanjeButton();
            snimalicaStart();

        } else if (frmMicBg.getTag().equals(GREEN)) { // pause click
            frmMicBg.setBackgroundResource(R.drawable.circle_red);
            frmMicBg.setTag(RED);
            timerStop();
            // Pausing re-enables every button, which is the point where play and send become
            // usable.
            enableButtons(true, mButtons);
            snimalicaStop();

        } else if (frmMicBg.getTag().equals(RED)) { // resume click
            frmMicBg.setBackgroundResource(R.drawable.circle_green);
            frmMicBg.setTag(GREEN);
            timerStart();
            enableButtons(false, mButtons);
            resetPrekiniSnimanjeButton();
            snimalicaStart();
        }
    }

    private void snimalicaStart() {
        mSnimalica.onRecord(true); // start snimanje
    }

    private void snimalicaStop() {
        mSnimalica.onRecord(false); // stop snimanje
    }

    /**
     * Returns false at the first permission that is not granted; with a null context or a null
     * array it returns true without checking anything.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Asks for both permissions in a single request when any one is missing and returns false so
     * the caller aborts.
     */
    private boolean checkPermissions() {
        if (!hasPermissions(getActivity(), PERMISSIONS)) {
            ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, REQUEST_ALL_PERMISSION_RESULT);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Below API 23 it returns true without checking, since runtime permissions start there. From
     * API 23 on, it returns true unless the permission is denied; in that case it requests it and
     * returns false.
     */
    private boolean checkRecordPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_DENIED) { // provjera je li prihvaćeno pitanje o snimanju zvuka
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, REQUEST_RECORD_AUDIO_PERMISSION_RESULT);
            } else {
                return true;
            }
        } else {
            return true;
        }
        // return true --> dozvoljeno snimanje
        // return false --> traži se dozvola
        return false;
    }

    /**
     * Same pattern as checkRecordPermission, applied to the storage permission.
     */
    private boolean checkWriteStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE_PERMISSION_RESULT);
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    private void timerStart() {
        // Resetting the base makes the display and the max-time check count from zero at each
        // start, including a resume after a pause.
        timer.setBase(SystemClock.elapsedRealtime());
        timer.start();
        Log.d("timer", "timer started");
    }

    private void timerStop() {
        timer.stop();
        Log.d("timer", "timer stopped");
    }

    private void timerReset() {
        timerStop();
        timer.setBase(SystemClock.elapsedRealtime());
        Log.d("timer", "timer reset");
    }

    /**
     * Deletes the whole recorder directory, not just the file. getSnimalicaDir creates the
     * directory before returning it, and it returns null when external storage is not mounted.
     */
    private void izbrisiSnimak() {
        Utilities.deleteRecursive(getSnimalicaDir());
        Toast.makeText(getActivity(), "Snimka izbrisana", Toast.LENGTH_SHORT).show();
        Log.d("snimalica", "delete all on " + getSnimalicaDir());
    }

    private void resetSnimiButton() {
        // setBackgroundColor replaces the drawable set by setEnabledStyle, so snimi stays black
        // until the next enableButtons call restyles it.
        btnSnimi.setBackgroundColor(Color.BLACK);
        btnSnimi.setTextColor(getResources().getColor(R.color.snimalica_grey));
        btnSnimi.setEnabled(true);
        setSnimalicaButtonsVisibility(0); // 0: snimi
    }

    private void resetPrekiniSnimanjeButton() {
        btnPrekiniSnimanje.setBackgroundColor(Color.BLACK);
        btnPrekiniSnimanje.setTextColor(getResources().getColor(R.color.snimalica_grey));
        btnPrekiniSnimanje.setEnabled(true);
        setSnimalicaButtonsVisibility(1); // 1: prekini snimanje
    }

    /**
     * With no readable file it only shows a toast and returns without calling onPlay.
     */
    private void listenRecording(boolean toPlay) {
        if (!snimakExist()) {
            Toast.makeText(getActivity(), "Snimak ne postoji", Toast.LENGTH_SHORT).show();
            return;
        }

        mSnimalica.onPlay(toPlay);
    }

    private boolean snimakExist() {
        File file = getSnimakFile();
        if (file.exists() && file.canRead()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds the path without checking that storage is mounted or that the directory exists;
     * callers test exists where that matters.
     */
    private File getSnimakFile() {
        File directory = new File(Environment.getExternalStorageDirectory(), Consts.SNIMALICA_DIR);
        File file = new File(directory, Consts.SNIMALICA_FILENAME_3GP);
        return file;
    }

    private void sendRecording() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // temp permission for receiving app to read this file
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The rfc822 type steers the chooser towards email clients, and the recipient, subject and
        // empty body go in as extras.
        intent.setType("message/rfc822");
        String[] to = new String[]{"komentari@radio.example"};
        intent.putExtra(Intent.EXTRA_EMAIL, to);
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, "RDVLive Snimalica: Moj komentar");
        intent.putExtra(Intent.EXTRA_TEXT, "");

        File file = getSnimakFile();
        if (!file.exists() || !file.canRead()) {
            Toast.makeText(getActivity(), "Greška u attachmentu", Toast.LENGTH_SHORT).show();
        } else {
            // The FileProvider authority is the package name, so the manifest's provider must
            // declare that same authority, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName(), file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            // The request code is matched in onActivityResult.
            startActivityForResult(Intent.createChooser(intent, "Pošalji snimku..."), Consts.SHARE_INTENT);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // RESULT_OK deletes at once. RESULT_CANCELED does not delete by itself but asks; only Da
        // deletes the recording and returns the screen to idle.
        if (requestCode == Consts.SHARE_INTENT) {
            if (resultCode == getActivity().RESULT_OK) {
                izbrisiSnimak();
                Log.d("onActivityResult", "Snimak poslan i izbrisan");
            }

            if (resultCode == getActivity().RESULT_CANCELED) {
                ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog);

                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                // The dialog is non-cancelable and ignores outside taps, so one of its two buttons
                // must be pressed; the other dialogs here are built the same way.
                builder.setCancelable(false);

                builder.setTitle("Izbrisati snimku");
                builder.setMessage("Ako ste poslali snimku, želite li je izbrisati?");

                builder.setPositiveButton("Da", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        izbrisiSnimak();
                        resetFragment();
                        dialog.dismiss();
                    }
                }).setNegativeButton("Ne", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                AlertDialog alert = builder.create();
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            }
        }
    }

    /**
     * Returns null when storage is not mounted. Otherwise it runs mkdirs on every call, so even
     * the delete path recreates the directory just before deleting it.
     */
    public static File getSnimalicaDir() {
        File file = null;
        if (isExternalStorageWritable()) {
            File dir = Environment.getExternalStorageDirectory();
            if (dir != null) {
                file = new File(dir, Consts.SNIMALICA_DIR);
            }
        }
        if (file != null) {
            file.mkdirs();
        }
        return file;
    }

    public static boolean isExternalStorageWritable() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return true;
        }
        return false;
    }

    private void unsentFileAlert() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        builder.setCancelable(false);

        builder.setTitle("Snimka nije poslana");
        builder.setMessage("Postoji snimka koju niste poslali. Želite li je izbrisati? \n\nAko ne želite, zatvorite ovu obavijest i pritisnite POŠALJI. \n\nPozor: Novo snimanje će automatski obrisati postojeću snimku.");

        builder.setPositiveButton("Izbriši", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The delete path returns to idle: buttons disabled, mic animating again and snimi
                // shown.
                izbrisiSnimak();
                enableButtons(false, mButtons);
                setMicAnimation();
                resetSnimiButton();
                setSnimalicaButtonsVisibility(0);
                dialog.dismiss();
            }
        }).setNegativeButton("Zatvori", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The keep path puts the screen into the paused state, with a red tag and play
                // visible. Play and send then work on the existing file, and the next mic tap
                // moves red to green and records again.
                imgMic.setAnimation(null);
                setSnimalicaButtonsVisibility(2);
                frmMicBg.setBackgroundResource(R.drawable.circle_red);
                frmMicBg.setTag(RED);
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    public void showInfoAlert() {
        ContextThemeWrapper ctw = new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Dialog);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
        builder.setCancelable(false);

        builder.setTitle("Novo: Snimalica!");
        builder.setMessage("Snimalica vam omogućava da svoj glasovni komentar pošaljete Radiju Primjer.");

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).setNegativeButton("Ne prikazuj više", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // commit writes synchronously; opting out stores false under
                // Consts.SNIMALICA_SHOW_INFO.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                        .putBoolean(Consts.SNIMALICA_SHOW_INFO, false).commit();
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the screen with a recording on disk makes play and send usable again.
        if (getSnimakFile().exists()) {
            enableButtons(true, mButtons);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // A non-null recorder at pause time is taken as a recording in progress, so the user is
        // told it was cut off.
        if (mSnimalica != null && mSnimalica.getRecorder() != null) {
            Toast.makeText(getActivity(), "Snimanje je prekinuto", Toast.LENGTH_SHORT).show();
        }

        resetFragmentOnPause();
    }

    /**
     * Stops the timer and releases the recorder but leaves the mic tag and visible button as they
     * are; resetFragment does the full return to grey.
     */
    private void resetFragmentOnPause() {
        timerStop();
        mToPlay = true;
        mSnimalica.releaseMemory();
    }

    /**
     * Full return to idle: grey tag, timer at zero, buttons disabled, mic animating, snimi visible
     * and the recorder released.
     */
    void resetFragment() {
        frmMicBg.setBackgroundResource(R.drawable.circle_grey);
        frmMicBg.setTag(GREY);
        timerReset();
        enableButtons(false, mButtons);
        mToPlay = true;
        setMicAnimation();
        resetSnimiButton();
        mSnimalica.releaseMemory();
    }

    public Intent getOpenFacebookIntent(Context context) {
        return new Intent(Intent.ACTION_VIEW, Utilities.getFacebookUri(context));
    }

    public boolean isTablet() {
        // Tablet means a smallest screen width of at least 720dp. This decides which views
        // initializeUi looks up, which listeners are set and whether the container is resized.
        int size = getResources().getConfiguration().smallestScreenWidthDp;
        if (size >= 720) {
            // tablet
            return true;
        } else {
            // non-tablet
            return false;
        }
    }
}
