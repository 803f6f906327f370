package ba.rdv.android.utils;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

/**
 * The entry point of the app's Glide API (written by hand in place of the one Glide's annotation
 * processor generates): its request managers are GlideRequests, which the app's
 * GeneratedAppGlideModuleImpl hands to Glide.
 */
public final class GlideApp {

    private GlideApp() {
    }

    @NonNull
    public static GlideRequests with(@NonNull Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }
}
