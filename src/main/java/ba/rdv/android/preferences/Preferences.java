/*
 * Static accessors for the app's saved state, each stored under its own key in one preferences
 * file. The state covers the last image URL, the first-load flag, the current title and artist,
 * the radio on/off state, the like-button block value, the last like time and the last posted
 * title. Setters log and skip the write when the context, or a nullable value, is null. Getters
 * fall back to a fixed default when the context is null or the key is absent.
 */
package ba.rdv.android.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * All values live in one private preferences file. Each setter saves with commit(), which writes
 * synchronously and blocks the calling thread.
 */
public class Preferences {

    /**
     * Every key below lives in this one file, opened with MODE_PRIVATE so only this app can read
     * it. The name also serves as the log tag.
     */
    static final String PREFS_NAME = "globalPreferences";
    static final String KEY_LAST_SAVED_IMAGE = "lastSavedImage";
    static final String KEY_IS_FIRST_LOAD = "isFirstLoad";
    static final String KEY_NEW_TITLE = "newTitle";
    static final String KEY_NEW_ARTIST = "newArtist";
    /**
     * Private, unlike the other keys, so only the radio-state accessors in this class use it.
     */
    private static final String KEY_RADIO_STATE = "radioState";
    /**
     * Holds a string rather than a boolean; see getIsLikeButtonBlocked for its two defaults.
     */
    static final String KEY_LIKE_BTN_BLOCKED = "isLikeButtonBlocked";
    static final String KEY_LAST_LIKE_TIME = "lastLikeTime";
    static final String KEY_LAST_POSTED_TITLE = "lastPostedTitle";

    /**
     * A null value is not stored, so this method cannot clear the key and the earlier URL remains.
     */
    public static void setLastSavedUrl(Context context, String value) {
        if (context == null || value == null) {
            Log.d(PREFS_NAME, "Context or value is null!");
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(KEY_LAST_SAVED_IMAGE, value);
        editor.commit();

    }

    public static String getLastSavedUrl(Context context) {
        String value;

        // The empty string returned here equals the default for a missing key, so callers cannot
        // tell the two cases apart.
        if (context == null) {
            Log.d(PREFS_NAME, "Context is null!");
            return "";
        }


        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        value = settings.getString(KEY_LAST_SAVED_IMAGE, "");
        return value;

    }

    /**
     * Takes a boxed Boolean so that a null can be rejected before putBoolean unboxes it.
     */
    public static void setIsFirstLoad(Context context, Boolean value) {
        if (context == null || value == null) {
            Log.d(PREFS_NAME, "Context or value is null!");
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(KEY_IS_FIRST_LOAD, value);
        editor.commit();

    }

    /**
     * Defaults to true both for a null context and for a missing key, so a fresh install reads as
     * a first load until false has been committed.
     */
    public static Boolean getIsFirstLoad(Context context) {
        Boolean value;
        if (context == null) {
            Log.d(PREFS_NAME, "Context is null!");
            return true;
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        value = settings.getBoolean(KEY_IS_FIRST_LOAD, true);
        return value;
    }

    /**
     * Title and artist are saved by separate calls, each with its own commit. A read between the
     * two calls can see the new title paired with the previous artist.
     */
    public static void setNewTitle(Context context, String value) {
        if (context == null || value == null) {
            Log.d(PREFS_NAME, "Context or value is null!");
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(KEY_NEW_TITLE, value);
        editor.commit();

    }

    public static String getNewTitle(Context context) {
        String value;

        if (context == null) {
            Log.d(PREFS_NAME, "Context is null!");
            return "";
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        value = settings.getString(KEY_NEW_TITLE, "");
        return value;
    }

    /**
     * Follows the same null rules as setNewTitle, and a rejected value leaves the previous artist
     * in place.
     */
    public static void setNewArtist(Context context, String value) {
        if (context == null || value == null) {
            Log.d(PREFS_NAME, "Context or value is null!");
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(KEY_NEW_ARTIST, value);
        editor.commit();

    }

    public static String getNewArtist(Context context) {
        String value;

        if (context == null) {
            Log.d(PREFS_NAME, "Context is null!");
            return "";
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        value = settings.getString(KEY_NEW_ARTIST, "");
        return value;
    }

    /**
     * Takes a primitive boolean, so only the context needs a null check.
     */
    public static void setRadioState(Context context, boolean value) {
        if (context == null) {
            Log.d(PREFS_NAME, "Context is null!");
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putBoolean(KEY_RADIO_STATE, value);
        editor.commit();
    }

    /**
     * Returns false for a null context and for a missing key, so the radio reads as off until a
     * state has been saved.
     */
    public static Boolean getRadioState(Context context) {
        Boolean value;
        if (context == null) {
            Log.d(PREFS_NAME, "Context is null!");
            return false;
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        value = settings.getBoolean(KEY_RADIO_STATE, false);
        return value;
    }

    /**
     * The string is stored as given, with no check on its format.
     */
    public static void setIsLikeButtonBlocked(Context context, String value) {
        if (context == null || value == null) {
            Log.d(PREFS_NAME, "Context or value is null!");
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(KEY_LIKE_BTN_BLOCKED, value);
        editor.commit();
    }

    /**
     * Uses two different defaults: an empty string when the context is null, but "-1" when the key
     * has never been written. Code comparing against one of them must allow for the other.
     */
    public static String getIsLikeButtonBlocked(Context context) {
        String value;
        if (context == null) {
            Log.d(PREFS_NAME, "Context is null!");
            return "";
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        value = settings.getString(KEY_LIKE_BTN_BLOCKED, "-1");
        return value;
    }

    /**
     * Any int is stored as it is, including zero and negative values.
     */
    public static void setLastLikingTime(Context context, int value) {
        if (context == null) {
            Log.d(PREFS_NAME, "Context is null!");
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putInt(KEY_LAST_LIKE_TIME, value);
        editor.commit();
    }

    /**
     * Returns 0 both for a null context and for a missing key, so a stored 0 cannot be told apart
     * from no saved time.
     */
    public static int getLastLikingTime(Context context) {
        int value;
        if (context == null) {
            Log.d(PREFS_NAME, "Context is null!");
            return 0;
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        value = settings.getInt(KEY_LAST_LIKE_TIME, 0);
        return value;
    }


    /**
     * As with the other string setters, a null value leaves the previously stored title unchanged.
     */
    public static void setLastPostedTitle(Context context, String value) {
        if (context == null || value == null) {
            Log.d(PREFS_NAME, "Context or value is null!");
            return;
        }

        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();

        editor.putString(KEY_LAST_POSTED_TITLE, value);
        editor.commit();

    }

    /**
     * Returns an empty string when no title has been saved yet or when the context is null.
     */
    public static String getLastPostedTitle(Context context) {
        String value;

        if (context == null) {
            Log.d(PREFS_NAME, "Context is null!");
            return "";
        }
        SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        value = settings.getString(KEY_LAST_POSTED_TITLE, "");
        return value;
    }

}
