package ba.rdv.android.utils;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type that GlideRequests keeps as its defaults (written by hand in place of
 * the one Glide's annotation processor generates; the app adds no options of its own).
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
