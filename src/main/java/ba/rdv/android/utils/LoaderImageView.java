/*
 * Shows a remote image in a LinearLayout with three children: an indeterminate spinner, the target
 * image and a fixed placeholder image. A load hides the target, shows the spinner and placeholder,
 * then fetches and decodes the URL on a new background thread. The thread stores the result in
 * mDrawable and sends COMPLETE or FAILED to imageLoadedHandler, which then sets the visibilities
 * and fades the target in on the handler's thread. mDrawable is the state the two threads share:
 * the worker writes it before sending its message, and the handler reads it when that message is
 * handled.
 */
package ba.rdv.android.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import ba.rdv.android.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class LoaderImageView extends LinearLayout {
    private final String TAG = "RDV LoaderImageView";
    private Context mContext;

    private Drawable mDrawable;
    private ProgressBar mSpinner;
    private ImageView mImage;
    private ImageView mDefaultImage;
    private static final int COMPLETE = 0;
    private static final int FAILED = 1;

    public LoaderImageView(Context context, String imageUrl) {
        super(context);
        instantiate(context, imageUrl);

    }


    public LoaderImageView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
        // When the "image" attribute is absent, nothing is loaded, so the spinner, the placeholder
        // and the empty target all stay visible.
        String s = attrSet.getAttributeValue(null, "image");
        if (s != null) {
            instantiate(context, s);
        } else {
            instantiate(context, null);
        }

    }

    /**
     * Adds the children in the order spinner, target, placeholder, which is their order in the
     * layout. The target starts visible but empty, and a non-null URL starts a load at once.
     */
    private void instantiate(Context context, String imageUrl) {
        mContext = context;

        mImage = new ImageView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        mImage.setLayoutParams(layoutParams);
        mImage.setAdjustViewBounds(true);

        mDefaultImage = new ImageView(mContext);
        mDefaultImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.image_container));
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams1.gravity = Gravity.CENTER;
        mDefaultImage.setLayoutParams(layoutParams1);
        mDefaultImage.setAdjustViewBounds(true);

        mSpinner = new ProgressBar(mContext);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER;
        mSpinner.setLayoutParams(layoutParams2);
        mSpinner.setIndeterminate(true);

        addView(mSpinner);
        addView(mImage);
        addView(mDefaultImage);

        if (imageUrl != null) {
            setImageDrawable(imageUrl);
        }

    }

    // Loads the image url to a non-ui thread
    public void setImageDrawable(String imageUrl) {
        mDrawable = null;
        // Puts the view in the loading state. GONE takes the target out of the layout until the
        // handler shows it again.
        mDefaultImage.setVisibility(VISIBLE);
        mSpinner.setVisibility(VISIBLE);
        mImage.setVisibility(GONE);

        // Each call starts its own thread, and the messages carry no request identity. When loads
        // overlap, the handler shows whatever mDrawable holds as each message arrives.
        new Thread() {
            public void run() {
                try {
                    mDrawable = getDrawableFromUrl(imageUrl);
                    // Data that does not decode gives no drawable and counts as a failed load.
                    imageLoadedHandler.sendEmptyMessage(mDrawable != null ? COMPLETE : FAILED);
                } catch (MalformedURLException e) {
                    Log.d(TAG, "MalformedURLException", e);
                    imageLoadedHandler.sendEmptyMessage(FAILED);
                } catch (IOException e) {
                    Log.d(TAG, "IOException", e);
                    imageLoadedHandler.sendEmptyMessage(FAILED);
                }
            }
        }.start();
    }

    private static Drawable getDrawableFromUrl(String url) throws IOException, MalformedURLException {
        // Casts the URL's content to an InputStream and decodes it; try-with-resources closes the
        // stream whether decoding returns or throws. "name" is only the source name passed to the
        // decoder.
        try (InputStream stream = (InputStream) new URL(url).getContent()) {
            return Drawable.createFromStream(stream, "name");
        }
    }

    /**
     * new Handler(Callback) binds to the looper of the thread that constructs this view, so
     * handleMessage runs there and may touch the child views. Constructing the view on a thread
     * without a Looper throws here.
     */
    private final Handler imageLoadedHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Anything but COMPLETE is treated as FAILED. The default image is left visible.
            if (msg.what != COMPLETE) {
                mSpinner.setVisibility(GONE);
                // On failure the target shows the image_container2 resource with a fade-in.
                mImage.setImageDrawable(getResources().getDrawable(R.drawable.image_container2));
                Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                mImage.startAnimation(fadeIn);
                mImage.setVisibility(VISIBLE);

                Log.d(TAG, "Nema nove slike, koristi default sliku.");
            } else {
                // The worker set mDrawable before sending COMPLETE, and COMPLETE is sent only for
                // a non-null drawable.
                mImage.setImageDrawable(mDrawable);
                Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
                mImage.startAnimation(fadeIn);
                mImage.setVisibility(VISIBLE);

                mSpinner.setVisibility(GONE);
                // Only a successful load hides the placeholder. Returning true marks the message
                // as handled.
                mDefaultImage.setVisibility(GONE);

                Log.d(TAG, "Nova slika dobavljena");
            }
            return true;
        }
    });

}
